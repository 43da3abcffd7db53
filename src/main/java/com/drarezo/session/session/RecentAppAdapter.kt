package com.drarezo.session.session

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.model.ModuleInfo
import app.ui.binding.RecentAppItemBinding

class RecentAppAdapter : ListAdapter<ModuleInfo, RecentAppHolder>(RecentAppDiffCallback()) {
    private var mOnItemClickLister: OnItemClickLister? = null
    override fun onBindViewHolder(holder: RecentAppHolder, position: Int) {
        val item = getItem(position)
        GlideUtil.loadModuleIcon(holder.binding.icon, item.icon)
        holder.binding.name.text = item.name
        holder.itemView.setOnClickListener {
            mOnItemClickLister?.onItemClick(holder, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentAppHolder {
        val binding = RecentAppItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecentAppHolder(binding)
    }

    interface OnItemClickLister {
        fun onItemClick(holder: RecentAppHolder, item: ModuleInfo)
    }

    fun setOnItemClickLister(listener: OnItemClickLister?) {
        mOnItemClickLister = listener
    }
}
