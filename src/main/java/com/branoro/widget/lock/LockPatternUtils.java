package com.branoro.widget.lock;

import java.util.List;

public class LockPatternUtils {

    /**
     * The pattern as a string of cell indexes (row * 3 + column), in drawing order.
     */
    public static String convertToSequence(List<LockPatternView.Cell> pattern) {
        StringBuilder sequence = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sequence.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sequence.toString();
    }
}
