/*
 * Shows each Medal as a square ImageView in a RecyclerView, loading its icon with Glide and
 * falling back to a bundled medal drawable on error. Tapping an icon sets its tooltip text to the
 * medal's label and fires a long click so the tooltip appears. It then posts a ClearRunnable that
 * removes the tooltip text 2500 ms later. Only the latest runnable is kept in pendingClear; it is
 * removed from the view being tapped next or from a view that detaches.
 */
package app.medal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.exmidea.R
import com.drarezo.biz.model.Medal
import com.branoro.glide.GlideApp
import androidx.appcompat.widget.TooltipCompat

class MedalAdapter(
    val context: Context,
    val data: List<Medal>
) : RecyclerView.Adapter<MedalAdapter.MedalViewHolder>() {

    private var pendingClear: ClearRunnable? = null
    /**
     * Width and height of every item in pixels, read once from resources.
     */
    private val iconSize: Int = context.resources.getDimensionPixelSize(R.dimen.mc_px_22)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
        val medal = data[position]
        val iconImage = holder.itemView as ImageView
        iconImage.contentDescription = medal.labelName
        GlideApp.with(iconImage)
            .load(medal.iconPng)
            .error(com.branoro.mmp2.R.drawable.mc_ic_medal)
            .into(iconImage)
        iconImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TooltipCompat.setTooltipText(iconImage, medal.labelName)
                pendingClear?.let {
                    iconImage.removeCallbacks(it)
                }
                val clearRunnable = ClearRunnable(iconImage)
                pendingClear = clearRunnable
                // The long click is what makes TooltipCompat display the text set just above; a
                // plain tap alone would not show it.
                iconImage.performLongClick()
                // After 2500 ms, ClearRunnable calls TooltipCompat.a on this view with null.
                iconImage.postDelayed(clearRunnable, 2500L)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(iconSize, iconSize)
        return MedalViewHolder(imageView)
    }

    override fun onViewDetachedFromWindow(holder: MedalViewHolder) {
        pendingClear?.let {
            holder.itemView.removeCallbacks(it)
        }
    }

    private class ClearRunnable(private var view: View) : Runnable {
        override fun run() {
            TooltipCompat.setTooltipText(view, null)
        }
    }

    class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
