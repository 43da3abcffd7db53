package com.drarezo.session.widget.biv.loader.glide

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/** Makes the view a BigImageView shows its image in. */
class GlideImageViewFactory {
    fun createImageView(context: Context): ImageView = AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
}
