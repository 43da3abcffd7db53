/*
 * Provides a pull-down header for a SmartRefreshLayout that sits fixed behind the content and
 * reveals a search entry, an app-center link and a grid of recent app shortcuts. The refresh
 * layout calls onInitialized first and hands over its RefreshKernel. That call sets the trigger
 * distance, routes touches to this header and registers the header as the refresh listener. While
 * the content is pulled, onMoving fades the mask, content and hint by offset. Once the layout is
 * refreshing, which here means the header is open, touch drags and nested scrolls move the spinner
 * back up within 0 to height, and lifting or stopping closes it through finishRefresh.
 */
package com.drarezo.session.session

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.NestedScrollingParent
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.eventbus.analytics.AnalyticsTracker
import app.ui.binding.RecentAppHeaderBinding
import com.exmidea.R
import com.drarezo.app.activity.V5AppCenterActivity
import com.drarezo.main.activity.MainToolbar
import com.drarezo.search.V5SearchActivity
import com.drarezo.widget.McEmptyLayout
import com.branoro.bean.ModuleUIHelper
import com.branoro.map.sdk.model.ModuleInfo
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class SessionRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader, OnRefreshListener,
    NestedScrollingParent {
    /**
     * Item clicks open the shortcut and log a click event. Both happen only when the holder's
     * context is a FragmentActivity; otherwise a click does nothing.
     */
    private val mAdapter: RecentAppAdapter by lazy {
        RecentAppAdapter().apply {
            setOnItemClickLister(object : RecentAppAdapter.OnItemClickLister {
                override fun onItemClick(holder: RecentAppHolder, item: ModuleInfo) {
                    val context = holder.itemView.context
                    if (context is FragmentActivity) {
                        ModuleUIHelper.handleShortcutModuleClick(context, item)
                        val bundle = Bundle().apply {
                            putString("page_name", "消息")
                            putString("page_eng_name", "page_message")
                            putString("module_name1", "消息")
                            putString("module_name2", "会话下拉最近应用入口")
                            putString(
                                "element_id",
                                "click_button_app"
                            )
                            putString("element_content", "会话下拉最近应用入口_应用点击")
                            putString("object_type", "app")
                            putString("object_name", item.name)
                            putString("object_id", item.identifier)
                            putString("unique_id", "10000088")
                        }
                        AnalyticsTracker.track(
                            "user_behavior_event",
                            bundle
                        )
                    }
                }
            })
        }
    }
    /**
     * Pull distance in pixels beyond which releasing starts a refresh and the revealed content
     * starts fading in.
     */
    private val triggerThreshold: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.mc_px_120)
    }
    /**
     * Extra distance past triggerThreshold over which the pull-down hint fades from opaque to
     * hidden.
     */
    private val hideTipThreshold: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.mc_px_40)
    }
    /**
     * Set in onInitialized; touch and nested-scroll handlers read it, so they must not run before
     * the layout initializes the header.
     */
    private lateinit var mRefreshKernel: RefreshKernel
    private var binding: RecentAppHeaderBinding
    private var mOnMovingListener: OnMovingListener? = null
    /**
     * Running sum of vertical scroll left unconsumed during one nested scroll, reset when a new
     * one is accepted. It goes negative as the content is pushed upward.
     */
    private var mTotalUnconsumed = 0
    /**
     * Raw Y of the down event; each move measures its distance from this point, not from the
     * previous move.
     */
    private var mLastTouchY = 0f

    fun interface OnMovingListener {
        fun onMoving(
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            height: Int,
            maxDragHeight: Int,
        )
    }

    init {
        binding = RecentAppHeaderBinding.inflate(LayoutInflater.from(context), this, true)
        binding.searchView.setOnClickListener {
            V5SearchActivity.IntentBuilder(context).tabPosition(6).comeFromType(V5SearchActivity.TYPE_COME_FROM_WORKPLACE).start()
        }
        binding.subtitle.setOnClickListener {
            V5AppCenterActivity.start(it.context)
        }
    }
    /**
     * Shows the empty view exactly when the adapter has no items, re-evaluated on every data
     * change the adapter reports.
     */
    private val mEmptyObserver = object : McEmptyLayout.SimpleAdapterDataObserver() {
        override fun onChanged() {
            binding.emptyView.visibility =
                if (mAdapter.itemCount == 0) VISIBLE else GONE
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.FixedBehind
    }

    /**
     * The observer is registered on attach and removed on detach, so each attach pairs with one
     * registration. Calling onChanged once syncs the empty view with whatever the adapter already
     * holds.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.appList.adapter = mAdapter
        binding.appList.layoutManager = GridLayoutManager(context, COLUMN_COUNT)
        mAdapter.registerAdapterDataObserver(mEmptyObserver)
        mEmptyObserver.onChanged()
    }

    override fun onDetachedFromWindow() {
        mAdapter.unregisterAdapterDataObserver(mEmptyObserver)
        super.onDetachedFromWindow()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(refreshLayout, success)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        mRefreshKernel = kernel
        // Converts the fixed pixel threshold to the rate the layout expects. For example, a
        // threshold of 120 with a height of 600 gives 0.2, so a release past 120 px triggers a
        // refresh.
        kernel.refreshLayout.setHeaderTriggerRate(triggerThreshold.toFloat() / height)
        // Lets this header receive touch events from the kernel, which onTouchEvent needs in order
        // to drag the open header closed.
        kernel.requestNeedTouchEventFor(this, true)
        kernel.refreshLayout.setOnRefreshListener(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        return super.onInterceptTouchEvent(ev)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int,
    ) {
        // Keeps the hint centred in the revealed gap. Once offset exceeds the hint's height,
        // translationY becomes positive.
        binding.pullDownText.translationY = (offset - binding.pullDownText.height) / 2f
        if (offset > triggerThreshold) {
            binding.mask.alpha = 1 - percent
            binding.contentLayout.alpha = percent
            // With a threshold of 120 and a fade distance of 40, an offset of 140 gives (160 −
            // 140) / 40 = 0.5, and an offset of 160 or more clamps to 0.
            binding.pullDownText.alpha = ((triggerThreshold + hideTipThreshold - offset).toFloat() / hideTipThreshold).coerceAtLeast(0.0f)
        } else {
            // Below the threshold the hint shows only once the gap is tall enough to hold it, and
            // the grid stays hidden under a full mask.
            binding.pullDownText.alpha = if (binding.pullDownText.translationY > 0) 1f else 0f
            binding.mask.alpha = 1f
            binding.contentLayout.alpha = 0f
        }
        // The outside listener runs after the header has updated its own alpha values.
        mOnMovingListener?.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        super.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
    ) {
        mTotalUnconsumed -= dyUnconsumed
        // Clamps to the range 0 to height. For example, with a height of 600 and two unconsumed
        // scrolls of 50 each, the total is −100 and the offset is 500.
        val offset = (height + mTotalUnconsumed).coerceAtMost(height).coerceAtLeast(0)
        mRefreshKernel.moveSpinner(offset, true)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        mTotalUnconsumed = 0
    }

    /**
     * Only logs the pull-down event; nothing is loaded. The refreshing state lasts until a touch
     * release or a nested scroll closes the header.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val bundle = Bundle().apply {
            putString("module_name1", "消息")
            putString("page_name", "消息")
            putString("page_eng_name", "page_message")
            putString("element_id", "pulldown_list_message")
            putString("element_content", "会话列表下拉")
            putString("unique_id", "10000087")
        }
        AnalyticsTracker.track("user_behavior_event", bundle)
    }

    override fun onReleased(refreshLayout: RefreshLayout, headerHeight: Int, extendHeight: Int) {
        super.onReleased(refreshLayout, headerHeight, extendHeight)
    }

    /**
     * Accepts only vertical nested scrolls, and only while the header is open, so normal list
     * scrolling is untouched otherwise.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return isNestedScrollingEnabled && mRefreshKernel
            .refreshLayout
            .isRefreshing && nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState,
    ) {
        // Blocks the toolbar's children from taking touches while the header is open, and restores
        // them on any other state.
        refreshLayout.layout.findViewById<MainToolbar>(com.branoro.mmp2.R.id.toolbar)
            .setDisableChildrenTouchEvent(newState == RefreshState.Refreshing)
    }

    override fun onStopNestedScroll(child: View) {
        // Closes the header only if the nested scroll pushed the content upward; a downward or
        // net-zero scroll leaves it open.
        if (mTotalUnconsumed < 0) {
            mRefreshKernel.refreshLayout.finishRefresh()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the header is open, every touch is consumed here and never reaches the default
        // handling.
        return if (mRefreshKernel.refreshLayout.isRefreshing) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mLastTouchY = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    val y = event.rawY
                    // Adding 0.5 before truncating rounds the distance. For example, an upward
                    // move of 120 px gives −119.5, which truncates to −119; with a height of 600
                    // that yields an offset of 481.
                    val dy = (y - mLastTouchY + 0.5f).toInt()
                    val offset = (height + dy).coerceAtMost(height).coerceAtLeast(0)
                    mRefreshKernel.moveSpinner(offset, true)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Any lift or cancel closes the header, however far it was dragged.
                    mRefreshKernel.refreshLayout.finishRefresh()
                }
            }
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    fun setOnMovingListener(listener: OnMovingListener) {
        mOnMovingListener = listener
    }

    /**
     * Changes that the adapter reports then update the empty view through mEmptyObserver while the
     * header is attached.
     */
    fun submitList(moduleList: List<ModuleInfo>) {
        mAdapter.submitList(moduleList)
    }

    companion object {
        /**
         * Number of columns in the recent-apps grid.
         */
        const val COLUMN_COUNT = 4
    }
}
