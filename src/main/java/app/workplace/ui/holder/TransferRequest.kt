package app.workplace.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.mmp2.R

/**
 * A module row of the app centre: icon, name, badge, add/remove buttons and the download and
 * update marks, and the size.
 */
class TransferRequest(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField val icon: ImageView = itemView.findViewById(R.id.icon_iv)!!
    @JvmField val name_tv: TextView = itemView.findViewById(R.id.name_tv)!!
    @JvmField val num_tv: TextView = itemView.findViewById(R.id.num_tv)!!
    @JvmField val add_iv: ImageView = itemView.findViewById(R.id.add_iv)!!
    @JvmField val del_iv: ImageView = itemView.findViewById(R.id.del_iv)!!
    @JvmField val downloadIv: ImageView? = itemView.findViewById(R.id.download_iv)
    @JvmField val updateIv: ImageView? = itemView.findViewById(R.id.update_iv)
    @JvmField val size_tv: TextView? = itemView.findViewById(R.id.size_tv)
}
