/*
 * Action-sheet adapter for choosing a voice language. Each row inflates the voice-language option
 * layout, the base adapter binds its text, and only the row at the selected index is marked
 * selected. A selected index outside the list marks no row.
 */
package com.drarezo.session.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drarezo.widget.dialog.McActionSheet
import com.branoro.mmp2.R

class VoiceLanguageAdapter(languages: Array<String>, private val selected: Int) : McActionSheet.ListAdapter<String>(*languages) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): McActionSheet.ItemHolder {
        return McActionSheet.ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.p_session_layout_voice_language_option, parent, false))
    }

    override fun onBindViewHolder(holder: McActionSheet.ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.isSelected = position == selected
    }
}
