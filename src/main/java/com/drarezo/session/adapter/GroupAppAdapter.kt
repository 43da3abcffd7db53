/*
 * Shows a group's apps in a RecyclerView in one of several layouts, chosen once by the
 * constructor's mode: a chat strip, a settings grid capped at ten, an added-apps grid, an editable
 * added grid with delete buttons, a full list, or search results. Each row looks up its module
 * through GroupAppBean.getModule after binding. The row's GroupAppInfo is stored as the item
 * view's tag, so a result that arrives after the view was recycled is dropped. Edit mode is shared
 * through EventBus: postEditEvent flips the flag in every registered adapter, and each instance
 * must call onDestroy to unregister. Rows that are added or removed are taken out of data and
 * announced with ItemAddEvent or ItemRemoveEvent.
 */
package com.drarezo.session.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.common.AppManager
import com.jakewharton.rxbinding3.view.clicks
import com.drarezo.log.MLog
import com.drarezo.session.activity.GroupAppActivity
import com.drarezo.session.bean.GroupAppBean
import com.drarezo.util.StringUtils
import com.drarezo.widget.McButton
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.R.id as ViewIds
import com.branoro.glide.GlideUtil
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.mmp2.R
import com.branoro.widget.itemtouch.ItemTouchHelperAdapter
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * mode is used as the view type for every row, except position 0 in the three header modes. sid is
 * sent to opened modules as "sId" and passed to GroupAppActivity.start.
 */
