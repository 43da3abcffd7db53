/*
 * Entry points for the group file center web page and for sharing uploaded files into a group.
 * openFileCenter collects the local group ids, the locale and, for the group entry, the team info
 * and own role, stores them as extras under the files plugin key and starts the web view.
 * openFileCenterWithRole first resolves the role off the main thread. uploadFile runs a transfer
 * and turns its result into a share record through buildShareFileObservable. toIMMessage turns
 * such a record back into a file message.
 */
package app.im.group

import android.content.Context
import android.text.TextUtils
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.GroupManagerProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarezo.base.BaseActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.model.IMElementFile
import com.drarezo.util.LocaleHelper
import com.drarezo.util.StringUtils
import com.branoro.ConnectApplication
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.mmp2.R
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferStateInfo
import com.branoro.transfer.TransferTask
import im.transfer.NoOpTransferListener
import im.transfer.TransferRequest
import im.transfer.start
import im.transfer.upload.bucket.BucketRequest
import im.transfer.upload.state.FileStateRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONObject

object GroupFileCenter {

    const val SEND_FILE_TYPE = "send-file"

    const val SINGLE_FILE_TYPE = "single-file"

    const val GROUP_FILE_TYPE = "group-file"

    private const val FILES_PLUGIN = "im.group.filesv2"

    /**
     * Tracks the share click at once, when the Observable is built. The addTeamShareFile call
     * inside fromCallable runs only on subscription, on the subscriber's scheduler, with
     * ConnectApplication's last name value.
     */
    private fun buildShareFileObservable(
        teamId: String,
        fileKey: String,
        fileName: String,
        fileSize: Long,
    ): Observable<TeamShareFile> {
        AnalyticsTracker.track("message_click_messageOptions_shareFile", null)

        return Observable.fromCallable {
            val group = GroupManagerProvider.getInstance()
            group.addTeamShareFile(teamId, ConnectApplication.getInstance().getLastName(), fileKey, fileName, fileSize)
        }
    }

    /**
     * 群文件入口
     * @param sid 群id
     * @param uid 成员id
     * @param action 入口类型
     * @param role 默认角色
     */
    @JvmStatic
    fun openFileCenter(context: Context, sid: String, uid: String, action: String, role: String = "3") {
        var uri =
            StringBuilder(context.getString(R.string.base_Host) + StringUtils.getStringByName(context, "file_center_path"))
        var teamInfo: TeamInfo? = null
        var selfMember: Member? = null

        // uid == sid marks the group entry. Only then are our own member record and the team info
        // looked up, in the local database only since this runs on the main thread (the role
        // argument carries the remote lookup). Otherwise groupName and groupOwner go out as "" and
        // role falls back to the argument.
        if (uid == sid) {
            val group = GroupManagerProvider.getInstance()
            selfMember = group.getMember(
                sid,
                ConnectApplication.getInstance().uid,
                ConnectApplication.getInstance().baseAppKey,
                DataFetchType.LOCAL
            )
            teamInfo = GroupManagerProvider.getInstance().getTeam(sid, DataFetchType.LOCAL)
        }

        // Every locally known team id is joined with commas. For example, teams a and b give
        // "a,b," and the substring below drops the final comma to send "a,b"; no teams gives "".
        val groups = GroupManagerProvider.getInstance().getTeams(DataFetchType.LOCAL)
        val strBuilder = StringBuilder()
        groups.forEach {
            strBuilder.append(it.team_id).append(",")
        }
        val lang = LocaleHelper.getLocale(context).toString()
        // A role found in the local member record wins over the role argument. lang is
        // Locale.toString(), such as en_US.
        PluginBean.getInstance(context).setExtras(
            FILES_PLUGIN, JSONObject()
                .put("sid", sid)
                .put("uid", uid)
                .put("userAccount", ConnectApplication.getInstance().uid)
                .put("to", action)
                .put("groupIds", if (TextUtils.isEmpty(strBuilder.toString())) "" else strBuilder.toString().substring(0, strBuilder.length - 1))
                .put("groupName", teamInfo?.name ?: "")
                .put("groupOwner", teamInfo?.owner ?: "")
                .put("lang", lang)
                .put("role", selfMember?.role ?: role)
        )
        // Unlike the bulletin launcher, the page is opened by plugin identifier rather than by the
        // URL built above.
        WebHelper.intent(context)
            .from(2)
            .identifier(FILES_PLUGIN)
            .forceHideTitle(true)
            .start()
    }

