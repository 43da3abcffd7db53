/*
 * Contract through which the red-packet screens get the user's token, uid and name and load
 * nicknames, avatars and profile text from the host app. BaseRpActivity forwards every call to an
 * application that implements it.
 */
package com.branoro.luckymoney;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;

/**
 * What the red-packet module needs from the application.
 */
public interface RedPacketContext {
    @NonNull
    String getAccessToken();

    @NonNull
    String getLastUid();

    @NonNull
    String getLastName();

    String getNickName(String uid, String domain);

    void loadProfilePicture(ImageView imageView, String sid, @Nullable RequestListener<Drawable> listener);

    void loadProfilePicture(ImageView iv, String sid, boolean loadThumb, @Nullable RequestListener<Drawable> listener);

    void loadProfile(TextView tv, String format, String uid, String domain);
}
