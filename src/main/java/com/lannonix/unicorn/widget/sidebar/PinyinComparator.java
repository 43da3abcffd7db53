/*
 * Orders SortModel entries by their letters string and places "#" after every other value: "#"
 * against "B" gives 1, and "A" against "B" gives a negative number.
 */
package com.lannonix.unicorn.widget.sidebar;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	@Override
    public int compare(SortModel lhs, SortModel rhs) {
		
		if (lhs.getLetters().equals("#")){
			return rhs.getLetters().equals("#") ? 0 : 1;
		}else if (rhs.getLetters().equals("#")){
			return -1;
		}else{
			return lhs.getLetters().compareTo(rhs.getLetters());
		}
	}

}
