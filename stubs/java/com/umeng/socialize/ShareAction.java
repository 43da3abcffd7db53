// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not served): builds an ACTION_SEND intent
// for the chosen platform's app and starts it, reporting through the UMShareListener; when that app is not
// installed the listener gets onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private BaseMediaObject media;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (media != null) {
            if (media.getTitle() != null) intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            if (media.getDescription() != null) body.append(body.length() > 0 ? "\n" : "").append(media.getDescription());
        }
        if (media instanceof UMWeb) body.append(body.length() > 0 ? "\n" : "").append(((UMWeb) media).toUrl());
        if (media instanceof UMImage && ((UMImage) media).asFileImage() != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(((UMImage) media).asFileImage()));
        } else {
            if (media instanceof UMImage && ((UMImage) media).asUrlImage() != null) {
                body.append(body.length() > 0 ? "\n" : "").append(((UMImage) media).asUrlImage());
            }
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (callback != null) callback.onStart(platform);
        try {
            if (intent.resolveActivity(activity.getPackageManager()) == null) throw new ActivityNotFoundException(platform.getPackageName());
            activity.startActivity(intent);
            // onResult fires as soon as the share intent starts, before the user sends or backs
            // out, so onCancel is never called here; the Umeng SDK reports the result only once
            // the platform app returns.
            if (callback != null) callback.onResult(platform);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(platform, new Throwable("2008: " + platform + " is not installed", e));
        }
    }
}
