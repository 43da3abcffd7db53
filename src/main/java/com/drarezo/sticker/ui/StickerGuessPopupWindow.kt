/*
 * Shows a popup of stickers that match the text typed into a view of the host activity, placed
 * just above an anchor view. The fragment has no view of its own. bind() finds or adds it by tag,
 * with the ids and offsets stored in its arguments. onActivityCreated reads them, starts the view
 * model's match collection and collects two flows: loading attaches or detaches a text watcher
 * that writes each edit into matchQuery, and matchedStickers shows, updates or dismisses the
 * popup. The popup dismisses itself after SHOW_DURATION. A touch pauses that timer and releasing
 * the touch restarts it.
 */
package com.drarezo.sticker.ui

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sticker.select.StickerImageDiffCallback
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.viewmodels.StickerActivityViewModel
import com.drarezo.util.MainThreadUtils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import sticker.databinding.StickerGuessItemBinding
import sticker.databinding.StickerLayoutGuessPopupBinding

@SuppressLint("ClickableViewAccessibility")
class StickerGuessPopupWindow : Fragment() {
    /**
     * Called after the popup has been dismissed by a tap on a sticker.
     */
    interface OnStickerClickListener {
        fun onStickerClick(sticker: Sticker)
    }

    /**
     * Scoped to the host activity, so the loading flag, query and matches are the activity's, not
     * this fragment's.
     */
    private val stickerActivityViewModel by activityViewModels<StickerActivityViewModel>()

    /**
     * Built on first use and reused for every show. The empty ColorDrawable background with
     * isOutsideTouchable lets a tap outside dismiss it. SOFT_INPUT_ADJUST_NOTHING leaves the
     * layout alone when the keyboard appears.
     */
    private val popupWindow by lazy {
        PopupWindow().apply {
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = true
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            animationStyle = R.style.StickerGuessPopupAnim
            // Pause the auto-dismiss while the popup is being touched
            setTouchInterceptor { _, event ->
                when (event.action and MotionEvent.ACTION_MASK) {
                    // The action is masked with ACTION_MASK first, so the pointer-index bits don't
                    // break the DOWN and UP matches.
                    MotionEvent.ACTION_DOWN -> {
                        MainThreadUtils.removeCallbacks(dismissRunnable)
                    }
                    // Each release restarts the full countdown, so the popup stays SHOW_DURATION
                    // after the last lift.
                    MotionEvent.ACTION_UP -> {
                        MainThreadUtils.postDelayed(
                            dismissRunnable,
                            SHOW_DURATION
                        )
                    }
                }
                // Returning false leaves the event to the popup, so item clicks still work.
                false
            }
        }
    }
    /**
     * One instance is kept so that every removeCallbacks call names the same Runnable that was
     * posted.
     */
    private val dismissRunnable: Runnable by lazy {
        Runnable {
            popupWindow.dismiss()
        }
    }

