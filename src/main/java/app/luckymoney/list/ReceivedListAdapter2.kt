/*
 * Binds received red-envelope records into rows. Each row gets the sender's avatar and name loaded
 * through the application's RedPacketContext by jid, a reformatted creation time, the unit amount
 * with a currency string, and a tag for lucky or directional envelopes. onCreateViewHolder
 * captures the context, the RedPacketContext and both date formats. It must therefore run before
 * onBindViewHolder and formatTime, which read those fields.
 */
package app.luckymoney.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.base.BaseListAdapter
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.type.LMType
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat

class ReceivedListAdapter2 : BaseListAdapter<RedEnvelopeInfo, ReceivedListAdapter2.ReceivedViewHolder>() {
    /**
     * This is reassigned on every view-holder creation from the parent's application context. The
     * cast throws ClassCastException if the Application does not implement RedPacketContext.
     */
    private lateinit var redPacketContext: RedPacketContext
    private lateinit var context: Context
    /**
     * Both formats stay null until the first onCreateViewHolder, and formatTime dereferences them
     * with !!.
     */
    private var displayFormat: SimpleDateFormat? = null
    private var parseFormat: SimpleDateFormat? = null

    class ReceivedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceivedViewHolder {
        context = parent.context
        redPacketContext = context.applicationContext as RedPacketContext

        displayFormat = SimpleDateFormat("MM-dd HH:mm")
        parseFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lm_listitem_received, parent, false)
        return ReceivedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ReceivedViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val info = getItem(position) ?: return

        redPacketContext.loadProfilePicture(holder.itemView.findViewById<ImageView>(R.id.avatar),
                info.jid, null)
        redPacketContext.loadProfile(holder.itemView.findViewById<TextView>(R.id.name),
                null, info.jid, null)
        holder.itemView.findViewById<TextView>(R.id.datetime).text = formatTime(info.createTime)

        // ROUND_DOWN truncates rather than rounds, so 3.456 shows as 3.45 and 3 shows as 3.00.
        holder.itemView.findViewById<TextView>(R.id.amount).text = "${info.unitAmount.setScale(2,
                BigDecimal.ROUND_DOWN).toString()}${context.getString(R.string.lm_yuan)}"
        // Only the Lucky and Direct types show the tag. Any other type hides it and also gets
        // empty text.
        holder.itemView.findViewById<TextView>(R.id.tv_pin).visibility = if (info.type == LMType.Lucky.type || info.type == LMType.Direct.type) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_pin).text = when (info.type) {
            LMType.Lucky.type -> context.getString(R.string.lm_lucky)
            LMType.Direct.type -> context.getString(R.string.lm_directional)
            else -> ""
        }
        // The divider shows on every row whenever the list holds more than one record, and is
        // hidden for a single record.
        holder.itemView.findViewById<View>(R.id.lucky_record_line).visibility = if (dataList.size > 1) View.VISIBLE else View.GONE
    }

    /**
     * Turns a year-to-seconds timestamp into month-day hour:minute form, using the default locale
     * and time zone. Text that fails to parse prints its stack trace and yields an empty string.
     */
    private fun formatTime(time: String): String {
        return try {
            displayFormat!!.format(parseFormat!!.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }
}
