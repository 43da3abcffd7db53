/*
 * Reports whether an array holds a value by equals; a null array gives false, and null matches a
 * null element.
 */
package app.util;

import java.util.Objects;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean contains(Object[] array, Object value) {
        if (array != null) {
            for (Object item : array) {
                if (Objects.equals(item, value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
