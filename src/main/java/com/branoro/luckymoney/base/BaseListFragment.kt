/*
 * A reusable fragment that shows a paged list with pull-to-refresh and load-more. onCreateView
 * asks the subclass for its presenter and inflates the layout, then onViewCreated wires the
 * refresh layout, the recycler view and a wrapping adapter that adds the empty and header views.
 * Pulling down calls presenter.refresh() and pulling up calls loadPage(currPageIndex + 1). The
 * presenter answers through onLoadDataFinish or onLoadDataFailed, which update the adapter, the
 * page index and the load-more state, and stop both animations. Subclasses change behaviour
 * through the open hooks for layout, header, decoration, empty view, layout manager and auto
 * loading.
 */
package com.branoro.luckymoney.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.wrap.WrapAdapter2
import com.drarezo.base.BaseFragment
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.luckymoney.R
import com.branoro.luckymoney.model.CommonListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

public abstract class BaseListFragment<M, V : BaseListPresenter.Callback<M>, VH : RecyclerView.ViewHolder,
        A : BaseListAdapter<M, VH>, P : BaseListPresenter<M, V>> : BaseFragment(), BaseListPresenter.Callback<M>,
        BaseListAdapter.OnItemClickListener<M> {
    /**
     * Both views are looked up again on every access through requireView(), so they can only be
     * used while the fragment has a view, that is from onViewCreated on.
     */
    private val refresh_layout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
    private val lm_recycler_view get() = requireView().findViewById<RecyclerView>(R.id.lm_recycler_view)!!
    /**
     * The last page index reported by the presenter, which stays 0 until the first load finishes.
     * Load-more asks for the next one: after page 1 has loaded, pulling up requests page 2.
     */
    var currPageIndex: Int = 0
    lateinit var presenter: P
    lateinit var listAdapter: A
    lateinit var wrapAdapter: WrapAdapter2<VH>

    /**
     * 获取布局的资源id
     *
     * @return 布局的resId
     */

    open fun getContentView(): Int = R.layout.lm_activity_common_list

    /**
     * 列表的头部view，默认为空
     *
     * @return 头部的view
     */
    open fun getHeaderView(): View? {
        return null
    }


    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Builds the empty-state layout that the wrapping adapter shows when the list has no items.
     */
    open fun getEmptyView(): View? {
        val emptyLayout = McEmptyLayout(context)
        emptyLayout.setStateAppearance(0, R.drawable.lm_no_content)
        return emptyLayout
    }


    open fun isAutoLoad(): Boolean {
        return true
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        return layoutManager
    }


    abstract fun getListPresenter(): P


    /**
     * 获取@[RecyclerView.Adapter]
     *
     * @return @[RecyclerView.Adapter]
     */

    abstract fun getRecyclerViewAdapter(): A


    open fun initListView() {
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableOverScrollBounce(false)
        refresh_layout.setEnableOverScrollDrag(false)
        refresh_layout.setRefreshHeader(McPullRefreshHeader(context))
        refresh_layout.setRefreshFooter(McPullRefreshHeader(context))
        // Load-more starts off and is only turned on in onLoadDataFinish, once a loaded page
        // reports that a next page exists.
        refresh_layout.setEnableLoadMore(false)
        // These listeners use presenter, which onCreateView has already set before onViewCreated
        // calls this method.
        refresh_layout.setOnLoadMoreListener { presenter.loadPage(currPageIndex + 1) }
        refresh_layout.setOnRefreshListener { presenter.refresh() }

        lm_recycler_view.layoutManager = getLayoutManager()
        listAdapter = getRecyclerViewAdapter()

        if (listAdapter != null) {
            // The list adapter is wrapped so the empty view and header can be shown around its
            // items. The recycler view gets the wrapper, while item clicks still come from the
            // inner adapter to this fragment.
            wrapAdapter = WrapAdapter2(listAdapter)
            wrapAdapter.emptyView = getEmptyView()
            wrapAdapter.headerView = getHeaderView()
            lm_recycler_view.adapter = wrapAdapter
            listAdapter.setOnItemClickListener(this)
        }
        val itemDecoration = getItemDecoration()
        if (itemDecoration != null) {
            lm_recycler_view.addItemDecoration(itemDecoration)
        }
        // Posting defers autoRefresh to a later pass of the main-thread queue, after setup has
        // returned. autoRefresh fires the refresh listener, so the first page loads through
        // presenter.refresh().
        if (isAutoLoad()) {
            lm_recycler_view.post(Runnable {
                refresh_layout.autoRefresh()
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        // The presenter is created here, before the view exists, so it is ready when initListView
        // installs the listeners.
        presenter = getListPresenter()
        return inflater.inflate(getContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListView()
    }


    /**
     * Does nothing by default; subclasses override it to react to taps on list items.
     */
    override fun onItemClicked(position: Int, itemInfo: M?) {

    }

    /**
     * On a refresh the old items are cleared first, so the page replaces the list; otherwise items
     * are appended. When datas is null nothing is added and the load-more state is left unchanged.
     * Example: page 3 with isHasNextPage false sets noMoreData and turns load-more off.
     */
    override fun onLoadDataFinish(datas: CommonListInfo<M>?, pageIndex: Int, isRefrsh: Boolean) {
        this.currPageIndex = pageIndex
        if (isRefrsh) {
            listAdapter.clearData()
        }
        if (datas != null) {
            listAdapter.addAllData(datas.list)
            refresh_layout.setNoMoreData(!datas.isHasNextPage)
            refresh_layout.setEnableLoadMore(datas.isHasNextPage)
        }

        listAdapter.notifyDataSetChanged()
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    /**
     * A failure only stops the animations. currPageIndex is unchanged, so the next pull-up asks
     * for the same page again.
     */
    override fun onLoadDataFailed(pageIndex: Int, isRefrsh: Boolean) {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }
}
