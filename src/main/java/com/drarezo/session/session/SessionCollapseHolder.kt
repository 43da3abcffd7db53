package com.drarezo.session.session

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SessionCollapseItemBinding

class SessionCollapseHolder(val binding: SessionCollapseItemBinding) : RecyclerView.ViewHolder(binding.root)
