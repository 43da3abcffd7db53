package com.lannonix.unicorn.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JavaUtils {

    private JavaUtils() {
    }

    /** A new list with the collection's elements in its iteration order; null gives an empty list. */
    public static <T> List<T> collectionToList(Collection<T> collection) {
        return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }
}
