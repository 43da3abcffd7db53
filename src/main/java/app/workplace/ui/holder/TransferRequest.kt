package app.workplace.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.mmp2.R

/**
 * A module row of the app centre: icon, name, badge, add/remove buttons and the download and
 * update marks.
 */
class TransferRequest(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.icon_iv)!!
    val name_tv: TextView = itemView.findViewById(R.id.name_tv)!!
    val num_tv: TextView = itemView.findViewById(R.id.num_tv)!!
    val add_iv: ImageView = itemView.findViewById(R.id.add_iv)!!
    val del_iv: ImageView = itemView.findViewById(R.id.del_iv)!!
    val downloadIv: ImageView? = itemView.findViewById(R.id.download_iv)
    val updateIv: ImageView? = itemView.findViewById(R.id.update_iv)
}
