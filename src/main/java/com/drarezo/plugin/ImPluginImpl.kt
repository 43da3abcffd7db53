/*
 * Connects a web front end to the IM service and the IM content provider. Each public method takes
 * JSON arguments and a CallbackRelay, runs its body through post, and answers through the relay
 * either at once or later. The work itself goes one of three ways: calls on the remote IM
 * interface from WebAidlManger, queries or calls on the ImProvider authority, or implicit intents
 * to screens reached by the action "<package>.im.plugin.entry". Screens started for a result
 * report back through onActivityResult, which answers whatever relay mPluginCallback holds at that
 * moment. A second relay, registered with watchImEvent, receives team events pushed by the IM
 * service while the fragment is attached.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.drarezo.base.BaseActivity
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.provider.ImProvider
import com.drarezo.ipc.ProcessImListener
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.SqlUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.activity.ModuleWebActivity
import com.branoro.commonui.util.WebHelper
import com.branoro.filepicker.activity.FilePickerActivity
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.mmp2.R
import com.branoro.web.WebAidlManger
import com.branoro.web.cb.IOnlineFileCallBack
import app.web.bridge.CallbackRelay
import app.web.bridge.createOnlineDocMessage
import app.im.group.GroupFileCenter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * A fragment with no view. obtain adds at most one instance per FragmentManager under TAG, so
 * every call made through that manager shares the stored relays and the current sid and uid.
 */
class ImPluginImpl : PluginFragment() {

    //前端是否调用了监听IM事件的接口
    private var mImEventCallback: CallbackRelay? = null

    //保留前端回调
    private var mPluginCallback: CallbackRelay? = null

    /**
     * Only openFilePickerSendChat sets these ids. The picker-result branch sends them along with
     * the chosen files, and deleteMsgFile reads mCurrentSid as the group id. Both stay empty until
     * that call runs, and after it they keep the last values it stored.
     */
    private var mCurrentSid = ""
    private var mCurrentUid = ""

    /**
     * Registration of the lazy listener is deferred through post, but onDetach unregisters the
     * same instance directly. When the IM interface is null, the safe call skips both steps.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        post {
            WebAidlManger.getInterface().iim?.register(mProcessImListener)
        }
    }

    /**
     * Once mImEventCallback is cleared, fireImEvent returns early, so team events that arrive
     * after detach are dropped.
     */
    override fun onDetach() {
        super.onDetach()
        mImEventCallback = null

        WebAidlManger.getInterface().iim?.unregister(mProcessImListener)
    }

    /**
     * Results are routed by request code alone. Every branch answers mPluginCallback, which holds
     * the relay of the most recent call that stored one. A result that arrives after a later call
     * replaced the relay therefore goes to the newer relay.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Success is sent whatever the result code is, so a cancelled send screen is also
            // reported as success.
            RESULT_CALL_BACK_SEND_FILE -> {
                mPluginCallback?.sendSuccess()
            }

            // Both outcomes also show a toast, so the user sees the outcome even when no relay is
            // stored.
            RESULT_CALL_BACK_ONLINE -> {
                if (resultCode == Activity.RESULT_OK) {
                    mPluginCallback?.sendSuccess()
                    ToastUtils.showLong(
                        requireContext(),
                        getString(R.string.mc_file_center_create_online_success)
                    )
                } else {
                    mPluginCallback?.sendErrorMessage(getString(R.string.mc_file_center_create_online_fail))
                    ToastUtils.showLong(
                        requireContext(),
                        getString(R.string.mc_file_center_create_online_fail)
                    )
                }
            }

            // The transfer screen must return its payload as a Parcelable extra named "data". A
            // non-OK code or a missing intent both become the generic request-failed message.
            RESULT_CALL_BACK_TRAN_GROUP_FILE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getParcelableExtra<Parcelable>("data")
                    mPluginCallback?.sendSuccessResult(result)
                } else {
                    mPluginCallback?.sendErrorMessage(getString(R.string.mc_file_center_request_failed))
                }
            }

            // Only an OK result answers, and it sends the plain message "delete". Any other result
            // leaves the relay unanswered.
            RESULT_DELETE_FILE -> {
                if (resultCode == Activity.RESULT_OK) {
                    mPluginCallback?.sendMessage("delete")
                }
            }

            // As with deletion, only RESULT_OK answers here. A cancelled forward sends nothing
            // back.
            ChatMessageHelper.REQUEST_FORWARD -> {
                if (resultCode == Activity.RESULT_OK) {
                    mPluginCallback?.sendSuccess()
                }
            }

            // There are three outcomes. OK with data passes on the Parcelable "result" extra.
            // CANCELED with data passes that intent's String "result" extra as the error text.
            // Anything else, including a null intent, sends the generic failure text.
            RESULT_CALL_BACK_ONLINE_FILE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getParcelableExtra<Parcelable>("result")
                    mPluginCallback?.sendSuccessResult(result)
                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    val result = data.getStringExtra("result")
                    mPluginCallback?.sendErrorMessage(result)
                } else {
                    mPluginCallback?.sendErrorMessage(getString(R.string.mc_file_center_request_failed))
                }
            }

            // Request code 1 is the code openFilePickerSendChat uses to start FilePickerActivity.
            // The picked entries in the "data" string list go to the IM entry screen together with
            // the stored uid and sid. That screen's own result then arrives as
            // RESULT_CALL_BACK_SEND_FILE.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val choices = data.getStringArrayListExtra("data")
                    // If the result is OK but has no "data" list, nothing is started and the relay
                    // gets no answer.
                    if (choices != null) {
                        // This is an implicit intent matched by action only. If no activity
                        // declares this action, startActivityForResult throws
                        // ActivityNotFoundException.
                        val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                        val intent = Intent(intentOpenName)
                        intent.putExtra(ACTION, ACTION_SEND_FILE)
                        intent.putStringArrayListExtra(sFileList, choices)
                        intent.putExtra(sUid, mCurrentUid)
                        intent.putExtra(sSid, mCurrentSid)
                        startActivityForResult(intent, RESULT_CALL_BACK_SEND_FILE)
                    }
                } else {
                    mPluginCallback?.sendErrorMessage("openFilePickerSendChat Fail Reason : data==null")
                }
            }

        }

    }

    /**
     * 转发消息
     */
    fun forwardMsg(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // The method returns before it stores the relay, so when the service is null,
        // mPluginCallback keeps whatever it held before.
        val iim = WebAidlManger.getInterface().iim
        if (iim == null) {
            pluginCallback.sendErrorMessage("remote im service dead")
            return@post
        }
        mPluginCallback = pluginCallback

        val iApplication = WebAidlManger.getInterface().iApplication
        val msg = ArrayList<IMMessage>()
        // Each element of "msg" is tried three ways: first as an IM message, then as a group share
        // file, then as an online document item. Example: an element with no body and no task_id
        // becomes an online document message, while one with a task_id is converted by
        // GroupFileCenter.
        val jsonArray = args.optJSONArray("msg")
        if (jsonArray != null) {
            val count = jsonArray.length()
            for (i in 0 until count) {
                val imMessage = iim.deserialize(jsonArray.get(i).toString())
                if (imMessage == null || imMessage.body == null) {
                    // This fallback is taken when the service returns no message or a message
                    // whose body is null.
                    val file = Gson().fromJson(
                        jsonArray.get(i).toString(), TeamShareFile::class.java
                    )
                    if (file.task_id == null) {
                        val item = Gson().fromJson(
                            jsonArray.get(i).toString(),
                            OnlineDocList.OnlineDocListItem::class.java
                        )
                        // The session and target ids are passed empty here, whereas
                        // sendMessageToChat fills them from args. The sender fields come from the
                        // IM application interface and are null when that interface is absent.
                        msg.add(
                            createOnlineDocMessage(
                                item,
                                "",
                                "",
                                iApplication?.lastUid,
                                iApplication?.appkey,
                                iApplication?.lastName
                            )
                        )
                    } else {
                        msg.add(GroupFileCenter.toIMMessage(file))
                    }
                } else {
                    msg.add(imMessage)
                }

            }
        }

        // The host activity must be a BaseActivity, or the cast throws ClassCastException. A
        // missing "msg" array still forwards an empty list.
        ChatMessageHelper.forwardMessage(
            requireActivity() as BaseActivity<*>, msg, null
        )
    }

