/*
 * Cycles a fixed set of strings through a TextSwitcher with fade animations. setTexts resets to
 * the first string without animating. Each next() advances the index modulo the count and animates
 * to that string.
 */
package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * A text switcher that shows the given texts one after another, one step per {@link #next()}.
 */
public class AdvTextSwitcher extends TextSwitcher {

    /**
     * Starts empty, so next() before setTexts does nothing.
     */
    private String[] texts = new String[0];
    private int index;

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> new TextView(getContext()));
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
        index = 0;
        if (texts.length > 0) {
            // setCurrentText swaps the text without running the in and out animations.
            setCurrentText(texts[0]);
        }
    }

    public void next() {
        if (texts.length > 0) {
            // Wraps back to the start: with three texts the index runs 0, 1, 2, 0.
            index = (index + 1) % texts.length;
            setText(texts[index]);
        }
    }
}
