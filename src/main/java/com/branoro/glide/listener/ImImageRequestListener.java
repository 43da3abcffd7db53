package com.branoro.glide.listener;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.ImImageTextDrawable;
import com.branoro.wrap.R;

/**
 * A message image load into view: marks the view with the file_expire or file_bucket_error tag
 * (the chat reads them on a tap) and, for an ImageView, shows the matching tip over the error
 * picture.
 */
public class ImImageRequestListener<T> extends ImUriRequestListener<T> {
    public final View view;
    @StringRes
    public final int expireTips;
    @StringRes
    public final int bucketErrorTips;

    public ImImageRequestListener(View view, @StringRes int expireTips, @StringRes int bucketErrorTips) {
        this.view = view;
        this.expireTips = expireTips;
        this.bucketErrorTips = bucketErrorTips;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        view.setTag(R.id.file_expire, false);
        view.setTag(R.id.file_bucket_error, false);
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onExpire(@Nullable Object model, Target<T> target, boolean isFirstResource) {
        view.setTag(R.id.file_expire, true);
        return showTips(expireTips);
    }

    @Override
    public boolean onBucketIdError(@Nullable Object model, Target<T> target, boolean isFirstResource) {
        view.setTag(R.id.file_bucket_error, true);
        return showTips(bucketErrorTips);
    }

    /**
     * Handled only when the tip could be shown on an ImageView; otherwise the target shows its
     * error picture.
     */
    private boolean showTips(@StringRes int tips) {
        if (!(view instanceof ImageView)) {
            return false;
        }
        ImageView imageView = (ImageView) view;
        imageView.setImageDrawable(new ImImageTextDrawable(GlideUtil.getImageErrorDrawable(view.getContext()),
                view.getContext().getString(tips), ContextCompat.getColor(view.getContext(), android.R.color.darker_gray),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, view.getResources().getDisplayMetrics())));
        return true;
    }
}
