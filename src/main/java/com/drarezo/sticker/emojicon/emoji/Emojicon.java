/*
 * A Unicode emoji as an emoticon: its text is the emoji, and its drawable is the given icon, which
 * getIcon and res both return.
 */
package com.drarezo.sticker.emojicon.emoji;

import androidx.annotation.DrawableRes;

import com.drarezo.sticker.emojicon.Emoticon;

/**
 * A Unicode emoji and its drawable.
 */
public class Emojicon extends Emoticon {
    private final int icon;

    public Emojicon(@DrawableRes int icon, String emoji) {
        super(emoji);
        this.icon = icon;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    @Override
    public int res() {
        return icon;
    }
}
