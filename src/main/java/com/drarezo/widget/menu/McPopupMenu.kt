/*
 * Shows a menu in a bubble popup next to an anchor view. show creates a fresh menu and lets the
 * creator fill it, then wraps the creator's view in a PopupWindow. It measures that view against
 * the root view to fix the popup's height before the creator places it. DefaultMenuCreator
 * supplies overridable hooks for width, colour, orientation, layout manager, adapter, view and
 * placement. Its default view is a MenuBubbleLayout around a RecyclerView fed by ListAdapter, and
 * a click calls onOptionsItemSelected and then dismisses the popup.
 */
package com.drarezo.widget.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.ui.R

/**
 * A popup of menu options (icon over title) in a bubble next to an anchor view. What it holds, how
 * it looks and where it goes come from a [DefaultMenuCreator].
 */
object McPopupMenu {

    @JvmStatic
    fun show(anchor: View, creator: DefaultMenuCreator): PopupWindow {
        val context = anchor.context
        // A new menu on each call, so the options always come from the current onCreateOptionMenu.
        val menu = MenuBuilder(context)
        creator.onCreateOptionMenu(MenuInflater(context), menu)
        val window = PopupWindow(context)
        window.width = creator.getWidth(context, menu)
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.isFocusable = true
        window.isOutsideTouchable = true
        // Transparent, so only the bubble drawn by the content view is seen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.contentView = creator.onCreateView(context, window, menu)
        val root = anchor.rootView
        // The width is EXACTLY the root width for MATCH_PARENT and otherwise AT_MOST the root
        // width; the height is AT_MOST the root height. On a 1080x1920 root, a WRAP_CONTENT menu
        // measures at most 1080 wide.
        window.contentView.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, if (window.width == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST))
        // Replaces WRAP_CONTENT with real pixels. This must happen before showAtLocation, whose
        // above/below choice compares the anchor's top with window.height.
        window.height = window.contentView.measuredHeight
        creator.showAtLocation(window, anchor)
        return window
    }

    abstract class DefaultMenuCreator {

        abstract fun onCreateOptionMenu(inflater: MenuInflater, menu: Menu)

        /** position: the option's place among the shown options. */
        abstract fun onOptionsItemSelected(item: MenuItem, position: Int)

        /**
         * WRAP_CONTENT by default. MATCH_PARENT makes show and showAtLocation use the full root
         * width.
         */
        open fun getWidth(context: Context, menu: Menu): Int = ViewGroup.LayoutParams.WRAP_CONTENT

        open fun getBackgroundColor(context: Context): Int = Color.WHITE

        /**
         * Both the default layout manager and the default adapter read this, so their orientations
         * agree.
         */
        open fun getOrientation(menu: Menu): Int = RecyclerView.HORIZONTAL

        open fun getLayoutManager(context: Context, menu: Menu): RecyclerView.LayoutManager =
            LinearLayoutManager(context, getOrientation(menu), false)

        open fun getAdapter(menu: Menu): ListAdapter = ListAdapter(menu, getOrientation(menu))

        open fun onCreateView(context: Context, popupWindow: PopupWindow, menu: Menu): View {
            val bubble = MenuBubbleLayout(context)
            bubble.setBubbleColor(getBackgroundColor(context))
            val recyclerView = RecyclerView(context)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.layoutManager = getLayoutManager(context, menu)
            val adapter = getAdapter(menu)
            // The choice is delivered first and the popup is dismissed after it.
            adapter.setOnItemClickListener { item, position ->
                onOptionsItemSelected(item, position)
                popupWindow.dismiss()
            }
            recyclerView.adapter = adapter
            bubble.addView(recyclerView)
            return bubble
        }

        /** Above the anchor when there is room, else below it; centred on it, kept in the window. */
        open fun showAtLocation(window: PopupWindow, author: View) {
            val location = IntArray(2)
            // Window coordinates, which match the frame showAtLocation uses for x and y.
            author.getLocationInWindow(location)
            val root = author.rootView
            val content = window.contentView
            // Above when the anchor's top is at least the popup's height. For example, a top of
            // 300 and a height of 200 give y = 100 and direction 3, putting the triangle on the
            // bottom edge facing the anchor. Otherwise the popup goes under the anchor with
            // direction 1.
            val above = location[1] >= window.height
            (content as? MenuBubbleLayout)?.setDirection(if (above) 3 else 1)
            val y = if (above) location[1] - window.height else location[1] + author.height
            val width = if (window.width == ViewGroup.LayoutParams.MATCH_PARENT) root.width else content.measuredWidth
            // Centres on the anchor, then clamps. For example, a left of 900, anchor width 100 and
            // popup 400 give 750, clamped to 1080 - 400 = 680. A popup wider than the root gets
            // the range 0..0.
            val x = (location[0] + author.width / 2 - width / 2).coerceIn(0, maxOf(0, root.width - width))
            window.showAtLocation(author, Gravity.NO_GRAVITY, x, y)
        }
    }

    /** Lists menu's visible items; a vertical list (orientation) lays each item out in a row, a horizontal one in a column. */
    open class ListAdapter(menu: Menu, private val orientation: Int) : RecyclerView.Adapter<OptionViewHolder>() {

        /**
         * A snapshot of the visible items taken at construction. Positions index this filtered
         * list, so with items [hidden A, B], B is reported as position 0.
         */
        private val items: List<MenuItem> = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        private var onItemClickListener: ((MenuItem, Int) -> Unit)? = null

        fun setOnItemClickListener(listener: (MenuItem, Int) -> Unit) {
            onItemClickListener = listener
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val context = parent.context
            val padding = (10 * context.resources.displayMetrics.density).toInt()
            val layout = LinearLayout(context)
            // A vertical list gets horizontal rows (icon beside title); a horizontal list gets
            // columns (icon over title).
            layout.orientation = if (orientation == RecyclerView.VERTICAL) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            layout.setPadding(padding, padding, padding, padding)
            // These ids are how onBindViewHolder finds the two children, since the holder keeps no
            // fields.
            layout.addView(ImageView(context).apply { id = R.id.icon })
            layout.addView(TextView(context).apply { id = R.id.text; gravity = Gravity.CENTER })
            return OptionViewHolder(layout)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val item = items[position]
            val icon = holder.itemView.findViewById<ImageView>(R.id.icon)
            icon.setImageDrawable(item.icon)
            // With no icon, the title alone is centred in the cell.
            icon.visibility = if (item.icon == null) View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.text).text = item.title
            holder.itemView.setOnClickListener {
                // The position is read at click time, not at bind time, so it stays correct after
                // the list changes; a click during removal (NO_POSITION) is ignored.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(items[adapterPosition], adapterPosition)
                }
            }
        }
    }

    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
