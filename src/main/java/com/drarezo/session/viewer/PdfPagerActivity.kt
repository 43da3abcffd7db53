/*
 * Shows a vertical list of PDFs whose URLs and optional titles come from intent string arrays,
 * with a toolbar title that tracks the position and an optional watermark. onCreate connects the
 * adapter and layout manager. It also adds a scroll listener that builds an "n/total" title from
 * the last visible row, and a data observer that either refreshes that title or scrolls back to
 * the top. fetchData reads the arrays. When there is exactly one URL, the title instead shows page
 * numbers reported by the document. refreshAccess wraps the list's parent with a watermark
 * drawable, or with null.
 */
package com.drarezo.session.viewer

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.getWaterMarkDocument
import com.drarezo.muc.api.MucSdk
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.mmp2.R
import com.branoro.widget.watermark.WaterContainer
import android.widget.TextView

open class PdfPagerActivity : McBaseActivity(), UserAppAccess.Observer {
    /**
     * Looked up on every access; the !! throws if the layout lacks this id.
     */
    private val recycle_view get() = findViewById<RecyclerView>(R.id.recycle_view)!!
    private val document_title get() = findViewById<TextView>(R.id.document_title)!!
    companion object {
        const val TITLE_ARRAY = "titleArray"
        const val URL_ARRAY = "urlArray"
    }

    /**
     * Filled from the intent by fetchData; titles are used only when there are as many of them as
     * URLs.
     */
    var titleArray: Array<String>? = null
    var urlArray: Array<String>? = null

    lateinit var mAdapter: PdfListAdapter
    private var mOnScrollListener: RecyclerView.OnScrollListener? = null

    open fun getWaterDrawable(): Drawable? {
        return WaterContainer.getDefaultDrawable(
            getContext(),
            getWaterMarkDocument(
                getContext(),
                MucSdk.uid(),
                MucSdk.curUserInfo().name
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tells the adapter that all data changed, which also runs the observer registered in
        // onCreate.
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_session_activity_pdf_pager)
        val layoutManager = LinearLayoutManager(this)
        mAdapter = PdfListAdapter(this)
        recycle_view.adapter = mAdapter
        recycle_view.layoutManager = layoutManager
        mOnScrollListener = object : RecyclerView.OnScrollListener() {

            var currentPosition: Int = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                notifyTitle()
            }

            fun notifyTitle() {
                // Uses the last visible row, so when two rows are on screen the title follows the
                // lower one. For example, with rows 2 and 3 visible out of 5 URLs, the title
                // becomes "4/5".
                val newPosition = layoutManager.findLastVisibleItemPosition()
                if (newPosition > -1 && newPosition != currentPosition) {
                    // Updates nothing unless there is a URL array and the index falls within it.
                    if (newPosition < (urlArray?.size ?: 0)) {
                        setToolbarTitle("${newPosition + 1}/${urlArray!!.size}")
                        // A null title here makes the next line hide the title view.
                        document_title.text  = if (titleArray != null && titleArray!!.size == urlArray!!.size) {
                            titleArray!![newPosition]
                        } else {
                            null
                        }
                        document_title.visibility = if (document_title.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
        }
        recycle_view.addOnScrollListener(mOnScrollListener!!)
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // If row 0 is already first on screen, the title is refreshed by calling
                // onScrolled directly; otherwise the list is scrolled back to row 0.
                val startPosition = layoutManager.findFirstVisibleItemPosition()
                if (startPosition == 0) {
                    mOnScrollListener?.onScrolled(recycle_view, 0, 0)
                } else {
                    layoutManager.scrollToPosition(0)
                }
            }
        })
        UserAppAccess.addObserver(lifecycle, this)

        fetchData()
    }

    open fun fetchData() {
        titleArray = intent.getStringArrayExtra(TITLE_ARRAY)
        urlArray = intent.getStringArrayExtra(URL_ARRAY)
        // The URL array may be null if the intent has no URL_ARRAY extra.
        mAdapter.setData(urlArray)
        if (urlArray?.size == 1) {
            // With a single document, the title shows the page number and page count sent through
            // PdfDocumentCallback.onPageChange.
            mAdapter.setOnPageChangeListener(object : PdfListAdapter.OnPageChangeListener {
                override fun onPageChange(page: Int, pageCount: Int) {
                    setToolbarTitle("$page/$pageCount")
                }
            })
        }
    }

    override fun refreshAccess() {
        // The watermark is applied only when both checks pass; passing null to wrap covers the
        // other case.
        if (UserAppAccess.hasDOCWaterMark() && MucSdk.canLogin()) {
            WaterContainer.wrap(recycle_view.parent as View, getWaterDrawable())
        } else {
            WaterContainer.wrap(recycle_view.parent as View, null)
        }
    }
}
