/*
 * Lists service-number entries with an icon, a localized title and a subtitle, and lets the user
 * pick them either one at a time or as a multi-selection. The list lives in mData, is filled by
 * initData, setData or addData, and is read by getItem and the bind methods. In multiple mode each
 * row shows a checkbox, a click counts only when env.checkSelected accepts the item, and the new
 * checked state goes to onItemCheckChange. In single mode a click goes to onItemClick instead, and
 * setMultiple switches modes at runtime.
 */
package com.drarezo.contacts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.choose.item.ServiceNoSelectedItem
import com.drarezo.util.LocaleHelper
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McCheckBox
import com.branoro.mmp2.R
import com.branoro.serviceno.info.ServiceInfo

class ServiceNoChooseAdapter(private var env: ChooseEnv) : RecyclerView.Adapter<ServiceNoChooseAdapter.ItemHolder>() {
    /**
     * Holds the very list passed to initData or setData, not a copy, so addData appends into the
     * caller's list.
     */
    private var mData: ArrayList<ServiceNoSelectedItem>
    private var isMultiple: Boolean
    /**
     * Payload markers for notifyItemRangeChanged and notifyItemChanged; only CHECK_PAYLOAD has a
     * branch in the payload bind.
     */
    private val MULTIPLE_PAYLOAD = 1
    private val CHECK_PAYLOAD = 2
    private var mOnItemClickListener: OnItemClickListener? = null

    init {
        mData = ArrayList()
        // Starts in the mode env was created with, and setMultiple may change it later.
        isMultiple = env.isMultiple
    }

    fun addData(data: List<ServiceNoSelectedItem>?) {
        if (null != data && !data.isEmpty()) {
            // Example: with 10 rows and 3 new items, rows 10 to 12 are announced as inserted.
            val start = mData.size
            mData.addAll(data)
            notifyItemRangeInserted(start, data.size)
        }
    }

    val data: List<ServiceNoSelectedItem>
        get() = mData

    fun getItem(position: Int): ServiceNoSelectedItem {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun initData(serviceInfoList: List<ServiceNoSelectedItem>?) {
        // Replaces the list without any notify, unlike setData; a null argument or a list that is
        // not an ArrayList makes the cast throw.
        mData = serviceInfoList as ArrayList<ServiceNoSelectedItem>
    }

    val isEmpty: Boolean
        get() = mData.isEmpty()

    fun notifyItemChange(selectedItem: SelectedItem?): Boolean {
        // indexOf matches by equals, so a null or an item this list lacks gives -1 and false,
        // which tells the caller this adapter does not show it. Example: a match at index 4
        // rebinds row 4 with CHECK_PAYLOAD.
        val index = mData.indexOf(selectedItem)
        if (index > -1) {
            notifyItemChanged(index, CHECK_PAYLOAD)
            return true
        }
        return false
    }

    fun setData(serviceInfoList: List<ServiceNoSelectedItem>?) {
        mData = serviceInfoList as ArrayList<ServiceNoSelectedItem>
        notifyDataSetChanged()
    }

    fun setMultiple(multiple: Boolean) {
        if (isMultiple != multiple) {
            isMultiple = multiple
            // Every row is notified with MULTIPLE_PAYLOAD, but only when the mode actually
            // changes.
            notifyItemRangeChanged(0, itemCount, MULTIPLE_PAYLOAD)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.p_contacts_recycle_item_contact, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: List<Any>) {
        // The base implementation runs the full two-argument bind, so each payload update also
        // rebinds the whole row before the branches below run.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be an Int, as the ones this adapter
            // sends are.
            when (payloads[0] as Int) {
                CHECK_PAYLOAD -> {
                    val item = getItem(position)
                    env.setCheckBoxCanChooseOwn(holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox), item)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = mData[position]
        holder.initData(item)
        // This overrides the VISIBLE set in initData, so the checkbox shows only in multiple mode.
        holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).setVisibility(if (isMultiple) View.VISIBLE else View.GONE)
        env.setCheckBoxCanChooseOwn(holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox), item)
        holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).setOnClickListener { holder.itemView.performClick() }
        holder.itemView.setOnClickListener {
            if (isMultiple) {
                // The click is ignored unless env accepts the item. The new state is the opposite
                // of whether env's selected set already holds the item; the adapter does not
                // change that set itself and leaves that to the listener.
                if (env.checkSelected(item)) {
                    val oldState = env.getSelectedItemSet<SelectedItem>().contains(item)
                    holder.itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).setChecked(!oldState)
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener?.onItemCheckChange(holder, item, !oldState)
                    }
                }
            } else {
                // In single mode the item is handed to the listener and the checkbox is left
                // untouched.
                mOnItemClickListener?.onItemClick(this@ServiceNoChooseAdapter, holder, item)
            }
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun initData(item: ServiceNoSelectedItem) {
            val serviceInfo: ServiceInfo = item.getServiceInfo()
            itemView.findViewById<ImageView>(com.branoro.connect.R.id.img_star).setVisibility(View.GONE)
            // Title and subtitle are looked up by the string form of the locale that LocaleHelper
            // returns for this view's context.
            itemView.findViewById<TextView>(com.branoro.connect.R.id.name).setText(serviceInfo.getServiceTitle(LocaleHelper.getLocale(itemView.context).toString()))
            itemView.findViewById<TextView>(com.branoro.connect.R.id.description).setText(serviceInfo.getServiceSubTitle(LocaleHelper.getLocale(itemView.context).toString()))
            itemView.findViewById<McCheckBox>(com.branoro.connect.R.id.checkbox).setVisibility(View.VISIBLE)
            // Shows the default service icon while loading, then center-crops the icon and rounds
            // its corners by 8dp converted to pixels, with no animation.
            Glide.with(itemView.context).load(serviceInfo.getIcon()).apply(RequestOptions().placeholder(R.drawable.sn_default_icon).centerCrop().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(itemView.context, 8f))).dontAnimate()).into(itemView.findViewById<ImageView>(com.branoro.connect.R.id.avatar))
        }

    }

    interface OnItemClickListener {
        /**
         * Called only in multiple mode, with the state the checkbox was just set to.
         */
        fun onItemCheckChange(holder: ItemHolder?, item: ServiceNoSelectedItem?, check: Boolean)
        fun onItemClick(adapter: ServiceNoChooseAdapter?, holder: ItemHolder?, item: ServiceNoSelectedItem?)
    }

}
