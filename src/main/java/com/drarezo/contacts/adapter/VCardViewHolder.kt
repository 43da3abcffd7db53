/*
 * Bare holder, and VCardAdapter's field items render straight into its itemView.
 */
package com.drarezo.contacts.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VCardViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
