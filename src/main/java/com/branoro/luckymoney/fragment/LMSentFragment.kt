/*
 * Shows the user's sent red envelopes as a list under a header that sums them for one chosen year,
 * with paging and item handling supplied by the generic list fragment and LMSenterPresenter.
 * onCreate fixes the two selectable years and defaults to the later one, and onViewCreated passes
 * that year to the presenter. The header's year label opens a picker whose choice updates the
 * stored year and the presenter, then triggers a refresh. loadDataSuccess writes totals into the
 * header, so it relies on getHeaderView having already set headerView.
 */
package com.branoro.luckymoney.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.drarezo.util.StringUtils
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.activity.LMDetailActivity
import com.branoro.luckymoney.base.BaseListFragment
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo
import com.branoro.luckymoney.presenter.LMSenterPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.luckymoney.list.SentListAdapter2

import java.math.BigDecimal
import java.util.Calendar

class LMSentFragment :
        BaseListFragment<RedEnvelopeInfo, LMSenterPresenter.Callback, SentListAdapter2.SentViewHolder, SentListAdapter2, LMSenterPresenter>(),
        LMSenterPresenter.Callback {

    /**
     * Always two entries, previous year then current: for current year Y it is [Y-1, Y].
     */
    private lateinit var curYear: Array<String>
    /**
     * The selected year, compared against picker choices so that picking the same year does not
     * reload.
     */
    private lateinit var curYearStr: String
    private lateinit var headerView: View

    override fun getHeaderView(): View {
        // Inflated with the recycler view as parent only for layout params, not attached, and kept
        // in a field so loadDataSuccess can update it later.
        headerView = LayoutInflater.from(context).inflate(
                R.layout.lm_view_header_of_sent,
                view?.findViewById<ViewGroup>(R.id.lm_recycler_view), false
        )

        context?.let { ctx ->
            var redPacketContext = ctx.applicationContext as RedPacketContext
            redPacketContext.loadProfilePicture(headerView.findViewById<ImageView>(R.id.lm_received_who), redPacketContext.lastUid, null)
            redPacketContext.loadProfile(headerView.findViewById<TextView>(R.id.lm_received_name), null, redPacketContext.lastUid, null)
            headerView.findViewById<TextView>(R.id.tv_tip).text = ctx.getString(R.string.lm_total_sended, "")

            val drawable = ctx.resources.getDrawable(R.drawable.lm_ic_arrow_down)
            headerView.resources?.let {
                // The tint is applied only when the header's resources are available; otherwise
                // the arrow keeps its own color.
                drawable.setTint(it.getColor(R.color.mc_common_t34))
            }
            // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic
            // size, so without these bounds the arrow would not be drawn.
            drawable.setBounds(
                    0, 0,
                    ctx.resources.getDimension(R.dimen.mc_px_11).toInt(),
                    ctx.resources.getDimension(R.dimen.mc_px_6).toInt())
            headerView.findViewById<TextView>(R.id.lm_received_year).setCompoundDrawables(null, null, drawable, null)
            headerView.findViewById<TextView>(R.id.lm_received_year).text = ctx.getString(R.string.lm_spread_year, "$curYearStr")
            headerView.findViewById<TextView>(R.id.lm_received_year).setOnClickListener {
                val fragmentActivity: FragmentActivity = activity!!
                fragmentActivity.let { act ->
                    val builder = AlertDialog.Builder(act)
                    builder.setTitle(R.string.lm_select_year)
                    builder.setItems(curYear, DialogInterface.OnClickListener { dialog, which ->
                        if (curYearStr == curYear[which])
                            return@OnClickListener
                        else {
                            headerView.findViewById<TextView>(R.id.lm_received_year).text = ctx.getString(R.string.lm_spread_year, "${curYear[which]}")
                            curYearStr = curYear[which]
                            // The presenter's year must be set before autoRefresh so that the
                            // reload requests the newly picked year.
                            presenter.year = curYearStr
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.autoRefresh()
                        }
                    })
                    val dialog = builder.create()
                    dialog.show()

                }
            }
        }
        return headerView
    }

    override fun loadDataSuccess(data: StatisticalByReceivedIdInfo?) {
        if (data != null) {
            // Truncates rather than rounds, so a total of 12.349 shows as "12.34".
            headerView.findViewById<TextView>(R.id.lm_received_money_sum).text = data.totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString()
            headerView.findViewById<TextView>(R.id.tv_count).text = data.quantity.toString()
        } else {
            headerView.findViewById<TextView>(R.id.lm_received_money_sum).text = StringUtils.formatDecimal(0.0)
            headerView.findViewById<TextView>(R.id.tv_count).text = "0"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val calendar = Calendar.getInstance()
        val curYear = calendar.get(Calendar.YEAR)
        // The local curYear shadows the field, so "this." is needed to assign the array.
        this.curYear = arrayOf((curYear - 1).toString(), curYear.toString())
        curYearStr = this.curYear[1]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load is filtered by the default year.
        presenter.year = curYearStr
    }

    override fun getListPresenter() = LMSenterPresenter(context!!, this)

    override fun getRecyclerViewAdapter() = SentListAdapter2()

    companion object {
        fun newInstance() = LMSentFragment()
    }

    override fun onItemClicked(position: Int, itemInfo: RedEnvelopeInfo?) {
        if (itemInfo != null) {
            // Opens the detail screen for the tapped envelope's rid; null items are ignored.
            startActivity(LMDetailActivity.newRidIntent(context!!, itemInfo.rid))
        }
    }
}
