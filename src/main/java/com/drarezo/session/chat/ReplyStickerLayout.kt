/*
 * Shows a row of reply stickers under a chat message's text. The row has one label per sticker and
 * ends with a label showing the total count, and it follows a LiveData list. The companion attach
 * puts the row into a cell's views once. The companion bind links the row to a message each time
 * the cell is rebound: it removes the observer from the previous message's list, resets the row,
 * then observes a cached list or loads one on an io thread and observes it on the main thread.
 * Each list goes through onChanged into setup, which builds or reuses child TextViews. onMeasure
 * then hides the items that do not fit, and onLayout places only VISIBLE children, so hidden items
 * take no room.
 */
package com.drarezo.session.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.exmidea.R
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.util.ScreenUtils
import com.drarezo.widget.McButton

import app.eventbus.ui.LifecycleHost
import app.im.managers.MessageDao

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

/**
 * The view is its own observer of the sticker list. removeObserver finds the list it is attached
 * to through lastMsg, so lastMsg must still hold the old message when the observer is removed.
 */
class ReplyStickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr), Observer<List<ReplySticker>> {
    /**
     * The message the row shows. The click listener, setup's colors and long-click listeners, and
     * the companion bind's check for results that arrive late all read it.
     */
    private var lastMsg: IMMessage? = null
    /**
     * The minimum width of each sticker item. setOverflow also charges this width per item when it
     * decides what fits, and onChanged divides by it to get the number of items to build.
     */
    private val itemWidth: Int
    private val itemPadding: Int
    private val overflowBtnPadding: Int
    /**
     * Resets the row only when the message id changes. Rebinding the same message keeps the
     * children and the visibility it already has. The row stays GONE until setup receives a
     * non-empty list.
     */
    fun bind(fragmentManager: FragmentManager, msg: IMMessage) {
        if (lastMsg?.mid != msg.mid) {
            lastMsg = msg
            visibility = View.GONE
            // Children are kept for reuse, not removed. Clearing their ids also takes the label id
            // away until setup gives it again to the child after the items.
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt != null) {
                    childAt.visibility = INVISIBLE
                    childAt.id = View.NO_ID
                }
            }
            // The listener reads the lastMsg field when it is clicked, so it always opens the
            // dialog for the message that is bound at that moment.
            setOnClickListener { v: View? ->
                ReplyStickerBottomDialog.newInstance(lastMsg).show(fragmentManager, "ReplyStickerBottomDialog")
            }
        }
    }

    override fun onChanged(value: List<ReplySticker>?) {
        // Builds one item more than fit across the screen. For example, a screen width of 1080 and
        // an item width of 200 give 1080 / 200 + 1 = 6 items. Any stickers beyond that are shown
        // only through the count.
        setup(value, ScreenUtils.getScreenWidth(context) / itemWidth + 1)
    }

    /**
     * Kotlin runs property initializers and the init block in the order they appear in the source.
     * This field is set to 0 first, and init then replaces it with the divider's width.
     */
    private var mDividerWidth: Int = 0

    /**
     * Builds one child with the shared look: rounded corners, a single line ending in an ellipsis,
     * and 10sp text. The background color depends on whether the bound message was sent by this
     * side, so lastMsg must be set before this runs.
     */
    private fun obtainTextView(): TextView {
        val textView = McButton(context)
        textView.radius = context.resources.getDimensionPixelSize(R.dimen.mc_sp_4)
        val color = context.resources
                .getColor(
                        if (lastMsg?.isSender == true) com.branoro.mmp2.R.color.p_session_chat_my_message_reply_sticker_bg else com.branoro.mmp2.R.color.p_session_chat_reply_sticker_bg)
        textView.setBackgroundColor(color)
        textView.selectedBackgroundColor = color
        textView.setSingleLine()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        textView.ellipsize = TextUtils.TruncateAt.END
        Emojix.wrapView(textView)
        return textView
    }

    /**
     * Lays children out from left to right in a single line. Unlike the base layout, it skips
     * INVISIBLE children entirely, so the items setOverflow hides leave no gap.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var l = paddingLeft
        val childTop = paddingTop
        val childBottom = bottom - top - paddingTop - paddingBottom
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == null || child.visibility != VISIBLE) continue
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val lp = child.layoutParams as LayoutParams
            // Centers the child in the content height and shifts it by its margins. For example,
            // with paddingTop 8, a content height of 40 and a child height of 30, the child's top
            // is 8 + (40 - 30) / 2 = 13.
            val centerVertical = childTop + (childBottom - childHeight) / 2 + lp.topMargin - lp.bottomMargin
            // A divider is added only when an earlier child is VISIBLE. This matches the widths
            // setOverflow charged, so measuring and layout agree.
            if (hasDividerBeforeChild(i)) {
                l += mDividerWidth
            }
            l += lp.leftMargin
            child.layout(l, centerVertical, l + childWidth, centerVertical + childHeight)
            l += childWidth + lp.rightMargin
        }
    }

    /**
     * setOverflow needs the measured width and height that super computes, so it must run after
     * super.onMeasure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setOverflow(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Hides the items that do not fit, shows the count label when something overflows
     * and stretches the visible items to share the available width.
     */
    private fun setOverflow(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With at most one child there is nothing to hide or share out.
        if (childCount <= 1) return
        val widthSize = measuredWidth
        // UNSPECIFIED lets each child report its natural width. Height is fixed to the row's
        // content height.
        val widthMode = MeasureSpec.UNSPECIFIED
        val heightMode = MeasureSpec.EXACTLY
        val itemCount = childCount
        val label = findViewById<View>(com.branoro.mmp2.R.id.label)
        // The label is measured first because its width must be known before deciding whether the
        // last visible item has to give way to it.
        label.measure(
                MeasureSpec.makeMeasureSpec(0, widthMode),
                MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, heightMode))
        val labelWidth = label.measuredWidth
        var casualWidth = 0
        var maxCasualWidth = 0
        var hasOverflow = false
        var visibleCount = 0
        // Children before the label are items, in list order. For example, take a width of 300, an
        // item width of 80, a divider of 4 and a label of 30. The items take 80, 164 and 248. The
        // fourth would need 332, so it is hidden and hasOverflow becomes true.
        for (idx in 0 until itemCount) {
            val child = getChildAt(idx)
            if (label === child) {
                // The label ends the pass. Children after it are not measured here.
                hasOverflow = hasOverflow || casualWidth > widthSize
                break
            }
            var itemMargin = 0
            // This check reads the visibility set earlier in this same loop, so the order of the
            // loop matters.
            if (hasDividerBeforeChild(idx)) {
                itemMargin += mDividerWidth
            }
            // The fit test charges itemWidth, not the child's real width. maxCasualWidth below
            // adds up the real widths, to catch items whose natural width is larger.
            if (casualWidth + itemMargin + itemWidth > widthSize) {
                child.visibility = INVISIBLE
                hasOverflow = true
            } else {
                casualWidth += itemWidth + itemMargin
                child.measure(
                        MeasureSpec.makeMeasureSpec(0, widthMode),
                        getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, LayoutParams.WRAP_CONTENT))
                maxCasualWidth += child.measuredWidth + itemMargin
                child.visibility = VISIBLE
                visibleCount++
            }
        }
        if (hasOverflow) {
            label.visibility = VISIBLE
            // If the label does not fit after the visible items, the last visible item is hidden.
            // In the example, 248 + 4 + 30 = 282 fits, so three items stay.
            if (casualWidth + mDividerWidth + labelWidth > widthSize) {
                visibleCount--
                getChildAt(visibleCount).visibility = INVISIBLE
            }
        } else {
            label.visibility = INVISIBLE
        }
        // Stretches or shrinks the visible items to equal widths when anything overflowed, or when
        // their natural widths together are too wide for the row.
        if (hasOverflow || maxCasualWidth > widthSize) {
            val padding = (visibleCount - 1) * mDividerWidth + if (hasOverflow) mDividerWidth + labelWidth else 0
            // In the example, padding is (3 - 1) * 4 + 4 + 30 = 42, so each item is measured at
            // exactly (300 - 42) / 3 = 86.
            val cellSize = (widthSize - padding) / visibleCount
            for (i in 0 until visibleCount) {
                val child = getChildAt(i)
                child.measure(
                        MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * init sets only SHOW_DIVIDER_MIDDLE, so index 0 gets no divider. Any other index gets one
     * only if a child before it is VISIBLE.
     */
    private fun hasDividerBeforeChild(childIndex: Int): Boolean {
        if (childIndex == 0) {
            return showDividers and SHOW_DIVIDER_BEGINNING != 0
        } else if (childIndex == childCount) {
            return showDividers and SHOW_DIVIDER_END != 0
        } else if (showDividers and SHOW_DIVIDER_MIDDLE != 0) {
            var hasVisibleViewBefore = false
            for (i in childIndex - 1 downTo 0) {
                if (getChildAt(i).visibility == VISIBLE) {
                    hasVisibleViewBefore = true
                    break
                }
            }
            return hasVisibleViewBefore
        }
        return false
    }

    /**
     * Uses the message that is still bound, so it must be called before bind stores a new one. If
     * the view model has no list for that message, nothing is removed.
     */
    fun removeObserver(viewModel: ReplyStickerViewModel) {
        lastMsg?.mid?.let {
            viewModel.getReplyStickerList(it)?.removeObserver(this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setup(list: List<ReplySticker>?, max: Int) {
        // An empty or null list hides the whole row.
        if (list == null || list.isEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // max comes from onChanged, so long lists are cut to the items that could fit on the
        // screen.
        val count = kotlin.math.min(list.size, max)
        for (i in 0 until count) {
            val data = list[i]
            // Children with the same index are reused. New ones are appended at the end, so the
            // items keep their list order.
            var child = getChildAt(i)
            if (child == null) {
                child = obtainTextView()
                child.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                addView(child)
            }
            // All children come from obtainTextView, so the cast holds.
            val textView = child as TextView
            textView.layoutParams = textView.layoutParams.apply {
                width = LayoutParams.WRAP_CONTENT
                height = LayoutParams.WRAP_CONTENT
            }
            textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            textView.id = View.NO_ID
            // The text is the sticker id followed by the sender's name, or the sender id when the
            // name is empty.
            textView.text = "${data.stickerId} ${if (data.senderName.isEmpty()) data.senderId else data.senderName}"
            textView.setSingleLine()
            textView.minWidth = itemWidth
            textView.setTextColor(
                    context.resources.getColor(
                            if (lastMsg?.isSender == true) com.branoro.mmp2.R.color.p_session_chat_reply_sticker_sender_text else com.branoro.mmp2.R.color.p_session_chat_reply_sticker_normal_text))
            // The !! depends on bind having stored a message before a list arrives. The companion
            // bind calls bind before it starts observing.
            textView.setOnLongClickListener(ReplyStickerLongClickListener(lastMsg!!, data))
        }
        // The child right after the items becomes the count label, whether it is new or reused.
        var child = getChildAt(count)
        if (child == null) {
            child = obtainTextView()
            child.setPadding(overflowBtnPadding, itemPadding, overflowBtnPadding, itemPadding)
            addView(child)
        }
        val textView = child as TextView
        textView.layoutParams = textView.layoutParams.apply {
            // A width of 0 has no effect here, because setOverflow measures the label at its
            // natural width.
            width = 0
            height = LayoutParams.WRAP_CONTENT
        }
        textView.gravity = Gravity.CENTER
        textView.id = com.branoro.mmp2.R.id.label
        textView.setTextColor(Color.parseColor("#2496FF"))
        // Shows the full list size, not the number of hidden stickers. For example, 10 stickers
        // with 6 items built shows "10".
        textView.text = list.size.toString()
        // Children after the label are left from a longer list and would show its stickers and count.
        if (childCount > count + 1) removeViews(count + 1, childCount - count - 1)
    }

    companion object {
        /**
         * Places a sticker row below the text content of the cell, wrapping the content
         * in a vertical container when its parent does not already stack vertically.
         */
        @JvmStatic
        fun attach(viewHolder: V5ChatCellHolder): V5ChatCellHolder {
            val holder = viewHolder.innerHolder
            // Only the text, bulletin and rich-text cells get a row. For any other cell, the
            // holder is returned unchanged.
            val textView: View? = when (holder) {
                is V5ChatCellHolder.TextHolder -> viewHolder.asTextHolder().text
                is V5ChatCellHolder.GroupBulletinHolder -> viewHolder.asGroupBulletinHolder().text
                is V5ChatCellHolder.RichTextHolder -> viewHolder.asRichTextHolder().richText
                else -> null
            }
            if (textView != null) {
                val parent = textView.parent as ViewGroup
                val replyStickerLayout = ReplyStickerLayout(textView.context)
                replyStickerLayout.setPadding(0, textView.context.resources.getDimensionPixelSize(R.dimen.mc_px_8), 0, 0)
                replyStickerLayout.id = com.branoro.mmp2.R.id.reply_sticker_layout
                // Starts GONE, so a cell without stickers takes no extra height.
                replyStickerLayout.visibility = View.GONE
                replyStickerLayout.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // A vertical LinearLayout or LinearLayoutCompat parent already stacks its
                // children, so the row is simply appended below the text.
                if ((parent is LinearLayoutCompat && parent.orientation == LinearLayoutCompat.VERTICAL) || parent is LinearLayout && parent.orientation == LinearLayout.VERTICAL) {
                    parent.addView(replyStickerLayout)
                } else {
                    // Otherwise a vertical wrapper takes the text view's place and holds the text
                    // with the row below it.
                    val wrapper = LinearLayoutCompat(textView.context)
                    wrapper.orientation = LinearLayoutCompat.VERTICAL
                    wrapper.setPadding(textView.paddingLeft, textView.paddingTop, textView.paddingRight, textView.paddingBottom)
                    // The wrapper gets the same LayoutParams object, so it inherits the text
                    // view's own position rules in the parent.
                    wrapper.layoutParams = textView.layoutParams
                    // Siblings constrained to the text view's id are pointed at the wrapper's id
                    // instead, so they stay anchored to the combined block.
                    if (parent is ConstraintLayout) {
                        for (i in 0 until parent.childCount) {
                            val child = parent.getChildAt(i)
                            if (child !== textView) {
                                val layoutParams = child.layoutParams as ConstraintLayout.LayoutParams
                                if (layoutParams.topToTop == textView.id) {
                                    layoutParams.topToTop = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.topToBottom == textView.id) {
                                    layoutParams.topToBottom = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.bottomToTop == textView.id) {
                                    layoutParams.bottomToTop = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.bottomToBottom == textView.id) {
                                    layoutParams.bottomToBottom = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.leftToLeft == textView.id) {
                                    layoutParams.leftToLeft = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.leftToRight == textView.id) {
                                    layoutParams.leftToRight = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.rightToLeft == textView.id) {
                                    layoutParams.rightToLeft = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                                if (layoutParams.rightToRight == textView.id) {
                                    layoutParams.rightToRight = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                                }
                            }
                        }
                    }
                    wrapper.id = com.branoro.mmp2.R.id.reply_sticker_layout_wrapper
                    // The wrapper is added at the end of the parent's children, not at the text
                    // view's old index.
                    parent.removeView(textView)
                    parent.addView(wrapper)
                    // The text view's padding now sits on the wrapper, so it is cleared here to
                    // avoid applying it twice.
                    textView.setPadding(0, 0, 0, 0)
                    wrapper.addView(textView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    wrapper.addView(replyStickerLayout)
                }
            }
            return viewHolder
        }

        /**
         * Binds the row in a rebound cell to its message. Cells without the row are skipped.
         */
        @JvmStatic
        fun bind(provider: LifecycleHost, fragmentManager: FragmentManager, replyStickerViewModel: ReplyStickerViewModel, viewHolder: V5ChatCellHolder, message: IMMessage?) {
            if (message == null) return
            val holder = viewHolder.innerHolder
            val layout = holder.view.findViewById<ReplyStickerLayout>(com.branoro.mmp2.R.id.reply_sticker_layout)
            if (layout != null) {
                // A long press on the row acts like a long press on the message bubble.
                layout.setOnLongClickListener {
                    viewHolder.bubbleLayout.performLongClick()
                    true
                }
                // Stop observing the previous message's list before bind replaces lastMsg.
                layout.removeObserver(replyStickerViewModel)
                layout.bind(fragmentManager, message)
                val hasReplySticker = message.flags and 0x100 == 0x100
                val replyStickerChanged = message.flags and 0x200 == 0x200
                // The flag tests follow the local names. When neither bit is set, no list is
                // observed, and the row is left as bind set it.
                if (!hasReplySticker && !replyStickerChanged) return
                val replyStickerList = replyStickerViewModel.getReplyStickerList(message.mid)
                if (replyStickerList != null) {
                    // A list the view model already holds is observed straight away on the main
                    // thread.
                    replyStickerList.observe(provider.lifecycleOwner, layout)
                } else {
                    // Otherwise the list is loaded on an io thread. The subscription is tied to
                    // the host's lifecycle, and replyStickerChanged is passed to the load.
                    replyStickerViewModel.loadReplyStickerList(message.mid, replyStickerChanged)
                            .subscribeOn(Schedulers.io())
                            .compose(provider.bindToLifecycle<Pair<Boolean, LiveData<List<ReplySticker>>>>())
                            .doOnNext {
                                // When the load reports true, the 0x200 bit is cleared on the
                                // message and the new flags are written to storage. This runs on
                                // the io thread before the switch to the main thread.
                                if (it.first) {
                                    message.flags = message.flags and 0x200.inv()
                                    MessageDao.getInstance().updateMessage(message.mid, arrayOf("flags"), arrayOf(message.flags.toString()))
                                }
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                it.run {
                                    // LiveData.observe must be called on the main thread, hence
                                    // observeOn(mainThread) above. A row rebound to another
                                    // message meanwhile does not observe this one's list.
                                    if (layout.lastMsg?.mid == message.mid) this.second.observe(provider.lifecycleOwner, layout)
                                }
                            }, {
                                // Errors are only logged, and the row keeps whatever it showed
                                // before.
                                MLog.e(it)
                            })
                }
            }
        }
    }

    /**
     * Fixed sizes are read from resources once per view. The divider setup must run before the
     * first measure, because setOverflow and onLayout both use mDividerWidth.
     */
    init {
        itemWidth = context.resources.getDimensionPixelSize(R.dimen.mc_px_65)
        itemPadding = context.resources.getDimensionPixelSize(R.dimen.mc_px_3)
        overflowBtnPadding = context.resources.getDimensionPixelSize(R.dimen.mc_px_5)

        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        setDividerDrawable(ContextCompat.getDrawable(context, com.branoro.mmp2.R.drawable.mc_ui_layout_divider))
        mDividerWidth = dividerDrawable.intrinsicWidth
    }
}
