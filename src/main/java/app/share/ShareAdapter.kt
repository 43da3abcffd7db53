/*
 * Lists share actions followed by optional menu entries in one RecyclerView. Positions below
 * shareActions.size map to actions, and later positions map to menuItems, offset by that size.
 * Share rows wrap the action's icon resource in a RippleDrawable tinted with color M03, while menu
 * rows load their icon through Glide. Both kinds of row inflate the same item layout and report
 * clicks to listeners set through the two setters. After binding, each row's width is forced to
 * fill a grid cell, or to wrap its content in other layouts.
 */
package app.share

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drarezo.share.McShareAction
import com.branoro.model.MenuInfo

class ShareAdapter(private var shareActions: List<McShareAction>, private var menuItems: List<MenuInfo>? = null) :
    RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {
    companion object {
        /**
         * Values returned by getItemViewType; onCreateViewHolder ignores them, so both types share
         * one layout.
         */
        const val TYPE_SHARE = 0
        const val TYPE_MENU = 1
    }

    private var shareListener: ((ShareViewHolder, McShareAction) -> Unit)? = null
    private var menuListener: ((ShareViewHolder, MenuInfo) -> Unit)? = null


    /**
     * Share actions plus menu entries: 4 actions and 2 menu items give 6, and a null menu list
     * adds nothing.
     */
    override fun getItemCount(): Int {
        var count = shareActions.size
        menuItems?.apply { count += size }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < shareActions.size) TYPE_SHARE else TYPE_MENU
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        if (position < shareActions.size) {
            val bean = shareActions[position]
            // 水波纹颜色
            val color = ContextCompat.getColor(holder.itemView.context, com.exmidea.R.color.M03)
            val drawable = ContextCompat.getDrawable(holder.itemView.context, bean.iconRes)
            val ripple = RippleDrawable(ColorStateList.valueOf(color), drawable, null)
            holder.itemView.findViewById<ImageView>(com.branoro.connect.R.id.icon).setImageDrawable(ripple)
            holder.itemView.findViewById<TextView>(com.branoro.connect.R.id.name).text = bean.name
            // The listener is read at click time, so one set after binding still receives clicks;
            // while it is null, a click does nothing.
            holder.itemView.setOnClickListener {
                shareListener?.invoke(holder, bean)
            }
        } else if (menuItems != null) {
            // The menu index is offset by the action count: with 4 actions, position 5 reads
            // menuItems[1].
            var menu: MenuInfo = menuItems!![position - shareActions.size]
            Glide.with(holder.itemView.findViewById<ImageView>(com.branoro.connect.R.id.icon))
                .load(menu.icon)
                .error(com.exmidea.R.color.M06)
                .into(holder.itemView.findViewById<ImageView>(com.branoro.connect.R.id.icon))
            holder.itemView.findViewById<TextView>(com.branoro.connect.R.id.name).text = menu.name
            holder.itemView.setOnClickListener {
                menuListener?.invoke(holder, menu)
            }
        }

        holder.itemView.layoutParams?.apply {
            // GridLayoutManager.LayoutParams extends RecyclerView.LayoutParams, so it must be
            // tested first; in the reverse order every row would wrap its content.
            if (this is GridLayoutManager.LayoutParams) {
                if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else if (this is RecyclerView.LayoutParams) {
                if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder =
        ShareViewHolder(
            LayoutInflater.from(parent.context).inflate(
                com.branoro.mmp2.R.layout.layout_recycler_share_item,
                parent,
                false
            )
        )

    /**
     * 分享平台点击监听
     */
    fun setOnShareItemClickListener(listener: ((ShareViewHolder, McShareAction) -> Unit)?) {
        this.shareListener = listener
    }

    /**
     * 其他功能点击监听
     */
    fun setOnMenuItemClickListener(listener: ((ShareViewHolder, MenuInfo) -> Unit)?) {
        this.menuListener = listener
    }

    inner class ShareViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView)
}