    private class StickerViewHolder(val binding: StickerGuessItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Inner class so item clicks can reach popupWindow and the listener. Lists are diffed with the
     * callback passed in.
     */
    private inner class StickerAdapter2(diffCallback: DiffUtil.ItemCallback<Sticker>) :
        ListAdapter<Sticker, StickerViewHolder>(diffCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = StickerGuessItemBinding.inflate(inflater, parent, false)
            return StickerViewHolder(binding)
        }


        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            val sticker = getItem(position)
            // The flag is set on the Sticker object itself before rendering, so the change stays
            // on that shared model.
            sticker.showBigPic = true
            StickerCore.render(holder.binding.image, sticker)
            // Dismisses first, then notifies, so the listener runs with the popup already closed.
            holder.itemView.setOnClickListener {
                popupWindow.dismiss()
                mOnStickClickListener?.onStickerClick(sticker)
            }
        }
    }

    /**
     * Adds spacing to the left of every item except position 0, so gaps fall only between items.
     * For example, three items get two gaps.
     */
    private class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view with no layout position gives -1 and takes the zero-offset branch.
            val position = parent.getChildLayoutPosition(view)
            if (position > 0) {
                outRect.left = spacing
            } else {
                outRect.left = 0

            }
        }
    }

    /**
     * Only afterTextChanged acts. It writes the whole current text, or null for a null Editable,
     * into matchQuery.
     */
    private val textWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                stickerActivityViewModel.matchQuery.value = s?.toString()
            }
        }
    }

    private var mOnStickClickListener: OnStickerClickListener? = null
    /**
     * Only one listener is held; a later call replaces it.
     */
    fun setOnStickerClickListener(listener: OnStickerClickListener) {
        this.mOnStickClickListener = listener
    }

    /**
     * Created when the popup first shows. While it stays showing, new match lists go to this same
     * adapter.
     */
    private var mAdapter: StickerAdapter2? = null

    /**
     * With BOTTOM gravity, showAtLocation measures y up from the window's bottom. For a root
     * height of 2000, an anchor top at 1500 and offsetY 20, y = 2000 - 1480 = 520. That puts the
     * popup's bottom at 1480, 20px above the anchor. END gravity makes offsetX count in from the
     * end edge.
     */
    private fun show(author: View, @Px offsetX: Int, @Px offsetY: Int) {
        val loc = IntArray(2)
        val parentHeight = author.rootView.height
        author.getLocationInWindow(loc)
        // A new layout is inflated on each show, so each new RecyclerView gets exactly one spacing
        // decoration.
        val layout = StickerLayoutGuessPopupBinding.inflate(layoutInflater)
        layout.list.adapter = mAdapter
        layout.list.layoutManager = LinearLayoutManager(author.context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        layout.list.addItemDecoration(
            SpaceItemDecoration(
                author.context.resources.getDimensionPixelSize(
                    R.dimen.mc_px_12
                )
            )
        )
        popupWindow.apply {
            contentView = layout.root
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            elevation = author.context.resources.getDimensionPixelSize(R.dimen.mc_px_8)
                .toFloat()
            showAtLocation(
                author,
                Gravity.END or Gravity.BOTTOM,
                offsetX,
                parentHeight - (loc[1] - offsetY)
            )
            // Every way the popup can close cancels the pending timer, so a stale Runnable can't
            // dismiss a later showing.
            setOnDismissListener {
                MainThreadUtils.removeCallbacks(dismissRunnable)
            }
        }
        // Cancels before posting, so repeated shows leave only one pending dismissal.
        MainThreadUtils.removeCallbacks(dismissRunnable)
        MainThreadUtils.postDelayed(dismissRunnable, SHOW_DURATION)
    }

    /**
     * Arguments must exist, or requireArguments throws. Missing ints read as 0 and the missing
     * watch flag reads as false.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val textId = requireArguments().getInt(EXTRA_WATCH_TEXT_ID)
        val authorId = requireArguments().getInt(EXTRA_AUTHOR_ID)
        val offsetX = requireArguments().getInt(EXTRA_OFFSET_X)
        val offsetY = requireArguments().getInt(EXTRA_OFFSET_Y)
        val watchTextChange = requireArguments().getBoolean(EXTRA_WATCH_TEXT_CHANGE)
        // Seeds loading from the stored flag, so a startWatch call made before this point takes
        // effect here.
        stickerActivityViewModel.loading.value = watchTextChange
        val editText = requireActivity().findViewById<TextView>(textId)
        // Falls back to the watched text view as the anchor when the author id finds nothing.
        val authorView = requireActivity().findViewById<View>(authorId) ?: editText
        stickerActivityViewModel.starCollectMatchStickers()
        // Collectors run in this fragment's lifecycle scope, so they end when this fragment is
        // destroyed.
        lifecycleScope.launch {
            // Removing before adding keeps the watcher from being registered twice when true
            // arrives again.
            stickerActivityViewModel.loading.collect {
                if (it) {
                    editText.removeTextChangedListener(textWatcher)
                    editText.addTextChangedListener(textWatcher)
                } else {
                    editText.removeTextChangedListener(textWatcher)
                }
            }
        }
        lifecycleScope.launch {
            stickerActivityViewModel.matchedStickers.collect {
                if (it.isNotEmpty()) {
                    StickerAdapter2(object : StickerImageDiffCallback<Sticker>() {})
                    // The first non-empty list builds an adapter and shows the popup. Later lists
                    // are diffed into it while it is showing. An empty list dismisses it.
                    if (!popupWindow.isShowing) {
                        this@StickerGuessPopupWindow.mAdapter = StickerAdapter2(object : StickerImageDiffCallback<Sticker>() {}).apply {
                            submitList(it)
                        }
                        show(
                            author = authorView,
                            offsetX = offsetX,
                            offsetY = offsetY
                        )
                    }else {
                        mAdapter?.submitList(it)
                    }
                } else {
                    popupWindow.dismiss()
                }
            }
        }
    }

    /**
     * Cancels the timer and closes the popup so neither outlives the fragment.
     */
    override fun onDestroy() {
        MainThreadUtils.removeCallbacks(dismissRunnable)
        popupWindow.dismiss()
        super.onDestroy()
    }

    /**
     * Also records the flag in the arguments for the next onActivityCreated. The view model is
     * written only once the fragment is added, and only when the value would change.
     */
    fun startWatch() {
        (arguments ?: Bundle()).putBoolean(EXTRA_WATCH_TEXT_CHANGE, true)
        if (isAdded && !stickerActivityViewModel.loading.value) {
            stickerActivityViewModel.loading.value = true
        }
    }

    /**
     * Mirror of startWatch: clears the flag and stops watching through the loading collector.
     */
    fun stopWatch() {
        (arguments ?: Bundle()).putBoolean(EXTRA_WATCH_TEXT_CHANGE, false)
        if (isAdded && stickerActivityViewModel.loading.value) {
            stickerActivityViewModel.loading.value = false
        }
    }

    companion object {
        /**
         * Runs once, when the companion is first loaded. Preloading happens only if the core is
         * initialized and has a user id.
         */
        init {
            if (StickerCore.isInitialized() && StickerCore.getInstance().userId != null) {
                StickerCore.getInstance().preloadSticker()
            }
        }

        const val TAG = "StickerGuessPopupWindow"
        const val EXTRA_WATCH_TEXT_ID = "watchTextId"
        const val EXTRA_AUTHOR_ID = "authorId"
        const val EXTRA_OFFSET_X = "offsetX"
        const val EXTRA_OFFSET_Y = "offsetY"
        const val EXTRA_WATCH_TEXT_CHANGE = "watchTextChange"
        /**
         * Auto-dismiss delay handed to MainThreadUtils.postDelayed.
         */
        const val SHOW_DURATION = 5000L

        @JvmStatic
        fun bind(
            fragmentManager: FragmentManager,
            @IdRes watchTextId: Int,
            @IdRes authorId: Int,
            offsetX: Int,
            offsetY: Int
        ): StickerGuessPopupWindow {
            // Returns the fragment already under TAG when there is one; in that case the ids and
            // offsets passed here are not applied. Otherwise it creates the fragment, sets its
            // arguments and adds it with a commit.
            return fragmentManager.findFragmentByTag(TAG)
                as StickerGuessPopupWindow? ?: StickerGuessPopupWindow().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_WATCH_TEXT_ID, watchTextId)
                    putInt(EXTRA_AUTHOR_ID, authorId)
                    putInt(EXTRA_OFFSET_X, offsetX)
                    putInt(EXTRA_OFFSET_Y, offsetY)
                }
                fragmentManager.beginTransaction()
                    .add(this, TAG)
                    .commit()
            }
        }
    }
}
