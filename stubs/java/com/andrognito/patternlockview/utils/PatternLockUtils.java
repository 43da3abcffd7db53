// Stand-in for com.andrognito.patternlockview.utils.PatternLockUtils (PatternLockView, not served): a pattern as
// the string of its dot ids (row * dotCount + column).
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder res = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            res.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return res.toString();
    }
}
