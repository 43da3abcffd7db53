/*
 * Shows a paged, pull-to-refresh list of service accounts in the choose flow and passes the user's
 * picks to the shared choose environment returned by env(). doOnViewCreated builds the adapter,
 * item listener, search button and refresh listeners, but no data is loaded there. fetchData loads
 * the current page and is the step that attaches the adapter and empty layout to the list.
 * handleData serves both pull-to-refresh (page 1) and load-more (any later page), and hands rows
 * to refreshView, which replaces or appends them. The page field is shared by load-more and
 * fetchData.
 */
package com.drarezo.contacts.choose

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.contacts.adapter.ServiceNoChooseAdapter
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.choose.item.ServiceNoSelectedItem
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.search.V5SearchActivity
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.McSearchView
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.connect.R
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.rest.ServicePage

import com.jakewharton.rxbinding2.view.RxView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ServiceNoChooseFragment : McChooseFragment() {

    var serviceNoChooseAdapter: ServiceNoChooseAdapter? = null
    var itemListener: ServiceNoChooseAdapter.OnItemClickListener? = null
    var emptyLayout: McEmptyLayout? = null
    /**
     * Index of the last page that handleData loaded successfully; it starts at 1. For example,
     * once page 3 arrives it holds 3 and the next load-more asks for 4, while a successful refresh
     * sets it back to 1.
     */
    var page = 1

    /**
     * Binds the empty layout to the list and adapter, and attaches the adapter to the list. state
     * selects the appearance: fetchData passes 0 with a drawable on success and 2 on failure. An
     * id of 0 means no drawable, so the network-error tip text is used instead.
     */
    private fun initMcEmptyLayout(state: Int, id: Int) {
        emptyLayout = McEmptyLayout.bindTarget(requireView().findViewById<RecyclerView>(R.id.service_no_list))
            .bindAdapter(serviceNoChooseAdapter)
            ?.apply {
                if (id != 0) {
                    setStateAppearance(state, id)
                } else {
                    setStateAppearance(state, getString(com.branoro.mmp2.R.string.p_search_network_error_tip))
                }
                requestShowTargetView()
                // Reads the current item count, so an empty adapter (0 items) shows the empty
                // layout and any rows hide it.
                visibility = if (serviceNoChooseAdapter!!.itemCount < 1) View.VISIBLE else View.GONE
            }

        // The list has no adapter until this runs, so rows appear only after fetchData gets its
        // first response.
        requireView().findViewById<RecyclerView>(R.id.service_no_list).adapter = serviceNoChooseAdapter

        // Keeps the empty layout in step with the adapter: every insert, remove, move or change is
        // routed to onChanged, which recomputes visibility from the item count.
        serviceNoChooseAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                emptyLayout!!.visibility =
                    if (serviceNoChooseAdapter!!.itemCount < 1) View.VISIBLE else View.GONE
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                onChanged()
            }


            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }
        })
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached in fragmentView and returned again on later calls rather
        // than being inflated a second time.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(
                com.branoro.mmp2.R.layout.p_contacts_fragment_service_no, container, false
            )
        }
        return fragmentView
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.service_no_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.service_no_list).setHasFixedSize(true)
        serviceNoChooseAdapter = ServiceNoChooseAdapter(env())
        itemListener = object : ServiceNoChooseAdapter.OnItemClickListener {
            // Checking a row adds it to the environment's selection and unchecking removes it;
            // nothing happens while env() is null.
            override fun onItemCheckChange(
                holder: ServiceNoChooseAdapter.ItemHolder?,
                item: ServiceNoSelectedItem?,
                check: Boolean
            ) {
                if (env() != null) {
                    if (check) {
                        env().addSelected(item)
                    } else {
                        env().removeSelected(item)
                    }
                }
            }

            // A plain click sets that item as the result straight away, without touching the
            // checked selection.
            override fun onItemClick(
                adapter: ServiceNoChooseAdapter?,
                holder: ServiceNoChooseAdapter.ItemHolder?,
                item: ServiceNoSelectedItem?
            ) {
                if (env() != null) {
                    env().setResult(item)
                }
            }
        }
        serviceNoChooseAdapter!!.setOnItemClickListener(itemListener)
        // throttleFirst keeps only the first click in each 100 ms window, so taps at 0, 40 and 90
        // ms open search once; bindToLifecycle ends the subscription with the fragment's
        // lifecycle.
        RxView.clicks(requireView().findViewById<McSearchView>(R.id.search))
            .throttleFirst(100, TimeUnit.MILLISECONDS)
            .compose(bindToLifecycle())
            .subscribe(object : Consumer<Any> {
                override fun accept(o: Any) {
                    // The search screen gets the same selection limits, action type, own-choice
                    // flag and multi-select mode as this list, so picks made there follow the same
                    // rules.
                    val intent: Intent = V5SearchActivity.IntentBuilder(context)
                        .minSelectedCount(env().minSelectedCount())
                        .maxSelectedCount(env().maxSelectedCount())
                        .selectActionType(env().actionType)
                        .canChooseOwn(env().canChooseOwn())
                        .toSelect()
                        .multiSelect(env().isMultiple)
                        .type(V5SearchActivity.TYPE_SUBSCRIPTIONS_MISSION_CARD)
                        .get()
                    // Any fragment arguments are copied onto the intent as extras.
                    val bundle = arguments
                    bundle?.let {
                        intent.putExtras(it)
                    }
                    // Started from the host activity, so the search result is delivered to the
                    // activity under SEARCH_SELECT_RESULT_CODE, not to this fragment.
                    activity!!.startActivityForResult(intent, ChooseEnv.SEARCH_SELECT_RESULT_CODE)
                }
            })
        // The refresh header and footer are set only while a context is attached.
        context?.let { context ->
            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout)
                .setRefreshHeader(LottiePullRefreshHeader(context))

            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout)
                .setRefreshFooter(McPullRefreshHeader(context))
        }

        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                // Pull-to-refresh reloads page 1 without a loading indicator, so the list is
                // replaced rather than appended.
                override fun onRefresh(it: RefreshLayout) {
                    handleData(1, false)
                }
            });

        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // Asks for the page after the last one loaded; page advances only once that
                    // page arrives.
                    handleData(page + 1, false)
                }
            });
    }

    /**
     * Requests the current page on the io scheduler and handles the reply on the main thread. Each
     * service info becomes a ServiceNoSelectedItem, and a null list gives an empty adapter. It
     * does not change page or the load-more flag.
     */
    override fun fetchData() {
        val snRestClient = ServiceBean.getInstance().getSnRestClient()
        snRestClient.getServiceAll(page).subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Both the success flag and non-null data are required before the rows are used.
                if (it.isSuccess && it.data != null) {
                    val servicePage = it.data                            //服务号列表
                    val list: ArrayList<ServiceNoSelectedItem> = ArrayList()
                    servicePage.list?.forEach { serviceInfo ->
                        list.add(ServiceNoSelectedItem(serviceInfo))
                    }
                    serviceNoChooseAdapter?.initData(list)
                    initMcEmptyLayout(
                        0,
                        com.branoro.mmp2.R.drawable.p_contacts_star_group_empty
                    );
                } else {
                    // A refused load shows the network-error tip as a failed one does, and the list
                    // is set up for a later refresh.
                    initMcEmptyLayout(2, 0);
                }
            },
                Consumer {
                    // A failed request logs the message, clears the adapter to an empty list and
                    // shows the network-error state.
                    MLog.e(it.message)
                    val list = ArrayList<ServiceNoSelectedItem>()
                    serviceNoChooseAdapter?.initData(list)
                    initMcEmptyLayout(2, 0);
                }
            )
    }

    /**
     * A pageIndex of 1 means a refresh that replaces the rows, and any other value means
     * load-more, which appends them. needLoading shows the loading indicator when the request is
     * subscribed; both callers here pass false.
     */
    fun handleData(pageIndex: Int, needLoading: Boolean) {
        val snRestClient = ServiceBean.getInstance().getSnRestClient()
        snRestClient.getServiceAll(pageIndex).doOnSubscribe(object : io.reactivex.functions.Consumer<Disposable?> {
            override fun accept(disposable: Disposable?) {
                // 请求开始时触发
                if (needLoading) {
                    showLoading()
                }
            }
        }).subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Result<ServicePage>> {
                override fun accept(result: Result<ServicePage>) {
                    // An unsuccessful result, null data or a missing adapter leaves the list and
                    // the page counter unchanged, and only ends the refresh or load-more.
                    if (result.isSuccess && result.data != null && serviceNoChooseAdapter != null) {
                        val servicePage = result.data                            //服务号列表
                        val list: ArrayList<ServiceNoSelectedItem> = ArrayList()
                        servicePage.list?.forEach { serviceInfo ->
                            list.add(ServiceNoSelectedItem(serviceInfo))
                        }
                        // For example, pageIndex 3 gives isLoadMore true, so the rows are
                        // appended; pageIndex 1 replaces them.
                        refreshView(list, pageIndex != 1)
                        // Load-more stays enabled only while the server reports a next page.
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout).setEnableLoadMore(
                            result.data.isHasNextPage
                        );
                        // The page counter is committed only after a successful response.
                        page = pageIndex;
                    } else {
                        val refreshLayout = requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout)
                        // Ends whichever action is running, load-more or refresh, and marks it as
                        // failed.
                        if (pageIndex != 1) refreshLayout.finishLoadMore(false) else refreshLayout.finishRefresh(false)
                    }
                }
            }, Consumer{
                // On error, a refresh clears the list and a load-more appends nothing; either way
                // the matching indicator is ended and page is left as it was.
                refreshView(ArrayList<ServiceNoSelectedItem>(), pageIndex != 1);
                MLog.e(it.message)
            }
        )
    }



    /**
     * Returns a new fragment with no arguments set.
     */
    fun newInstance(): ServiceNoChooseFragment {
        return ServiceNoChooseFragment()
    }

    /**
     * Notifies whatever adapter the list currently holds, which does nothing before fetchData has
     * attached one.
     */
    override fun notifyDataSetChanged() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.service_no_list)
        val adapter = recyclerView.adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * Forwards a single item change to the adapter so that only that row is redrawn.
     */
    override fun notifyItemChange(item: SelectedItem) {
        serviceNoChooseAdapter?.notifyItemChange(item)
    }

    /**
     * Posts to the UI thread, replaces the rows on refresh or appends them on load-more, and then
     * ends the matching indicator.
     */
    fun refreshView(list: ArrayList<ServiceNoSelectedItem>?, isLoadMore: Boolean) {
        runOnUiThread {
            if (serviceNoChooseAdapter != null) {
                if (!isLoadMore) {
                    serviceNoChooseAdapter?.setData(list)
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout).finishRefresh()
                } else {
                    serviceNoChooseAdapter?.addData(list)
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.pull_refresh_layout).finishLoadMore()
                }
                // This can only show the empty layout; hiding it again is left to the data
                // observer registered in initMcEmptyLayout.
                if (serviceNoChooseAdapter!!.isEmpty) {
                    emptyLayout!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Passes the single or multiple mode to the adapter; this has no effect before doOnViewCreated
     * has created it.
     */
    override fun setMultiMode(multiple: Boolean) {
        serviceNoChooseAdapter?.setMultiple(multiple)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
