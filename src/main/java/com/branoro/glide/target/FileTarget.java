/*
 * Glide view target for a downloaded File that enables the view once the file is ready. Nothing
 * here disables it, so any disabling must happen before the load. A failure or a clear leaves the
 * view in whatever state it had.
 */
package com.branoro.glide.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Receives a message's file for a view that stays disabled until the file is there.
 */
public class FileTarget<T extends View> extends CustomViewTarget<T, File> {

    public FileTarget(@NonNull T view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        getView().setEnabled(true);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
    }
}
