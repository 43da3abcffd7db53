// Stand-in for com.andrognito.rxpatternlockview.RxPatternLockView (RxPatternLockView, not served): the view's
// listener events as Observables, the listener removed on dispose.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import java.util.List;

import io.reactivex.Observable;

/**
 * Turns the view's listener callbacks into Observables: each subscription adds its own listener
 * and removes it on dispose, and patternChanges keeps only completed patterns.
 */
public class RxPatternLockView {
    public static Observable<PatternLockCompoundEvent> patternEvents(PatternLockView view) {
        return Observable.create(emitter -> {
            PatternLockViewListener listener = new PatternLockViewListener() {
                @Override public void onStarted() { emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_STARTED, null)); }
                @Override public void onProgress(List<PatternLockView.Dot> p) { emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_PROGRESS, p)); }
                @Override public void onComplete(List<PatternLockView.Dot> p) { emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_COMPLETE, p)); }
                @Override public void onCleared() { emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.EVENT_CLEARED, null)); }
            };
            view.addPatternLockListener(listener);
            emitter.setCancellable(() -> view.removePatternLockListener(listener));
        });
    }

    public static Observable<PatternLockCompleteEvent> patternChanges(PatternLockView view) {
        return patternEvents(view).filter(e -> e.getEventType() == PatternLockCompoundEvent.EVENT_COMPLETE)
                .map(e -> new PatternLockCompleteEvent(e.getPattern()));
    }
}