    /**
     * 打开群文件界面
     * @param sid 群组id
     * @param uid 成员id
     * @param action 入口类型
     */
    @JvmStatic
    fun openFileCenterWithRole(
        context: BaseActivity<*>,
        sid: String,
        uid: String,
        action: String
    ) {
        // The role lookup may reach the server (LOCAL_REMOTE), so it runs on the io scheduler. Any
        // throwable or missing member yields the default "3", so the page still opens.
        Observable.fromCallable {
            val role = try {
                GroupManagerProvider.getInstance()
                    .getMember(sid, MIMClient.getUsername(), MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE)?.role
            } catch (t: Throwable) {
                null
            }
            role ?: "3"
        }.subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // doOnSubscribe sits below subscribeOn, so the loading dialog is shown on the
                // thread that subscribes, not on io.
                context.showLoading()
            }
            .compose(context.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on completion, error or disposal, including when bindToLifecycle ends the
                // stream with the activity.
                context.hideTipsDialog()
            }.subscribe {
                // Back on the main thread. When uid equals sid, openFileCenter may still replace
                // this role with the local member record.
                openFileCenter(context, sid, uid, action, it)
            }
    }

    /**
     * Emits at most one share record: the transfer's onSuccess emits its request, and concatMap
     * turns it into a share call. Cancel or failure ends the stream with an error, and disposing
     * the stream cancels the running transfer. Nothing starts until subscription.
     */
    fun uploadFile(teamId: String, file: File, tag: Any): Observable<TeamShareFile> {
        var task: TransferTask? = null
        return Observable.create<TransferRequest> { emitter ->
            val tempTask = Transfer.newRequestForFile(file.path, tag).listener(object : NoOpTransferListener() {
                override fun onCancel(request: TransferRequest) {
                    if (!emitter.isDisposed) emitter.onError(IllegalStateException("upload cancel"))
                }

                override fun onFail(request: TransferRequest, e: Throwable?) {
                    emitter.onError(e ?: IllegalStateException("unknown upload failed"))
                }

                override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
                    emitter.onNext(request)
                    emitter.onComplete()
                }
            }).start()

            // Kept for doOnDispose, which cancels the transfer when the subscriber disposes.
            task = tempTask
        }.doOnDispose {
            task?.cancel()
        }.concatMap {
            // The share key depends on the request type. Bucket uploads get a JSON key with
            // protocol file5, file-state uploads get a JSON key with protocol oss, and others get
            // the raw file key. A null file key in any branch falls through to the exception
            // below.
            when (it) {
                is BucketRequest -> it.fileKey()?.let { fileKey ->
                    return@concatMap shareBucketFile(
                        teamId, fileKey, it.bucket().id.toInt(), file.name, file.length()
                    )
                }
                is FileStateRequest -> it.fileKey()?.let { fileKey ->
                    val json = JsonObject()
                    json.addProperty("fileKey", fileKey)
                    json.addProperty("bucketId", it.bucketId())
                    json.addProperty("protocol", "oss")
                    return@concatMap buildShareFileObservable(teamId, json.toString(), file.name, file.length())
                }

                else -> {
                    val fileId = it.fileKey()
                    fileId?.let { id ->
                        return@concatMap buildShareFileObservable(
                            teamId, id, file.name, file.length()
                        )
                    }
                }
            }
            throw IllegalArgumentException("file id can not be null")
        }
    }

    /**
     * Packs fileKey, bucketId as a string and protocol file5 into one JSON string used as the
     * share key, e.g. {"fileKey":"k","bucketId":"3","protocol":"file5"}.
     */
    fun shareBucketFile(
        teamId: String, fileKey: String, bucketId: Int, fileName:String, fileSize: Long
    ): Observable<TeamShareFile> {
        val json = JsonObject()
        json.addProperty("fileKey", fileKey)
        json.addProperty("bucketId", bucketId.toString())
        json.addProperty("protocol", "file5")
        return buildShareFileObservable(teamId,json.toString(),fileName,fileSize)
    }

    /**
     * Rebuilds a group file message from a share record. task_id is parsed as JSON. An object
     * supplies bucketId, fileKey and protocol, the same keys the upload path writes; a JSON null
     * leaves all four unset; any other value becomes a plain task id.
     */
    fun toIMMessage(teamShareFile: TeamShareFile): IMMessage {
        val imMessage = IMMessage()
        val imElementFile = IMElementFile(false)
        val task_id = JsonParser().parse(teamShareFile.task_id)
        if (task_id.isJsonObject) {
            imElementFile.bucketId = task_id.asJsonObject["bucketId"].asString
            imElementFile.fileKey = task_id.asJsonObject["fileKey"].asString
            imElementFile.protocol = task_id.asJsonObject["protocol"].asString
        } else if (!task_id.isJsonNull) {
            imElementFile.taskId = task_id.asString
        }
        imElementFile.fSize = teamShareFile.file_size
        imElementFile.fName = teamShareFile.file_name
        imElementFile.expiredDay = Int.MAX_VALUE
        imElementFile.shareFileId = teamShareFile.sharefile_id
        imMessage.body = imElementFile.toString()
        // The sender is the sharing account, and both session and target are the team, so the
        // message belongs to the group conversation.
        imMessage.setFId(teamShareFile.account)
        imMessage.fApp = teamShareFile.accountApp
        imMessage.fName = teamShareFile.accountName
        imMessage.timestamp = teamShareFile.created_at
        imMessage.setSId(teamShareFile.team_id)
        imMessage.toId = teamShareFile.team_id
        imMessage.type = 1
        imMessage.subType = 7
        return imMessage
    }

    @JvmStatic
    fun isFileCenterEnabled(): Boolean {
        return true
    }
}
