// Stand-in for com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent (RxPatternLockView, not served):
// a finished pattern.
package com.andrognito.rxpatternlockview.events;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Holds one finished pattern as reported.
 */
public class PatternLockCompleteEvent {
    private final List<PatternLockView.Dot> pattern;

    public PatternLockCompleteEvent(List<PatternLockView.Dot> pattern) {
        this.pattern = pattern;
    }

    public List<PatternLockView.Dot> getPattern() {
        return pattern;
    }
}
