/*
 * Backs a RecyclerView that shows an app-centre grid of module tiles grouped under sticky category
 * rows, in one of two modes: all modules or favourites. setData fills three lists with the same
 * ModuleInfo objects: data is what is shown and edited, readData keeps the loaded order for
 * resetData, and realModuleData keeps only modules for change detection. In favourites mode
 * outside edit mode the whole list collapses to a single header row that previews up to eight
 * icons, and entering edit mode through setIsEdit or onEvent expands it to every entry. Add and
 * delete taps save a module's displayType in arg1, and resetDisplayTypeBeforeDone later copies it
 * back and marks arg1 as -1 again. Partial refreshes pass Bundle payloads keyed KEY_COUNT and
 * KEY_EDIT, so only badges or edit icons are redrawn.
 */
package com.drarezo.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.drarezo.widget.McButton
import com.drarezo.widget.sticky.layoutmanager.StickyHeaders
import com.branoro.bean.ModuleUIHelper
import com.branoro.connect.R
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter

import com.jakewharton.rxbinding2.view.RxView
import app.workplace.ui.holder.CategoryHolder
import app.workplace.ui.holder.TransferRequest

import app.eventbus.analytics.AnalyticsTracker

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * Handles drag moves through ItemTouchHelperAdapter and sticky category rows through
 * StickyHeaders. context is used to inflate rows and to read the favourites title string, and mode
 * switches item count, view types and edit icons between MODE_ALL and MODE_FAV behaviour.
 */
