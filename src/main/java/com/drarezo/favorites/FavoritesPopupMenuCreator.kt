package com.drarezo.favorites

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.util.SizeUtils
import com.drarezo.widget.menu.McPopupMenu
import com.drarezo.widget.menu.MenuBubbleLayout
import com.branoro.mmp2.R

import app.eventbus.util.StatusBarUtils

/**
 * Popup menu for one entry of the favorites list; pos identifies that entry and is handed back to
 * the fragment on every selection.
 */
class FavoritesPopupMenuCreator(private val fragment: FavoritesListFragment, private val pos: Int) : McPopupMenu.DefaultMenuCreator() {
    override fun getAdapter(menu: Menu): McPopupMenu.ListAdapter {
        return FavoritesPopupListAdapter(fragment, menu, menu, getOrientation(menu))
    }

    override fun onCreateOptionMenu(menuInflater: MenuInflater, menu: Menu) {
        menuInflater.inflate(R.menu.p_favorites_options, menu)
        menu.findItem(com.exmidea.R.id.action_select)?.apply {
            // Hides the select action when the activity intent carries a true "search" extra; a
            // missing intent or missing extra leaves it visible.
            isVisible = !(fragment.requireActivity().intent?.getBooleanExtra("search", false) ?: false)
        }
    }


    override fun onCreateView(
        context: Context,
        popupWindow: PopupWindow,
        menu: Menu
    ): View {
        // The layout is inflated without a parent, and the view found by id must be a
        // MenuBubbleLayout, because the cast throws otherwise.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.p_favorites_popup_menu, null)
            .findViewById<View>(R.id.menu_bubble_layout) as MenuBubbleLayout
        contentView.setTriangleOffset(-120)
        val recyclerView = RecyclerView(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = getLayoutManager(context, menu)
        val adapter = getAdapter(menu)
        // The selection is handled before dismissing, so the fragment acts while the popup is
        // still attached.
        adapter.setOnItemClickListener { item, position ->
            onOptionsItemSelected(item, position)
            popupWindow.dismiss()
        }
        recyclerView.adapter = adapter
        contentView.addView(recyclerView)
        return contentView
    }


    override fun onOptionsItemSelected(item: MenuItem, position: Int) {
        // The clicked row's position is ignored: the fragment receives the menu item for the
        // action and the creator's pos for the list entry.
        fragment.onMenuItemSelected(item, pos)
    }

    override fun showAtLocation(window: PopupWindow, author: View) {
        val displayRect = IntArray(2)
        val root = author.rootView
        author.getLocationInWindow(displayRect)
        val triangleWidth = SizeUtils.dp2px(author.context, 10f)
        // The popup goes above the anchor when the anchor's top in window coordinates leaves room
        // for the content's measured height plus the status bar.
        if (displayRect[1] >= window.contentView.measuredHeight + StatusBarUtils.getStatusBarHeight(author.context)) {
            displayRect[1] = displayRect[1] - window.height + triangleWidth
            (window.contentView as MenuBubbleLayout).setDirection(3)
        } else if (displayRect[1] + window.height > root.height) {
            // No room above or below: center vertically in the root view
            displayRect[1] = root.height / 2 - window.height / 2 + triangleWidth
            (window.contentView as MenuBubbleLayout).setDirection(3)
        } else {
            // Otherwise it goes below, overlapping the anchor by the triangle width. For example,
            // top 500, anchor height 48 and triangle 30 px give y = 518.
            displayRect[1] = displayRect[1] + author.height - triangleWidth
            (window.contentView as MenuBubbleLayout).setDirection(1)
        }
        // Centers the popup on the anchor horizontally, then clamps it. With root width 1080,
        // anchor x 1000, width 80 and half width 150, the center is 1040 and 1190 exceeds 1080, so
        // x = 780. A center of 100 gives x = 0.
        val anchorCenterX = displayRect[0] + (author.width / 2)
        val halfWidth = when (window.width) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> window.contentView.measuredWidth / 2
            ViewGroup.LayoutParams.MATCH_PARENT -> root.width / 2
            else -> window.width / 2
        }
        when {
            anchorCenterX + halfWidth > root.width -> displayRect[0] = root.width - halfWidth * 2
            anchorCenterX - halfWidth >= 0 -> displayRect[0] = anchorCenterX - halfWidth
            else -> displayRect[0] = 0
        }
        // Shows the window only while the fragment still has a context.
        if (fragment.context != null) {
            window.showAtLocation(
                author,
                Gravity.NO_GRAVITY,
                displayRect[0],
                displayRect[1]
            )
        }
    }

    override fun getBackgroundColor(context: Context): Int {
        return Color.WHITE
    }

    override fun getWidth(context: Context, menu: Menu): Int {
        // WRAP_CONTENT makes showAtLocation size the popup from the content view's measured width.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
