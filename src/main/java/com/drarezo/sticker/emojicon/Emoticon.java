/*
 * An emoticon keyed by its text, which is both its value and its render id. The subclass supplies
 * the drawable, and that resource's raw bytes are its image stream. getSeq returns 0 and cancel
 * does nothing.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.drarezo.sticker.model.StickerImageRender;

import java.io.InputStream;

/**
 * A built-in emoticon: its text and the drawable it shows as.
 */
public abstract class Emoticon implements StickerImageRender {
    private final String text;

    protected Emoticon(String text) {
        this.text = text;
    }

    @DrawableRes
    public abstract int res();

    @Override
    public String value() {
        return text;
    }

    @Override
    public int getSeq() {
        return 0;
    }

    @NonNull
    @Override
    public String getRenderId() {
        return text;
    }

    @Override
    public InputStream getInputStream(Context context) {
        // Opens the subclass's drawable resource as raw bytes.
        return context.getResources().openRawResource(res());
    }

    @Override
    public void cancel() {
    }
}
