/*
 * Builds a badge TextView with an oval background in the chosen colour and inserts it into the
 * target's parent, right after the target, with LinearLayout.LayoutParams. The setters return this
 * so they can be chained. They must run before bindToTargetView, which reads type, colour, margins
 * and gravity once. After binding, only setBadgeNumber changes the badge.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A small badge put beside a text: type 0 is a dot, any other type shows the number.
 */
class BadgeHelper(private val context: Context) {
    private var type = 0
    private var color = Color.RED
    /**
     * Holds left, top, right and bottom in dp; bindToTargetView multiplies each by the screen
     * density to get pixels.
     */
    private val margins = IntArray(4)
    private var centerVertical = false
    private var overlap = true
    private var number = 0
    private var badgeView: TextView? = null

    fun setBadgeType(type: Int) = apply { this.type = type }

    fun setBadgeColor(color: Int) = apply { this.color = color }

    fun setBadgeMargins(left: Int, top: Int, right: Int, bottom: Int) = apply {
        margins[0] = left; margins[1] = top; margins[2] = right; margins[3] = bottom
    }

    fun setBadgeCenterVertical() = apply { centerVertical = true }

    fun setBadgeOverlap(overlap: Boolean) = apply { this.overlap = overlap }

    /**
     * Before binding, only the number is stored; bindToTargetView applies it later.
     */
    fun setBadgeNumber(number: Int) {
        this.number = number
        badgeView?.let {
            // A dot badge gets no text. With either type, a zero or negative number hides the
            // badge.
            if (type != 0) it.text = number.toString()
            it.visibility = if (number <= 0) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    /** Puts the badge right of the target, in the target's parent. */
    fun bindToTargetView(target: TextView) {
        // A target without a parent gets no badge, and badgeView stays null.
        val parent = target.parent as? ViewGroup ?: return
        val density = context.resources.displayMetrics.density
        val badge = TextView(context).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
            if (type != 0) text = number.toString()
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        // The size is in dp, 8 for a dot and 16 for a number. For example, at density 3 that gives
        // 24 px or 48 px.
        val size = ((if (type == 0) 8 else 16) * density).toInt()
        val params = LinearLayout.LayoutParams(size, size).apply {
            setMargins((margins[0] * density).toInt(), (margins[1] * density).toInt(), (margins[2] * density).toInt(), (margins[3] * density).toInt())
            if (centerVertical) gravity = Gravity.CENTER_VERTICAL
        }
        // Inserting at the index after the target puts the badge just right of it when the parent
        // is a horizontal LinearLayout.
        parent.addView(badge, parent.indexOfChild(target) + 1, params)
        badgeView = badge
        // A badge whose number is not positive starts hidden. It is still added to the parent, so
        // a later setBadgeNumber can show it.
        if (number <= 0) badge.visibility = android.view.View.GONE
    }
}
