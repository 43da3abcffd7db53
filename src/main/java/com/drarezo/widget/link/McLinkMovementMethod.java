/*
 * Lazily creates one shared instance of this LinkMovementMethod subclass; getInstance is
 * synchronized so racing first calls get the same object.
 */
package com.drarezo.widget.link;

import android.text.method.LinkMovementMethod;

/** Link clicks in text views. */
public class McLinkMovementMethod extends LinkMovementMethod {

    private static McLinkMovementMethod instance;

    public static synchronized McLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new McLinkMovementMethod();
        }
        return instance;
    }
}
