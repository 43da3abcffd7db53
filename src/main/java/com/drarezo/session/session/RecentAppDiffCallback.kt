/*
 * Tells DiffUtil how to compare recent apps: they are the same item by identifier, and unchanged
 * only when name and icon both match. TextUtils.equals counts two nulls as equal.
 */
package com.drarezo.session.session

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.branoro.map.sdk.model.ModuleInfo

/** Recent apps are the same item when their identifiers match. */
class RecentAppDiffCallback : DiffUtil.ItemCallback<ModuleInfo>() {
    override fun areItemsTheSame(oldItem: ModuleInfo, newItem: ModuleInfo) = TextUtils.equals(oldItem.identifier, newItem.identifier)

    override fun areContentsTheSame(oldItem: ModuleInfo, newItem: ModuleInfo) =
        TextUtils.equals(oldItem.name, newItem.name) && TextUtils.equals(oldItem.icon, newItem.icon)
}
