/*
 * Shows a confirmation dialog for wiping the locally stored messages of one session, identified by
 * the sid that newInstance puts into the arguments. Confirming starts a background job that clears
 * that sid's messages, resets its roaming config and shows a toast. For group chats, both buttons
 * also send one behaviour event to AnalyticsTracker, and the two events differ only in their
 * ext_info value. newInstance has to be used, because the confirm handler throws when the sid
 * argument is absent.
 */
package com.drarezo.session.setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.ChatSessionManager
import app.im.managers.MessageDao

import com.drarezo.session.roaming.Roaming
import com.drarezo.util.ToastUtils
import com.branoro.fragment.McDialogFragment
import com.branoro.mmp2.R

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ClearChatHistoryDialog : McDialogFragment() {
    companion object {
        const val ARG_SID = "sid"

        @JvmStatic
        fun newInstance(sid: String): ClearChatHistoryDialog {
            val dialog = ClearChatHistoryDialog()
            // Reuses any arguments bundle already attached and creates one otherwise, so adding
            // the sid keeps any other arguments.
            val args: Bundle = dialog.arguments ?: Bundle()
            args.putString(ARG_SID, sid)
            dialog.arguments = args
            return dialog
        }

        @SuppressLint("CheckResult")
        private fun clear(context: Context, sid: String) {
            // The deletion runs on an io thread. With no observeOn, the success block that resets
            // Roaming and shows the toast also runs on that background thread, after the deletion
            // finishes. The returned subscription is not kept, so the work continues after the
            // dialog is gone.
            Observable.just(sid)
                .subscribeOn(Schedulers.io())
                .doOnNext { MessageDao.getInstance().clear(it) }
                .subscribe {
                    Roaming.resetConfig(sid)
                    ToastUtils.showShort(context, R.string.chat_setting_finish_delete)
                }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.p_session_group_setting_clear_history)
            .setPositiveButton(R.string.p_session_group_setting_delete_comfirm) { dialog, which ->
                val sid = requireArguments().getString(ARG_SID)
                // Passes the application context, which stays valid after the dialog and its
                // activity close, for the toast shown when deletion ends. The !! throws if the
                // dialog was created without ARG_SID.
                clear(requireContext().applicationContext, requireArguments().getString(ARG_SID)!!)
                // Analytics are sent only for group sessions. The sid may be null here and is
                // passed to isGroupChat as it is.
                if (ChatSessionManager.getInstance().isGroupChat(sid)) {
                    val map = Bundle()
                    map.putString("module_name1", "消息")
                    map.putString("module_name2", "群聊右上角组件")
                    map.putString("module_name3", "群设置")
                    map.putString("page_name", "群设置")
                    map.putString("page_eng_name", "page_groupsetup")
                    map.putString("element_id", "click_button_clear_chatrecord")
                    map.putString("element_content", "清空本地聊天记录")
                    map.putString("ext_info", "确定")
                    map.putString("unique_id", "10000259")
                    AnalyticsTracker.track("user_behavior_event", map)
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                val sid = requireArguments().getString(ARG_SID)
                // Cancel clears nothing and reports the same event as confirm, with a different
                // ext_info value.
                if (ChatSessionManager.getInstance().isGroupChat(sid)) {
                    val map = Bundle()
                    map.putString("module_name1", "消息")
                    map.putString("module_name2", "群聊右上角组件")
                    map.putString("module_name3", "群设置")
                    map.putString("page_name", "群设置")
                    map.putString("page_eng_name", "page_groupsetup")
                    map.putString("element_id", "click_button_clear_chatrecord")
                    map.putString("element_content", "清空本地聊天记录")
                    map.putString("ext_info", "取消")
                    map.putString("unique_id", "10000259")
                    AnalyticsTracker.track("user_behavior_event", map)
                }
            }.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
