/*
 * Sets up a list row holding a SwipeLayout and acts only when the row closes. It then resets the
 * delete button's selected state and puts back the plain delete label, so a reopened row never
 * shows the state left by an earlier swipe.
 */
package com.drarezo.session.roaming

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.branoro.connect.R

class ItemViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
    init {
            // The row view must contain swipe_layout, or this call fails at construction.
            itemView.findViewById<SwipeLayout>(R.id.swipe_layout).addSwipeListener(object:SwipeLayout.SwipeListener{
                override fun onStartOpen(layout: SwipeLayout?) {

                }

                override fun onOpen(layout: SwipeLayout?) {

                }

                override fun onStartClose(layout: SwipeLayout?) {
                }

                override fun onClose(layout: SwipeLayout?) {
                    // The safe calls skip quietly when the layout or the button is null.
                    layout?.findViewById<TextView>(R.id.delete_btn)?.isSelected = false
                    layout?.findViewById<TextView>(R.id.delete_btn)?.setText(com.branoro.mmp2.R.string.delete)
                }

                override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
                }

                override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
                }
            })
    }

}
