/*
 * Runs one IM action chosen by the "Action" extra on a screen that cannot be swiped back and whose
 * status bar is transparent. The companion starters put the action name and the extras each branch
 * reads into the intent, and some of them start the screen for a result with request code 22 or
 * 54. onCreate dispatches once: go_to_chat_local and open_im_file hand off and finish at once,
 * send_file and tran_group_file show a loading dialog and finish when it is hidden, and add_favour
 * finishes on a timer. The other three open branches do not call finish here.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.google.gson.JsonArray
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.favorites.Favorites
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.model.IMElementFile
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.utils.ChatHelper
import com.drarezo.util.MainThreadUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ChatBean
import com.branoro.mmp2.R
import com.branoro.utils.NetDiskUtil

import app.eventbus.util.StatusBarUtils
import app.im.managers.ChatSessionManager
import app.im.group.GroupFileCenter
import app.im.group.NotificationSender
import app.eventbus.analytics.AnalyticsTracker

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

class ImPluginEntryActivity : McBaseActivity() {

    /**
     * Holds the one-second close timer started by add_favour, so that onDestroy can cancel it if
     * the activity ends first.
     */
    var disposable: Disposable? = null
    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    /**
     * Hiding the loading dialog also ends the activity. send_file and tran_group_file rely on this
     * to close after they set their result.
     */
    override fun hideTipsDialog() {
        super.hideTipsDialog()
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent or unknown action matches no branch, so nothing runs and the activity stays
        // open.
        when (intent.getStringExtra("Action")) {
            "go_to_chat_local" -> {
                val imMessage: IMMessage = intent.getSerializableExtra("im_message") as IMMessage
                // Opens the chat at this message. If the current user sent it, uid and appkey are
                // taken from the receiving side; otherwise they are taken from the sender's
                // fields.
                V5ChatActivity.intent(getContext()).sid(imMessage.sId)
                        .name(intent.getStringExtra("groupName"))
                        .uid(if (imMessage.isSender) imMessage.toId else imMessage.fId)
                        .appkey(if (imMessage.isSender) imMessage.app_key else imMessage.getfApp())
                        .msg(imMessage).rollback(1).start()
                finish()
            }
            "open_im_file" -> {
                val imMessage: IMMessage = intent.getSerializableExtra("im_message") as IMMessage
                val extra = intent.getBundleExtra("im_extra")
                ChatHelper.previewFile(imMessage, this,extra)
                finish()
            }
            "open_im_file_by_third_part" -> {
                // Fixed analytics labels for a click on the third-party-app option of the online
                // document page, sent exactly as written.
                val eventMap = Bundle().apply {
                    putString("module", "消息")
                    putString("sub_module", "会话")
                    putString("page_name", "在线编辑文档")
                    putString("page_path", "消息-会话-在线编辑文档")
                    putString("element_content", "第三方应用打开")
                }
                AnalyticsTracker.track("button_click", eventMap)
                val imMessage: IMMessage = intent.getSerializableExtra("im_message") as IMMessage
                ChatHelper.openFileByThirdPart(imMessage, this)
            }
            "open_netdisk_message" -> {
                val imMessage: IMMessage = intent.getSerializableExtra("im_message") as IMMessage
                NetDiskUtil.clickAdapterRight(this,
                        imMessage,
                        intent.getStringExtra("sharelink"),
                        intent.getStringExtra("uType")
                )
            }
            "open_online_message" -> {
                val imMessage: IMMessage = intent.getSerializableExtra("im_message") as IMMessage
                ChatHelper.clickOnlineDoc(this, imMessage)
            }
            "send_file" -> {
                // The loading dialog stays up while each path is handed to chatFile. Hiding it at
                // the end also finishes the activity.
                showLoading()
                val fileList: ArrayList<String>? = intent.getStringArrayListExtra("fileList")
                // The !! throws if sid or uid is missing; actionSendFile always sets both.
                val sid: String = intent.getStringExtra("sid")!!
                val uid: String = intent.getStringExtra("uid")!!
                if (fileList != null) {
                    for (filePath in fileList) {
                        // Null or empty paths are skipped. Each remaining path goes to the same
                        // session, with the cross-domain appkey looked up by the same sid.
                        if (!TextUtils.isEmpty(filePath)) {
                            ChatBean.getInstance().chatFile(getContext(), sid, uid, filePath,
                                    ChatSessionManager.getInstance()
                                            .getCrossDomainAppkey(intent.getStringExtra("sid")))
                        }

                    }
                }
                // RESULT_OK is set without checking any outcome from chatFile.
                setResult(Activity.RESULT_OK)
                hideTipsDialog()
            }
            "tran_group_file" -> {
                showLoading()
                val imMessage = intent.getSerializableExtra("im_message") as IMMessage
                val elementFile: IMElementFile = ImMessageFileHelper.elementFile(imMessage)
                // With no file key there is nothing to share, so the caller gets RESULT_CANCELED
                // and the activity closes.
                if (elementFile.fileKey == null) {
                    setResult(Activity.RESULT_CANCELED)
                    hideTipsDialog()
                    return
                }
                // Videos are shared by their video file key; every other subtype uses the plain
                // file key.
                val fileKey: String = if (imMessage.subType == MessageType.SubType.MESSAGE_CHAT_VIDEO.getValue()) {
                    elementFile.videoFileKey
                } else {
                    elementFile.fileKey
                }
                var fileName = elementFile.fName

                // Images are renamed from the current time in milliseconds, for example
                // img_<millis>.jpeg, instead of keeping fName.
                if (imMessage.subType == MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue()) {
                    fileName = "img_${System.currentTimeMillis()}.jpeg"
                }
                // A non-numeric bucketId throws NumberFormatException here, before the request is
                // subscribed on the io scheduler.
                GroupFileCenter.shareBucketFile(imMessage.sId, fileKey,
                        Integer.parseInt(elementFile.bucketId),
                        fileName,
                        elementFile.fSize)
                        .subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .subscribe(object : McObserver<TeamShareFile>(getContext()) {
                            // The shared file is returned in the "data" extra with RESULT_OK.
                            // Closing is left to onFinal.
                            override fun onSuccess(data: TeamShareFile) {
                                MainThreadUtils.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // This local intent hides the activity's own intent and
                                        // carries only the result.
                                        val intent = Intent()
                                        intent.putExtra("data", data)
                                        ToastUtils.showShort(getContext(), getString(R.string.mc_online_requested))
                                        setResult(Activity.RESULT_OK, intent)
                                    }
                                })

                            }

                            // Posts a local notice naming the original fName, not the generated
                            // image name, sets RESULT_CANCELED, and shows a long toast on the main
                            // thread.
                            override fun onFailed(throwable: Throwable) {
                                val fileName = JsonArray()
                                fileName.add(elementFile.fName)
                                NotificationSender.sendLocalNotice(fileName, R.string.mc_input_file_fail, imMessage)
                                setResult(Activity.RESULT_CANCELED)
                                MainThreadUtils.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        ToastUtils.showLong(getContext(), getString(R.string.mc_file_center_request_failed))
                                    }
                                })
                            }

                            // Hidden on the main thread because hideTipsDialog also calls finish.
                            override fun onFinal() {
                                MainThreadUtils.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        hideTipsDialog()
                                    }
                                })

                            }

                        })
            }
            "add_favour" -> {
                // The completion Action does not close the screen itself; it stores the timer in
                // disposable, and accept finishes the activity before disposing the timer.
                Favorites.getInstance(getContext()).addFavorite(getActivity() as McBaseActivity,intent.getStringExtra("groupName"),
                        Action {
                            // Close the page one second after the favourite was added
                            disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(object : Consumer<Long> {
                                override fun accept(t: Long?) {
                                    finish()
                                    disposable?.dispose()
                                }

                            })
                        },
                        intent.getSerializableExtra("im_message") as IMMessage)
            }
        }

    }

    /**
     * Cancels a pending close timer from add_favour; this does nothing when add_favour never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun isSupportSwipeBack(): Boolean = false

    override fun isSupportDarkMode(): Boolean = true

    override fun disableConvertActivityFromTranslucent(): Boolean {

        return true
    }

    /**
     * Ignores the requested colour and makes the status bar transparent instead.
     */
    override fun setStatusBarColor(color: Int) {
        StatusBarUtils.setTransparent(this)
    }

    /**
     * Starters for the actions. The calling screen sees request code 22 or 54 in its
     * onActivityResult.
     */
    companion object {
        /**
         * The Fragment and Activity overloads build the same intent, and the result goes back to
         * whichever one started it.
         */
        @JvmStatic
        fun actionTranGroupFile(context: Fragment, action: String, message: IMMessage) {
            var intent = Intent(context.getContext(), ImPluginEntryActivity::class.java);
            intent.putExtra("Action", action)
            // Stored as Serializable so that onCreate can read it back with getSerializableExtra.
            intent.putExtra("im_message", message as Serializable)
            context.startActivityForResult(intent, 22)
        }

        @JvmStatic
        fun actionTranGroupFile(context: Activity, action: String, message: IMMessage) {
            var intent = Intent(context, ImPluginEntryActivity::class.java);
            intent.putExtra("Action", action)
            intent.putExtra("im_message", message as Serializable)
            context.startActivityForResult(intent, 22)
        }

        /**
         * Sets fileList, uid and sid, which are the extras the send_file branch reads.
         */
        @JvmStatic
        fun actionSendFile(context: Fragment, action: String, dataList: ArrayList<String>, uid: String, sid: String) {
            var intent = Intent(context.getContext(), ImPluginEntryActivity::class.java);
            intent.putExtra("Action", action)
            intent.putStringArrayListExtra("fileList", dataList)
            intent.putExtra("uid", uid)
            intent.putExtra("sid", sid)
            context.startActivityForResult(intent, 54)
        }

        /**
         * Starts without a result, which matches add_favour and go_to_chat_local, since neither
         * branch sets one.
         */
        @JvmStatic
        fun actionAddFavourOrGoChatLocal(context: Context, action: String, groupName: String, message: IMMessage) {
            var intent = Intent(context, ImPluginEntryActivity::class.java);
            intent.putExtra("Action", action)
            intent.putExtra("groupName", groupName)
            intent.putExtra("im_message", message as Serializable)
            context.startActivity(intent)
        }

    }
}
