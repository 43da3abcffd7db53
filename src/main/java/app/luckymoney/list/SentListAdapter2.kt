/*
 * Binds sent red-envelope records into rows. Each row shows the type name, a reformatted creation
 * time, the total amount with a currency string, and a status line that combines claim progress
 * with a received-out or expired label. onCreateViewHolder must run before binding because it sets
 * the context, the RedPacketContext and both date formats that binding reads.
 */
package app.luckymoney.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class SentListAdapter2 : BaseListAdapter<RedEnvelopeInfo, SentListAdapter2.SentViewHolder>() {
    private lateinit var redPacketContext: RedPacketContext
    private lateinit var context: Context
    private var displayFormat: SimpleDateFormat? = null
    private var parseFormat: SimpleDateFormat? = null

    class SentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentViewHolder {
        context = parent.context
        redPacketContext = context.applicationContext as RedPacketContext

        displayFormat = SimpleDateFormat("MM-dd HH:mm")
        parseFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lm_listitem_sent, parent, false)
        return SentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SentViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val info = getItem(position) ?: return

        // getLmTypeName supplies a string resource id for the numeric type, which is resolved
        // against the captured context.
        holder.itemView.findViewById<TextView>(R.id.name).text = context.getString(LMType.getLmTypeName(info.type))

        holder.itemView.findViewById<TextView>(R.id.datetime).text = formatTime(info.createTime)
        // The amount is truncated to two places, so 10.999 shows as 10.99.
        holder.itemView.findViewById<TextView>(R.id.amount).text = "${info.totalAmount.setScale(2, BigDecimal.ROUND_DOWN)}${context.getString(R.string.lm_yuan)}"
        //是否被抢完/是否过期
        var result = if(info.receivedCount == info.quantity) {
            "${holder.itemView.context.getString(R.string.lm_received_out)} "
        } else if (info.expired == 0) {
            "${holder.itemView.context.getString(R.string.lm_has_expired)} "
        } else ""
        // The received-out check comes first, so a fully claimed envelope is never labelled
        // expired, and expired == 0 is what marks expiry. For example, 5 of 5 claimed gives the
        // received-out label, a space, then "5/5", while 2 of 5 unexpired gives just "2/5".
        result += "${info.receivedCount}/${info.quantity}"
        holder.itemView.findViewById<TextView>(R.id.tv_result).text = result
        // The divider is visible on all rows when there is more than one record.
        holder.itemView.findViewById<View>(R.id.lucky_send_line).visibility = if (dataList.size > 1) View.VISIBLE else View.GONE
    }

    /**
     * Converts the full timestamp to month-day hour:minute, or returns an empty string if parsing
     * fails.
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
