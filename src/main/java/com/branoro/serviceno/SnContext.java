/*
 * Lists what the application must provide to the service-account module: an access token, app key,
 * signed-in uid, host and detail URL, a per-account receive mode, and profile-picture loading into
 * an ImageView. SnBaseActivity casts the Application to this type, so the application class must
 * implement it.
 */
package com.branoro.serviceno;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;

/**
 * What the service-account module needs from the application.
 */
public interface SnContext {
    @NonNull
    String getAccessToken();

    @NonNull
    String getBaseAppKey();

    @NonNull
    String getLastUid();

    @NonNull
    String getSnHost();

    @NonNull
    String getSnImgTextDetailUrl();

    int getServiceRecMode(String sid, int mode);

    void loadProfilePicture(ImageView iv, String sid, boolean loadThumb, @Nullable RequestListener<Drawable> listener);
}
