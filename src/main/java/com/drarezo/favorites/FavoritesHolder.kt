/*
 * Builds a row for the favorites list: a shared frame is inflated first, then the content layout
 * named by the view type is inflated into that frame's container.
 */
package com.drarezo.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.widget.McCheckBox
import com.branoro.connect.R.id as ViewIds
import com.branoro.mmp2.R

class FavoritesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * viewType is passed straight to inflate, so it must be a layout resource id; the frame around
     * it is the same for every type.
     */
    constructor(parent: ViewGroup, viewType: Int) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.p_favorites_recycler_item_favorites_list, parent, false)
    ) {
        // The view type is the layout of the item's content, inflated into the shared container
        LayoutInflater.from(parent.context).inflate(viewType, itemView.findViewById<ConstraintLayout>(ViewIds.container), true)
        itemView.findViewById<McCheckBox>(ViewIds.checkbox).enableToggleOnClick(false)
    }

}
