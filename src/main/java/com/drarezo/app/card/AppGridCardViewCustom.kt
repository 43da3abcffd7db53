/*
 * Shows a card with a four-column grid of modules, and lets the user open a module, reach the app
 * center, and, on tag-configured cards, manage shortcuts or remove a module. The inner
 * AppGridAdapter owns the module list, and each data call on the card is forwarded to it.
 * onCreateView must run first: it creates the container, wires the click handlers and registers
 * the observer that swaps between the grid and the empty view. isTagConfig decides between two
 * layouts. When it is 0 the card shows a title and icon header; otherwise it gets a footer "add"
 * cell, the empty view, and long-press options whose removal goes through a server sort request
 * before the item leaves the list.
 */
package com.drarezo.app.card

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drarezo.app.activity.ModuleDetailActivity
import com.drarezo.app.activity.V5AppCenterActivity
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.adapter.FooterAdapter
import com.branoro.bean.ModuleUIHelper
import com.branoro.commonui.widget.EllipsizeTextView
import com.branoro.connect.R.id as ViewIds
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.MapSDK
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.map.sdk.model.WidgetCard
import com.branoro.mmp2.R
import app.eventbus.card.CardProvider
import app.eventbus.analytics.AnalyticsTracker
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * List of Widget GridShape of Workplace (Application Center)
 */
