/*
 * Connects one row of PdfListAdapter to a document viewer. When the viewer creates its view, the
 * callback hides the empty state and uses Glide to download the row's URL as a file, which the
 * holder's fragment then opens. Page changes are passed on to the adapter's page listener. On
 * failure, onError logs the error, deletes any file it was given, and shows a retry button on the
 * stored documentView. Each retry reloads with the current time as a Glide signature, so its cache
 * key differs from earlier attempts.
 */
package com.drarezo.session.viewer

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import lib.common.viewer.DocumentLoadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.drarezo.log.MLog
import com.drarezo.widget.McEmptyLayout
import com.branoro.glide.target.FileTarget
import com.branoro.mmp2.R
import java.io.File

class PdfDocumentCallback constructor(
    private val adapter: PdfListAdapter,
    private val holder: PdfListAdapter.PdfViewHolder
) : DocumentLoadListener {
    /**
     * Set in onDocumentViewCreated; until then it is null and onError shows no retry state.
     */
    var documentView: View? = null

    override fun onPageChange(page: Int, pageCount: Int) {
        adapter.mOnPageChangeListener?.onPageChange(page, pageCount)
    }

    override fun onProgressChanged(progress: Int) {}

    override fun onDocumentLoaded(pageCount: Int) {}

    override fun onDocumentViewCreated(view: View) {
        holder.fragment.setHasOptionsMenu(false)
        //截获父控件的事件，防止出现手势冲突的情况
        (view as ViewGroup).requestDisallowInterceptTouchEvent(true)

        // Hides any empty or error state bound to this view before the load starts.
        val emptyLayout = McEmptyLayout.bindTarget(view)
        emptyLayout.setVisibility(View.GONE)

        documentView = view

        //开始加载pdf
        fetchPdf(view)
    }

    /**
     * With the default timestamp of 0, Glide's normal cache key is used; any positive timestamp
     * adds an ObjectKey signature to that key.
     */
    fun fetchPdf(view: View, timestamp: Long = 0) {
        // The target's onLoadFailed hides this loading state.
        holder.fragment.showLoading()
        val builder = Glide.with(view).asFile().run {
            if (timestamp > 0) {
                signature(ObjectKey(timestamp))
            } else {
                this
            }
        }
        // The URL is read using the holder's adapter position at the moment of the call.
        builder.load(adapter.urls[holder.adapterPosition]).addListener(object : RequestListener<File> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                onError(null, null, e)
                // Returning false lets Glide go on to call the target's onLoadFailed, which hides
                // the loading indicator.
                return false
            }

            override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Returning false lets the downloaded file reach the target's onResourceReady.
                return false
            }
        }).into(object : FileTarget<View>(view) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                holder.fragment.hideLoading()
            }
            override fun onResourceReady(file: File, transition: Transition<in File>?) {
                holder.fragment.open(file)
            }
        })
    }

    override fun onWrongPassword() {}

    override fun onError(file: File?, msg: String?, e: Throwable?) {
        MLog.e("PdfPagerActivity load pdf error:" + e?.message)
        // The Glide failure path passes null here, so nothing is deleted in that case.
        file?.delete()
        documentView?.let {
            val emptyLayout = McEmptyLayout.bindTarget(it)
            emptyLayout.setState(1)
            emptyLayout.showButton(true)
            emptyLayout.setButtonText(R.string.p_session_click_to_retry)
            emptyLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Each click passes a new timestamp, so every retry gets its own cache key.
                    fetchPdf(documentView!!, System.currentTimeMillis())
                }
            })
            emptyLayout.setVisibility(View.VISIBLE)
        }
    }

}
