package com.branoro.web.inter;

import android.graphics.drawable.Drawable;

/** A page hosting H5 plugins that can lay a watermark over its content. */
public interface ICommon {
    void showWaterMark(Drawable drawable);
}
