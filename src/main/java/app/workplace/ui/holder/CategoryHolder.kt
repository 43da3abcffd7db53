package app.workplace.ui.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.mmp2.R

/**
 * A category header row of the app centre.
 */
class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField val title: TextView = itemView.findViewById(R.id.title)!!
    @JvmField val tips: TextView? = itemView.findViewById(R.id.tips)
}
