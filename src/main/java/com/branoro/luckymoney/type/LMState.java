/*
 * Maps the numeric state of a red-packet message to the string resource shown for it. Several
 * states share one label.
 */
package com.branoro.luckymoney.type;

import androidx.annotation.StringRes;

import com.branoro.luckymoney.R;

/** State of a red-packet message for its reader. */
public enum LMState {
    /**
     * Init and Viewed show the same plain red-packet label.
     */
    Init(0, R.string.lm_luckymoney), Viewed(1, R.string.lm_luckymoney), Received(2, R.string.lm_received_luckymoney),
    Nothing(3, R.string.lm_received_out), Expired(4, R.string.lm_has_expired);

    private final int state;
    private final int nameRes;

    LMState(int state, @StringRes int nameRes) {
        this.state = state;
        this.nameRes = nameRes;
    }

    public int getState() {
        return state;
    }

    /**
     * Searches values() linearly. An unknown state, for example 7, gets Init's label instead of an
     * error.
     */
    @StringRes
    public static int getLmStateName(int state) {
        for (LMState lmState : values()) {
            if (lmState.state == state) {
                return lmState.nameRes;
            }
        }
        return Init.nameRes;
    }
}
