/*
 * Static helpers draw ints from one shared Random and build a shuffled integer range by repeatedly
 * picking and removing a random element from a list.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {
    public static final Random random = new Random();

    public RandomUtils() {
        // The constructor is public, but it throws, so any instantiation fails.
        throw new AssertionError("You can not instantiate this class. Use its static utility methods instead");
    }

    public static int nextRandomInt() {
        // The bound given to nextInt is the current nanoTime reduced modulo 2147483647.
        return random.nextInt((int) (System.nanoTime() % 2147483647L));
    }

    public static int nextBounded(int bound) {
        // A non-positive bound yields 0; otherwise a draw of 17 with bound 5 gives 2.
        return bound > 0 ? nextRandomInt() % bound : 0;
    }

    public static int[] shuffledRange(int from) {
        // shuffledRange(3) returns 0, 1 and 2 in some order.
        return shuffledRangeBetween(0, from);
    }

    // Returns the values from (inclusive) to to (exclusive) in random order.
    public static int[] shuffledRangeBetween(int from, int to) {
        if (to <= from) return new int[0];
        List<Integer> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(i);
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            // The list shrinks after each pick, so the bound shrinks with it and no value repeats.
            int randIndex = nextBounded(list.size());
            result[i] = list.get(randIndex);
            list.remove(randIndex);
        }
        return result;
    }
}
