package com.drarezo.session.bean

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.util.SizeUtils

/**
 * Spacing of the horizontal group app row in the chat: 8dp before every entry and after the last.
 */
class GroupAppItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val space = SizeUtils.dp2px(context, 8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.right = space
        }
    }
}
