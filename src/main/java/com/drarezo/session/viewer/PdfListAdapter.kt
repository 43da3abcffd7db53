/*
 * Turns an array of PDF urls into full-height RecyclerView rows, each a FrameLayout with its own
 * generated id that hosts a fragment through the activity's fragment manager. Binding a row
 * creates a new PdfPageFragment, keeps it on the holder and gives it a PdfDocumentCallback holding
 * this adapter and that holder. Recycling a row removes its fragment again. setData replaces the
 * urls and redraws every row.
 */
package com.drarezo.session.viewer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.ui.TipsDialogHost
import com.branoro.mmp2.R
import com.drarezo.viewer.PdfDocumentFragment
import java.io.File

/**
 * One page-filling row per PDF url of PdfPagerActivity. Each row hosts a PdfPageFragment, which
 * PdfDocumentCallback fills once the file is downloaded.
 */
class PdfListAdapter(private val activity: FragmentActivity) : RecyclerView.Adapter<PdfListAdapter.PdfViewHolder>() {
    /**
     * The setter is private, so only setData changes the urls; a null input becomes an empty array
     * and the adapter then shows no rows.
     */
    var urls: Array<String> = emptyArray()
        private set
    /**
     * This class only stores the listener; it never calls it.
     */
    var mOnPageChangeListener: OnPageChangeListener? = null

    interface OnPageChangeListener {
        fun onPageChange(page: Int, pageCount: Int)
    }

    fun setData(urls: Array<String>?) {
        this.urls = urls ?: emptyArray()
        // notifyDataSetChanged rebinds every visible row, so each of them gets a new fragment.
        notifyDataSetChanged()
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        mOnPageChangeListener = listener
    }

    override fun getItemCount(): Int = urls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        val container = FrameLayout(parent.context)
        // A fragment transaction finds its container by view id, so each row needs a distinct id;
        // with a shared id the fragments could all be placed into the first matching container.
        container.id = View.generateViewId()
        // The row takes the RecyclerView's height at the moment the holder is created, so one row
        // fills the visible area.
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
        return PdfViewHolder(container)
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        val fragment = PdfPageFragment()
        holder.fragment = fragment
        fragment.setDocumentLoadListener(PdfDocumentCallback(this, holder))
        // replace drops any fragment still in this container. commitAllowingStateLoss lets binding
        // go ahead even after the activity has saved its state, at the cost of the transaction not
        // being restored.
        activity.supportFragmentManager.beginTransaction().replace(holder.itemView.id, fragment).commitAllowingStateLoss()
    }

    override fun onViewRecycled(holder: PdfViewHolder) {
        // Removes the row's fragment so a reused container does not keep the previous document.
        // This depends on onBindViewHolder having set holder.fragment; reading the lateinit field
        // before that throws.
        activity.supportFragmentManager.beginTransaction().remove(holder.fragment).commitAllowingStateLoss()
    }

    inner class PdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var fragment: PdfPageFragment
    }

    /** The PDF view of one row (id viewer_pdf_view, which PdfRecyclerView asks about scrolling). */
    class PdfPageFragment : PdfDocumentFragment() {
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The id is set before the superclass handles the view, so it is already in place
            // during the parent's setup.
            view.id = R.id.viewer_pdf_view
            super.onViewCreated(view, savedInstanceState)
        }

        /**
         * showLoading and hideLoading do nothing when the hosting activity is not a
         * TipsDialogHost.
         */
        fun showLoading() {
            (activity as? TipsDialogHost)?.showLoading()
        }

        fun hideLoading() {
            (activity as? TipsDialogHost)?.hideTipsDialog()
        }

        fun open(file: File) {
            hideLoading()
            // Opens the file with no password and the fixed type "pdf" through the document
            // fragment's own open.
            open(file.path, null, "pdf")
        }
    }
}
