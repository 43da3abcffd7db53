/*
 * Drives a paged list screen. onCreate sets the layout, gets the presenter and builds the list,
 * wiring pull-to-refresh to presenter.refresh() and load-more to presenter.loadPage(currPageIndex
 * + 1). The presenter reports back through onLoadDataFinish or onLoadDataFailed, which update the
 * adapter, the stored page index and the refresh layout's load-more state. The item adapter is
 * wrapped in WrapAdapter2 with optional empty, header and footer views, and the RecyclerView shows
 * the wrapper. Subclasses supply the presenter and adapter and may override the views, layout
 * manager, decoration and auto-load.
 */
package com.branoro.luckymoney.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import app.recycler.wrap.WrapAdapter2

import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.luckymoney.R
import com.branoro.luckymoney.activity.BaseRpActivity
import com.branoro.luckymoney.model.CommonListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 描述：BaseListActivity
 */
abstract class BaseListActivity<M, V : BaseListPresenter.Callback<M>, VH : RecyclerView.ViewHolder, A : BaseListAdapter<M, VH>, P : BaseListPresenter<M, V>>
    : BaseRpActivity(), BaseListPresenter.Callback<M>, BaseListAdapter.OnItemClickListener<M> {


    /**
     * Assigned from getListPresenter() in onCreate before initListView, because the refresh and
     * load-more listeners call it.
     */
    lateinit var presenter: P

    /**
     * Last page index the presenter reported as loaded; load-more asks for the one after it, so
     * once page 2 arrives a pull up requests page 3.
     */
    var currPageIndex: Int = 0

    lateinit var listAdapter: A

    lateinit var wrapAdapter: WrapAdapter2<VH>

    /**
     * Empty-state view handed to the wrapper adapter; an override returning null passes null to
     * the wrapper.
     */
    open fun getEmptyView(): View? {
        val stateLayout = McEmptyLayout(this)
        stateLayout.setStateAppearance(0, R.drawable.lm_no_content)
        return stateLayout
    }

    /**
     * An override must still contain views with ids refresh_layout and lm_recycler_view, since
     * initListView and the callbacks look them up.
     */
    open fun getContentView(): Int = R.layout.lm_activity_common_list

    abstract fun getListPresenter(): P


    /**
     * Load-more starts disabled and only onLoadDataFinish turns it on, once a page reports a next
     * page, so the first request always goes through refresh.
     */
    open fun initListView() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableOverScrollBounce(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableOverScrollDrag(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshHeader(McPullRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshFooter(McPullRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener { refreshLayout -> presenter!!.loadPage(currPageIndex + 1) }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { refreshLayout -> presenter!!.refresh() }
        findViewById<RecyclerView>(R.id.lm_recycler_view).layoutManager = getLayoutManager()
        listAdapter = getRecyclerViewAdapter()
        if (null != listAdapter) {
            wrapAdapter = WrapAdapter2(listAdapter)
            wrapAdapter.emptyView = getEmptyView()
            wrapAdapter.headerView = getHeaderView()
            wrapAdapter.footerView = getFooterView()
            findViewById<RecyclerView>(R.id.lm_recycler_view).adapter = wrapAdapter
            listAdapter!!.setOnItemClickListener(this)
        }

        val itemDecoration = getItemDecoration()

        if (null != itemDecoration) {
            findViewById<RecyclerView>(R.id.lm_recycler_view).addItemDecoration(itemDecoration)
        }

        if (isAutoLoad()) {
            // Posted to the RecyclerView so the auto refresh runs after onCreate returns rather
            // than inside it.
            findViewById<RecyclerView>(R.id.lm_recycler_view).post(Runnable { findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh() })
        }
    }

    abstract fun getRecyclerViewAdapter(): A


    open fun getLayoutManager(): RecyclerView.LayoutManager {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = OrientationHelper.VERTICAL
        return mLayoutManager
    }

    open fun getFooterView(): View? = null

    open fun getHeaderView(): View? = null

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        presenter = getListPresenter()
        initListView()
    }


    /**
     * Only stops both indicators; the rows, the page index and the no-more-data state stay as they
     * were.
     */
    override fun onLoadDataFailed(pageIndex: Int, isRefrsh: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }

    /**
     * A refresh clears old rows first, while a load-more appends. The page index is stored even
     * when commonListInfo is null, and then only the clear and the indicator finish happen.
     * Example: page 1 with isHasNextPage true enables load-more and hides the wrapper footer; a
     * later page with isHasNextPage false shows the footer, marks no more data and disables
     * load-more.
     */
    override fun onLoadDataFinish(commonListInfo: CommonListInfo<M>?, pageIndex: Int, isRefrsh: Boolean) {
        if (isRefrsh) {
            listAdapter!!.clearData()
        }

        currPageIndex = pageIndex

        if (null != commonListInfo) {
            wrapAdapter.ifShowFooterView = !commonListInfo.isHasNextPage

            listAdapter!!.addAllData(commonListInfo.list)

            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(!commonListInfo.isHasNextPage)

            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(commonListInfo.isHasNextPage)
        }

        // Notifies the inner adapter, not the wrapper.
        listAdapter!!.notifyDataSetChanged()

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }


    open fun isAutoLoad(): Boolean = true

    /**
     * Does nothing by default; taps arrive here because initListView registers this activity as
     * the adapter's listener.
     */
    override fun onItemClicked(position: Int, itemInfo: M?) {

    }


}
