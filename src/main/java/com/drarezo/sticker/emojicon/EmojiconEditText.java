/*
 * An edit text that adds an EmojixTextWatcher to itself while it is constructed, so its text is
 * watched from the start.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.sticker.emojix.EmojixTextWatcher;

/**
 * An EditText showing face codes as their pictures while typing.
 */
public class EmojiconEditText extends AppCompatEditText {
    public EmojiconEditText(Context context) {
        this(context, null);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        // Passes the AppCompat edit text style attribute, so the two-argument constructor keeps
        // the usual edit text look.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new EmojixTextWatcher(this));
    }
}
