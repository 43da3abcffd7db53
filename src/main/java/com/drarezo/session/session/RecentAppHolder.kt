package com.drarezo.session.session

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecentAppItemBinding

class RecentAppHolder(val binding: RecentAppItemBinding) : RecyclerView.ViewHolder(binding.root)
