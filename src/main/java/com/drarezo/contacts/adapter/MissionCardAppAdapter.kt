/*
 * Shows a list of AppSelectedItem rows in a RecyclerView, drawing each row as a category header or
 * as a pickable module row depending on the type of its moduleInfo. Selection state lives in
 * ChooseEnv: the adapter asks it whether an item may be picked and whether it is already selected,
 * and passes taps on to an OnItemClickListener. Later partial refreshes use integer payloads, so a
 * single row's checkbox can be redrawn without a full rebind.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.AppSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.widget.McCheckBox
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.model.ModuleHeader
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R

class MissionCardAppAdapter(private var env: ChooseEnv) : RecyclerView.Adapter<MissionCardAppAdapter.ItemHolder>() {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mData: ArrayList<AppSelectedItem> = ArrayList()
    /**
     * Payload tags passed with notifyItem calls and read back as the first payload in the
     * three-argument onBindViewHolder.
     */
    private val CHECK_PAYLOAD = 2
    private val MULTIPLE_PAYLOAD = 1
    /**
     * Copied from env once at construction; later changes must go through setMultiple so the rows
     * get notified.
     */
    private var isMultiple = env.isMultiple

    companion object {
        const val VIEW_TYPE_CATEGORY = 1
        const val VIEW_TYPE_MODULE = 2
    }


    private fun isCategory(o: Any?): Boolean {
        return o is ModuleHeader
    }

    /**
     * The ModuleHeader exclusion keeps header rows out of the module type even when the object is
     * also a ModuleInfo.
     */
    private fun isModule(o: Any?): Boolean {
        return (o is ModuleInfo && o !is ModuleHeader)
    }

    /**
     * Keeps the caller's list object itself rather than a copy and notifies nothing, so it is
     * meant for filling the list before it is shown.
     */
    fun initData(serviceInfoList: List<AppSelectedItem>?) {
        this.mData = serviceInfoList as java.util.ArrayList<com.drarezo.contacts.choose.item.AppSelectedItem>
    }

    /**
     * Stores the caller's list object like initData, then redraws every row.
     */
    fun setData(data: List<AppSelectedItem>?) {
        mData = data as java.util.ArrayList<com.drarezo.contacts.choose.item.AppSelectedItem>
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end and notifies only the new range; e.g. with 5 rows and 3 new
     * items, positions 5 to 7 are inserted. Null or empty input changes nothing.
     */
    fun addData(data: List<AppSelectedItem>?) {
        if (data != null && data.isNotEmpty()) {
            val index = mData.size
            mData.addAll(data)
            notifyItemRangeInserted(index, data.size)
        }
    }

    /**
     * Returns the live backing list, so changes made through it bypass adapter notifications.
     */
    fun getData(): MutableList<AppSelectedItem> {
        return mData
    }

    fun getItem(position: Int): AppSelectedItem = mData[position]

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Rows whose moduleInfo is neither a header nor a module fall back to the default view type
     * from the superclass.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val serviceInfo = item.moduleInfo
        return when {
            isCategory(serviceInfo) -> {
                VIEW_TYPE_CATEGORY
            }
            isModule(serviceInfo) -> {
                VIEW_TYPE_MODULE
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Does nothing when the mode is unchanged; otherwise every row is notified with
     * MULTIPLE_PAYLOAD.
     */
    fun setMultiple(multiple: Boolean) {
        if (isMultiple != multiple) {
            isMultiple = multiple
            notifyItemRangeChanged(0, itemCount, MULTIPLE_PAYLOAD)
        }
    }

    fun isEmpty(): Boolean {
        return mData.isEmpty()
    }

    /**
     * Finds the first row equal to the given item and refreshes only its checkbox through
     * CHECK_PAYLOAD. Returns false when the item is not in this list, e.g. a null item or one
     * shown by another adapter.
     */
    fun notifyItemChange(selectedItem: SelectedItem?): Boolean {
        val index = mData.indexOfFirst { it == selectedItem }
        return if (index > -1) {
            notifyItemChanged(index, CHECK_PAYLOAD)
            true
        } else {
            false
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    /**
     * Headers get the category layout; module rows and any other view type share the module item
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionCardAppAdapter.ItemHolder {
        val holder: MissionCardAppAdapter.ItemHolder
        when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.view_workplace_app_category, parent, false)
                holder = ItemHolder(view)
            }
            VIEW_TYPE_MODULE -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.p_contacts_view_mission_card_app_item, parent, false)
                holder = ItemHolder(view)
            }
            else -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.p_contacts_view_mission_card_app_item, parent, false)
                holder = ItemHolder(view)
            }
        }
        return holder
    }

    /**
     * With no payloads this falls back to a full bind. Otherwise only the first payload is read,
     * and only module rows act on CHECK_PAYLOAD, by re-running env's checkbox setup while leaving
     * the click listeners in place.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (holder.itemViewType) {
                VIEW_TYPE_MODULE -> {
                    when (payloads[0] as Int) {
                        CHECK_PAYLOAD -> {
                            val item = getItem(position)
                            env.setCheckBoxCanChooseOwn(holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox), item)
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = mData[position]
        when (holder.itemViewType) {
            VIEW_TYPE_MODULE -> {
                holder.initData(item)
                val checkBox: ImageView = holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox)
                // Must follow holder.initData, which always makes the checkbox visible; this line
                // then hides it outside multiple mode.
                checkBox.visibility = if (isMultiple) View.VISIBLE else View.GONE
                env.setCheckBoxCanChooseOwn(holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox), item)
                // Checkbox clicks are forwarded to the row so both share one handler
                holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).setOnClickListener {
                    holder.itemView.performClick()
                }
                // In multiple mode a tap toggles against env's selected set: if the item is
                // already in the set, the checkbox is cleared and the listener receives false. If
                // env.checkSelected refuses, nothing changes. The adapter does not update the set
                // itself here.
                holder.itemView.setOnClickListener {
                    if (isMultiple) {
                        if (!env.checkSelected(item)) return@setOnClickListener
                        val isChecked = env.getSelectedItemSet<SelectedItem>().contains(item)
                        holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).isChecked = !isChecked
                        mOnItemClickListener?.onItemCheckChange(holder, item, !isChecked)
                    } else {
                        // In single mode the tap only goes to the listener, with the adapter
                        // passed along.
                        mOnItemClickListener?.onItemClick(this, holder, item)
                    }
                }
            }
            else -> {
                holder.initCategoryData(item)
            }
        }
    }

    /**
     * Looks up its views with findViewById on every bind instead of caching them.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun initCategoryData(item: AppSelectedItem) {
            val moduleInfo = item.moduleInfo
            itemView.findViewById<TextView>(com.branoro.connect.R.id.title).text = (moduleInfo as ModuleHeader).category
        }

        fun initData(item: AppSelectedItem) {
            val moduleInfo = item.moduleInfo
            // The star icon is always hidden in this list.
            itemView.findViewById<ImageView>(com.branoro.connect.R.id.img_star).visibility = View.GONE
            itemView.findViewById<TextView>(com.branoro.connect.R.id.name).text = moduleInfo.name

            itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).visibility = View.VISIBLE

            GlideUtil.loadModuleIcon(itemView.findViewById<ImageView>(com.branoro.connect.R.id.avatar), moduleInfo.icon)
        }
    }

    /**
     * onItemClick covers single mode and onItemCheckChange covers multiple mode, where check is
     * the new checkbox state.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: MissionCardAppAdapter?, holder: MissionCardAppAdapter.ItemHolder?, item: AppSelectedItem?)

        fun onItemCheckChange(holder: MissionCardAppAdapter.ItemHolder?, item: AppSelectedItem?, check: Boolean)
    }

}
