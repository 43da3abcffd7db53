/*
 * Plain RecyclerView holder that wraps an item view inflated by MultiMessageAdapter.
 */
package service.chat.multi

import android.view.View

class MultiMessageViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)
