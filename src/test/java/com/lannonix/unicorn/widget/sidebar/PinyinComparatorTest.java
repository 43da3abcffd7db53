package com.lannonix.unicorn.widget.sidebar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A member list is sorted by index letter, with the members under "#" last. */
public class PinyinComparatorTest {

    private static SortModel member(String letters) {
        SortModel model = new SortModel();
        model.setName(letters);
        model.setLetters(letters);
        return model;
    }

    /** A list of 33 members in which every second one is listed under "#". */
    @Test
    public void sortsListWithManyMembersUnderHash() {
        List<SortModel> members = new ArrayList<>();
        for (int i = 0; i < 33; i++) {
            members.add(member(i % 2 == 0 ? "#" : String.valueOf((char) ('A' + i % 26))));
        }

        Collections.sort(members, new PinyinComparator());

        assertEquals("B", members.get(0).getLetters());
        assertEquals("Z", members.get(15).getLetters());
        for (int i = 16; i < 33; i++) {
            assertEquals("#", members.get(i).getLetters());
        }
    }
}
