package com.drarezo.appbrand

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.branoro.mmp2.R
import com.drarezo.base.swipebackhelper.SwipeBackLayout

/**
 * The corner a mini-program page is swiped into to minimise it: it keeps the page's extras for
 * the float button, and a hit marks the page's swipe layout so finishing sends the task back.
 */
class FloatCorner(context: Context) : View(context) {
    var bundle: Bundle? = null
    private var swipeBackLayout: SwipeBackLayout? = null

    fun onCornerHit() {
        swipeBackLayout?.tag = true
    }

    companion object {
        @JvmStatic
        fun attach(layout: SwipeBackLayout, extras: Bundle) {
            val root = layout.rootView as? ViewGroup ?: return
            root.addView(FloatCorner(layout.context).apply {
                id = R.id.p_appbrand_float_corner
                bundle = extras
                swipeBackLayout = layout
                visibility = GONE
            })
        }

        @JvmStatic
        fun detach(layout: SwipeBackLayout) {
            val root = layout.rootView as? ViewGroup ?: return
            root.findViewById<View>(R.id.p_appbrand_float_corner)?.let { root.removeView(it) }
        }
    }
}
