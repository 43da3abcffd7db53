/*
 * Shows one image in a child view that the factory creates on first use and that is reused after.
 * showImage remembers the uri and options and asks BigImageViewer's loader for the file. Each
 * loader event is passed on to the caller's callback. On success Glide draws the file into the
 * child view; on failure the failure image is shown. When tap to retry is on, a failure makes a
 * click on this view call showImage again with the remembered uri and options.
 */
package com.drarezo.session.widget.biv.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.drarezo.session.widget.biv.BigImageViewer
import com.drarezo.session.widget.biv.loader.ImageLoader
import com.drarezo.session.widget.biv.loader.ImageOptions
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory
import java.io.File

/**
 * Shows one image fetched by BigImageViewer's loader; on failure the failure image, tapped to
 * retry when that is on.
 */
class BigImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var innerImageView: ImageView? = null
        private set
    /**
     * Replacing the factory after the first showImage has no effect, because the child view is
     * created only once.
     */
    private var factory = GlideImageViewFactory()
    private var callback: ImageLoader.Callback? = null
    private var failureImage: Drawable? = null
    private var tapToRetry = false
    private var initScaleType = 0
    private var uri: Uri? = null
    private var options: ImageOptions? = null

    fun setImageViewFactory(factory: GlideImageViewFactory) {
        this.factory = factory
    }

    /**
     * May be null; the view still shows the image or the failure image, but nothing is passed on.
     */
    fun setImageLoaderCallback(callback: ImageLoader.Callback?) {
        this.callback = callback
    }

    fun setFailureImage(drawable: Drawable?) {
        failureImage = drawable
    }

    fun setTapToRetry(tapToRetry: Boolean) {
        this.tapToRetry = tapToRetry
    }

    fun setInitScaleType(scaleType: Int) {
        initScaleType = scaleType
    }

    fun showImage(uri: Uri, options: ImageOptions?) {
        this.uri = uri
        this.options = options
        // The first call adds the child view so it fills the frame; later calls find it in
        // innerImageView and reuse it.
        val imageView = innerImageView ?: factory.createImageView(context).also {
            innerImageView = it
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // BigImageViewer.initialize must have run, or this throws IllegalStateException.
        BigImageViewer.imageLoader().loadImage(context, uri, options, object : ImageLoader.Callback {
            override fun onCacheHit(imageType: Int, image: File?) { callback?.onCacheHit(imageType, image) }
            override fun onCacheMiss(imageType: Int, image: File?) { callback?.onCacheMiss(imageType, image) }
            override fun onStart() { callback?.onStart() }
            override fun onProgress(progress: Int) { callback?.onProgress(progress) }
            override fun onFinish() { callback?.onFinish() }

            override fun onSuccess(image: File?) {
                // The loader only supplies a file; Glide loads that file again to decode and draw
                // it in the child view.
                Glide.with(imageView).load(image).into(imageView)
                callback?.onSuccess(image)
            }

            // Failure goes through the public onFail, so the failure image and retry click are set
            // before the callback hears it.
            override fun onFail(error: Exception?) { this@BigImageView.onFail(error) }
        })
    }

    /** Shows the failure image and reports the failure. */
    fun onFail(error: Exception?) {
        // With no failure image set, this clears the child view's drawable; if no child view
        // exists yet, nothing is shown.
        innerImageView?.setImageDrawable(failureImage)
        if (tapToRetry) {
            // The listener belongs to this frame and is not removed by a later success; uri is
            // read at click time, so a tap retries the image that was requested last.
            setOnClickListener { uri?.let { showImage(it, options) } }
        }
        callback?.onFail(error)
    }
}