class GroupAppAdapter(var context: Context, var mode: Int, var sid: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Positions in this list are the adapter positions. In header modes, refresh puts a blank
     * GroupAppInfo at index 0 for the header, so the first real app sits at index 1.
     */
    var data: ArrayList<GroupAppInfo> = ArrayList()

    /**
     * Changed only by the secondary constructor and by onEvent. Renderers read it while binding,
     * and renderAll's handle also reads it when tapped.
     */
    private var editMode = false

    init {
        // Registering in init covers instances built by either constructor, because the secondary
        // constructor delegates here first. The registration lasts until onDestroy is called.
        EventBus.getDefault().register(this)
    }


    /**
     * editMode is assigned after the primary constructor's init block, so the adapter is already
     * registered before the flag is set.
     */
    constructor(context: Context, mode: Int, sid: String, isEdit: Boolean) : this(context, mode, sid) {
        this.editMode = isEdit
    }


    /**
     * MAIN delivery runs this on the main thread, the same thread that binds rows. It only stores
     * the flag and notifies nothing, so rows on screen keep their labels until they are bound
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EditModeEvent) {
        this.editMode = event.value
    }

    companion object {

        /**
         * These values are both constructor modes and view types. The two header types are
         * returned by getItemViewType only for position 0 in the header modes.
         */
        const val VIEW_TYPE_IN_CHAT = 0
        const val VIEW_TYPE_IN_SETTING = 1
        const val VIEW_TYPE_IN_ADDED = 2
        const val VIEW_TYPE_IN_ADDED_HEADER = 3
        const val VIEW_TYPE_IN_ADDED_EDITED = 4
        const val VIEW_TYPE_IN_ALL = 5
        const val VIEW_TYPE_IN_ALL_HEADER = 6
        const val VIEW_TYPE_SEARCH = 7

        /**
         * Every adapter registered on the default bus receives this event, plus any other
         * subscriber to EditModeEvent.
         */
        fun postEditEvent(value: Boolean) {
            EventBus.getDefault().post(EditModeEvent(value))
        }

        /**
         * Posted by the delete icon in renderEdited after the app's isAdded has been set to false.
         */
        class ItemRemoveEvent(var info: GroupAppInfo)

        /**
         * Posted by renderAll's handle in edit mode and by renderSearch's handle. In both cases
         * isAdded is set to true first.
         */
        class ItemAddEvent(var info: GroupAppInfo)

        class EditModeEvent(var value: Boolean)

        class SearchAddEvent(var info: GroupAppInfo)

        /**
         * Posted when the search layout or search button in the all-apps header is tapped.
         */
        class SearchClickEvent

        /**
         * Posted when the add button in the added-apps header is tapped.
         */
        class EditModeClickEvent

    }


    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * Because this returns false, refresh adds no trailing placeholder, and the chat and settings
     * renderers take the module branch for every row.
     */
    private fun hasMoreButton(): Boolean {
        return false
    }

    /**
     * This must match the position-0 checks in getItemViewType. Otherwise the placeholder added by
     * refresh would be bound as an app, or a real app would be bound as a header.
     */
    private fun hasManageHeader(): Boolean {
        return mode == VIEW_TYPE_IN_ADDED || mode == VIEW_TYPE_IN_ADDED_EDITED || mode == VIEW_TYPE_IN_ALL
    }


    /**
     * Settings mode shows at most ten rows: with 15 apps this returns 10 and the last five are
     * never bound. Every other mode returns the full size, including the header placeholder.
     */
    override fun getItemCount(): Int {
        if (mode == VIEW_TYPE_IN_SETTING && data.size > 10) {
            return 10
        }
        return data.size
    }


    override fun onItemDismiss(position: Int) {

    }

    /**
     * Returns -1 for both header types and 1 for every other row, so a caller can tell header
     * positions apart from app cells.
     */
    fun getItemSpanSize(position: Int): Int {
        val viewType = getItemViewType(position)
        if (viewType == VIEW_TYPE_IN_ADDED_HEADER || viewType == VIEW_TYPE_IN_ALL_HEADER) {
            return -1
        }
        return 1
    }

    /**
     * Example: in mode 4 (added, edited), position 0 gives 3 (added header) and position 4 gives
     * 4. In mode 7 (search), every position gives 7.
     */
    override fun getItemViewType(position: Int): Int {
        if ((mode == VIEW_TYPE_IN_ADDED || mode == VIEW_TYPE_IN_ADDED_EDITED) && position == 0) {
            return VIEW_TYPE_IN_ADDED_HEADER
        }
        if (mode == VIEW_TYPE_IN_ALL && position == 0) {
            return VIEW_TYPE_IN_ALL_HEADER
        }
        return mode
    }

    /**
     * Indexes data directly. For a header row this returns the empty placeholder, which
     * renderHeader ignores.
     */
    fun getItem(position: Int): GroupAppInfo? {
        return data[position]
    }

    /**
     * Opens the module only if GroupAppBean grants a right for its widgetId as a string. Otherwise
     * it shows a blocking notice on the current top activity.
     */
    fun openModule(module: ModuleInfo?) {
        if (GroupAppBean.hasRight(module?.widgetId?.toString())) {
            // Extras are stored under the module identifier before the page is launched. They
            // carry sid and a role code: 2 for a manager, 1 for an owner, otherwise 0. The manager
            // check runs first, so a member reported as both gets 2.
            PluginBean.getInstance(context).setExtras(module?.identifier, JSONObject().apply {
                put("sId", sid)
                put("teamRole", when {
                    GroupAppBean.member?.isManager()!! -> 2
                    GroupAppBean.member?.isOwner()!! -> 1
                    else -> 0
                })
            })
            // from(0) and the AppStore user agent are fixed for every module opened from this
            // adapter.
            WebHelper.intent(context)
                    .identifier(module?.identifier)
                    .from(0)
                    .userAgent(UserAgentType.AppStore)
                    .start()
        } else {
            // If there is no top activity, or it is not a FragmentActivity, nothing is shown and
            // the tap has no visible effect.
            AppManager.getTopActivity()?.apply {
                if (this is FragmentActivity) {
                    AlertDialog.Builder(this)
                            .setMessage(R.string.module_no_right)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok) { _, _ ->

                            }
                            .show()

                }
            }
        }
    }

    /**
     * The settings, added and edited types share the icon layout, and the all-apps and search
     * types share the list-item layout. An unknown type gets a DefaultHolder, which
     * onBindViewHolder has no branch for, so it stays unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            VIEW_TYPE_IN_CHAT -> ChatHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_chat_item, parent, false))
            VIEW_TYPE_IN_SETTING -> SettingHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_icon, parent, false))
            VIEW_TYPE_IN_ADDED -> AddedHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_icon, parent, false))
            VIEW_TYPE_IN_ADDED_HEADER, VIEW_TYPE_IN_ALL_HEADER -> HeaderHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_header, parent, false))
            VIEW_TYPE_IN_ADDED_EDITED -> EditedHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_icon, parent, false))
            VIEW_TYPE_IN_ALL -> AllHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_item, parent, false))
            VIEW_TYPE_SEARCH -> SearchHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_item, parent, false))
            else -> DefaultHolder(LayoutInflater.from(context).inflate(R.layout.view_group_app_chat_item, parent, false))
        }
    }

    /**
     * The holders carry no fields. They exist so onBindViewHolder can cast to the type its
     * renderer expects, and each renderer looks up views by id on every bind.
     */
    class ChatHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SettingHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class AllHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class HeaderHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class AddedHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class EditedHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SearchHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    class DefaultHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Resets the text, the icon and the click listener before the asynchronous lookup, so a
     * recycled view never shows the previous app while loading.
     */
    private fun renderChatApp(holder: ChatHolder, position: Int, info: GroupAppInfo?) {
        if (hasMoreButton() && position == itemCount - 1) {
            holder.itemView.findViewById<TextView>(ViewIds.group_app_text).text = context.getString(R.string.more)
            holder.itemView.findViewById<ImageView>(ViewIds.group_app_icon).setImageResource(R.drawable.group_app_chat_more)
            holder.itemView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                GroupAppActivity.start(context, sid, false)
            }.subscribe()
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.group_app_text).text = ""
            holder.itemView.findViewById<ImageView>(ViewIds.group_app_icon).setImageResource(0)
            // RxBinding's clicks() installs its own OnClickListener, so clearing the listener here
            // detaches any subscription left from an earlier bind. A new one is attached only once
            // the module loads.
            holder.itemView.setOnClickListener(null)
            // Tagging before the request is what makes the identity check in the callbacks work.
            // Example: a holder bound to app A is rebound to B before A's module arrives. The tag
            // is then B, so A's result is ignored.
            holder.itemView.tag = info
            GroupAppBean.getModule(context, info?.widgetId)
                    .subscribe({ module ->
                        if (holder.itemView.tag !== info) return@subscribe
                        holder.itemView.findViewById<TextView>(ViewIds.group_app_text).text = module.name
                        GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.group_app_icon), module.icon)
                        // throttleFirst passes only the first tap in each 200 ms window, so a
                        // double tap opens the module once.
                        holder.itemView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                            openModule(module)
                        }.subscribe()
                    }, {
                        // On failure the default icon is shown only if the view still holds this
                        // app. The text stays empty from the reset above.
                        if (holder.itemView.tag === info) {
                            GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.group_app_icon), R.drawable.wrap_default_module_icon)
                        }
                        MLog.e(it)
                    })
        }
    }

    /**
     * The handle button either moves the app out of this list (edit mode) or opens it. A tap on
     * the row opens the module's info page with its widgetId.
     */
    private fun renderAll(holder: AllHolder, position: Int, info: GroupAppInfo?) {
        val handleView = holder.itemView.findViewById<TextView>(ViewIds.group_app_item_handle)
        handleView.setOnClickListener(null)
        holder.itemView.setOnClickListener(null)
        holder.itemView.tag = info
        GroupAppBean.getModule(context, info?.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== info) return@subscribe
                    holder.itemView.findViewById<TextView>(ViewIds.group_app_item_title).text = module.name
                    holder.itemView.findViewById<TextView>(ViewIds.group_app_item_subtitle).text = module.summary
                    GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.group_app_item_icon), module.icon)
                    handleView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                        if (editMode) {
                            // The index is looked up at tap time with equality, not taken from the
                            // bound position, because earlier removals shift positions. If the
                            // item is already gone, the result is -1 and nothing happens.
                            val index = data.indexOfFirst {
                                it == info
                            }
                            if (index < 0) return@doOnNext
                            data.removeAt(index)
                            // The index into data is used directly as the adapter position. This
                            // is valid because the header placeholder is part of data.
                            notifyItemRemoved(index)
                            info?.let { app ->
                                app.isAdded = true
                                EventBus.getDefault().post(ItemAddEvent(app))
                            }
                        } else {
                            openModule(module)
                        }
                    }.subscribe()
                    holder.itemView.setOnClickListener {
                        WebHelper.intent(context)
                                .identifier("moduleOfficialBarInfo")
                                .parameters(JSONObject().apply {
                                    put("data", JSONObject().apply {
                                        put("widgetId", module.widgetId)
                                    })
                                })
                                .start()
                    }
                }, {
                    if (holder.itemView.tag === info) {
                        holder.itemView.findViewById<TextView>(ViewIds.group_app_item_title).text = ""
                        holder.itemView.findViewById<TextView>(ViewIds.group_app_item_subtitle).text = ""
                        GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.group_app_item_icon), R.drawable.wrap_default_module_icon)
                    }
                    MLog.e(it)
                })
        // The background and text color are the same in both modes. Only the label is chosen, from
        // edit mode at bind time.
        handleView.background = ContextCompat.getDrawable(context, R.drawable.p_session_group_app_open_selector)
        handleView.setTextColor(ContextCompat.getColor(context, R.color.p_session_group_app_add_text))
        if (isEditMode()) {
            handleView.text = context.getText(R.string.add)
        } else {
            handleView.text = context.getText(R.string.open)
        }
    }


    /**
     * Each header type shows one of two sections and hides the other. Both use itemCount > 1 to
     * mean at least one app besides the placeholder. Example: data = [placeholder] gives itemCount
     * 1, so the empty state is shown.
     */
    private fun renderHeader(holder: HeaderHolder, position: Int, viewType: Int) {
        if (viewType == VIEW_TYPE_IN_ADDED_HEADER) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.added_header_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(ViewIds.all_header_layout).visibility = View.GONE
            // The edit-mode branch below sets this same view's visibility again, so its final
            // state follows edit mode.
            if (GroupAppBean.member?.isGroupMember()!!) {
                holder.itemView.findViewById<LinearLayout>(ViewIds.added_header_top_ll).visibility = View.GONE
            }
            // The empty hint and the add button appear together, only when the placeholder is the
            // sole row.
            if (itemCount > 1) {
                holder.itemView.findViewById<LinearLayout>(ViewIds.group_app_no_added_data).visibility = View.GONE
                holder.itemView.findViewById<McButton>(ViewIds.btn_add).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(ViewIds.group_app_no_added_data).visibility = View.VISIBLE
                holder.itemView.findViewById<McButton>(ViewIds.btn_add).visibility = View.VISIBLE
            }

            if (isEditMode()) {
                holder.itemView.findViewById<LinearLayout>(ViewIds.added_header_top_ll).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.empty_head_tv).text = context.getString(R.string.p_session_group_app_manager_no_added)
            } else {
                holder.itemView.findViewById<LinearLayout>(ViewIds.added_header_top_ll).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.empty_head_tv).text = context.getString(R.string.p_session_group_app_no_added)
            }

            // The button only posts EditModeClickEvent. Whoever handles that event decides what
            // happens, and taps within 500 ms are dropped.
            holder.itemView.findViewById<McButton>(ViewIds.btn_add).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).doOnNext {
                EventBus.getDefault().post(EditModeClickEvent())
            }.subscribe()
        } else if (viewType == VIEW_TYPE_IN_ALL_HEADER) {
            holder.itemView.findViewById<LinearLayout>(ViewIds.added_header_layout).visibility = View.GONE
            // Only owners and managers see the all-apps header section. The empty-list tip below
            // is also worded by the same role check.
            if (GroupAppBean.member?.isOwner()!! ||
                    GroupAppBean.member?.isManager()!!) {
                holder.itemView.findViewById<RelativeLayout>(ViewIds.all_header_layout).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<RelativeLayout>(ViewIds.all_header_layout).visibility = View.GONE
            }
            if (itemCount > 1) {
                holder.itemView.findViewById<LinearLayout>(ViewIds.group_app_all_no_data).visibility = View.GONE
            } else {
                if (GroupAppBean.member?.isManager()!! ||
                        GroupAppBean.member?.isOwner()!!) {
                    holder.itemView.findViewById<TextView>(ViewIds.all_app_no_data_tips).text = context.getString(R.string.p_session_group_app_build)
                } else {
                    holder.itemView.findViewById<TextView>(ViewIds.all_app_no_data_tips).text = context.getString(R.string.p_session_group_app_no_add_app)
                }
                holder.itemView.findViewById<LinearLayout>(ViewIds.group_app_all_no_data).visibility = View.VISIBLE
            }

            // The whole search layout and the search button post the same event, so either one
            // works as the search entry.
            holder.itemView.findViewById<RelativeLayout>(ViewIds.group_app_search_layout).clickSearch()
            holder.itemView.findViewById<ImageButton>(ViewIds.group_app_search).clickSearch()
        }
    }

    /**
     * Throttles to one SearchClickEvent per 500 ms for whichever view it is called on.
     */
    private fun View.clickSearch() {
        this.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).doOnNext {
            EventBus.getDefault().post(SearchClickEvent())
        }.subscribe()
    }

    /**
     * Follows the same reset, tag and identity-check steps as renderChatApp. The name is set to
     * end with an ellipsis, and a tap opens the module once it has loaded.
     */
    private fun renderAdded(holder: AddedHolder, position: Int, info: GroupAppInfo?) {
        holder.itemView.setOnClickListener(null)
        holder.itemView.tag = info
        GroupAppBean.getModule(context, info?.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== info) return@subscribe
                    holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = module.name
                    StringUtils.setTextViewSpannableEllipsizeEnd(holder.itemView.findViewById(ViewIds.name_tv))
                    GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.icon_iv), module.icon)
                    holder.itemView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                        openModule(module)
                    }.subscribe()
                }, {
                    if (holder.itemView.tag === info) {
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = ""
                        GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.icon_iv), R.drawable.wrap_default_module_icon)
                    }
                    MLog.e(it)
                })

    }

    /**
     * The row itself does nothing on tap. The delete icon removes the app from data and posts
     * ItemRemoveEvent, and drag reordering goes through onItemMove.
     */
    private fun renderEdited(holder: EditedHolder, position: Int, info: GroupAppInfo?) {
        holder.itemView.tag = info
        GroupAppBean.getModule(context, info?.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== info) return@subscribe
                    holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = module.name
                    StringUtils.setTextViewSpannableEllipsizeEnd(holder.itemView.findViewById(ViewIds.name_tv))
                    GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.icon_iv), module.icon)
                }, {
                    if (holder.itemView.tag === info) {
                        GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.icon_iv), R.drawable.wrap_default_module_icon)
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = ""
                    }
                    MLog.e(it)
                })
        // An empty listener replaces any listener a recycled view carried from another mode's
        // bind, so a tap on the row does nothing.
        holder.itemView.setOnClickListener { }
        holder.itemView.findViewById<ImageView>(ViewIds.del_iv).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(ViewIds.del_iv).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
            // Like renderAll, this finds the index by equality at tap time, so a stale or repeated
            // tap that finds nothing (index -1) is ignored.
            val index = data.indexOfFirst {
                it == info
            }
            if (index < 0) return@doOnNext
            data.removeAt(index)
            notifyItemRemoved(index)
            info?.let { app ->
                app.isAdded = false
                EventBus.getDefault().post(ItemRemoveEvent(app))
            }
        }.subscribe()
    }

    /**
     * A null entry returns before anything is bound, so the view keeps whatever it last showed.
     */
    private fun renderSearch(holder: SearchHolder, position: Int, info: GroupAppInfo?) {
        if (null == info) {
            return
        }
        val handleView = holder.itemView.findViewById<TextView>(ViewIds.group_app_item_handle)
        handleView.setOnClickListener(null)
        holder.itemView.tag = info
        GroupAppBean.getModule(context, info.widgetId)
                .subscribe({ module ->
                    if (holder.itemView.tag !== info) return@subscribe
                    holder.itemView.findViewById<TextView>(ViewIds.group_app_item_title).text = module.name
                    holder.itemView.findViewById<TextView>(ViewIds.group_app_item_subtitle).text = module.summary
                    GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.group_app_item_icon), module.icon)
                    // Adding happens only while isAdded is false. Unlike renderAll, the row stays
                    // in the list, so a later tap on the same row posts nothing.
                    handleView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                        if (!info.isAdded) {
                            info.isAdded = true
                            EventBus.getDefault().post(ItemAddEvent(info))
                        }
                    }.subscribe()
                    holder.itemView.setOnClickListener {
                        WebHelper.intent(context)
                                .identifier("moduleOfficialBarInfo")
                                .parameters(JSONObject().apply {
                                    put("data", JSONObject().apply {
                                        put("widgetId", module.widgetId)
                                    })
                                })
                                .start()
                    }
                }, {
                    if (holder.itemView.tag === info) {
                        holder.itemView.findViewById<TextView>(ViewIds.group_app_item_title).text = ""
                        holder.itemView.findViewById<TextView>(ViewIds.group_app_item_subtitle).text = ""
                        GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.group_app_item_icon), R.drawable.wrap_default_module_icon)
                    }
                    MLog.e(it)
                })

        holder.itemView.setOnClickListener { }
        // Outside edit mode the handle is hidden and an arrow is shown. In edit mode the label is
        // chosen from isAdded at bind time.
        if (isEditMode()) {
            handleView.text = if (!info.isAdded) {
                context.getText(R.string.add)
            } else {
                context.getText(R.string.p_session_group_app_has_added)
            }
            handleView.background = ContextCompat.getDrawable(context, R.drawable.p_session_group_app_add_selector)
            handleView.setTextColor(ContextCompat.getColor(context, R.color.p_session_group_app_add_text))
            handleView.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(ViewIds.group_app_item_arrow).visibility = View.GONE
        } else {
            handleView.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(ViewIds.group_app_item_arrow).visibility = View.VISIBLE
        }

    }

    /**
     * Follows the same steps as renderChatApp, using the icon-layout views. getItemCount limits
     * this mode to the first ten apps.
     */
    private fun renderSettingApp(holder: SettingHolder, position: Int, info: GroupAppInfo?) {
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.itemView.findViewById(ViewIds.name_tv))
        if (hasMoreButton() && position == itemCount - 1) {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = context.getString(R.string.more)
            holder.itemView.findViewById<ImageView>(ViewIds.icon_iv).setImageResource(R.drawable.group_app_setting_more)
            holder.itemView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                GroupAppActivity.start(context, sid, false)
            }.subscribe()
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = ""
            holder.itemView.findViewById<ImageView>(ViewIds.icon_iv).setImageResource(0)
            holder.itemView.setOnClickListener(null)
            holder.itemView.tag = info
            GroupAppBean.getModule(context, info?.widgetId)
                    .subscribe({ module ->
                        if (holder.itemView.tag !== info) return@subscribe
                        holder.itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = module.name
                        GlideUtil.loadModuleIcon(holder.itemView.findViewById(ViewIds.icon_iv), module.icon)
                        holder.itemView.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).doOnNext {
                            openModule(module)
                        }.subscribe()
                    }, {
                        if (holder.itemView.tag === info) {
                            GlideUtil.loadFromResId(holder.itemView.findViewById(ViewIds.icon_iv), R.drawable.wrap_default_module_icon)
                        }
                        MLog.e(it)
                    })
        }
    }

    /**
     * Rebuilds data from the given list. A null list leaves only the header placeholder in header
     * modes, or an empty list otherwise. Example: mode 5 (all apps) with three apps gives a size
     * of 4, with the header at 0.
     */
    fun refresh(list: List<GroupAppInfo>?) {
        data.clear()
        if (hasManageHeader()) {
            data.add(GroupAppInfo())
        }
        list?.let { it.map { data.add(it) } }
        if (hasMoreButton()) {
            data.add(GroupAppInfo())
        }
        // A full rebind, so every visible row starts a new module lookup.
        notifyDataSetChanged()
    }


    /**
     * Moves that touch position 0 are ignored, which keeps the header placeholder first. In modes
     * without a header this also pins the first app. Example: from 3 to 1 removes index 3 and
     * inserts it at 1, shifting the old items 1 and 2 down one place.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition > 0 && toPosition > 0) {
            val app = data.removeAt(fromPosition)
            data.add(toPosition, app)
            notifyItemMoved(fromPosition, toPosition)
        }
        // Returns true even when the move was ignored.
        return true
    }

    /**
     * Only the editable added grid allows dragging, matching the mode whose rows are bound by
     * renderEdited.
     */
    fun supportDrag(): Boolean {
        return mode == VIEW_TYPE_IN_ADDED_EDITED
    }

    /**
     * Payloads get no special handling: both branches do a full bind, so partial updates redo the
     * module lookup.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i)
        } else {
            onBindViewHolder(holder, i)
        }
    }

    /**
     * The item is fetched before the type check, so header rows receive the placeholder. A type
     * with no branch here leaves the holder as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val info = getItem(i)
        val viewType = getItemViewType(i)
        when (viewType) {
            VIEW_TYPE_IN_CHAT -> renderChatApp(holder as ChatHolder, i, info)
            VIEW_TYPE_IN_SETTING -> renderSettingApp(holder as SettingHolder, i, info)
            VIEW_TYPE_IN_ADDED -> renderAdded(holder as AddedHolder, i, info)
            VIEW_TYPE_IN_ADDED_HEADER, VIEW_TYPE_IN_ALL_HEADER -> renderHeader(holder as HeaderHolder, i, viewType)
            VIEW_TYPE_IN_ADDED_EDITED -> renderEdited(holder as EditedHolder, i, info)
            VIEW_TYPE_IN_ALL -> renderAll(holder as AllHolder, i, info)
            VIEW_TYPE_SEARCH -> renderSearch(holder as SearchHolder, i, info)
        }
    }

    /**
     * After this the adapter no longer receives EditModeEvent, and the default bus stops holding a
     * reference to it.
     */
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }
}
