package com.drarezo.sticker.model;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something shown in the sticker panel: its text, its order, and the picture the image loader
 * fetches for it under its render id.
 */
public interface StickerImageRender {
    String value();

    int getSeq();

    @NonNull
    String getRenderId();

    InputStream getInputStream(Context context) throws IOException;

    void cancel();
}
