package lib.collections;

import java.util.ArrayList;
import java.util.List;

/** Array to list conversions. */
public final class ListUtils {

    private ListUtils() {
    }

    /** An empty list for null. */
    public static List<Long> toList(long[] values) {
        List<Long> list = new ArrayList<>();
        if (values != null) {
            for (long value : values) {
                list.add(value);
            }
        }
        return list;
    }
}