    /**
     * 弹出选择文件的界面，选择文件后点击确定发送至聊天
     */
    fun openFilePickerSendChat(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            // The relay and both ids are stored before the permission prompt, because the picker
            // result is handled later in onActivityResult and reads them there.
            mPluginCallback = pluginCallback
            mCurrentSid = args.optString(sSid)
            mCurrentUid = args.optString(sUid)
            // requestEach emits one Permission object per requested name; here only
            // WRITE_EXTERNAL_STORAGE is requested.
            val requester =
                RxPermissions(requireActivity()).requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
            requester.subscribe { permission ->
                if (!permission.granted) {
                    val permissionNames = permission.name.split(", ".toRegex()).toTypedArray()
                    for (permissionName in permissionNames) {
                        // A permission that is still denied, and for which
                        // shouldShowRequestPermissionRationale returns false, gets a settings
                        // dialog instead of a silent return.
                        if (ContextCompat.checkSelfPermission(
                                requireActivity(),
                                permissionName
                            ) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(), permissionName
                            )
                        ) {
                            val permissionSettingDialog = PermissionSettingDialog()
                            permissionSettingDialog.showDialog(requireFragmentManager(), permissionName)
                            // Only the first such permission gets a dialog, because the subscriber
                            // returns right after showing it.
                            return@subscribe
                        }
                    }
                    return@subscribe
                }
                // The request code 1 here must match the picker branch in onActivityResult, or the
                // picked files are never sent.
                startActivityForResult(
                    Intent(context, FilePickerActivity::class.java),
                    1
                )
            }
        }

    /**
     * 打开IM文件详情界面
     */
    fun openImFile(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // The relay is stored only after the service check passes. It is answered only on the
        // error paths below, never on success.
        val iim = WebAidlManger.getInterface().iim
        if (iim == null) {
            pluginCallback.sendErrorMessage("remote im service dead")
            return@post
        }
        mPluginCallback = pluginCallback
        // The raw "msg" string is parsed twice: once by the service, and again as a plain
        // JSONObject when the message has no body.
        val imMessage: IMMessage = iim.deserialize(args.optString("msg"))

        // A message without a body is treated as an editable document. If it has an editUrl, that
        // page opens in the web screen with orgFileName as its title; otherwise "open file error"
        // is sent. A "msg" that is not a JSON object makes the JSONObject constructor throw
        // JSONException.
        if (imMessage.body == null) {
            val editJson = JSONObject(args.optString("msg"))
            if (!TextUtils.isEmpty(editJson.optString("editUrl"))) {
                WebHelper.intent(context).url(editJson.optString("editUrl"))
                    .from(1).title(editJson.optString("orgFileName"))
                    .shareRange(1).start()
            } else {
                mPluginCallback?.sendErrorMessage("open file error")
            }
        } else {
            // The body is parsed before the subtype is checked, so it must be a JSON object even
            // for the online-document subtype, which does nothing here.
            val json = JSONObject(imMessage.body)
            when (imMessage.subType) {
                MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value -> {
                    // 在线文档消息不在此处打开
                }
                MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value -> {
                    //网盘文件消息
                    val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                    val intent = Intent(intentOpenName)
                    intent.putExtra(ACTION, ACTION_OPEN_NET_DISK_MESSAGE)
                    intent.putExtra(sImMessage, imMessage as Serializable)
                    // sharelink and uType come from the message body, not from the JS arguments.
                    intent.putExtra(sShareLink, json.optString("sharelink"))
                    intent.putExtra(sUType, json.optString("uType"))
                    startActivity(intent)
                }
                MessageType.SubType.MESSAGE_CHAT_FILE.value -> {
                    //传统文件消息
                    val uri = Uri.parse(
                        "content://" + ImProvider.getAuthority(requireContext()) + "/session"
                    )


                    // The session row for the message's sid supplies the display name. With no
                    // matching row the name stays "", and with a null cursor nothing opens at all.
                    val selectionArgs = arrayOf(imMessage.sId)
                    val cursor = requireActivity().contentResolver?.query(
                        uri,
                        null, "sid = ?", selectionArgs, null
                    )
                    cursor?.use {
                        var groupName = ""
                        if (it.moveToFirst()) {
                            groupName = it.getString(it.getColumnIndex("name"))
                        }

                        val extra = Bundle()
                        extra.putBoolean("findInChat", true)
                        extra.putBoolean(bIsGroupFile, false)
                        // The flag is true only when args "share" is exactly "yes"; any other
                        // value, including a missing one, gives false.
                        extra.putBoolean("send_online_message", args.optString("share") == "yes")
                        extra.putString("name", groupName)

                        val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                        val intent = Intent(intentOpenName)
                        intent.putExtra(ACTION, ACTION_OPEN_IM_FILE)
                        intent.putExtra(sImMessage, imMessage as Serializable)
                        intent.putExtra(sExtra, extra)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * 在系统/第三方应用打开IM文件
     */
    fun showSystemOtherAppMenu(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // runCatching turns a failed deserialization or launch, such as ActivityNotFoundException,
        // into an error message. A null IM interface yields a null message, which produces the
        // "message can not be null" error.
        runCatching {
            val message = WebAidlManger.getInterface().iim?.deserialize(args.optString("msg"))
            if (message != null) {
                val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                val intent = Intent(intentOpenName)
                intent.putExtra(ACTION, ACTION_OPEN_IM_FILE_BY_THIRD_PART)
                intent.putExtra(sImMessage, message as Serializable)
                startActivity(intent)
                // Success is sent only after startActivity has returned without throwing.
                pluginCallback.sendSuccess()
            } else {
                pluginCallback.sendErrorMessage("message can not be null")
            }
        }.onFailure {
            pluginCallback.sendErrorMessage(it.message)
        }

    }

    /**
     * The listener is lazy, so onAttach and onDetach use the same instance, and unregister can
     * match what register added. Each override turns one IM team notification into a named event
     * with a params map and hands it to fireImEvent.
     */
    private val mProcessImListener by lazy {
        object : ProcessImListener() {
            /**
             * This becomes "add_team_managers". uids, appkeys and nickNames are parallel arrays,
             * published as accounts, accountAppKeys and accountNames.
             */
            override fun add(
                teamId: String?,
                from: String?,
                uids: Array<String>?,
                appkeys: Array<String>?,
                nickNames: Array<String>?
            ) {
                fireImEvent("add_team_managers", hashMapOf<String, Any?>().apply {
                    put("teamId", teamId)
                    put("from", from)
                    put("accounts", uids)
                    put("accountAppKeys", appkeys)
                    put("accountNames", nickNames)
                })
            }

            /**
             * This has the same payload shape as add, published under "remove_team_managers".
             */
            override fun remove(
                teamId: String?,
                from: String?,
                uids: Array<String>?,
                appkeys: Array<String>?,
                nickNames: Array<String>?
            ) {
                fireImEvent("remove_team_managers", hashMapOf<String, Any?>().apply {
                    put("teamId", teamId)
                    put("from", from)
                    put("accounts", uids)
                    put("accountAppKeys", appkeys)
                    put("accountNames", nickNames)
                })
            }

            /**
             * Unlike add and remove, this callback takes from before teamId. The map keys are set
             * by name, so the order the caller passes arguments in decides which value lands under
             * which key.
             */
            override fun memberLeaved(
                from: String?,
                teamId: String?,
                teamName: String?,
                fApp: String?,
                nickName: String?
            ) {
                fireImEvent("leave_team", hashMapOf<String, Any?>().apply {
                    put("teamId", teamId)
                    put("teamName", teamName)
                    put("from", from)
                    put("fApp", fApp)
                    put("nickName", nickName)
                })
            }

            /**
             * appkey is published under "fApp", the same key leave_team uses, so both events carry
             * the app key under one name.
             */
            override fun dismissed(
                from: String?,
                appkey: String?,
                teamId: String?,
                teamName: String?
            ) {
                fireImEvent("dismiss_team", hashMapOf<String, Any?>().apply {
                    put("teamId", teamId)
                    put("from", from)
                    put("fApp", appkey)
                    put("teamName", teamName)
                })
            }
        }
    }

    /**
     * 前端注册IM事件
     */
    fun watchImEvent(pluginCallback: CallbackRelay) = post {
        // Any earlier relay is replaced, so only one front-end listener receives events at a time.
        // The relay is never answered here; it is kept for results from fireImEvent and is cleared
        // on detach.
        mImEventCallback = pluginCallback
    }

    /**
     * Example: dismissed("u1","k1","t1","T") produces
     * {"eventName":"dismiss_team","params":{"teamId":"t1","from":"u1","fApp":"k1","teamName":"T"}}.
     * When params is null, only eventName is sent, and with no registered relay the call does
     * nothing.
     */
    private fun fireImEvent(eventName: String, params: Map<String, Any?>? = null) {
        val callback = mImEventCallback ?: return
        val jsonObject = JSONObject().apply {
            this.put("eventName", eventName)
            if (params != null) {
                this.put("params", JSONObject(params))
            }
        }
        callback.sendKeepAliveResult(jsonObject)

    }

    /**
     * 查询会话
     */
    fun queryMsg(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // The path after /table/ holds a FROM expression with json_each and a LEFT JOIN on
        // TeamInfo. The projection and selection below refer to Message, TeamInfo and
        // json_each.value, so they only make sense together with this path.
        val tableUri = Uri.parse("content://${ImProvider.getAuthority(requireContext())}/table/message,json_each(content) LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id ")

        val searchText = args.optString("keyword")

        val subTypes = args.optJSONArray("subType") ?: JSONArray()
        // This builds a prefix pattern: for example, "ab" becomes "ab%", which matches "abc" but
        // not "xab". Every LIKE below declares '/' as its escape character, so the escaping
        // applied to searchText must use '/'.
        val keyword = "${SqlUtils.sqliteEscape(searchText)}%"
        // name is the team name, or the sender's fName when no team row joins. content is a JSON
        // array chosen per subType: 1 wraps the body as text, 7 and 71 take the body's fName, and
        // 2 takes its title. A valid JSON array body longer than one element is kept as is, other
        // valid JSON is wrapped in an array, and invalid JSON gives an empty array.
        val projection = arrayOf( "Message.* ,IFNull(TeamInfo.name,Message.fName) AS name," +
                 "CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'\$.fName'))) " +
                "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'\$.title'))) " +
                 "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) > 1 THEN message.body " +
                 "WHEN json_valid(message.body) = 1 THEN json_array(message.body) ELSE json_array() END AS content ")

        // This builds the subtype filter. Example: subType [1,7] yields "(message.subType = 1 OR
        // message.subType = 7 )", and the next step appends "AND message.type = 1 ". optLong turns
        // non-numeric entries into 0.
        val selection = StringBuilder("(")
        for (i in 0 until subTypes.length()) {
           if(i != subTypes.length() -1){
               selection.append("message.subType = " + subTypes.optLong(i)+" OR " )
           }else{
               selection.append("message.subType = " + subTypes.optLong(i)+" )" )
           }
        }

        // With no subtypes, the parenthesis opened above is closed around "message.type = 1".
        // Otherwise it is already closed and the type test is added with AND.
        selection.append(if (subTypes.length() == 0) "message.type = 1 )" else "AND message.type = 1 ")

        val sidArgs = ArrayList<String>()
        // The optional sid placeholder comes first in the selection, so its argument must also
        // come first in querySelectionArgs.
        if (!TextUtils.isEmpty(args.optString(sSid))) {
            selection.append("AND message.sid = ? ")
            sidArgs.add(args.optString(sSid))
        }
        // Only visible, undeleted messages with a timestamp at or before beginTimestamp are
        // searched, and msgDeliveryState 3 is excluded. The keyword is tried against four targets:
        // the content text or title for all subtypes except 26, the joined name, the body field
        // for subtype 26, and the sender's fName.
        selection.append("AND message.visible = 1 ")
            .append("AND message.timestamp <= ? ")
            .append("AND message.msgDeliveryState <> 3 ")
            .append("AND message.msgIsDeleted = 0 ")
        .append("AND (")
            .append("message.subType <> 26 AND IFNULL(json_extract(json_each.value,'\$.text'),json_extract(json_each.value,'\$.title')) LIKE ? ESCAPE '/' ")
            .append("OR name LIKE ? ESCAPE '/' ")
            .append("OR message.subType = 26 AND json_extract(json_each.value,'\$.body') LIKE ? ESCAPE '/' ")
            .append("OR message.fName LIKE ? ESCAPE '/')")


        // The arguments must follow the order of the placeholders: optional sid, then
        // beginTimestamp, then the same keyword four times.
        val querySelectionArgs = (sidArgs + listOf(
            args.optString("beginTimestamp"),
            keyword,keyword,keyword,keyword
        )).toTypedArray()

        // Anything other than "asc" (trimmed, any case) sorts newest first. The limit is appended
        // to the sort order, so a missing pageSize gives "limit 0", which returns no rows and
        // sends "[]".
        val sortDirection = if (args.optString("sort").trim().equals("asc", ignoreCase = true)) "asc" else "desc"
        val sortOrder = ("message.timestamp $sortDirection limit ${args.optInt("pageSize")}")

        // runCatching reports any query or parse failure as an error message. That includes the
        // NullPointerException from newMessage when the IM interface is absent. A null cursor
        // sends no answer at all.
        runCatching {
            requireContext().contentResolver?.query(
                tableUri,
                projection,
                selection.toString(),
                querySelectionArgs,
                sortOrder
            )?.use { cursor ->
                val result = ArrayList<JSONObject>()
                if (cursor.moveToFirst()) {
                    do {
                        // Each row fills a fresh empty message. fGroupName is added from the name
                        // alias, and timestamp is replaced by millisTimestamp.
                        val message: IMMessage = ImProvider.parseCursor(cursor, newMessage())
                        message.apply {
                            val jsonObject = JSONObject(Gson().toJson(message))
                            jsonObject.put("fGroupName", cursor.getString(cursor.getColumnIndex("name")))
                            jsonObject.put("timestamp", message.millisTimestamp)
                            jsonObject.put("fromName", fName)
                            jsonObject.put("fromId", fId)

                            result.add(jsonObject)
                        }
                    } while (cursor.moveToNext())
                }
                // ArrayList.toString joins the JSONObject texts with ", " inside brackets, which
                // forms valid JSON array text.
                pluginCallback.sendMessage(result.toString())
            }
        }.onFailure {
            pluginCallback.sendErrorMessage(it.message)
        }
    }

    fun queryGroupNamesWithGroupIds(
        args: JSONArray,
        pluginCallback: CallbackRelay
    ) = post {
        // The lookup runs on the io scheduler and the answer is delivered on the main thread. Any
        // exception reaches the error consumer as {"result":false,"msg":...}.
        Observable.fromCallable {
            val resultList = ArrayList<Map<String, String>>()
            // groupIds is a string holding a JSON array, read from the first element of args. Gson
            // fills a raw HashSet, which turns JSON numbers into Double, so ids must be JSON
            // strings to match the team_id strings. Example: "[\"t1\",\"t2\"]".
            val teamIdJson = Gson().fromJson(
                args.optJSONObject(0)?.optString("groupIds"),
                HashSet::class.java
            )
            if (teamIdJson != null && !teamIdJson.isEmpty()) {
                // The whole group table is read and filtered in memory. Requested ids that have no
                // row are simply left out of the result.
                context?.contentResolver?.query(
                    Uri.parse("content://${ImProvider.getAuthority(context)}/group"),
                    null, null, null, null
                )?.use {
                    if (it.moveToFirst()) {
                        do {
                            val teamId = it.getString(it.getColumnIndex("team_id"))
                            val groupName = it.getString(it.getColumnIndex("name"))
                            if (teamIdJson.contains(teamId)) {
                                resultList.add(mapOf("groupId" to teamId, "name" to groupName))
                            }
                        } while (it.moveToNext())
                    }
                }
            }
            // Missing or empty ids still succeed, giving {"result":true,"data":[]}.
            resultList.toList()
        }.compose(bindToLifecycle<List<Map<String, String?>>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                pluginCallback.sendSuccessResult(
                    mapOf("result" to true, "data" to result)
                )
            }, { throwable ->
                pluginCallback.sendResult(
                    mapOf("result" to false, "msg" to throwable.message)
                )
            })
    }

    fun queryEmployeeNamesWithUids(
        args: JSONArray,
        pluginCallback: CallbackRelay
    ) = post {
        Observable.just(args)
            .map<ArrayList<Map<String, String>>> {
                // The first args element must hold uids as a JSON array of strings. A missing
                // element or missing list throws, and the map operator turns that into the error
                // reply with result false.
                val uids = args.optJSONObject(0).optString("uids")
                val uidJsons = Gson().fromJson(
                    uids,
                    Array<String>::class.java
                )
                // The app keys are a parallel array of empty strings of the same length. Example:
                // uids ["u1","u2"] give apps ["",""].
                val apps = Array(uidJsons.size) { "" }
                // A null organization interface gives an empty list, which is still reported as
                // success.
                val result = WebAidlManger.getInterface().organization?.getUserByUidAppkey(uidJsons, apps)
                val resultList = ArrayList<Map<String, String>>()
                result?.let { orgs ->
                    orgs.forEach {
                        resultList.add(mapOf("uid" to it.uid, "name" to it.name))
                    }
                }
                resultList
            }
            .subscribeOn(Schedulers.io())
            .compose(
                bindToLifecycle<ArrayList<Map<String, String>>>()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                pluginCallback.sendSuccessResult(
                    mapOf("result" to true, "data" to result)
                )
            }, { throwable ->
                pluginCallback.sendResult(
                    mapOf("result" to false, "msg" to throwable.message)
                )
            })
    }

    /**
     * 删除IM文件
     */
    fun deleteMsgFile(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // Unlike most methods here, this one sends nothing on success; it only dispatches a route.
        val iim = WebAidlManger.getInterface().iim
        if (iim == null) {
            pluginCallback.sendErrorMessage("remote im service dead")
            return@post
        }
        val imMessage = iim.deserialize(args.optString("msg"))
        val json = JSONObject(args.optString("msg"))
        // A message without a body is treated as an edited file. It needs "accessToken", and the
        // raw JSON is echoed through sendKeepAliveResult before the route is dispatched.
        if (imMessage == null || imMessage.body == null) {
            val token = json.optString("accessToken")
            if (token.isNullOrEmpty()) {
                pluginCallback.sendErrorMessage("token is null")
                return@post
            }
            pluginCallback.sendKeepAliveResult(json)
            mPluginCallback = pluginCallback
            RouterSupport.dispatch(
                activity = requireActivity(),
                schema = "micloud",
                host = "tech",
                path = "/deleteEditFile",
                data = mapOf(
                    "mPos" to 6,
                    "mCurrentaccessToken" to token,
                    "file_id" to json.optString("file_id"),
                    "fid" to json.optString("fid"),
                    "editUrl" to json.optString("editUrl"),
                    "folderId" to json.optString("folderId"),
                )
            )

        } else {

            mPluginCallback = pluginCallback
            // Subtypes other than the two below store the relay but do nothing else and send no
            // answer.
            when (imMessage.subType) {
                MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value -> {
                    // The online-document branch reads the snake_case "access_token" key, while
                    // the file branch below reads "accessToken". isOpenGroupFileCenter is taken
                    // from "is_import".
                    val accessToken = json.optString("access_token")
                    if (accessToken.isNullOrEmpty()) {
                        pluginCallback.sendErrorMessage("accessToken is null")
                        return@post
                    }
                    val fileId = json.optString("file_id")
                    val fid = json.optString("fid")
                    val project_id = json.optString("project_id")
                    // The group id is mCurrentSid, which only openFilePickerSendChat sets; it is
                    // empty if that method has not run.
                    val mCurrentGroupId = mCurrentSid
                    val isOpenGroupFileCenter = json.optBoolean("is_import")
                  RouterSupport.dispatch(
                        activity = requireActivity(),
                        schema = "meisdk",
                        host = "meichat",
                        path = "/deleteOnlineFile",
                        data = mapOf(
                            "mCurrentaccessToken" to accessToken,
                            "intent_file_id" to fileId,
                            "intent_fid" to fid,
                            "isOpenGroupFileCenter" to isOpenGroupFileCenter,
                            "mCurrentGroupId" to mCurrentGroupId,
                            "intent_project_id" to project_id
                        )
                    )
                }
                MessageType.SubType.MESSAGE_CHAT_FILE.value -> {
                    // remoteId and localId are read as ints, so a missing value becomes 0.
                    val fileId = json.optInt("remoteId")
                    val fid = json.optInt("localId")
                    val token = json.optString("accessToken")
                    val groupId = mCurrentSid
                    val fileType = FileContentType.valueOf(json.optInt("type"))
                    val projectId = json.optString("projectId")

                    if (token.isNullOrEmpty()) {
                        pluginCallback.sendErrorMessage("accessToken is empty")
                        return@post
                    }

                    // The front end is told about the deletion through the event relay before the
                    // route is dispatched. Nothing is sent if watchImEvent was never called.
                    // featureCode is derived from the file type.
                    fireImEvent(
                        "deleteFile", mapOf(
                            "accessToken" to token,
                            "remoteId" to fileId,
                            "fid" to fid,
                            "projectId" to projectId,
                            "type" to fileType,
                            "featureCode" to FeatureCode.legacyCodeOf(fileType)
                        )
                    )

                    RouterSupport.dispatch(
                        activity = requireActivity(),
                        schema = "micloud",
                        host = "tech",
                        path = "/deleteFile",
                        data = mapOf(
                            "accessToken" to token,
                            "remoteId" to fileId,
                            "fid" to fid,
                            "groupId" to groupId,
                            "projectId" to projectId,
                            "type" to fileType
                        )
                    )
                }
            }
        }
    }

    /**
     * 收藏文件
     */
    fun favouriteFile(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // The whole args object is deserialized as the message, not an "msg" field.
        val iim = WebAidlManger.getInterface().iim
        if (iim == null) {
            pluginCallback.sendErrorMessage("remote im service dead")
            return@post
        }
        val message: IMMessage = iim.deserialize(args.toString())
        val tableUri = Uri.parse("content://${ImProvider.getAuthority(requireContext())}/session")
        val selectionArgs = arrayOf(message.sId)
        val cursor = requireContext().contentResolver?.query(
            tableUri,
            null, "sid = ?", selectionArgs, null
        )

        // The favourite screen opens only when a session row exists for the message's sid; it gets
        // the session's name as the group name.
        cursor?.use {
            if (it.moveToFirst()) {
                val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                val intent = Intent(intentOpenName)
                intent.putExtra(ACTION, ACTION_ADD_FAVOUR)
                intent.putExtra(sGroupName, it.getString(it.getColumnIndex("name")))
                intent.putExtra(sImMessage, message as Serializable)
                startActivity(intent)
            }
        }
        // Success is sent even when the cursor is null or no session row exists.
        pluginCallback.sendSuccess()

    }

    /**
     * 是否配置了项目
     */
    fun getListGroupId(pluginCallback: CallbackRelay) = post {

        // Only the row count is checked. A null cursor or zero rows gives status "failure", and
        // any rows give the other status literal.
        val tableUri = Uri.parse("content://${ImProvider.getAuthority(context)}/projectList")

        val query =
            context?.contentResolver?.query(tableUri, null, null, null, null)
        if (query == null || query.count == 0) {
            pluginCallback.sendResult(mapOf<String, Any>( "status" to "failure"))
        } else {
            pluginCallback.sendResult(mapOf<String, Any>( "status" to "sucess"))
        }
    }

    /**
     * 转发消息到会话
     */
    fun sendMessageToChat(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            val iim = WebAidlManger.getInterface().iim
            if (iim == null) {
                pluginCallback.sendErrorMessage("remote im service dead")
                return@post
            }
            mPluginCallback = pluginCallback
            val sendMessages = ArrayList<Any>()
            val iApplication = WebAidlManger.getInterface().iApplication

            // Each element is decoded the same three ways as in forwardMsg. Every resulting
            // message is addressed to the sid and uid in args and sent as the current user from
            // the IM application interface.
            val jsonArray = args.optJSONArray("msg")
            if (jsonArray != null) {
                val jsonArrayCount = jsonArray.length()
                for (i in 0 until jsonArrayCount) {
                    val imMessage: IMMessage = iim.deserialize(jsonArray.get(i).toString())

                    // The message is declared non-null and only its body is tested, unlike
                    // forwardMsg, which also checks for a null message.
                    if (imMessage.body == null) {
                        val file = Gson().fromJson(
                            jsonArray.get(i).toString(), TeamShareFile::class.java
                        )
                        if (file.task_id == null) {
                            val item = Gson().fromJson(
                                jsonArray.get(i).toString(),
                                OnlineDocList.OnlineDocListItem::class.java
                            )
                            val message = createOnlineDocMessage(
                                item,
                                args.optString(sSid),
                                args.optString(sUid),
                                iApplication?.lastUid,
                                iApplication?.appkey,
                                iApplication?.lastName
                            )
                            sendMessages.add(message)
                        } else {
                            val message = GroupFileCenter.toIMMessage(file)
                            message.fApp = iApplication?.appkey
                            message.app_key = iApplication?.appkey
                            message.fName = iApplication?.lastName
                            message.fId = iApplication?.lastUid
                            message.sId = args.optString(sSid)
                            message.toId = args.optString(sUid)
                            sendMessages.add(message)
                        }

                    } else {
                        // The existing message is re-addressed. Its id is reset to 0 and both
                        // at-lists are cleared, so the copy carries no old id and no mentions.
                        imMessage.fApp = iApplication?.appkey
                        imMessage.app_key = iApplication?.appkey
                        imMessage.fId = iApplication?.lastUid
                        imMessage.atAppkeys = ""
                        imMessage.fName = iApplication?.lastName
                        imMessage.sId = args.optString(sSid)
                        imMessage.toId = args.optString(sUid)
                        imMessage.id = 0
                        imMessage.atIds = ""
                        sendMessages.add(imMessage)
                    }
                }
            }

            // All messages are serialized into one JSON array string and handed to the service.
            // Success is sent right after that hand-off. An empty or missing "msg" array gives the
            // "size = 0" error.
            if (sendMessages.size > 0) {
                val sendMessagesMessage = Gson().toJson(sendMessages)
                iim.sendMessageToChat(sendMessagesMessage)
                mPluginCallback?.sendSuccess()
            } else {
                mPluginCallback?.sendErrorMessage("size = 0")
            }
        }

    /**
     * 转存网盘IM文件消息
     */
    fun transformToNetDisk(args: JSONObject, pluginCallback: CallbackRelay) = post {
        // The same path and content projection as in queryMsg, but without the name alias.
        val tableUri = Uri.parse("content://${ImProvider.getAuthority(requireContext())}/table/message,json_each(content) LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id ")
        val projection = arrayOf(
            "Message.* ,CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                    "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'\$.fName'))) " +
                    "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'\$.title'))) " +
                    "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) > 1 THEN message.body " +
                    "WHEN json_valid(message.body) = 1 THEN json_array(message.body) ELSE json_array() END AS content "
        )
        // The fixed part always keeps subType 7 and type 1. A sid and a msgId each add an equality
        // test when present; with neither, null is passed as the selection args.
        val querySelection = StringBuilder(" ")

        // 查询什么网盘文件
        querySelection.append("message.subType = 7 ")

        querySelection.append("AND message.type = 1 ")

        // 具体查询那个消息
        val querySelectionArgs = ArrayList<String>()
        if (!TextUtils.isEmpty(args.optString(sSid))) {
            querySelection.append("AND message.sid = ? ")
            querySelectionArgs.add(args.optString(sSid))
        }
        if (!TextUtils.isEmpty(args.optString("msgId"))) {
            querySelection.append("AND message.mid = ? ")
            querySelectionArgs.add(args.optString("msgId"))
        }
        // Query failures are reported through the relay's error message.
        runCatching {
            val cursor = requireContext().contentResolver?.query(
                tableUri,
                projection,
                querySelection.toString(),
                if (querySelectionArgs.isEmpty()) null else querySelectionArgs.toTypedArray(),
                null
            )
            if (cursor != null) {
                cursor.close()
            }
        }.onFailure {
            pluginCallback.sendErrorMessage(it.message)
        }
    }

    /**
     * 转存会话中的群共享文件到网盘
     */
    fun transformGroupShareFile(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            // The whole args object is deserialized as the message. The transfer screen's result
            // returns through RESULT_CALL_BACK_TRAN_GROUP_FILE, which reads its "data" extra.
            val iim = WebAidlManger.getInterface().iim
            if (iim == null) {
                pluginCallback.sendErrorMessage("remote im service dead")
                return@post
            }
            mPluginCallback = pluginCallback
            val imMessage = iim.deserialize(args.toString())

            val intentOpenName = requireContext().packageName + ".im.plugin.entry"
            val intent = Intent(intentOpenName)
            intent.putExtra(ACTION, ACTION_TRAN_GROUP_FILE)
            intent.putExtra(sImMessage, imMessage as Serializable)
            startActivityForResult(intent, RESULT_CALL_BACK_TRAN_GROUP_FILE)
        }

    /**
     * 转存在线文档
     */
    fun transformOnlineDoc(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            // The relay is stored before the try block. Any failure in deserializing, converting
            // or launching sends the error and clears mPluginCallback, so later activity results
            // no longer reach it.
            val iim = WebAidlManger.getInterface().iim
            if (iim == null) {
                pluginCallback.sendErrorMessage("remote im service dead")
                return@post
            }
            mPluginCallback = pluginCallback
            try {
                var imMessage: IMMessage = iim.deserialize(args.optString("msg"))

                if (imMessage.body == null) {
                    // 兼容老的群共享文件
                    val file = Gson().fromJson(
                        args.optString("msg"), TeamShareFile::class.java
                    )
                    imMessage = GroupFileCenter.toIMMessage(file)
                }
                val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                val intent = Intent(intentOpenName)
                intent.putExtra(ACTION, ACTION_OPEN_ONLINE_MESSAGE)
                intent.putExtra(sImMessage, imMessage as Serializable)
                startActivity(intent)
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
                mPluginCallback = null
            }

        }

    /**
     * 打开网盘
     */
    fun openNetDisk(args: JSONObject, pluginCallback: CallbackRelay) = post {

        // Success is sent before the launch, so if startActivity throws, the front end has already
        // been told it succeeded.
        pluginCallback.sendSuccess()

        val intentOpenName = requireContext().packageName + ".open_net_disk_index"
        val intent = Intent(intentOpenName)
        intent.putExtra(sUid, args.optString(sUid))
        intent.putExtra(sSid, args.optString(sSid))
        startActivity(intent)
    }

    /**
     * The relay is stored before the service check. If the service is null, the method returns
     * without answering.
     */
    fun fetchUserOnlineEditHistory(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            mPluginCallback = pluginCallback
            val fileNameArray = args.optJSONArray("fileNames")
            // Missing name or suffix lists become empty arrays, and each element is turned into a
            // string with toString.
            val fileNames = Array(fileNameArray?.length() ?: 0) {
                fileNameArray?.get(it)?.toString()
            }
            val fileSuffixArray = args.optJSONArray("fileSuffixes")
            val fileSuffixes = Array(fileSuffixArray?.length() ?: 0) {
                fileSuffixArray?.get(it)?.toString()
            }

            val iim = WebAidlManger.getInterface().iim
            if (iim == null) {
                return@post
            }
            // Both callbacks answer through mPluginCallback when they fire, so a call that stores
            // a new relay in the meantime receives this reply.
            iim.getOnlineFileList(
                args.optInt("pageNum"),
                args.optInt("pageSize"),
                fileNames, fileSuffixes,
                object : IOnlineFileCallBack.Stub() {
                    override fun callSuccess(jsons: String) {
                        mPluginCallback?.sendMessage(jsons)
                    }

                    override fun callError(error: String?) {
                        mPluginCallback?.sendErrorMessage(error)
                    }
                })
        }

    /**
     * The args keys "pageno" and "pagesize" are lowercase, while the bundle keys sent to the
     * provider are camelCase. The host activity must be a ModuleWebActivity, or the cast throws
     * ClassCastException.
     */
    fun getGroupShareFileList(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            mPluginCallback = pluginCallback
            Observable.fromCallable {
                val bundle = Bundle()

                bundle.putString("clientKeyword", args.optString("keyword"))
                bundle.putString("teamId", args.optString(sSid))
                bundle.putInt("pageNo", args.optInt("pageno"))
                bundle.putInt("pageSize", args.optInt("pagesize"))
                // RxJava 2's fromCallable rejects a null return value, so a null result from the
                // provider call reaches the error consumer instead of the success branch.
                requireContext().contentResolver?.call(
                    Uri.parse("content://${ImProvider.getAuthority(requireContext())}"),
                    "get_team_sharefile_list", "", bundle
                )
            }
                .compose((activity as ModuleWebActivity).bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundle ->

                    bundle?.classLoader = javaClass.classLoader
                    // The class loader is set first so that the parcelables can be unmarshalled.
                    // The array is then turned into JSON text by Gson. Without the array, the
                    // bundle's "msg" string is sent as the error.
                    if (null != bundle?.getParcelableArray("shareFileList")) {
                        mPluginCallback?.sendMessage(
                            Gson().toJsonTree(bundle.getParcelableArray("shareFileList"))
                                .toString()
                        )
                    } else {
                        mPluginCallback?.sendErrorMessage(bundle?.getString("msg"))
                    }
                }, { throwable ->
                    mPluginCallback?.sendErrorMessage(throwable.message)
                })
        }

    /**
     * Unlike the list call, this answers the relay passed in directly rather than mPluginCallback.
     */
    fun removeGroupShareFile(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            Observable.fromCallable {
                val bundle = Bundle()
                bundle.putString("teamId", args.optString("teamId"))
                bundle.putString("nickName", ConnectApplication.getInstance().lastName)
                // Every id must be numeric; getLong throws JSONException otherwise, and that
                // exception reaches the error consumer. A missing list sends an empty id array.
                val fileArray = args.optJSONArray("shareFileList") ?: JSONArray()
                val fileList = LongArray(fileArray.length())
                for (i in 0 until fileArray.length()) {
                    fileList[i] = fileArray.getLong(i)
                }
                // The nick name comes from ConnectApplication, not from the IM application
                // interface used elsewhere.
                bundle.putLongArray("shareFileList", fileList)
                requireContext().contentResolver?.call(
                    Uri.parse("content://${ImProvider.getAuthority(requireContext())}"),
                    "remove_team_sharefile", "", bundle
                )
            }.subscribeOn(Schedulers.io())
                .compose((activity as ModuleWebActivity).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->

                    if (it!!.getBoolean("result")) {
                        // The provider's Bundle must contain a boolean "result". When it is true,
                        // the reply is success plus a toast.
                        pluginCallback.sendSuccess()
                        ToastUtils.showLong(
                            requireContext(),
                            getString(R.string.mc_file_center_delete_group_file_success)
                        )
                    } else {
                        // When "result" is false, the bundle's "msg" value is sent as a result,
                        // followed by the failure toast.
                        pluginCallback.sendResult(it["msg"])
                        ToastUtils.showLong(
                            requireContext(),
                            getString(R.string.mc_file_center_delete_group_file_fail)
                        )
                    }
                }, { throwable ->
                    pluginCallback.sendErrorMessage(throwable.message)
                })
        }

    /**
     * This works like favouriteFile, except that the chat opens even when no session row exists,
     * with an empty group name.
     */
    fun go2ChatAndScrollToTargetMsg(args: JSONObject, pluginCallback: CallbackRelay) =
        post {
            val iim = WebAidlManger.getInterface().iim
            if (iim == null) {
                pluginCallback.sendErrorMessage("remote im service dead")
                return@post
            }
            val message: IMMessage = iim.deserialize(args.toString())
            val tableUri = Uri.parse("content://${ImProvider.getAuthority(requireContext())}/session")
            val selectionArgs = arrayOf(message.sId)
            val cursor = requireActivity().contentResolver?.query(
                tableUri,
                null, "sid = ?", selectionArgs, null
            )
            cursor?.use { cc ->
                var groupName = ""
                if (cc.moveToFirst()) {
                    groupName = cc.getString(cc.getColumnIndex("name"))
                }
                val intentOpenName = requireContext().packageName + ".im.plugin.entry"
                val intent = Intent(intentOpenName)
                intent.putExtra(ACTION, ACTION_GO_CHAT_LOCAL)
                intent.putExtra(sGroupName, groupName)
                intent.putExtra(sImMessage, message as Serializable)
                startActivity(intent)
            }
            pluginCallback.sendSuccess()

        }

    /**
     * The task gets only the relay; args are not passed to it.
     */
    fun getImAppAccess(args: JSONArray, pluginCallback: CallbackRelay) =
        post { GetImAppAccessTask(pluginCallback).invoke() }

    fun getOnlineEditUrl(pluginCallback: CallbackRelay) =
        post { GetOnlineEditUrlTask(pluginCallback).invoke() }

    companion object {
        /** A new, empty IM message. */
        fun create() = IMMessage()

        /**
         * These request codes are matched in onActivityResult. They must differ from each other,
         * from the picker code 1 and from ChatMessageHelper.REQUEST_FORWARD, or a result goes to
         * the wrong branch.
         */
        const val RESULT_CALL_BACK_SEND_FILE = 54

        const val RESULT_CALL_BACK_TRAN_GROUP_FILE = 22

        const val RESULT_DELETE_FILE = 86

        const val RESULT_CALL_BACK_ONLINE = 38

        const val RESULT_CALL_BACK_ONLINE_FILE = 70

        const val TAG = "ImPluginImpl"

        /**
         * This is the intent extra key that carries one of the ACTION_ values below to the IM
         * entry screen.
         */
        const val ACTION = "Action"

        const val ACTION_GO_CHAT_LOCAL = "go_to_chat_local"

        const val ACTION_SEND_FILE = "send_file"

        const val ACTION_ADD_FAVOUR = "add_favour"

        const val ACTION_OPEN_IM_FILE_BY_THIRD_PART = "open_im_file_by_third_part"

        const val ACTION_TRAN_GROUP_FILE = "tran_group_file"

        const val ACTION_TRAN_NET_DISK_FILE = "tran_net_disk_file"

        const val ACTION_OPEN_ONLINE_MESSAGE = "open_online_message"

        const val ACTION_OPEN_NET_DISK = "open_net_disk"

        const val ACTION_OPEN_NET_DISK_MESSAGE = "open_netdisk_message"

        const val ACTION_OPEN_IM_FILE = "open_im_file"

        const val ACTION_CREATE_ONLINE_FILE = "create_online_file"

        const val ACTION_OPEN_NET_DISK_INDEX = "open_net_disk_index"

        const val sExtra = "im_extra"

        const val bSendFailMessage = "im_send_fail_message"

        const val bSendLocalMessage = "im_send_local_message"

        const val bIsSendMessage = "sIsSendMessage"

        const val bIsGroupFile = "bIsGroupFile"

        const val bShowLoading = "bShowLoading"

        /**
         * sSid and sUid are used both as JSON argument keys and as intent extra keys.
         */
        const val sSid = "sid"

        const val sUid = "uid"

        const val sShareLink = "sharelink"

        const val sUType = "uType"

        const val sFileList = "fileList"

        const val sGroupId = "groupId"

        const val sGroupName = "groupName"

        const val sImMessage = "im_message"

        /**
         * Deserializing "{}" yields a blank message for parseCursor to fill. The !! throws
         * NullPointerException when the IM interface is absent.
         */
        fun newMessage(): IMMessage {
            val iim = WebAidlManger.getInterface().iim!!
            return iim.deserialize("{}")
        }

        /**
         * commitNow attaches the fragment synchronously, so the returned instance is already added
         * when callers use it. Later calls find it by TAG instead of adding a second one.
         */
        @JvmStatic
        @UiThread
        fun obtain(manager: FragmentManager): ImPluginImpl {
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = ImPluginImpl()
                manager.beginTransaction().add(fragment, TAG).commitNow()
            }
            return fragment as ImPluginImpl
        }
    }
}
