/*
 * Feeds an action sheet with the language names from a string array resource, plus a centred title
 * row placed in front of them. Positions are shifted by one, so row 0 is the title and row n shows
 * option n-1. Tapping an option calls languageListener with the holder, the option text and a
 * language tag chosen from its index. It then dismisses the sheet.
 */
package com.drarezo.start.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.drarezo.util.SizeUtils
import com.drarezo.widget.dialog.McActionSheet
import com.drarezo.widget.dialog.McActionSheet.ItemHolder
import com.branoro.mmp2.R
import androidx.core.content.ContextCompat

class LanguageOptionAdapter constructor(context: Context) : McActionSheet.ListAdapter<String>(
    *context.resources.getStringArray(R.array.languages)
) {
    /**
     * Receives the holder, the option text and the tag; while it is null, a tap only dismisses the
     * sheet.
     */
    var languageListener: ((McActionSheet.ItemHolder?, String, String) -> Unit)? = null

    // One extra row for the title at position 0
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * The row type decides which view onCreateViewHolder builds.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TITLE
        } else ITEM
    }


    override fun onBindViewHolder(holder: McActionSheet.ItemHolder, position: Int) {
        // The title row gets its text when it is created, so binding skips position 0.
        if (position > 0) {
            holder.option?.text =
                getTitle(holder.itemView.context, getOption(position - 1))
            holder.itemView.setOnClickListener { v ->
                if (languageListener != null) {
                    val languageTag: String
                    // adapterPosition is read at click time instead of the bound position, then
                    // shifted back past the title row.
                    val index = holder.adapterPosition - 1
                    // The tag follows the array index, not the text. Tapping row 3 gives index 2
                    // and "ja", while index 0 and any index above 3 give "en".
                    languageTag = when (index) {
                        1 -> "zh"
                        2 -> "ja"
                        3 -> "th"
                        else -> "en"
                    }
                    languageListener!!.invoke(holder, getOption(index)!!, languageTag)
                }
                if (mActionSheet != null) {
                    mActionSheet.dismiss()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): McActionSheet.ItemHolder {
        return if (viewType == TITLE) {
            val textView = TextView(parent.context)
            val padding = SizeUtils.dp2px(textView.context, 10f)
            textView.setPadding(0, padding, 0, padding)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.p_start_lan_cancel_bg))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textView.setText(R.string.p_start_lang_choose)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ItemHolder(textView)
        } else {
            val textView = TextView(parent.context)
            val padding = SizeUtils.dp2px(textView.context, 10f)
            textView.setPadding(0, padding, 0, padding)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.p_start_lan_tv_bg))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            // Only option rows get this id; the title row has none.
            textView.id = R.id.tv_option
            textView.gravity = Gravity.CENTER
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ItemHolder(textView)
        }
    }

    /**
     * These are the values that getItemViewType returns and onCreateViewHolder compares against.
     */
    companion object {
        const val TITLE = 0
        const val ITEM = 1
    }
}
