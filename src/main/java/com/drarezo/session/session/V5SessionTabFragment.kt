package com.drarezo.session.session

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.branoro.adapter.HeaderAdapter
import com.branoro.mmp2.R
import com.drarezo.session.widget.FilterMsgEntrancesView

/**
 * The session list shown as the home screen's message tab (menu p_main_home_tabs). Its header is
 * the row of entrances (mute alerts, @me, starred, service numbers).
 */
class V5SessionTabFragment : V5SessionFragment() {
    override fun createHeaderAdapter(): RecyclerView.Adapter<*> {
        val entrances = LayoutInflater.from(context)
            .inflate(R.layout.p_session_view_filter_msg_entrances, binding.recycleView, false) as FilterMsgEntrancesView
        entrances.setData(this)
        return HeaderAdapter.HeaderItemAdapter(entrances)
    }
}