class V5AppCenterAdapter(var context: Context?, var mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter, StickyHeaders, StickyHeaders.ViewSetup {

    companion object {
        /**
         * Bundle keys for partial-bind payloads: KEY_EDIT redraws only the add and delete icons,
         * and KEY_COUNT redraws only the task badge.
         */
        const val KEY_EDIT: String = "edit"
        const val KEY_COUNT: String = "count"

        /**
         * Values for mode. MODE_FAV also turns position 0 into the favourites header and, outside
         * edit mode, shrinks the list to that one row.
         */
        const val MODE_ALL: Int = 1000
        const val MODE_FAV: Int = 1001

        /**
         * View types returned by getItemViewType. VIEW_TYPE_EMPTY is used for positions with no
         * entry in data and reuses the module tile layout with a placeholder icon.
         */
        const val VIEW_TYPE_FAV_HEADER = 1
        const val VIEW_TYPE_CATEGORY = 2
        const val VIEW_TYPE_MODULE = 3
        const val VIEW_TYPE_EMPTY = 4

        const val COLUMN_NUM = 4
    }

    /**
     * Rows as displayed, with headers and modules mixed. In MODE_FAV the first entry sits behind
     * the favourites header and is never drawn as a tile or counted in its preview. Moves and
     * removals change only this list.
     */
    var data: ArrayList<ModuleInfo> = ArrayList()
    /**
     * Entries as passed to setData, kept so resetData can restore the displayed list after edits.
     */
    var readData: ArrayList<ModuleInfo> = ArrayList()
    /**
     * Only the modules from setData, sorted by seq from highest to lowest in MODE_FAV.
     * realModuleDataChanged compares the current modules against it.
     */
    var realModuleData: ArrayList<ModuleInfo> = ArrayList()
    /**
     * Changing this alters getItemCount in MODE_FAV. In the shown code it is set only by setIsEdit
     * and onEvent, and both refresh the list.
     */
    private var isEdit: Boolean = false


    /**
     * The click listener is set through setOnItemClickListener. All three listeners are
     * null-checked at each use, so any that are unset are skipped.
     */
    private var onItemClick: OnItemClickListener? = null
    private var onItemTouchListener: OnItemTouchListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null


    /**
     * Reassigns context and mode.
     */
    fun setContextAndMode(context: Context?, mode: Int) {
        this.context = context
        this.mode = mode
    }

    /**
     * Returns null instead of throwing for positions past the end, and getItemViewType turns that
     * null into VIEW_TYPE_EMPTY.
     */
    fun getItem(position: Int): Any? {
        return if (position >= data.size) null else data[position]
    }

    /**
     * In MODE_FAV outside edit mode only the header row is shown. For example, with ten entries in
     * data the count is 1, and it becomes 10 once editing starts; MODE_ALL always shows every
     * entry.
     */
    override fun getItemCount(): Int {
        return if (isEdit || mode != MODE_FAV) {
            data.size
        } else {
            1
        }
    }


    /**
     * Category, header and unrecognised rows give -1, while module and empty cells give 1. How
     * these values become spans is left to the caller.
     */
    fun getItemSpanSize(position: Int): Int {
        return when {
            getItemViewType(position) == VIEW_TYPE_CATEGORY -> {
                -1
            }
            getItemViewType(position) == VIEW_TYPE_MODULE -> {
                1
            }
            getItemViewType(position) == VIEW_TYPE_EMPTY -> {
                1
            }
            else -> {
                -1
            }
        }
    }


    /**
     * Position 0 in MODE_FAV is always the header, whatever data holds there. Other positions are
     * typed by their entry: headers are checked before modules because isModule excludes
     * ModuleHeader, and unknown entries fall back to the base type.
     */
    override fun getItemViewType(position: Int): Int {
        //填充默认View
        if (position == 0 && mode == MODE_FAV) {
            return VIEW_TYPE_FAV_HEADER
        }

        val item = getItem(position)
        return if (item != null) {
            when {
                isCategory(item) -> {
                    VIEW_TYPE_CATEGORY
                }
                isModule(item) -> {
                    VIEW_TYPE_MODULE
                }
                else -> {
                    super.getItemViewType(position)
                }
            }
        } else {
            VIEW_TYPE_EMPTY
        }
    }

    /**
     * Collects the module entries in display order and skips headers. When data is empty it
     * returns the data list itself rather than a new list.
     */
    fun getModules(): MutableList<ModuleInfo>? {
        if (this.data.isEmpty()) return this.data
        val modules: MutableList<ModuleInfo> = ArrayList()
        for (i in this.data) {
            if (isModule(i)) modules.add(i)
        }
        return modules
    }

    /**
     * Identifiers of the modules in their current order, so any drag moves are reflected. For
     * example, [Header, A, B, Header, C] gives [A, B, C].
     */
    fun getSort(): Array<String>? {
        val sort: MutableList<String> = ArrayList()

        for (i in this.data) {
            if (isModule(i)) sort.add(i.identifier)
        }

        return sort.toTypedArray()
    }

    private fun isCategory(o: Any?): Boolean {
        return (o is ModuleHeader)
    }

    /**
     * Headers are stored in the same ModuleInfo list, so a module is any entry that is not a
     * ModuleHeader.
     */
    private fun isModule(o: Any?): Boolean {
        return o is ModuleInfo && o !is ModuleHeader
    }

    /**
     * Only category rows stick. The itemCount check keeps positions past the collapsed favourites
     * list from being typed as categories.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return position < itemCount && getItemViewType(position) == VIEW_TYPE_CATEGORY
    }

    /**
     * Matches by equals through indexOf and does nothing if the entry is not in data.
     */
    fun notifyItemChanged(moduleInfo: ModuleInfo?) {
        val indexOf = data.indexOf(moduleInfo)
        if (indexOf != -1) {
            notifyItemChanged(indexOf)
        }
    }

    /**
     * 通知module未读更新
     */
    fun notifyItemTaskCount(identifier: String, count: Int) {
        // i counts every entry, headers included, so it equals the adapter position. Only the
        // first module with a matching identifier is refreshed, with a KEY_COUNT payload so just
        // its badge is redrawn.
        val iterator = data.iterator()
        var i = 0
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (isModule(next)) {
                if (TextUtils.equals(next.identifier, identifier)) {
                    val bundle = Bundle()
                    bundle.putBoolean(KEY_COUNT, true)
                    notifyItemChanged(i, bundle)
                    break
                }
            }
            i++
        }
    }


    /**
     * With no payload, or when the position has no entry, the full bind runs instead. Only module
     * rows use the payload, and only the first Bundle in payloads is read; both flags may be set
     * in one payload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty() || getItem(i) == null) {
            onBindViewHolder(holder, i)
            return
        }

        when (holder.itemViewType) {
            VIEW_TYPE_MODULE -> {
                val payload = payloads.get(0) as Bundle
                val item = getItem(i) as ModuleInfo
                val appHolder = holder as TransferRequest
                if (payload.getBoolean(KEY_COUNT)) {
                    if (item.taskCount > 0) {
                        appHolder.num_tv.visibility = View.VISIBLE
                        // The badge caps at two digits: 150 shows 99+, 7 shows 7, and 0 or less
                        // hides it.
                        if (item.taskCount > 99) {
                            appHolder.num_tv.text = "99+"
                        } else {
                            appHolder.num_tv.text = item.taskCount.toString()
                        }
                    } else {
                        appHolder.num_tv.visibility = View.GONE
                    }
                }
                if (payload.getBoolean(KEY_EDIT)) {
                    refreshModuleAddOrDelIcon(appHolder, item)
                }
            }
            VIEW_TYPE_CATEGORY -> {
                onBindViewHolder(holder, i)
            }
            else -> {
                onBindViewHolder(holder, i)
            }
        }
    }

    /**
     * Empty cells reuse the module tile layout, and unknown types get the category layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            VIEW_TYPE_FAV_HEADER -> {
                FavHolder(LayoutInflater.from(context).inflate(com.branoro.mmp2.R.layout.p_app_center_fav_header, parent, false))
            }
            VIEW_TYPE_CATEGORY -> {
                CategoryHolder(LayoutInflater.from(context).inflate(com.branoro.mmp2.R.layout.view_workplace_app_category, parent, false))
            }
            VIEW_TYPE_MODULE -> {
                TransferRequest(LayoutInflater.from(context).inflate(com.branoro.mmp2.R.layout.view_workplace_app_item, parent, false))
            }
            VIEW_TYPE_EMPTY -> {
                TransferRequest(LayoutInflater.from(context).inflate(com.branoro.mmp2.R.layout.view_workplace_app_item, parent, false))
            }
            else -> {
                CategoryHolder(LayoutInflater.from(context).inflate(com.branoro.mmp2.R.layout.view_workplace_app_category, parent, false))
            }
        }
    }

    /**
     * Unlike setIsEdit, this always redraws every row, whether or not the count changed.
     */
    fun onEvent(event: FavEditEvent) {
        isEdit = event.editMode
        notifyDataSetChanged()
    }


    override fun onItemDismiss(position: Int) {
        //拖到移除
    }

    /**
     * Removes the entry at fromPosition, reinserts it at toPosition when it is a module, and then
     * reports the move. Returning true accepts the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val remove = this.data.removeAt(fromPosition)
        if (isModule(remove)) {
            this.data.add(toPosition, remove)
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams && isStickyHeader(holder.layoutPosition)) {
            //粘性布局skip fullspan
            layoutParams.setFullSpan(true)
        }
    }

    /**
     * Compares by identity, so reordering or removing modules in data reports a change, while
     * edits inside a ModuleInfo do not. For example, a snapshot [A, B] against current [B, A]
     * returns true.
     */
    fun realModuleDataChanged(): Boolean {
        val modules = getModules()
        if (modules == null || modules.size != realModuleData.size) {
            return true
        }

        for (i in modules.indices) {
            if (modules[i] !== realModuleData[i]) return true
        }

        return false
    }

    /**
     * Removes one module row. If it is the only module under its category (the row above is a
     * category and the row below is not a module, with the last row counting as having none
     * below), the category is removed too. For example, in [Header X, M1, Header Y, M2], removing
     * position 1 drops positions 0 and 1 and reports a two-row removal starting at 0. Position 0
     * never takes the paired path.
     */
    @Synchronized
    fun removeModule(position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_MODULE) {

            if ((position > 0 && getItemViewType(position + 1) != VIEW_TYPE_MODULE) &&
                getItemViewType(position - 1) == VIEW_TYPE_CATEGORY) { //当没有模块时一起移除category

                data.removeAt(position - 1)
                // The same index is used twice because, once the category is removed, the module
                // shifts down into position - 1.
                data.removeAt(position - 1)
                notifyItemRangeRemoved(position - 1, 2)
            } else {

                data.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * Binds a module tile (name, icon, edit icons, download state and badge) and then attaches
     * listeners. The listeners read holder.adapterPosition when they fire, so the position they
     * report is current even after moves.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun renderModuleView(holder: TransferRequest, i: Int, module: ModuleInfo) {
        holder.itemView.tag = module.identifier
        holder.name_tv.text = module.name

        GlideUtil.loadModuleIcon(holder.icon, module.icon)
        refreshModuleAddOrDelIcon(holder, module)
        refreshUpdateState(holder, module)

        // Only the first click in each 500 ms window is passed on. In edit mode the tile click is
        // ignored, so only the add and delete icons act.
        RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(view: Any?) {
                if (!isEdit && onItemClick != null) {
                    onItemClick!!.onItemClick(holder.itemView, holder.adapterPosition, module)
                }
            }
        })

        RxView.clicks(holder.del_iv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(view: Any?) {
                // Saves the current displayType in arg1 before the listener runs, so
                // resetDisplayTypeBeforeDone can restore it later.
                module.arg1 = module.displayType //todo 重构arg1
                if (onItemClick != null) {
                    onItemClick!!.onItemClick(holder.del_iv, holder.adapterPosition, module)
                }
            }
        })

        RxView.clicks(holder.add_iv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : Consumer<Any?> {
            override fun accept(view: Any?) {
                // Does the same save as the delete icon; the only difference is that the view
                // passed to the listener is add_iv rather than del_iv.
                module.arg1 = module.displayType //先保存原来的类型
                if (onItemClick != null) {
                    onItemClick!!.onItemClick(holder.add_iv, holder.adapterPosition, module)
                }
            }
        })

        // Returning true consumes the long press even when no listener is set.
        holder.itemView.setOnLongClickListener {
            if (onItemLongClickListener != null) {
                onItemLongClickListener!!.onItemLongClick(holder)
            }
            true
        }

        if (module.taskCount > 0) {
            holder.num_tv.visibility = View.VISIBLE

            if (module.taskCount > 99) {
                holder.num_tv.text = "99+"
            } else {
                holder.num_tv.text = module.taskCount.toString()
            }
        } else {
            holder.num_tv.visibility = View.GONE
        }

        // Reports only the initial touch and returns false, so clicks and long presses still reach
        // the view.
        holder.itemView.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                if (onItemTouchListener != null) {
                    onItemTouchListener!!.onItemTouch(holder)
                }
            }
            false
        })
    }

    /**
     * MODE_ALL shows add only for non-favourite modules in edit mode, and MODE_FAV shows delete
     * only for deletable modules in edit mode. The other icon is hidden, and any other mode value
     * leaves both icons as they were.
     */
    private fun refreshModuleAddOrDelIcon(holder: TransferRequest, info: ModuleInfo) {
        when (mode) {
            MODE_ALL -> {
                if (!info.isFavorite && isEdit) {
                    holder.add_iv.visibility = View.VISIBLE
                } else {
                    holder.add_iv.visibility = View.GONE
                }
                holder.del_iv.visibility = View.GONE
            }
            MODE_FAV -> {
                if (info.isDeletable && isEdit) {
                    holder.del_iv.visibility = View.VISIBLE
                } else {
                    holder.del_iv.visibility = View.GONE
                }
                holder.add_iv.visibility = View.GONE
            }
        }
    }

    /**
     * Returns early in edit mode or while the module is busy, which leaves both indicators as they
     * were last set on this recycled view.
     */
    private fun refreshUpdateState(holder: TransferRequest, info: ModuleInfo) {
        if (isEdit || info.isBusy) {
            return
        }

        if (info.widgetType == 1) { //隐藏下载和更新坐上标
            holder.downloadIv?.visibility = View.GONE
            holder.updateIv?.visibility = View.GONE
            return
        }

        // The download indicator follows ModuleUIHelper.needDownload, and the update indicator is
        // hidden on every path that reaches here.
        if (ModuleUIHelper.needDownload(holder.itemView.context, info)) {
            holder.downloadIv?.visibility = View.VISIBLE
        } else {
            holder.downloadIv?.visibility = View.GONE
        }

        holder.updateIv?.visibility = View.GONE

    }

    /**
     * Null or empty tips become an empty string, so a recycled row does not keep older text.
     */
    private fun renderCategoryView(holder: CategoryHolder, i: Int, header: ModuleHeader) {
        holder.title.text = header.category
        if (holder.tips != null) {
            val tips = if (!header.tips.isNullOrEmpty()) {
                header.tips
            } else {
                ""
            }
            holder.tips?.text = tips
        }
    }

    /**
     * In edit mode only common_msg stays visible. Otherwise the header shows a title with the
     * count, up to eight icons, and either the add button or the settings row.
     */
    private fun renderFavHeader(holder: FavHolder, position: Int) {
        if (isEdit) {
            holder.itemView.findViewById<TextView>(R.id.fav_common).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.fav_title_rl).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.fav_layout).visibility = View.GONE
            holder.itemView.findViewById<McButton>(R.id.btn_add).visibility = View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.set_layout).visibility = View.GONE

            holder.itemView.findViewById<TextView>(R.id.common_msg).visibility = View.VISIBLE

        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.fav_title_rl).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.fav_common).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.fav_layout).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.common_msg).visibility = View.GONE

            // Both the settings row and the add button post FavEditEvent(true) on the default
            // EventBus, and the settings row first records an analytics button_click. Both
            // listeners are reattached on every bind.
            holder.itemView.findViewById<RelativeLayout>(R.id.set_layout).setOnClickListener {

                //事件采集
                val bundle = Bundle()
                bundle.putString("module", "工作台")
                bundle.putString("sub_module", "应用中心")
                bundle.putString("detail_module", "常用应用")
                bundle.putString("page_name", "工作台-应用中心")
                bundle.putString("page_path", "工作台-应用中心")
                bundle.putString("element_content", "常用应用-设置")
                AnalyticsTracker.track("button_click", bundle)

                EventBus.getDefault().post(FavEditEvent(true))

            }

            holder.itemView.findViewById<McButton>(R.id.btn_add).setOnClickListener {
                EventBus.getDefault().post(FavEditEvent(true))
            }

            // data[0] belongs to the header position, so the favourites start at data[1]. For
            // example, five entries in data give a count of 4.
            val count = data.size - 1
            //列表 兼容按照数量设置    0 1 2 3 4 5 6 7 8  "+"

            val views = listOf(
                holder.itemView.findViewById<ImageView>(R.id.fav_iv1),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv2),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv3),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv4),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv5),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv6),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv7),
                holder.itemView.findViewById<ImageView>(R.id.fav_iv8)
            )

            // 设置标题文字
            holder.itemView.findViewById<TextView>(R.id.fav_common).text = "${context?.getString(com.branoro.mmp2.R.string.p_app_workplace_fav_title)}（$count）"

            // With no favourites, all eight slots show the placeholder, the add button appears,
            // and the settings row and overflow count are hidden.
            if (count <= 0) { // 默认

                views.forEach {
                    it.visibility = View.VISIBLE
                    GlideUtil.loadFromResId(it, com.branoro.mmp2.R.drawable.p_app_workplace_empty_placeholder)
                }

                holder.itemView.findViewById<McButton>(R.id.btn_add).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.fav_layout).visibility = View.GONE

                holder.itemView.findViewById<RelativeLayout>(R.id.set_layout).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.fav_count).visibility = View.GONE

            } else if (count <= 8) {

                // Slot index maps to data[index + 1]. For example, count 3 fills slots 0 to 2 and
                // makes slots 3 to 7 INVISIBLE, so the row keeps its spacing.
                views.forEachIndexed { index, view ->

                    val i = index + 1

                    if (index <= count - 1) {
                        view.visibility = View.VISIBLE
                        GlideUtil.loadModuleIcon(view, data[i].icon)
                    } else {
                        view.visibility = View.INVISIBLE
                    }
                }

                holder.itemView.findViewById<McButton>(R.id.btn_add).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.fav_layout).visibility = View.VISIBLE

                holder.itemView.findViewById<RelativeLayout>(R.id.set_layout).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.fav_count).visibility = View.GONE
            } else {
                // With more than eight favourites, the first eight fill the slots and fav_count
                // shows the rest; for example, count 11 shows +3.
                views.forEachIndexed { index, view ->

                    val i = index + 1
                    view.visibility = View.VISIBLE
                    GlideUtil.loadModuleIcon(view, data[i].icon)
                }


                holder.itemView.findViewById<TextView>(R.id.fav_count).text = "+${count - 8}"

                holder.itemView.findViewById<McButton>(R.id.btn_add).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.fav_layout).visibility = View.VISIBLE

                holder.itemView.findViewById<RelativeLayout>(R.id.set_layout).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.fav_count).visibility = View.VISIBLE
            }
        }

    }


    /**
     * Full bind, dispatched by view type. Positions without an entry only get the placeholder
     * icon.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = getItem(i)
        when (getItemViewType(i)) {
            VIEW_TYPE_MODULE -> {
                renderModuleView(holder as TransferRequest, i, item as ModuleInfo)
            }
            VIEW_TYPE_CATEGORY -> {
                renderCategoryView(holder as CategoryHolder, i, item as ModuleHeader)
            }
            VIEW_TYPE_FAV_HEADER -> {
                renderFavHeader(holder as FavHolder, i);
            }
            VIEW_TYPE_EMPTY -> {
                holder as TransferRequest
                holder.icon.setImageResource(com.branoro.mmp2.R.drawable.p_app_workplace_empty_placeholder)
            }
        }
    }


    /**
     * Restores the displayed list to the loaded order. data is cleared first, so only the readData
     * and realModuleData entries are reset, and these share objects with what data held.
     */
    fun resetData() {
        this.data.clear()
        resetDisplayTypeBeforeDone()
        this.data.addAll(this.readData)
    }

    /**
     * Runs over all three lists. Because the lists share objects, an entry already reset is left
     * alone on a later pass, since its arg1 is then -1.
     */
    fun resetDisplayTypeBeforeDone() {
        this.data.forEach(this::resetDisplayType)
        this.readData.forEach(this::resetDisplayType)
        this.realModuleData.forEach(this::resetDisplayType)
    }

    /**
     * An arg1 of -1 means the entry is untouched; otherwise arg1 holds the displayType saved by an
     * add or delete click, which is copied back. For example, displayType 2 saved as arg1 and then
     * changed to 5 returns to 2.
     */
    private fun resetDisplayType(module: ModuleInfo) {
        if (module.arg1 != -1) {
            module.displayType = module.arg1
        }
        module.arg1 = -1
    }


    /**
     * In MODE_FAV the count jumps between 1 and data.size, so a full refresh is needed. Otherwise
     * rows keep their positions, and a KEY_EDIT payload redraws only the add and delete icons.
     */
    fun setIsEdit(isEdit: Boolean) {
        val oldCount = itemCount
        this.isEdit = isEdit
        if (oldCount != itemCount) {
            notifyDataSetChanged()
            return
        }
        val bundle = Bundle()
        bundle.putBoolean(KEY_EDIT, true)
        notifyItemRangeChanged(0, itemCount, bundle)
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener?) {
        this.onItemClick = onItemClick
    }

    override fun setupStickyHeaderView(stickyHeader: View?) { // 提升分组View, 防止被其他View覆盖
        ViewCompat.setElevation(stickyHeader!!, 10.0f)
    }

    /**
     * Drops the elevation once the view stops being the sticky header. Both sticky view callbacks
     * throw if handed null because of the !! assertion.
     */
    override fun teardownStickyHeaderView(stickyHeader: View?) {
        ViewCompat.setElevation(stickyHeader!!, 0.0f)
    }


    /**
     * Replaces all three lists with the same objects, skips null entries, and marks each entry
     * untouched with arg1 = -1. In MODE_FAV realModuleData is then sorted by seq, highest first,
     * so seq 1, 3, 2 becomes 3, 2, 1.
     */
    fun setData(list: List<ModuleInfo>?) {
        this.data.clear()
        this.realModuleData.clear()
        this.readData.clear()
        if (list != null) {
            list.forEach {
                if (it != null) {
                    it.arg1 = -1 //标记-1： 列表展示数据未被改动过
                    this.data.add(it)
                    this.readData.add(it)
                    if (isModule(it)) {
                        realModuleData.add(it)
                    }
                }
            }
        }

        if (mode == MODE_FAV) {
            realModuleData.sortWith(Comparator { o1, o2 -> o2.seq - o1.seq })
        }

        notifyDataSetChanged()
    }

    /**
     * Receives tile, add-icon and delete-icon clicks, with pos read from the holder's adapter
     * position at click time.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, pos: Int, module: ModuleInfo?)
    }

    interface OnItemTouchListener {
        fun onItemTouch(holder: TransferRequest?)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(holder: TransferRequest?)
    }

    /**
     * Holder for the favourites header; renderFavHeader looks up its views by id on every bind.
     */
    class FavHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Carries the requested edit state; renderFavHeader posts it with true.
     */
    class FavEditEvent(var editMode: Boolean)

}
