/*
 * Routes a tap on a conversation row to the screen that fits the session's kind, and records an
 * analytics event for several kinds. onItemClick asks ChatSessionManager for the SidType of
 * session.sid, then either builds and starts an activity from the row's context or shows an
 * unknown-type toast. Every analytics event goes to AnalyticsTracker under the name
 * user_behavior_event, with a Bundle of module, page and element keys. After the branch, the
 * session's read state is updated through V5SessionBean unless its type is one of the two aid
 * kinds.
 */
package com.drarezo.session.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.SidUtils
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.ChatSessionManager
import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.SidType
import com.drarezo.session.activity.GroupNoticeActivity
import com.drarezo.session.bean.V5SessionBean
import com.drarezo.session.bean.V5SessionOperation
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.activity.V5AidActivity
import com.drarezo.util.ToastUtils
import com.branoro.mmp2.R
import com.branoro.serviceno.ServiceChatActivity

/**
 * aidType is fixed at construction and only changes the rollback value passed to V5ChatActivity.
 */
class OnSessionItemClickListener(val aidType: Int) : V5SessionOperation.OnItemClickListener {

    /**
     * Every branch launches from holder.itemView.context, so the holder must still be bound to a
     * view with a live context.
     */
    override fun onItemClick(holder: RecyclerView.ViewHolder, session: IMSession) {
        // The type is looked up once and reused both by the when and by the read-state check after
        // it.
        val sidType = ChatSessionManager.getInstance().getType(session.sid)
        when (sidType) {
            // Contact, group chat and file transfer sessions share one chat screen; only file
            // transfer also logs a click event after launching.
            SidType.CONTACT,SidType.GROUPCHAT,SidType.FILE_TRANSFER->{
                // Example: a listener built with aidType 0 passes rollback 0; one built with
                // aidType 1 or 5 passes 2.
                val rollback = if (aidType == 0) 0 else 2
                V5ChatActivity.intent(holder.itemView.context)
                    .sid(session.sid)
                    .rollback(rollback)
                    .name(session.name)
                    .lastUnread(session.unread)
                    .uid(session.uid)
                    .appkey(session.appkey)
                    .get().apply {
                        // Only bit 0x4 of flags decides syncRemote: flags 0x5 gives true, flags
                        // 0x3 gives false.
                        putExtra("syncRemote", (session.flags and 0x4) == 0x4);
                    }.also { holder.itemView.context.startActivity(it) }
                if(sidType==SidType.FILE_TRANSFER){
                    AnalyticsTracker.track(
                        "user_behavior_event", Bundle().apply {
                        putString("module_name1", "消息")
                        putString("module_name2", "会话列表")
                        putString("page_name", "消息")
                        putString("page_eng_name", "page_message")
                        putString("element_id", "click_button_filetransfer")
                        putString("element_content", "文件传输")
                        putString("unique_id", "10000305")
                    })
                }
            }
            // Both aid kinds open V5AidActivity and differ only in the type extra, 2 here and 1
            // for GROUP_AID. No sid is passed, so the aid screen is not told which row was tapped.
            SidType.SN_AID->{
                Intent(holder.itemView.context, V5AidActivity::class.java).apply {
                    putExtra("type", 2)
                }.also { holder.itemView.context.startActivity(it) }

                AnalyticsTracker.track(
                    "user_behavior_event", Bundle().apply {
                    putString("module_name1", "消息")
                    putString("module_name2", "会话列表")
                    putString("page_name", "消息")
                    putString("page_eng_name", "page_message")
                    putString("element_id", "click_button_subscription")
                    putString("element_content", "服务号助手")
                    putString("unique_id", "10000306")
                })
            }
            // Same screen as SN_AID with type 1; read state is also left untouched for this kind.
            SidType.GROUP_AID->{
                Intent(holder.itemView.context, V5AidActivity::class.java).apply {
                    putExtra("type", 1)
                }.also { holder.itemView.context.startActivity(it) }

                AnalyticsTracker.track(
                    "user_behavior_event", Bundle().apply {
                    putString("module_name1", "消息")
                    putString("module_name2", "会话列表")
                    putString("page_name", "消息")
                    putString("page_eng_name", "page_message")
                    putString("element_id", "click_button_groupaide")
                    putString("element_content", "群助手")
                    putString("unique_id", "10000308")
                })
            }
            // Unlike the other branches, this event is logged before the screen starts, and it
            // carries the session's own name and sid as the object fields.
            SidType.SERVICE_NO->{
                val bundle = Bundle().apply {
                    putString("module_name1", "插件")
                    putString("module_name2", "服务号助手")
                    putString("page_name", "服务号助手")
                    putString("page_eng_name", "page_subscription_assistant")
                    putString("object_type", "subscription")
                    putString("object_name", session.name)
                    putString("object_id", session.sid)
                    putString("element_id", "click_list_subscription")
                    putString("element_content", "服务号")
                    putString("unique_id", "70000011")
                }
                AnalyticsTracker.track("user_behavior_event", bundle)

                // The chat screen gets the service id of the sid. The analytics object_id above
                // still carries the raw session.sid.
                val sid = SidUtils.toObjectId(session.sid)
                // ServiceChatActivity receives only the converted id under the sid key; no name or
                // unread count is passed.
                Intent(holder.itemView.context, ServiceChatActivity::class.java).apply {
                    putExtra("sid", sid)
                }.also { holder.itemView.context.startActivity(it) }

            }
            // Group notices open through GroupNoticeActivity's builder with the raw sid, and the
            // click is logged afterwards.
            SidType.GROUP_NOTICE->{//群通知
                GroupNoticeActivity.intent(holder.itemView.context).sid(session.sid).start()

                AnalyticsTracker.track(
                    "user_behavior_event", Bundle().apply {
                    putString("module_name1", "消息")
                    putString("module_name2", "会话列表")
                    putString("page_name", "消息")
                    putString("page_eng_name", "page_message")
                    putString("element_id", "click_button_group_notice")
                    putString("element_content", "群通知")
                    putString("unique_id", "10000307")
                })
            }
            else ->{
                // Any other type only shows a toast and opens no screen, yet the read-state update
                // below still runs for it.
                ToastUtils.showShort(holder.itemView.context, R.string.mc_chat_unknown_type)
            }
        }
        //服务号助手和群助手不在此更新已读状态
        if (sidType!=SidType.SN_AID&&sidType!= SidType.GROUP_AID){
            // Runs for every type except the two aid kinds, after startActivity has been called
            // but before the new screen is shown.
            V5SessionBean.getInstance().updateReadState(false, session)
        }
    }

}
