/*
 * Declares four pattern callbacks; two receive a list of PatternLockView dots and two take no
 * arguments.
 */
package app.patternlock;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockListener {
    void onPatternComplete(List<PatternLockView.Dot> ids);
    void onCleared();
    void onStarted();
    void onPatternProgress(List<PatternLockView.Dot> currentPattern);
}
