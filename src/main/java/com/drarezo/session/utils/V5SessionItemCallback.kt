/*
 * A DiffUtil callback for the session list. Rows match when their sid values are equal, and their
 * contents match when equals holds. A changed pair carries a V5SessionItemChange payload naming
 * the parts of the row that differ.
 */
package com.drarezo.session.utils

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.drarezo.im.api.model.IMSession

class V5SessionItemCallback : DiffUtil.ItemCallback<IMSession>() {
    override fun areContentsTheSame(oldItem: IMSession, newItem: IMSession): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: IMSession, newItem: IMSession): Boolean {
        return TextUtils.equals(oldItem.sid, newItem.sid)  //use the unique ID
    }

    override fun getChangePayload(oldItem: IMSession, newItem: IMSession): Any {
        return V5SessionItemChange.compareItem(oldItem, newItem)
    }

}
