/*
 * Shows one sticker package as a grid, picking its data source by the package id passed in through
 * the newInstance arguments. onCreate builds the adapters once per fragment instance, and
 * onViewCreated attaches them to each new RecyclerView together with drag handling and a
 * long-press hook. onResume starts a one-time load. Id "-1" follows LiveData from the view model,
 * and "-2" shows the view model's emoticons, with items fading under the backspace view. Any other
 * id shows the first list from sysStickerList after syncPackage.
 */
package com.drarezo.sticker.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sticker.databinding.StickerPageBinding
import app.sticker.select.CustomStickerAdapter
import com.drarezo.base.LifecycleFragment
import com.drarezo.sticker.R
import com.drarezo.sticker.model.StickerImageRender
import com.drarezo.sticker.viewmodels.StickerViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

class StickerPageFragment : LifecycleFragment() {
    /**
     * Kept across view recreations; onViewCreated reattaches it to each new RecyclerView.
     */
    private var mStickerAdapter: StickerAdapter<StickerImageRender>? = null
    private var mAdapter: ConcatAdapter? = null

    /**
     * Also called directly by the icon click for id "-2".
     */
    private var mOnItemClickListener: StickerAdapter.OnItemClickListener? = null
    private val stickerViewModel: StickerViewModel by viewModels()
    private var mPackageId = ""
    private var binding: StickerPageBinding? = null
    /**
     * Set in onCreate and cleared in the first onResume, so the load runs once per fragment
     * instance rather than on every resume.
     */
    private var shouldLoadData = false

