/*
 * Shows the user's custom stickers in a five-column grid and adds an edit mode, switched from the
 * toolbar, where stickers can be checked and then deleted or moved to the top through StickerCore.
 * onCreate builds the adapter, onCreateView inflates the binding, and onViewCreated wires up the
 * grid, the selection listener and the buttons, then observes the view model's sticker list. The
 * manage item flips the adapter's select mode and invalidates the menu, so onCreateOptionsMenu
 * runs again and redraws the title and the bottom bar's visibility. Selection callbacks from the
 * adapter drive enableBottomBar and the count on the delete label. Both batch actions call
 * showLoading on subscribe, run the StickerCore call on the io scheduler, deliver results on the
 * main thread and clear the selection on success.
 */
package com.drarezo.sticker.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.base.BaseFragment
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.viewmodels.StickerViewModel
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.drarezo.widget.dialog.McTipsDialog

import app.sticker.select.StickerSelectAdapter
import sticker.databinding.StickerSortBinding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StickerSortFragment : BaseFragment() {
    private val viewModel: StickerViewModel by viewModels()
    /**
     * Set in onCreateView; onViewCreated and the selection callbacks dereference it with !!, so
     * they rely on the view existing.
     */
    private var binding: StickerSortBinding? = null
    /**
     * Built in onCreate rather than with the view, so onCreateOptionsMenu can read the select mode
     * and the adapter outlives view recreation.
     */
    private lateinit var mAdapter: StickerSelectAdapter
    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mAdapter = StickerSelectAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Looking the item up first means that repeated calls after invalidateOptionsMenu reuse
        // the item instead of adding a second one.
        var item = menu.findItem(R.id.manage)
        if (item == null) {
            item = menu.add(0, R.id.manage, 0, R.string.sticker_edit)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The span covers the whole string (0 to length). Select mode gives the done text in color
        // A06, and normal mode gives the edit text in the toolbar color.
        val title: SpannableString = if (mAdapter.isEnableSelect()) {
            SpannableString(getString(R.string.sticker_done)).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.A06)),
                    0,
                    length,
                    0
                )
            }
        } else {
            SpannableString(getString(R.string.sticker_edit)).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.sticker_toolbar_right_text
                        )
                    ), 0, length, 0
                )
            }
        }
        item.title = title
        // The menu can be built while no view exists, so a null binding skips this. The bottom bar
        // shows only in select mode.
        binding?.apply {
            bottomBar.visibility = if (!mAdapter.isEnableSelect()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StickerSortBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.manage -> {
                // The selection is cleared on every toggle, so both entering and leaving edit mode
                // start with nothing checked. Invalidating the menu re-runs onCreateOptionsMenu to
                // update the title and the bar.
                mAdapter.setEnableSelect(!mAdapter.isEnableSelect())
                mAdapter.clearSelection()
                activity?.invalidateOptionsMenu()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            list.adapter = mAdapter
            list.layoutManager = GridLayoutManager(view.context, 5)
            list.addItemDecoration(
                DividerDecoration(
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.mc_ui_layout_line_divider
                    )
                )
            )
            emptyLayout.bindAdapter(mAdapter)
            mAdapter.setListener(object : StickerSelectAdapter.SelectListener {
                override fun onSelectionChanged(
                    holder: StickerSelectAdapter.ViewHolder,
                    checkSet: Set<Sticker>,
                    isChecked: Boolean
                ) {
                    // For example, checking three stickers enables both buttons and formats the
                    // delete label with 3. Unchecking the last one dims them again and shows 0.
                    enableBottomBar(checkSet.isNotEmpty())
                    binding!!.deleteBtn.text = getString(R.string.sticker_delete_format, checkSet.size)
                }

                override fun onClear() {
                    enableBottomBar(false)
                    binding!!.deleteBtn.text = getString(R.string.sticker_delete_format, 0)
                }
            })
            // Sets the initial label before any selection callback has fired.
            deleteBtn.text = getString(R.string.sticker_delete_format, 0)
            setTopBtn.setOnClickListener {
                setStickerTop()
            }
            deleteBtn.setOnClickListener {
                // Deletion asks for confirmation first. Only the positive button runs
                // deleteSticker, and the negative button just dismisses.
                AlertDialog.Builder(it.context).setMessage(R.string.sticker_delete_tips)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        deleteSticker()
                    }
                    .setNegativeButton(android.R.string.no, null).show()
            }
        }
        // Bound to viewLifecycleOwner so that updates stop with the view. Each emission replaces
        // the adapter's whole list.
        viewModel.getStickers().observe(viewLifecycleOwner, Observer { stickers: List<Sticker> ->
                mAdapter.submitList(stickers)
            })
    }

    private fun deleteSticker() {
        // The selected items are read when this stream is built, that is, when the delete is
        // confirmed.
        StickerCore.getInstance().removeCustomEmoticon(mAdapter.getSelectedItems())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Placed below subscribeOn, so this callback runs on the thread that calls
                // subscribe, here the main thread, before the io work starts.
                showLoading()
            }
            .compose(bindToLifecycle<Result<Any?>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<Any?>>(requireContext().applicationContext) {
                override fun onSuccess(result: Result<Any?>) {
                    showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.sticker_delete_success))
                    mAdapter.clearSelection()
                }

                // Returns true for every error, whereas setStickerTop returns true only for
                // McHttpException.
                override fun showToast(e: Throwable): Boolean {
                    return true
                }

                // On failure the selection is left intact, so the same stickers can be acted on
                // again.
                override fun onFailed(e: Throwable) {
                    MLog.e(Sticker.TAG, "removeCustomEmoticon error:" + e.message)
                    hideTipsDialog()
                }
            })
    }

    /**
     * Disabled buttons are drawn at 0.4 alpha and enabled ones at full opacity. Enabled state and
     * alpha always change together.
     */
    private fun enableBottomBar(enable: Boolean) {
        if (enable) {
            binding?.setTopBtn?.alpha = 1f
            binding?.deleteBtn?.alpha = 1f
        } else {
            binding?.setTopBtn?.alpha = 0.4f
            binding?.deleteBtn?.alpha = 0.4f
        }
        binding?.setTopBtn?.isEnabled = enable
        binding?.deleteBtn?.isEnabled = enable
    }

    private fun setStickerTop() {
        StickerCore.getInstance().topCustomEmoticon(mAdapter.getSelectedItems())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                showLoading()
            }
            .compose(bindToLifecycle<Result<MutableList<Int>?>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<MutableList<Int>?>>(requireContext().applicationContext) {
                override fun onSuccess(result: Result<MutableList<Int>?>) {
                    showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.sticker_sort_success))
                    mAdapter.clearSelection()
                }

                override fun showToast(e: Throwable): Boolean {
                    // Only McHttpException errors return true here, which matches the split in
                    // onFailed below.
                    return e is McHttpException
                }

                override fun onFailed(e: Throwable) {
                    // McHttpException errors only hide the dialog. Any other error is logged and
                    // shows the sort-failed text.
                    if (e is McHttpException) {
                        hideTipsDialog()
                    } else {
                        MLog.e(Sticker.TAG, "topCustomEmoticon error:" + e.message)
                        showTips(McTipsDialog.ICON_SUCCESS, getString(R.string.sticker_sort_failed))
                    }
                }
            })
    }

    /**
     * Reserves the drawable's intrinsic width on the left and right of each item and its intrinsic
     * height on the top and bottom, then paints strips below and to the right of every visible
     * child.
     */
    class DividerDecoration(private val divider: Drawable?) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A null drawable throws here, while onDraw returns early instead.
            divider!!
            // Kotlin's indexed set on Rect maps to set(left, top, right, bottom). A 2×2 drawable
            // gives 2 px on every side.
            outRect[divider.intrinsicWidth, divider.intrinsicHeight, divider.intrinsicWidth] =
                divider.intrinsicHeight
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.layoutManager == null || divider == null) {
                return
            }
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        }

        private fun drawVertical(canvas: Canvas, view: RecyclerView) {
            // setBounds and draw do not alter the canvas state, but each save is paired with a
            // restore around the loop.
            canvas.save()
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams
                val left = child.left - layoutParams.leftMargin
                val right =
                    child.right + layoutParams.rightMargin + divider!!.intrinsicWidth
                // With child bottom 100, no margin and a height of 2, the strip runs from 102 to
                // 104, skipping the item's own bottom offset. The left edge is pulled back by one
                // width.
                val top = child.bottom + layoutParams.bottomMargin + divider.intrinsicHeight
                val bottom = top + divider.intrinsicHeight
                divider.setBounds(left - divider.intrinsicWidth, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        }

        private fun drawHorizontal(canvas: Canvas, view: RecyclerView) {
            canvas.save()
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams
                val left = child.right + layoutParams.rightMargin + divider!!.intrinsicWidth
                val right = left + divider.intrinsicWidth
                val bottom =
                    child.bottom + layoutParams.bottomMargin + divider.intrinsicHeight
                // With child right 100, no margin and a width of 2, the strip spans x 102 to 104.
                // Vertically it reaches one divider height beyond the child's top and bottom.
                val top = child.top - layoutParams.topMargin - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
            canvas.restore()
        }
    }
}
