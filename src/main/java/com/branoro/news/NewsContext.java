package com.branoro.news;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * What the news module needs from the application.
 */
public interface NewsContext {
    @NonNull
    String getAccessToken();

    String getServerPackageName();

    String getLastUid();

    String getLastName();

    void loadUrlImage(ImageView imageView, String url, @DrawableRes int errRes);
}
