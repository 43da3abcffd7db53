/*
 * Glide transcoder that turns a decoded SVG into a PictureDrawable, so an SVG resource can be
 * handed to anything that accepts a Drawable.
 */
package com.branoro.glide.transcoder;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * svg 转码
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Nullable
    @Override
    public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> toTranscode, @NonNull Options options) {

        SVG svg = toTranscode.get();
        // Records the whole SVG document once into a Picture; the PictureDrawable replays that
        // recording each time it is drawn.
        Picture picture = svg.renderToPicture();//获取svg的绘图，
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        // The options argument is not consulted, and SimpleResource has nothing to recycle when
        // Glide releases it.
        return new SimpleResource<>(pictureDrawable);
    }
}
