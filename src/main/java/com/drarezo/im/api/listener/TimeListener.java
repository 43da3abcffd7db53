/*
 * Hears a clock fix: whether it was fixed, and the offset.
 */
package com.drarezo.im.api.listener;

public interface TimeListener extends ImListener {
    void fix(boolean hasFixed, long offset);
}
