/*
 * Glide view target for a FileState resource. Subclasses supply onResourceReady, while a failed
 * load or a clear leaves the view as it is because both callbacks here do nothing.
 */
package com.branoro.glide.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.drarezo.im.api.type.FileState;

/**
 * Receives the download state of a message's file; subclasses show it.
 */
public abstract class FileStateInfoTarget<T extends View> extends CustomViewTarget<T, FileState> {

    public FileStateInfoTarget(@NonNull T view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
    }
}
