/*
 * Keeps "@" reminders in an EditText as RemindSpan objects laid over their text. insert and
 * insertAtAll put new text at the cursor, and replace and replaceAtAll mark text that is already
 * there. A key listener removes a whole reminder when delete is pressed right after it. Each
 * span's toString is its display text, which insert and replace use both to write and to find it,
 * and each span draws that text itself.
 */
package com.branoro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The "@" reminders of the chat input: each one is a span over its "@name" text that carries
 * whom it reminds, drawn in the accent colour and deleted as a whole.
 */
public class RemindHandler {
    /**
     * The input whose Editable holds the spans; insert, replace and the delete key all act on its
     * current text and selection.
     */
    public final EditText editText;

    public RemindHandler(EditText editText) {
        this.editText = editText;
        // Returning true consumes only the key-down of delete, and only when
        // deleteSpanBeforeCursor removed a reminder; any other key or case falls through to normal
        // editing.
        editText.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN && deleteSpanBeforeCursor());
    }

    /** Inserts display at the cursor as a reminder of uid, followed by a space. */
    public void insert(String display, String uid, String appkey) {
        insert(new RemindDynamicDrawableSpan(editText.getContext(), uid, appkey, display));
    }

    /** Inserts display as a reminder of everyone in userInfoJson ([{account, appKey}]). */
    public void insertAtAll(String display, String userInfoJson) {
        insert(new RemindAllDynamicDrawableSpan(display, userInfoJson, editText.getContext()));
    }

    /** Turns the first plain occurrence of display in the text into a reminder of uid. */
    public void replace(String display, String uid, String appkey) {
        replace(new RemindDynamicDrawableSpan(editText.getContext(), uid, appkey, display));
    }

    /**
     * Same as replace but with a reminder for everyone; userInfoJson is kept in the span as given.
     */
    public void replaceAtAll(String display, String userInfoJson) {
        replace(new RemindAllDynamicDrawableSpan(display, userInfoJson, editText.getContext()));
    }

    private void insert(RemindSpan span) {
        Editable text = editText.getText();
        // getSelectionStart is -1 when there is no selection, so the text then goes at the front.
        // Example: with "hi " and the cursor at 3, inserting "@Ann" gives "hi @Ann ", the span
        // over 3 to 7 and the cursor at 8, after the space.
        int start = Math.max(0, editText.getSelectionStart());
        text.insert(start, span + " ");
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the reminder out of its span,
        // so the span keeps covering just the display text.
        text.setSpan(span, start, start + span.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(start + span.toString().length() + 1);
    }

    private void replace(RemindSpan span) {
        Editable text = editText.getText();
        String display = span.toString();
        // Occurrences are searched from the front; one already overlapped by a reminder is skipped
        // and the search resumes at its end, so a second call with the same name marks the next
        // plain copy.
        int start = text.toString().indexOf(display);
        while (start != -1) {
            int end = start + display.length();
            if (text.getSpans(start, end, RemindSpan.class).length == 0) {
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
            start = text.toString().indexOf(display, end);
        }
        // Reached when the text is absent or every copy is already a reminder; no span is set
        // then.
        throw new IllegalArgumentException("no plain " + display + " in the text");
    }

    private boolean deleteSpanBeforeCursor() {
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        // With a range selected the key is left to the normal delete of the selection.
        if (cursor != editText.getSelectionEnd()) {
            return false;
        }
        // A zero-length query returns spans touching the cursor; only one ending exactly there is
        // removed, so delete right after "@Ann" takes all of "@Ann", while a cursor inside or
        // before it deletes one character as usual.
        for (RemindSpan span : text.getSpans(cursor, cursor, RemindSpan.class)) {
            if (text.getSpanEnd(span) == cursor) {
                int start = text.getSpanStart(span);
                // The span is detached first, then its whole range from start to the cursor is
                // deleted in one step.
                text.removeSpan(span);
                text.delete(start, cursor);
                return true;
            }
        }
        return false;
    }

    /**
     * Draws its text in the accent colour with the text's own paint.
     */
    public abstract static class RemindSpan extends DynamicDrawableSpan {
        public final String display;
        /**
         * Accent colour resolved once, from the platform's holo_blue_dark, when the span is made.
         */
        public final int color;

        RemindSpan(Context context, String display) {
            this.display = display;
            this.color = ContextCompat.getColor(context, android.R.color.holo_blue_dark);
        }

        @Override
        public Drawable getDrawable() {
            // A transparent drawable to satisfy DynamicDrawableSpan; getSize and draw below are
            // overridden and do not use it.
            return new ColorDrawable(0);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Filling fm with the paint's own metrics makes the line as tall as plain text in the
            // same paint; fm may be null when only the width is asked for.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width is the measured display text rounded to whole pixels, not the covered
            // range, so the two match only while that range holds display.
            return Math.round(paint.measureText(display));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The paint is shared with the rest of the line, so its colour is restored after
            // drawing; y is the baseline.
            int oldColor = paint.getColor();
            paint.setColor(color);
            canvas.drawText(display, x, y, paint);
            paint.setColor(oldColor);
        }

        @NonNull
        @Override
        public String toString() {
            // insert and replace rely on this to get the text they write and search for.
            return display;
        }
    }

    /**
     * Reminder of a single user, named by uid and appkey; the nickname passed in becomes the
     * display text.
     */
    public static class RemindDynamicDrawableSpan extends RemindSpan {
        private final String uid;
        private final String appkey;

        public RemindDynamicDrawableSpan(Context context, String uid, String appkey, String nickname) {
            super(context, nickname);
            this.uid = uid;
            this.appkey = appkey;
        }

        public String getUid() {
            return uid;
        }

        public String getAppkey() {
            return appkey;
        }

        /** The reminder's text, "@name". */
        public String getNickname() {
            return display;
        }
    }

    /**
     * Reminder of everyone listed in userInfoJson, which is kept as a raw string and not parsed
     * here.
     */
    public static class RemindAllDynamicDrawableSpan extends RemindSpan {
        private final String userInfoJson;

        public RemindAllDynamicDrawableSpan(String displayName, String userInfoJson, Context context) {
            super(context, displayName);
            this.userInfoJson = userInfoJson;
        }

        public String getDisplayName() {
            return display;
        }

        public String getUserInfoJson() {
            return userInfoJson;
        }
    }
}
