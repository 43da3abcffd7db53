/*
 * Sends each touch straight to the refresh header's own view while the layout is enabled, the
 * header-touch flag is set and the state is a header state that is opening or finishing; all other
 * touches take SmartRefreshLayout's normal path.
 */
package com.drarezo.main.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MainRefreshLayout : SmartRefreshLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        if (isEnabled && mHeaderNeedTouchEventWhenRefreshing
                && (mState.isOpening || mState.isFinishing)
                && mState.isHeader) {
            val refreshHeader = refreshHeader
            val refreshHeaderView = refreshHeader?.view
            // With no header view there is nothing to forward to, so the event falls back to the
            // normal dispatch.
            return if (refreshHeaderView != null) {
                refreshHeaderView.dispatchTouchEvent(e)
            } else {
                super.dispatchTouchEvent(e)
            }
        }
        return super.dispatchTouchEvent(e)
    }
}
