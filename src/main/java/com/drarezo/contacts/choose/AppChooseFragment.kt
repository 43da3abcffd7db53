/*
 * Shows the effective modules as a selectable list, grouped by category with header rows, and
 * keeps a row of category tabs in step with the list's scroll position. handleAppData reads
 * modules on an io thread and sorts them with appendHeader, which inserts the header rows.
 * refreshView then hands the rows to the adapter and, on its first successful pass, builds one tab
 * per header. Choosing a tab scrolls the list through smoothMoveToPosition, and a scroll listener
 * chooses the tab when scrolling stops. The flags tabSelectMode and scrollMode stop each side from
 * re-triggering the other, and clicks and check changes are forwarded to env().
 */
package com.drarezo.contacts.choose

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.drarezo.base.BaseApplication
import com.drarezo.app.pop.CategoryBean
import com.drarezo.app.pop.CategorySelectPop
import com.drarezo.contacts.adapter.MissionCardAppAdapter
import com.drarezo.contacts.choose.item.AppSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.log.MLog
import com.drarezo.search.V5SearchActivity
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.McSearchView
import com.branoro.ConnectApplication
import com.branoro.bean.AppBean
import com.branoro.connect.R.id as ViewIds
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.MdEvent
import com.branoro.map.sdk.model.CategoryInfo
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import com.branoro.type.AppSortMode
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.sql.SQLException
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

class AppChooseFragment : McChooseFragment() {
    /**
     * Assigned in initView; refreshView, setMultiMode and notifyItemChange throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var allAdapter: MissionCardAppAdapter
    private var emptyLayout: McEmptyLayout? = null
    /**
     * Together with mToPosition, marks a second scroll stage owed when the target was below the
     * last visible row; the scroll listener consumes it when scrolling goes idle.
     */
    private var mShouldScroll = false
    private var mToPosition = 0
    /**
     * Kept so a repeated initView removes the earlier listener instead of stacking a second one on
     * the same list.
     */
    private var allScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * One entry per header row in list order, so an entry's index equals its tab index and its
     * position is the header's adapter index; the category popup also reads and marks these beans.
     */
    private var tabPositionList: ArrayList<CategoryBean> = ArrayList<CategoryBean>()//标签内容页面展示

    /**
     * Maps a header's adapter position to its tab index, e.g. rows [Header A, a1, a2, Header B,
     * b1] give {0→0, 3→1}.
     */
    private var tabPositionMap: LinkedHashMap<Int, Int> = LinkedHashMap()

    /**
     * 代表是tab点击产生的scroll事件
     */
    private var tabSelectMode = true

    /**
     * 代表tab点击之后触发scroll,scroll事件不会触发tab切换
     */
    private var scrollMode = true

    /**
     * 排序头部
     */
    private fun appendHeader(moduleInfos: MutableList<ModuleInfo>?): List<ModuleInfo> {
        // Null or empty input yields a new empty list, so no rows and no tabs.
        if (null == moduleInfos || moduleInfos.isEmpty()) return ArrayList()
        val mode = AppBean.getInstance().mode
        when (mode) {
            // Only this mode groups and adds headers; any other mode returns the input unsorted
            // and without headers, which leaves the tab row empty.
            AppSortMode.CATEGORY_YES -> {
                // Category name → seq; if the query throws SQLException it is logged and the map
                // stays empty, so every category ranks as 0.
                val map = HashMap<String, Int>()
                try {
                    val categories: List<CategoryInfo> = ModuleBean.getInstance(getAppContext<BaseApplication>()).category()
                    for (info in categories) {
                        val name: String = info.getName()
                        val seq = info.getSeq()
                        map[name] = seq
                    }
                } catch (e: SQLException) {
                    MLog.e(e)
                }
                // Same category orders by seqShopping, different categories by their seq, with
                // unknown names counting as 0; e.g. A with seq 2 and B with seq 1 puts all B
                // modules before all A modules.
                moduleInfos.sortWith(Comparator<ModuleInfo> { o1, o2 ->
                    if (TextUtils.equals(o1.categoryName, o2.categoryName)) {
                        o1.seqShopping - o2.seqShopping
                    } else {
                        val k1: Int = map[o1.categoryName] ?: 0
                        val k2: Int = map[o2.categoryName] ?: 0
                        k1 - k2
                    }
                })
                // Starting at null means a leading run of modules with a null categoryName gets no
                // header, since TextUtils.equals treats two nulls as equal.
                var categoryName: String? = null
                val headers = ArrayList<ModuleInfo>()
                for (module in moduleInfos) {
                    if (!TextUtils.equals(module.categoryName, categoryName)) {
                        categoryName = module.categoryName
                        // A header is added each time the category changes from the previous
                        // module, so after sorting every category run gets exactly one header
                        // before it.
                        val header = ModuleHeader(categoryName)
                        headers.add(header)
                    }
                    headers.add(module)
                }
                return headers
            }
            else -> return moduleInfos
        }
    }