    companion object {
        const val EXTRA_COL_COUNT = "colCount"
        const val EXTRA_PACKAGE_ID = "packageId"
        const val DEFAULT_COLUMN = 4
        const val DEFAULT_EMOJI_COLUMN = 7

        /**
         * Id and column count go into the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(packageId: String, colCount: Int = DEFAULT_COLUMN): StickerPageFragment {
            val fragment = StickerPageFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_COL_COUNT, colCount)
            bundle.putString(EXTRA_PACKAGE_ID, packageId)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty id, which takes the else branches below and is passed
        // to syncPackage.
        mPackageId = arguments?.getString(EXTRA_PACKAGE_ID) ?: ""
        mStickerAdapter = StickerAdapter<StickerImageRender>(mPackageId).apply {
            setOnItemClickListener(mOnItemClickListener)
        }
        // package "-1" gets an extra entry in front that opens the sort screen
        mAdapter = if (mPackageId == "-1") {
            ConcatAdapter(CustomStickerAdapter().apply {
                setOnClickAction {
                    startActivity(Intent(context, StickerSortActivity::class.java))
                }
            }, mStickerAdapter!!)
        } else {
            ConcatAdapter(mStickerAdapter!!)
        }
        shouldLoadData = true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = StickerPageBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onResume() {
        super.onResume()
        if (shouldLoadData) {
            shouldLoadData = false
            when (mPackageId) {
                "-1" -> {
                    binding?.progress?.visibility = View.GONE
                    // The list itself arrives through the getStickers observer registered in
                    // onViewCreated.
                    stickerViewModel.refresh()
                }
                "-2" -> {
                    binding?.progress?.visibility = View.GONE
                    // Submitted directly, because no observer is registered for this id.
                    mStickerAdapter?.submitList(stickerViewModel.emoticons)
                }
                else -> stickerViewModel.syncPackage(mPackageId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to DEFAULT_COLUMN when the argument or the whole bundle is missing;
        // newInstance(id) alone gives 4 columns.
        val columns = arguments?.getInt(EXTRA_COL_COUNT, DEFAULT_COLUMN) ?: DEFAULT_COLUMN
        val gridLayoutManager = GridLayoutManager(view.context, columns)
        binding?.apply {
            recyclerView?.let {
                it.adapter = mAdapter
                it.layoutManager = gridLayoutManager
                // Each new view gets its own StickerItemTouch bound to the shared adapter, and the
                // long-press listener is replaced so it points at that instance.
                val touch = StickerItemTouch(mStickerAdapter!!)
                touch.attachToRecyclerView(it)
                mStickerAdapter!!.setOnItemLongClickListener(ItemLongPressListener(touch))
            }
        }
        binding?.emptyLayout?.bindAdapter(mAdapter)
        when (mPackageId) {
            "-1" -> {
                binding?.progress?.visibility = View.GONE
                // Observing with viewLifecycleOwner removes the observer when the view is
                // destroyed, so recreated views do not stack observers.
                stickerViewModel.getStickers().observe(viewLifecycleOwner, Observer {
                    mStickerAdapter?.submitList(it)
                })
            }
            "-2" -> {
                binding?.apply {
                    recyclerView?.let {
                        val vto = it.viewTreeObserver
                        // Runs before every frame, so the fading under the backspace view follows
                        // scrolling; returning true lets the frame draw.
                        vto?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                binding?.backspaceLayout?.apply {
                                    hideViewUnderBackspace(binding!!.recyclerView, this)
                                }
                                return true
                            }
                        })
                        // Bottom padding with clipToPadding turned off lets items draw inside the
                        // padding, so the last row can scroll above the bottom edge.
                        val padding = it.resources.getDimensionPixelSize(R.dimen.mc_px_8)
                        it.setPadding(
                                padding, 0, padding, it.resources.getDimensionPixelSize(
                                R.dimen.mc_px_50))
                        it.clipToPadding = false
                    }
                }
                binding?.progress?.visibility = View.GONE
                binding?.icon?.visibility = View.VISIBLE
                binding?.icon?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Passes a null item, so listeners must accept null.
                        mOnItemClickListener?.onItemClick(null)
                    }
                })
            }
            else -> {
                // Collection waits for the resumed state, and take(1) ends it after the first
                // list; the progress view stays visible until that list arrives, and later
                // emissions do not update this page.
                lifecycleOwner.lifecycleScope.launchWhenResumed {
                    stickerViewModel.sysStickerList.take(1).collect {
                        mStickerAdapter?.submitList(it)
                        binding?.apply {
                            progress?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }


    /**
     * May be called before onCreate, in which case the stored field carries the listener into the
     * adapter once onCreate creates it.
     */
    fun setOnItemClickListener(listener: StickerAdapter.OnItemClickListener?) {
        mOnItemClickListener = listener
        mStickerAdapter?.setOnItemClickListener(listener)
    }

    override fun onDestroyView() {
        // The adapters outlive the view, so they are detached here and reattached to the next
        // RecyclerView in onViewCreated.
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }


    /**
     * Fades or hides grid children whose area reaches past the target's top-left corner, comparing
     * the raw layout positions of both views.
     */
    private fun hideViewUnderBackspace(recyclerView: RecyclerView, target: View) {
        val recyclerViewChildCount: Int = recyclerView.childCount
        val targetLeft = target.left
        val targetTop = target.top
        // hide views under the delete button
        for (i in 0 until recyclerViewChildCount) {
            val child: View = recyclerView.getChildAt(i)
            val childSelfTranslationX = child.translationX
            val childSelfTranslationY = child.translationY
            // The child's right and bottom content edges, shifted by its current translation and
            // reduced by its padding.
            val col1Right: Float = child.right + childSelfTranslationX - child.paddingRight
            val row1Bottom: Float = child.bottom + childSelfTranslationY - child.paddingBottom
            if (targetLeft < col1Right && targetTop < row1Bottom) {
                // Alpha falls linearly across half a child height of overlap: with height 100,
                // row1Bottom 300 and targetTop 260 it is 1 - 40/50 = 0.2; with targetTop 240 it is
                // -0.2, clamped to 0.
                val alpha = (1 - (row1Bottom - targetTop) / (child.height / 2)).coerceAtLeast(0f)
                child.alpha = alpha
                // Fully faded children become INVISIBLE rather than only transparent.
                if (child.alpha > 0) {
                    child.visibility = View.VISIBLE
                } else {
                    child.visibility = View.INVISIBLE
                }
            } else {
                // Children outside the area are reset, because a view that faded on an earlier
                // frame would otherwise keep its reduced alpha or visibility.
                child.visibility = View.VISIBLE
                child.alpha = 1f
            }
        }
    }
}
