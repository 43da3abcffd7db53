package com.drarezo.session.session

import android.graphics.Color
import android.animation.AnimatorInflater
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.exmidea.R
import com.drarezo.widget.McCheckBox
import com.drarezo.widget.SwipeOptionLayout
import com.drarezo.widget.badge.Badge
import com.drarezo.widget.badge.QBadgeView
import app.ui.binding.ViewSessionItemBinding

class SessionAdapterHolder(binding: ViewSessionItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ViewSessionItemBinding = ViewSessionItemBinding.bind(itemView)
    val itemIcon: ImageView = binding.surfaceLayout.messageItemIcon
    val itemTitle: TextView = binding.surfaceLayout.messageItemTitle
    val itemSubtitle: TextView = binding.surfaceLayout.messageItemSubtitle
    val itemDate: TextView = binding.surfaceLayout.messageItemDate
    val itemMute: ImageView = binding.surfaceLayout.messageItemMute
    val itemLayout: ConstraintLayout = binding.surfaceLayout.itemLayout
    val itemTitleIcon: ImageView = binding.surfaceLayout.itemTitleIcon

    val actionStar: TextView = binding.bottomLayout.actionStar
    val actionStickyTop: TextView = binding.bottomLayout.actionStickyTop
    val actionDelete: TextView = binding.bottomLayout.actionDelete
    val actionSelect: TextView = binding.bottomLayout.actionSelect
    val actionMore: TextView = binding.bottomLayout.actionMore

    val bottomLayout: SwipeOptionLayout = binding.bottomLayout.root
    val swipeLayout: SwipeLayout = binding.swipe
    val surfaceLayout: FrameLayout = binding.surfaceLayout.root
    val checkboxLayout: LinearLayout = binding.surfaceLayout.checkboxWrapper
    val checkbox: McCheckBox = binding.surfaceLayout.checkbox

    val badge: Badge = QBadgeView(itemView.context)
            .bindTarget(itemMute)
            .setBadgeBackgroundColor(Color.parseColor("#fff44a45"))
            .setBadgeTextSize(itemView.context.resources.getDimension(R.dimen.mc_sp_10), false)
            .setShowShadow(false)

    fun clear() {
        itemTitle.text = null
        itemSubtitle.text = null
        itemDate.text = null
        itemIcon.setImageDrawable(null)
    }

    fun hideBadge() {
        badge.hide(false)
    }

    fun setBadgeDragListener(listener: Badge.OnDragStateChangedListener) {
        badge.setOnDragStateChangedListener(listener)
    }

    fun setSticky(sticky: Boolean) {
        val color = if (sticky) ContextCompat.getColorStateList(itemLayout.context, com.branoro.mmp2.R.color.p_session_selector_sticky) else null
        surfaceLayout.backgroundTintList = color
    }

    fun setUnread(count: Int) {
        val badge = this.badge
        badge.setBadgeNumber(count)
        if (count < 0) {
            badge.setDraggable(false)
            badge.setBadgeBackground(null)
            badge.setBadgeGravity(Gravity.END or Gravity.TOP)
            badge.setBadgePadding(3f, true)
            badge.setGravityOffset(4f, 4f, true)
        } else {
            badge.setDraggable(true)
            badge.setBadgeBackground(ContextCompat.getDrawable(itemView.context, com.branoro.mmp2.R.drawable.p_session_shape_badge))
            badge.setBadgeGravity(Gravity.CENTER)
            badge.setBadgePadding(5f, true)
            badge.setGravityOffset(0f, 0f, true)
        }
    }

    fun startVibrate() {
        val animator = AnimatorInflater.loadAnimator(itemIcon.context, com.branoro.mmp2.R.animator.p_session_anim_avatar_shake)
        animator.setTarget(itemIcon)
        animator.start()
    }

}
