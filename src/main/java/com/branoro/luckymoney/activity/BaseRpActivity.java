/*
 * Base activity of the red-packet screens. It implements RedPacketContext by passing each call,
 * arguments unchanged, to the application object. Screens can therefore hand themselves out as the
 * context while the application does the work.
 */
package com.branoro.luckymoney.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.branoro.luckymoney.RedPacketContext;

/**
 * Activity base of the red-packet screens: every RedPacketContext call goes to the application.
 */
public class BaseRpActivity extends BaseActivity<BaseApplication> implements RedPacketContext {
    public RedPacketContext getRedPacketContext() {
        // Casts on every call. If the application does not implement RedPacketContext, the first
        // forwarded call throws ClassCastException.
        return (RedPacketContext) getApplicationContext();
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return getRedPacketContext().getAccessToken();
    }

    @NonNull
    @Override
    public String getLastUid() {
        return getRedPacketContext().getLastUid();
    }

    @NonNull
    @Override
    public String getLastName() {
        return getRedPacketContext().getLastName();
    }

    @Override
    public String getNickName(String uid, String domain) {
        return getRedPacketContext().getNickName(uid, domain);
    }

    @Override
    public void loadProfilePicture(ImageView imageView, String sid, @Nullable RequestListener<Drawable> listener) {
        // The two loadProfilePicture overloads are forwarded separately; this one passes no
        // thumbnail flag, so the application decides what it loads.
        getRedPacketContext().loadProfilePicture(imageView, sid, listener);
    }

    @Override
    public void loadProfilePicture(ImageView iv, String sid, boolean loadThumb, @Nullable RequestListener<Drawable> listener) {
        getRedPacketContext().loadProfilePicture(iv, sid, loadThumb, listener);
    }

    @Override
    public void loadProfile(TextView tv, String format, String uid, String domain) {
        getRedPacketContext().loadProfile(tv, format, uid, domain);
    }
}
