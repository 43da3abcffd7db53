/*
 * Hosts a session list that shows only service-number conversations, with an analytics event sent
 * when the user backs out. onCreate inflates the binding and puts a SnSessionFragment into the
 * main container. The nested fragment reuses V5SessionFragment but fixes the filter to SERVICE_NO.
 * It drops the header by using an adapter that holds only the session list and by ignoring header
 * toggles. It also supplies its own empty-state text and icon.
 */
package com.drarezo.session.activity

import android.os.Bundle
import androidx.recyclerview.widget.ConcatAdapter
import app.eventbus.analytics.AnalyticsTracker
import app.ui.binding.ServerNoListBinding
import com.drarezo.im.api.type.SessionFilterType
import com.drarezo.session.session.V5SessionFragment
import com.drarezo.widget.McEmptyLayout
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.branoro.utils.FragmentUtil

class ServerNoSessionListActivity : McBaseActivity() {
    lateinit var layoutBinding: ServerNoListBinding

    override fun onBackPressed() {
        super.onBackPressed()
        // The leave_page event is built only on the back-press path, so leaving the screen any
        // other way sends nothing from here.
        val bundle = Bundle()
        bundle.putString("module", "消息频道")
        bundle.putString("sub_module", "会话列表")
        bundle.putString("detail_module", "服务号")
        bundle.putString("page_name", "服务号")
        bundle.putString("page_path", ServerNoSessionListActivity::class.java.name)
        AnalyticsTracker.track("leave_page", bundle)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutBinding = ServerNoListBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)
        // A new fragment is placed on each onCreate, including after recreation.
        val fragment = SnSessionFragment()
        FragmentUtil.replaceFragment(supportFragmentManager, fragment, R.id.main)
    }

    override fun getActionBarTitle(): Int {
        return R.string.p_session_server_no
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }

    /**
     * Each override narrows the base session list to the service-number case.
     */
    class SnSessionFragment : V5SessionFragment() {
        /**
         * Only the session list adapter is concatenated, so no header adapter appears above the
         * list.
         */
        override fun createConcatAdapter(): ConcatAdapter {
            return ConcatAdapter(mSessionListAdapter)
        }

        /**
         * Left empty so the base class can never show the header view.
         */
        override fun setShowHeaderView(show: Boolean) {

        }

        /**
         * Read by the base fragment to pick which sessions to load.
         */
        override val filterType: SessionFilterType
            get() = SessionFilterType.SERVICE_NO


        override fun setEmptyView() {
            // The empty layout follows mSessionListAdapter, so the "no service-number messages"
            // state depends on that adapter's contents.
            val emptyLayout = McEmptyLayout.bindTarget(binding.recycleView)
            emptyLayout.bindAdapter(mSessionListAdapter)
                    .requestShowTargetView()
                    .setStateAppearance(0, R.string.p_session_no_server_no_msg, R.drawable.mc_ic_empty_layout_no_session)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Lets this fragment add items to the host activity's options menu.
            setHasOptionsMenu(true)
        }
    }
}