class AppGridCardViewCustom(provider: CardProvider, module: ModuleInfo, private val widgetCard: WidgetCard, private var isTagConfig: Int) :
    AbsCardView(provider, module), DataSet<ModuleInfo> {
    /**
     * Single adapter instance shared by every data method; onCreateView either attaches it
     * directly or wraps it in a FooterAdapter.
     */
    private var mAppGridAdapter = AppGridAdapter()

    /**
     * Compares position by position on identifier, buildNo, oldBuildNo, name and seq, returning
     * false at once on a size mismatch. Example: same identifiers but one seq changed from 2 to 3
     * gives false. taskCount and icon are not compared, so badge-only changes count as equal here.
     */
    override fun areItemsTheSame(data: ArrayList<ModuleInfo>): Boolean {
        if (mAppGridAdapter.moduleList.size != data.size) return false
        for (i in 0 until mAppGridAdapter.moduleList.size) {
            if (mAppGridAdapter.moduleList[i].identifier != data[i].identifier) {
                return false
            }
            if (mAppGridAdapter.moduleList[i].buildNo != data[i].buildNo) {
                return false
            }
            if (mAppGridAdapter.moduleList[i].oldBuildNo != data[i].oldBuildNo) {
                return false
            }
            if (mAppGridAdapter.moduleList[i].name != data[i].name) {
                return false
            }
            if (mAppGridAdapter.moduleList[i].seq != data[i].seq) {
                return false
            }
        }
        return true
    }

    /**
     * Returns the adapter's live list rather than a copy, so changing it directly skips adapter
     * notifications.
     */
    override fun getData(): ArrayList<ModuleInfo> {
        return mAppGridAdapter.moduleList
    }

    override fun getView(): View? {
        return container
    }

    /**
     * Replaces the list only when areItemsTheSame finds a difference, then rebinds everything; the
     * passed list object itself becomes the adapter's list.
     */
    override fun onBind(data: ArrayList<ModuleInfo>) {
        if (!areItemsTheSame(data)) {
            mAppGridAdapter.moduleList = data
            mAppGridAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {}

    override fun visible(): Boolean {
        return true
    }

    /**
     * Builds the view inside a new FrameLayout and stores controller and container, which every
     * later click handler and the observer dereference with !!.
     */
    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        this.container = FrameLayout(provider.context)
        View.inflate(provider.context, R.layout.p_app_layout_app_grid_new, container)
        // Turns off nested scrolling for the grid so its scroll gestures are not passed on as
        // nested scrolling to a parent.
        container!!.findViewById<RecyclerView>(ViewIds.grid).isNestedScrollingEnabled = false
        container!!.findViewById<RecyclerView>(ViewIds.grid).layoutManager =
            GridLayoutManager(provider.context, COLUMN_COUNT)
        // Only cards with isTagConfig 0 show the widget card's name and icon; Glide falls back to
        // the default workplace icon if loading widgetCard.icon fails.
        if (isTagConfig == 0) {
            container!!.findViewById<TextView>(ViewIds.app_grid_title).text = widgetCard.name
            container!!.findViewById<ImageView>(ViewIds.app_work_place_icon_img).visibility = View.VISIBLE
            Glide.with(provider.context)
                .load(widgetCard.icon)
                .error(R.drawable.app_work_place_icon)
                .into(container!!.findViewById<ImageView>(ViewIds.app_work_place_icon_img))
        }

        // Logs an analytics click, then performs a click on add_app so this entry shares its
        // navigation to the app center.
        container!!.findViewById<TextView>(ViewIds.app_grid_all).setOnClickListener {
            val pageLogBundle = Bundle()
            pageLogBundle.putString("module", "工作台")
            pageLogBundle.putString("sub_module", "应用中心")
            pageLogBundle.putString("page_name", "工作台-应用中心")
            pageLogBundle.putString("page_path", "工作台-应用中心")
            pageLogBundle.putString("element_content", "应用中心入口")
            AnalyticsTracker.track("button_click", pageLogBundle)
            container!!.findViewById<TextView>(ViewIds.add_app).performClick()
        }
        // Shows the empty view instead of the grid when a tag-configured card has no apps
        val dataObserver = object : RecyclerView.AdapterDataObserver() {
            // An empty adapter counts as empty only on tag-configured cards; cards with
            // isTagConfig 0 always keep the grid visible. The null checks cover a layout without
            // empty_view.
            override fun onChanged() {
                if (mAppGridAdapter.itemCount <= 0 && isTagConfig != 0) {
                    if (container!!.findViewById<ConstraintLayout>(ViewIds.empty_view) != null) {
                        container!!.findViewById<ConstraintLayout>(ViewIds.empty_view).visibility = View.VISIBLE
                    }
                    container!!.findViewById<RecyclerView>(ViewIds.grid).visibility = View.GONE

                } else {
                    if (container!!.findViewById<ConstraintLayout>(ViewIds.empty_view) != null) {
                        container!!.findViewById<ConstraintLayout>(ViewIds.empty_view).visibility = View.GONE
                    }
                    container!!.findViewById<RecyclerView>(ViewIds.grid).visibility = View.VISIBLE
                }
            }

            // Inserts and removals rerun the same check, so removing the last module or adding the
            // first flips the visibility without a full notify.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                onChanged()
            }
        }
        // Called once before registering so the first visibility matches the current count; for
        // example, an empty tag card shows the empty view at once.
        dataObserver.onChanged()
        mAppGridAdapter.registerAdapterDataObserver(dataObserver)
        // Opens the module only when the container's context is a FragmentActivity; clicks from
        // any other context do nothing.
        mAppGridAdapter.setOnItemClickListener { view, module, position ->
            if (container!!.context is FragmentActivity)
                ModuleUIHelper.handleModuleClick(container!!.context as FragmentActivity, module)
        }
        // Shortcut options appear only when the build flag is on and the card is tag-configured.
        // The lambda returns true in every case, so the long press is always consumed.
        mAppGridAdapter.setOnItemLongClickListener { view, module, position ->
            if (BuildConfigHelper.fShortCut() && isTagConfig != 0) {
                ShortcutHelper.pinShortcutCompat(
                    provider.context,
                    module,
                    view.itemView.findViewById(ViewIds.icon_iv),
                    object : ShortcutHelper.Companion.OptionCallback {
                        override fun add() {
                            ShortcutHelper.requestAddShortcut(provider.context, module)
                        }

                        override fun detail() {
                            ModuleDetailActivity.start(provider.context, module)
                        }

                        // Removal is sent to the server through removeItem; the cell stays in the
                        // grid until that request succeeds.
                        override fun removeSort() {
                            removeItem(mAppGridAdapter.moduleList, module)
                        }
                    })
            }
            true
        }
        // On tag cards the grid shows a FooterAdapter that appends the add cell after the modules.
        // Its click logs a different element_content and then forwards to add_app. The observer
        // stays on mAppGridAdapter, so the count it checks excludes the footer.
        if (isTagConfig != 0) {
            val footerAdapter = FooterAdapter(R.layout.view_adapter_app_grid_add_new, mAppGridAdapter)
            footerAdapter.setOnItemClickListener(object : FooterAdapter.OnItemClickListener {
                override fun onItemClick(v: View?) {
                    val pageLogBundle = Bundle()
                    pageLogBundle.putString("module", "工作台")
                    pageLogBundle.putString("sub_module", "应用中心")
                    pageLogBundle.putString("page_name", "工作台-应用中心")
                    pageLogBundle.putString("page_path", "工作台-应用中心")
                    pageLogBundle.putString("element_content", "全部")
                    AnalyticsTracker.track("button_click", pageLogBundle)
                    container!!.findViewById<TextView>(ViewIds.add_app).performClick()
                }
            })
            container!!.findViewById<RecyclerView>(ViewIds.grid).adapter = footerAdapter
        } else {
            container!!.findViewById<RecyclerView>(ViewIds.grid).adapter = mAppGridAdapter

        }
        // add_app is the one handler that starts V5AppCenterActivity; the header link and the
        // footer cell both reach it through performClick.
        container!!.findViewById<TextView>(ViewIds.add_app).setOnClickListener {
            container?.context?.let {
                V5AppCenterActivity.start(it)
            }

        }
        return container!!
    }

    /**
     * Forces a full rebind after creation, which also fires the observer's onChanged.
     */
    override fun onViewCreated() {
        mAppGridAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the identifiers to keep, in current order, by leaving out every module whose
     * identifier equals moveModule's. Example: list a, b, c with moveModule b sends sort(a, c).
     * Duplicate entries of that identifier are all left out.
     */
    fun removeItem(newModules: List<ModuleInfo>, moveModule: ModuleInfo) {
        val moduleIds = ArrayList<String>()
        for (i in newModules.indices) {
            if (!TextUtils.equals(moveModule.identifier, newModules[i].identifier)) {
                moduleIds.add(newModules[i].identifier)
            }
        }
        val apiService =
            MapSDK.provideMapRestClient(provider.context)
        // Runs the request on the io scheduler, bound to the provider's lifecycle, and handles the
        // result on the main thread. A failed result and a thrown error show the same failure
        // toast and leave the list as it is.
        apiService.sort(*moduleIds.toTypedArray())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                if (result.isSuccess) {
                    ToastUtils.showShort(
                        provider.context,
                        provider.context.getString(R.string.p_app_delete_success)
                    )
                    // On success the widget data is fetched again through ModuleBean, and the
                    // module is removed locally, which notifies the observer.
                    ModuleBean.getInstance(provider.context).getWidgetsWithCardInfo()
                    mAppGridAdapter.removeData(moveModule)


                } else {
                    ToastUtils.showShort(
                        provider.context,
                        provider.context.getString(R.string.p_session_submit_failed)
                    )

                }
            },
                io.reactivex.functions.Consumer { throwable: Throwable? ->
                    ToastUtils.showShort(
                        provider.context,
                        provider.context.getString(R.string.p_session_submit_failed)
                    )

                })
    }

    /**
     * Unlike onBind, replaces the list with no comparison and always triggers a full rebind.
     */
    override fun setData(list: ArrayList<ModuleInfo>) {
        mAppGridAdapter.setData(list)
    }

    /**
     * The remaining DataSet methods pass straight through to the adapter, whose notifications
     * drive both the grid and the observer.
     */
    override fun updateBadge(map: Map<String, Int>) {
        mAppGridAdapter.updateBadge(map)
    }

    override fun updateModule(module: ModuleInfo, payloads: List<Any>?) {
        mAppGridAdapter.updateModule(module, payloads)
    }

    override fun addData(list: List<ModuleInfo>) {
        mAppGridAdapter.addData(list)
    }

    override fun removeData(item: ModuleInfo) {
        mAppGridAdapter.removeData(item)
    }

    override fun addData(item: ModuleInfo) {
        mAppGridAdapter.addData(item)
    }

    companion object {
        /**
         * Number of cells per grid row.
         */
        const val COLUMN_COUNT = 4
    }

    class AppGridHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Binds ModuleInfo items to view_workplace_app_item cells; badge changes go through a payload
     * so that only the count view is rebound.
     */
    class AppGridAdapter : RecyclerView.Adapter<AppGridHolder>(), DataSet<ModuleInfo> {
        internal var moduleList = ArrayList<ModuleInfo>()
        private var mOnItemClickListener: ((AppGridHolder, ModuleInfo, position: Int) -> Unit)? = null
        private var mOnItemLongClickListener: ((AppGridHolder, ModuleInfo, position: Int) -> Boolean)? = null


        override fun getItemCount(): Int {
            return moduleList.size
        }


        override fun setData(list: ArrayList<ModuleInfo>) {
            this.moduleList = list
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(mOnItemClickListener: ((AppGridHolder, ModuleInfo, position: Int) -> Unit)?) {
            this.mOnItemClickListener = mOnItemClickListener
        }

        fun setOnItemLongClickListener(mOnItemLongClickListener: ((AppGridHolder, ModuleInfo, position: Int) -> Boolean)?) {
            this.mOnItemLongClickListener = mOnItemLongClickListener
        }

        /**
         * For each module, takes the count from map by identifier and keeps the existing taskCount
         * when the identifier is absent. Example: map {x: 3} sets x to 3 and leaves y unchanged.
         * It then notifies every position with PAYLOAD_BADGE.
         */
        override fun updateBadge(map: Map<String, Int>) {
            moduleList.forEach {
                val count = map.get(it.identifier) ?: it.taskCount
                it.taskCount = count
            }
            notifyItemRangeChanged(0, moduleList.size, PAYLOAD_BADGE)
        }

        /**
         * Finds the position with indexOf, so the match depends on ModuleInfo equality; an absent
         * module is ignored. Each payload is sent as a separate notify, and no payload means a
         * full rebind.
         */
        override fun updateModule(module: ModuleInfo, payloads: List<Any>?) {
            val index = moduleList.indexOf(module)
            if (index > -1) {
                moduleList[index] = module
                if (payloads.isNullOrEmpty()) notifyItemChanged(index) else payloads.forEach { notifyItemChanged(index, it) }
            }
        }

        /**
         * Appends the items and notifies the range from the old size. Example: size 5 plus 2 items
         * notifies 2 insertions at 5.
         */
        override fun addData(list: List<ModuleInfo>) {
            val index = moduleList.size
            this.moduleList.addAll(list)
            notifyItemRangeInserted(index, list.size)
        }

        /**
         * Removes the first equal occurrence and notifies its old index; an item not in the list
         * is ignored.
         */
        override fun removeData(item: ModuleInfo) {
            val index = moduleList.indexOf(item)
            if (index > -1) {
                moduleList.remove(item)
                notifyItemRemoved(index)
            }
        }

        /**
         * Appends one item and notifies its insert at the old size.
         */
        override fun addData(item: ModuleInfo) {
            val index = moduleList.size
            this.moduleList.add(item)
            notifyItemInserted(index)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppGridHolder {
            return AppGridHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_workplace_app_item, parent, false)
            )
        }

        /**
         * Without payloads this falls back to a full bind. Otherwise only the first payload is
         * looked at, and only PAYLOAD_BADGE changes the view, by updating num_tv.
         */
        override fun onBindViewHolder(holder: AppGridHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                val module = moduleList[position]
                when (payloads[0]) {
                    PAYLOAD_BADGE -> {
                        if (module.taskCount > 0) {
                            holder.itemView.
                            findViewById<TextView>(ViewIds.num_tv).visibility = View.VISIBLE
                            holder.itemView.
                            findViewById<TextView>(ViewIds.num_tv).text = module.taskCount.toString()
                        } else {
                            holder.itemView.
                            findViewById<TextView>(ViewIds.num_tv).visibility = View.GONE

                        }
                    }
                }
            }
        }

        /**
         * Full bind: tags the cell with the identifier, sets the name and icon, wires clicks and
         * shows the badge.
         */
        override fun onBindViewHolder(holder: AppGridHolder, position: Int) {


            val module = moduleList[position]
            holder.itemView.tag = module.identifier
            holder.itemView.findViewById<EllipsizeTextView>(ViewIds.name_tv)?.text= module.name

            GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.icon_iv), module.icon)

            // Only the first click in each 500 ms window is passed on. Using adapterPosition at
            // click time picks the module at the cell's current position.
            holder.itemView.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                if (mOnItemClickListener != null) mOnItemClickListener?.invoke(holder, moduleList[holder.adapterPosition], holder.adapterPosition)

            }
            // Reports the long click as handled only when a listener is set and it returns true.
            holder.itemView.setOnLongClickListener {
                if (mOnItemLongClickListener != null && (mOnItemLongClickListener?.invoke(holder, moduleList[holder.adapterPosition], holder.adapterPosition) == true)
                ) true else false
            }

            // The badge shows only for a positive taskCount; zero or negative hides it.
            if (module.taskCount > 0) {
                holder.itemView.findViewById<TextView>(ViewIds.num_tv)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.num_tv)?.text = module.taskCount.toString()
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.num_tv)?.visibility = View.GONE
            }


        }

        companion object {
            /**
             * Payload marking a badge-only update, sent by updateBadge and checked in the partial
             * bind.
             */
            const val PAYLOAD_BADGE = 1

        }
    }
}
