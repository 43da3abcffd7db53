/*
 * Lists the red envelopes the user has received, under a header showing that user's avatar, name
 * and totals for one selected year. onCreate builds the choice of years and picks the current one,
 * and onViewCreated passes it to the presenter. getHeaderView builds the header and a year picker
 * that, on a new choice, updates the presenter and triggers a refresh. The presenter reports
 * totals through loadDataSuccess, which writes into the header built earlier. Tapping a row opens
 * that envelope's detail screen.
 */
package com.branoro.luckymoney.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.drarezo.util.StringUtils
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.activity.LMDetailActivity
import com.branoro.luckymoney.base.BaseListFragment
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo
import com.branoro.luckymoney.presenter.LMReceivedPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.luckymoney.list.ReceivedListAdapter2

import java.math.BigDecimal
import java.util.Calendar

import android.widget.TextView

/**
 * Each of these lookups runs on every access and throws if the header layout lacks the id.
 */
private val View.tv_tip get() = findViewById<TextView>(R.id.tv_tip)!!
private val View.lm_received_year get() = findViewById<TextView>(R.id.lm_received_year)!!
private val View.lm_received_money_sum get() = findViewById<TextView>(R.id.lm_received_money_sum)!!
private val View.lm_received_luckymoney_number get() = findViewById<TextView>(R.id.lm_received_luckymoney_number)!!
private val View.lm_received_bestlucky_number get() = findViewById<TextView>(R.id.lm_received_bestlucky_number)!!

class LMReceivedFragment : BaseListFragment<RedEnvelopeInfo, LMReceivedPresenter.Callback, ReceivedListAdapter2.ReceivedViewHolder, ReceivedListAdapter2, LMReceivedPresenter>(), LMReceivedPresenter.Callback {
    private lateinit var headerView: View
    private lateinit var curYearStr: String
    /**
     * Always two entries, previous year then current, e.g. [Y-1, Y] when the current year is Y,
     * and curYearStr holds whichever one is selected.
     */
    private lateinit var curYear: Array<String>

    companion object {
        fun create(): LMReceivedFragment = LMReceivedFragment()
    }

    override fun getHeaderView(): View? {
        // Relies on onCreate having set curYearStr. The header is kept in a field because
        // loadDataSuccess fills it later and would throw on the uninitialized field if this had
        // not run.
        headerView = LayoutInflater.from(context).inflate(R.layout.lm_view_header_of_received, view?.findViewById<ViewGroup>(R.id.lm_recycler_view), false)
        context?.let {
            val redPacketContext = it.applicationContext as RedPacketContext
            redPacketContext.loadProfilePicture(
                headerView.findViewById(R.id.lm_received_who),
                redPacketContext.lastUid,
                null
            )
            redPacketContext.loadProfile(
                headerView.findViewById(R.id.lm_received_name),
                null,
                redPacketContext.lastUid,
                null
            )
            headerView.tv_tip.text = it.getString(R.string.lm_total_received, "")
            val drawable = it.resources.getDrawable(R.drawable.lm_ic_arrow_down)
            headerView.resources?.let { res -> drawable.setTint(res.getColor(R.color.mc_common_t34)) }

            // setCompoundDrawables draws using the drawable's own bounds, so they are first set to
            // the arrow's width and height dimensions.
            drawable.setBounds(0, 0, it.resources.getDimension(R.dimen.mc_px_11).toInt(), it.resources.getDimension(R.dimen.mc_px_6).toInt())
            headerView.lm_received_year.setCompoundDrawables(null, null, drawable, null)

            headerView.lm_received_year.text = it.getString(R.string.lm_spread_year, curYearStr)
            headerView.lm_received_year.setOnClickListener { _ ->
                val builder = AlertDialog.Builder(activity!!)

                builder.setTitle(R.string.lm_select_year)

                // Picking the year already shown does nothing. Otherwise the label, the field and
                // the presenter's year change, and the refresh layout reloads the list for that
                // year.
                builder.setItems(curYear) { _, i ->
                    if (curYearStr != curYear[i]) {
                        headerView.lm_received_year.text = it.getString(R.string.lm_spread_year, curYear[i])
                        curYearStr = curYear[i]
                        presenter.year = curYearStr
                        (view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout).autoRefresh()
                    }
                }

                builder.create().show()
            }
        }
        return headerView
    }

    override fun loadDataSuccess(data: StatisticalByReceivedIdInfo?) {
        data?.let {
            // The total is truncated rather than rounded to two decimals, so 12.349 becomes 12.34.
            headerView.lm_received_money_sum.text = it.totalAmount.setScale(2, BigDecimal.ROUND_DOWN).toString()
            headerView.lm_received_luckymoney_number.text = it.quantity.toString()
            headerView.lm_received_bestlucky_number.text = it.bestLuckQuantity.toString()
        } ?: run {
            headerView.lm_received_money_sum.text = StringUtils.formatDecimal(0.0)
            headerView.lm_received_luckymoney_number.text = "0"
            headerView.lm_received_bestlucky_number.text = "0"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        curYear = arrayOf((year - 1).toString(), year.toString())
        curYearStr = curYear[1]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the year chosen in onCreate to the presenter once the view exists.
        presenter.year = curYearStr
    }

    override fun getListPresenter(): LMReceivedPresenter {
        // context!! throws if this is called while the fragment has no context.
        return LMReceivedPresenter(context!!, this)
    }

    override fun getRecyclerViewAdapter(): ReceivedListAdapter2 {
        return ReceivedListAdapter2()
    }

    override fun onItemClicked(position: Int, itemInfo: RedEnvelopeInfo?) {
        // Null items are ignored. Otherwise the detail screen is opened with the item's rid.
        itemInfo?.let { it ->
            startActivity(LMDetailActivity.newRidIntent(context!!, it.rid))
        }
    }
}