    private fun handleAppData() {
        // The query and appendHeader both run on the io scheduler, and only the result is moved to
        // the main thread; an error is just logged and leaves the current list in place.
        Flowable.fromCallable {
            ModuleDao.getInstance(ConnectApplication.getInstance()).queryForEffective().toMutableList()
        }
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .map {
                    (appendHeader(it))
                }
                .doFinally { hideTipsDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    refreshView(it)
                }, {
                    MLog.e(it)
                })
    }

    private fun refreshView(list: List<ModuleInfo>) {
        // Header rows are wrapped too, so adapter positions match list indexes, which the tab
        // positions depend on.
        val allData: MutableList<AppSelectedItem> = mutableListOf<AppSelectedItem>()
        for (info in list) {
            allData.add(AppSelectedItem(info))
        }
        allAdapter.setData(allData)

        // Tabs and the tab listener are built only while tabPositionList is empty, so later
        // refreshes replace the rows but keep the first tabs and their positions.
        if (tabPositionList.size == 0) {
            requireView().findViewById<TabLayout>(ViewIds.tab_layout).removeAllTabs()
            context?.run {
                requireView().findViewById<TabLayout>(ViewIds.tab_layout).setTabTextColors(ContextCompat.getColor(this, com.exmidea.R.color.mc_common_t8), ContextCompat.getColor(this, R.color.p_app_tab_state))
            }
            // Counts headers seen so far, giving each header its tab index.
            var index = 0
            for ((i, item) in list.withIndex()) {
                if (item is ModuleHeader) {
                    tabPositionMap[i] = index
                    val categoryBean = CategoryBean()
                    categoryBean.setName(item.category)
                    categoryBean.setPosition(i)
                    categoryBean.setSelect(index == 0)
                    tabPositionList.add(categoryBean)

                    requireView().findViewById<TabLayout>(ViewIds.tab_layout).addTab(requireView().findViewById<TabLayout>(ViewIds.tab_layout).newTab())
                    requireView().findViewById<TabLayout>(ViewIds.tab_layout).getTabAt(index)?.text = categoryBean.getName()
                    index++
                }
            }
            requireView().findViewById<TabLayout>(ViewIds.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Clears every bean's flag and sets the chosen one, keeping the popup's
                    // marking in line with the tab row.
                    tabPositionList.forEach { it.setSelect(false) }
                    tabPositionList[tab!!.position].setSelect(true)
                    // When false, the selection came from the scroll listener, so the list is not
                    // scrolled back.
                    if (tabSelectMode) {
                        smoothMoveToPosition(requireView().findViewById(ViewIds.all_app_list),
                                tabPositionList[tab.position].position)
                        // Blocks the idle handler for 1000 ms so the scroll this tab started does
                        // not pick a different tab when it settles.
                        scrollMode = false
                        requireView().findViewById<TabLayout>(ViewIds.tab_layout).postDelayed({ scrollMode = true }, 1000)
                    }
                }

            })
        }
        // Rebound on every refresh, then shown only when the adapter has no rows.
        emptyLayout = McEmptyLayout.bindTarget(requireView().findViewById<RecyclerView>(ViewIds.all_app_list)).bindAdapter(allAdapter)
        emptyLayout?.run {
            setStateAppearance(0, R.drawable.p_contacts_star_group_empty)
            requestShowTargetView()
            visibility = if (allAdapter.itemCount < 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Brings the row at position to the top of the list: rows above the screen scroll directly,
     * visible rows scroll by their top offset, and rows below the screen take two stages.
     */
    internal fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            // 如果跳转位置firstItem 之前(滑出屏幕的情况)，就smoothScrollToPosition可以直接跳转，
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），smoothScrollBy来滑动到指定位置
            val movePosition = position - firstItem
            // E.g. first visible 5, last 12, target 8 gives child 3, whose top is the distance to
            // scroll.
            if (movePosition in 0 until mRecyclerView.childCount) {
                mRecyclerView.smoothScrollBy(0, mRecyclerView.getChildAt(movePosition).top)
            }
        } else {
            // 如果要跳转的位置在lastItem 之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用当前moveToPosition方法，执行上一个判断中的方法
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the view already inflated, so initView runs against the same list and tab row on
        // recreation.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_app, container, false)
        }
        return fragmentView
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        initView()
        // Search clicks are throttled to one per 100 ms; the selection limits, action type and
        // mode come from env(), and the fragment arguments are copied into the intent.
        RxView.clicks(requireView().findViewById<McSearchView>(ViewIds.search)).throttleFirst(100, TimeUnit.MILLISECONDS).compose(bindToLifecycle<Any>())
                .subscribe {
                    val intent = V5SearchActivity.IntentBuilder(context)
                            .minSelectedCount(env().minSelectedCount())
                            .maxSelectedCount(env().maxSelectedCount())
                            .selectActionType(env().actionType)
                            .canChooseOwn(env().canChooseOwn())
                            .toSelect()
                            .multiSelect(env().isMultiple)
                            .type(V5SearchActivity.TYPE_APP_MISSION_CARD).get()
                    arguments?.let { intent.putExtras(it) }
                    // The search screen's result goes to the host activity, with
                    // SEARCH_SELECT_RESULT_CODE as the request code.
                    activity!!.startActivityForResult(intent, ChooseEnv.SEARCH_SELECT_RESULT_CODE)
                }
        RxView.clicks(requireView().findViewById<RelativeLayout>(ViewIds.more_rl)).throttleFirst(500, TimeUnit.MILLISECONDS).compose(bindToLifecycle<Any>()).doOnNext {
            // The popup shares tabPositionList; picking an entry selects that tab, and
            // onTabSelected then scrolls the list.
            val popup = CategorySelectPop(context, tabPositionList, object : CategorySelectPop.OnSelectPopClickListener {
                override fun onSelect(position: Int) {
                    requireView().findViewById<TabLayout>(ViewIds.tab_layout).selectTab(requireView().findViewById<TabLayout>(ViewIds.tab_layout).getTabAt(position))
                }

            });
            popup.showPopupWindow(requireView().findViewById<TabLayout>(ViewIds.tab_layout));
            // The icon shows the open state while the popup is up and is switched back just before
            // it closes.
            requireView().findViewById<ImageView>(ViewIds.more_btn).setImageResource(R.drawable.p_app_work_place_show)
            popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                }

                override fun onBeforeDismiss(): Boolean {
                    requireView().findViewById<ImageView>(ViewIds.more_btn).setImageResource(R.drawable.p_app_work_place_hide)

                    return super.onBeforeDismiss()
                }
            })
        }.subscribe()
    }

    fun initView() {
        allAdapter = MissionCardAppAdapter(env())
        val allManager = LinearLayoutManager(getAppContext<BaseApplication>())
        requireView().findViewById<RecyclerView>(ViewIds.all_app_list).layoutManager = allManager
        requireView().findViewById<RecyclerView>(ViewIds.all_app_list).adapter = allAdapter
        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo()
        allScrollListener?.let { requireView().findViewById<RecyclerView>(ViewIds.all_app_list).removeOnScrollListener(it) }
        requireView().findViewById<RecyclerView>(ViewIds.all_app_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A pending second scroll stage takes priority over tab syncing when scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mShouldScroll) {
                        mShouldScroll = false
                        smoothMoveToPosition(requireView().findViewById(ViewIds.all_app_list), mToPosition)
                    } else if (scrollMode) {
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        for (i in 0 until tabPositionList.size) {
                            // Finds the category whose header range holds the first visible row
                            // plus one, e.g. headers at 0, 4, 9 and first visible 5: 6 lies in [4,
                            // 9], so the header at 4 is chosen and tabPositionMap gives tab 1.
                            if (i + 1 < tabPositionList.size && manager.findFirstVisibleItemPosition() + 1 >= tabPositionList[i].position && manager.findFirstVisibleItemPosition() + 1 <= tabPositionList[i + 1].position) {
                                // Makes the resulting onTabSelected skip its scroll; the flag is
                                // restored after 500 ms.
                                tabSelectMode = false
                                requireView().findViewById<TabLayout>(ViewIds.tab_layout).selectTab(requireView().findViewById<TabLayout>(ViewIds.tab_layout).getTabAt(tabPositionMap[tabPositionList[i].position]!!))
                                requireView().findViewById<TabLayout>(ViewIds.tab_layout).postDelayed({ tabSelectMode = true }, 500)
                                break
                            }
                        }
                    }
                }
            }
        }.also { allScrollListener = it })
        allAdapter.setOnItemClickListener(object : MissionCardAppAdapter.OnItemClickListener {
            override fun onItemClick(adapter: MissionCardAppAdapter?, holder: MissionCardAppAdapter.ItemHolder?, item: AppSelectedItem?) {
                // A plain click hands the item to env() as the result; a check change adds it to
                // or removes it from env()'s selection.
                env()?.run {
                    setResult(item)
                }
            }

            override fun onItemCheckChange(holder: MissionCardAppAdapter.ItemHolder?, item: AppSelectedItem?, check: Boolean) {
                env()?.run {
                    if (check) {
                        addSelected(item)
                    } else {
                        removeSelected(item)
                    }
                }
            }

        })
        // Every kind of data change comes back to onChanged, so the empty view always reflects the
        // current row count.
        allAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                emptyLayout?.visibility = if (allAdapter.itemCount < 1) View.VISIBLE else View.GONE
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                onChanged()
            }
        })
    }

    override fun fetchData() {
    }

    override fun setMultiMode(multiple: Boolean) {
        allAdapter.setMultiple(multiple)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun newInstance(): AppChooseFragment {
        return AppChooseFragment()
    }

    override fun notifyDataSetChanged() {
        // Goes through the list's adapter, which initView set to allAdapter.
        requireView().findViewById<RecyclerView>(ViewIds.all_app_list).adapter?.notifyDataSetChanged()
    }


    override fun notifyItemChange(item: SelectedItem) {
        allAdapter.notifyItemChange(item)
    }

    /**
     * Delivered on the main thread; each event reloads the modules and repaints the rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MdEvent.RefreshModuleEvent) {
        handleAppData()
    }
}
