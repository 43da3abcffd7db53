/*
 * Implements NewsContext for activities by forwarding every call to the application context. The
 * access token, server package name, last user id and name, and image loading all come from that
 * one shared object rather than from each screen.
 */
package com.branoro.news.activity;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.branoro.news.NewsContext;

public class BaseNewsActivity extends BaseActivity<BaseApplication> implements NewsContext {
    /**
     * The cast runs on every call, so the running Application must implement NewsContext or this
     * throws ClassCastException.
     */
    public NewsContext getNewsContext() {
        return (NewsContext) getApplicationContext();
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return getNewsContext().getAccessToken();
    }

    @Override
    public String getServerPackageName() {
        return getNewsContext().getServerPackageName();
    }

    @Override
    public String getLastUid() {
        return getNewsContext().getLastUid();
    }

    @Override
    public String getLastName() {
        return getNewsContext().getLastName();
    }
    
    @Override
    public void loadUrlImage(ImageView imageView, String url, @DrawableRes int errRes) {
        getNewsContext().loadUrlImage(imageView, url, errRes);
    }
}
