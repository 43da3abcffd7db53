package com.branoro.widget.dynamicgrid;

import java.util.List;

public class DynamicGridUtils {

    /** Moves the element at indexFrom to indexTo, shifting the ones between. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void reorder(List list, int indexFrom, int indexTo) {
        Object obj = list.remove(indexFrom);
        list.add(indexTo, obj);
    }
}
