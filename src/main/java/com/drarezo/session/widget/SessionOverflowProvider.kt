/*
 * Supplies a toolbar menu item whose action view is the item's icon wrapped in a frame, with a
 * badge bound to that icon. The view and badge are built in onCreateActionView, so showBadge does
 * nothing until the menu has inflated the view. Clicks anywhere on the frame are passed to the
 * listener stored through setOnClickListener.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ActionProvider
import com.exmidea.R
import com.drarezo.widget.badge.Badge
import com.drarezo.widget.badge.QBadgeView

class SessionOverflowProvider(context: Context?) : ActionProvider(context) {
    var mOnClickListener: View.OnClickListener? = null
    var badge: Badge? = null
    var actionView: View? = null

    /**
     * Builds a new icon, frame and badge on each call and keeps the latest badge and frame in the
     * fields. The icon takes the item's drawable and id and is centred in the frame.
     */
    override fun onCreateActionView(forItem: MenuItem): View {
        val context = context
        val padding = context.resources.getDimensionPixelSize(R.dimen.mc_px_10)
        val icon = AppCompatImageView(context).apply {
            setImageDrawable(forItem.icon)
            id = forItem.itemId
            setPadding(padding, padding, padding, padding)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }
        val layout = FrameLayout(ContextThemeWrapper(context, com.branoro.mmp2.R.style.ActionMenuItem)).apply {
            setPadding(0, 0, 0, 0)
            addView(icon)
        }
        badge = QBadgeView(context).bindTarget(icon)
            .setBadgeBackgroundColor(Color.parseColor("#fff44a45"))
            .setBadgeGravity(Gravity.END or Gravity.TOP)
            .setBadgePadding(3f, true)
            .setGravityOffset(4f, 4f, true)
            .setShowShadow(false)
        // The listener receives the inner icon, not the frame, so the view id it sees is the menu
        // item's id.
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mOnClickListener?.onClick(icon)
            }
        })
        return layout.also {
            actionView = it
        }
    }

    /**
     * Yields no view here; only the MenuItem overload above builds one.
     */
    override fun onCreateActionView(): View? {
        return null
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        mOnClickListener = listener
    }

    /**
     * Passes -1 to the badge when shown and 0 when hidden; the safe call skips this if no view has
     * been built yet.
     */
    fun showBadge(show: Boolean) {
        badge?.setBadgeNumber(if (show) -1 else 0)
    }

}
