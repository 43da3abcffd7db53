/*
 * Decides how a chat file message is opened. previewFile sorts a message by its subtype and then
 * by the extension in its file name, and sends it to the image viewer, a video player intent, the
 * document-edit payload sent through the web plugin proxy, ChatFileActivity, or the file entry
 * activity. openFileByThirdPart passes a file already on disk to any external viewer through a
 * content URI. openInLocal is the shared fallback: it opens the file entry activity for files on
 * disk and ChatFileActivity for everything else. Failures are logged, the tips dialog is hidden
 * and a short toast is shown.
 */
package com.drarezo.session.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import com.google.gson.Gson
import com.drarezo.base.BaseActivity
import com.drarezo.base.annotation.McAspect
import com.drarezo.im.api.manager.FileBean
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.im.model.IMElementFile
import com.drarezo.log.MLog
import com.drarezo.session.activity.ChatFileActivity
import com.drarezo.session.activity.ImageViewerActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileProvider7
import com.drarezo.util.LocaleHelper
import com.drarezo.util.ToastUtils
import com.branoro.bean.ChatBean
import com.branoro.mmp2.R
import com.branoro.utils.NetWorkUtil
import com.branoro.web.WebAidlManger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

object ChatHelper {

    /**
     * Matches names ending in an office or text extension, and previewFile uses it to pick the
     * online-edit route. Matching is case-sensitive and needs at least one character before the
     * dot, so "report.DOCX" and ".docx" both fail.
     */
    @JvmStatic
    val SUPPORT_ONLINE_PATTERN: Pattern =
        Pattern.compile(".+(\\.doc|\\.docx|\\.xls|\\.xlsx|\\.ppt|\\.pptx|\\.txt)$")

    /**
     * Same list as SUPPORT_ONLINE_PATTERN without .txt; it is not read in this file.
     */
    @JvmStatic
    val SUPPORT_NET_DISK_ONLINE_PATTERN: Pattern =
        Pattern.compile(".+(\\.doc|\\.docx|\\.xls|\\.xlsx|\\.ppt|\\.pptx)$")

    /**
     * The gate in previewFile: a name that fails here is opened as an unknown file. Only the
     * listed spellings match, so "clip.Mp4" or "photo.JPEG" take the unknown branch.
     */
    @JvmStatic
    val SUPPORT_PREVIEW_PATTERN: Pattern =
        Pattern.compile(".+(\\.doc|\\.docx|\\.xls|\\.xlsx|\\.ppt|\\.pptx|\\.txt|\\.pdf|\\.mp4|\\.MP4|\\.JPG|\\.png|\\.jpeg|\\.jpg|\\.PNG)$")
    /**
     * Image subset of the preview pattern; "a.Png" does not match and so is not treated as an
     * image.
     */
    @JvmStatic
    val SUPPORT_PREVIEW_IMAGE_PATTERN: Pattern =
        Pattern.compile(".+(\\.JPG|\\.png|\\.jpeg|\\.jpg|\\.PNG)$")
    @JvmStatic
    val SUPPORT_PREVIEW_VIDEO_PATTERN: Pattern =
        Pattern.compile(".+(\\.mp4|\\.MP4)$")
    /**
     * Declared var, so other code can swap the pattern at runtime; it is not read in this file.
     */
    @JvmStatic
    var NET_DISK_SUPPORT_PREVIEW: Pattern =
        Pattern.compile(".+(\\.doc|\\.docx|\\.xls|\\.xlsx|\\.ppt|\\.pptx|\\.txt|\\.pdf)$")



    /**
     * Returns true in every case.
     */
    @JvmStatic
    fun onlineDocAvailable():Boolean {
        return true
    }

    /**
     * Shows the loading dialog, then exits with a toast if there is no network. Otherwise it asks
     * FileBean whether the file can still be downloaded and then either starts the download
     * through ChatBean or reports the file as missing. The subscription is bound to the activity
     * lifecycle, so it ends with the activity. The dialog is hidden on each failure path but left
     * up when the download starts.
     */
    private fun downLoadFile(message: IMMessage, activity: BaseActivity<*>) {
        activity.showLoading(false)
        // 0: no network available
        if (NetWorkUtil.getNetWorkType(activity) == 0) {
            // hideTipsDialog runs on each early exit so the loading indicator does not stay on
            // screen.
            ToastUtils.showShort(activity, R.string.p_session_network_warning)
            activity.hideTipsDialog()
            return
        }


        // The check runs asynchronously; observeOn brings the result back to the main thread
        // because toasts and dialogs must be shown there.
        FileBean.checkFileCanDown(message)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindToLifecycle())
            .subscribe({
                if (it) {
                    ChatBean.getInstance().downFile(message)
                } else {
                    activity.hideTipsDialog()
                    ToastUtils.showLong(activity, R.string.mc_file_not_exist)
                }
            }, {
                activity.hideTipsDialog()
                MLog.e("checkFileCanDown error:${it.message}")
            })
    }

    /**
     * Opens a file on disk with an ACTION_VIEW intent and a wildcard MIME type, so any installed
     * viewer can answer. A file that is not on disk goes to openInLocal with its derived
     * extension. Any Throwable is caught, including the NullPointerException thrown by !! when the
     * path or file element is null. It is logged and the dialog is hidden.
     */
    @JvmStatic
    fun openFileByThirdPart(
        message: IMMessage,
        activity: BaseActivity<*>
    ) {
        try {
            if (ImMessageFileHelper.isLocalChatFile(message)) {
                val intentxls = Intent()
                intentxls.action = Intent.ACTION_VIEW
                intentxls.addCategory(Intent.CATEGORY_DEFAULT)
                val path = ImMessageFileHelper.filePath(message)
                intentxls.setDataAndType(
                    FileProvider7.getUriForFile(
                        activity,
                        File(
                            path!!
                        )
                    ), "*/*"
                )
                // From Android N on, the receiving app can read the content URI only with this
                // grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentxls.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(intentxls)
                activity.hideTipsDialog()
            } else {
                val elementFile = ImMessageFileHelper.elementFile(message)
                var ext: String? = null
                val fName = elementFile!!.fName
                if (fName != null) {
                    // The extension is the text after the last dot, lowercased:
                    // "Report.Final.XLSX" gives "xlsx". A name with no dot gives the whole name,
                    // because lastIndexOf returns -1 and substring then starts at 0.
                    ext = fName.substring(fName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault())
                }
                openInLocal(
                    message,
                    activity,
                    elementFile,
                    activity.intent.extras,
                    ext
                )
            }
        } catch (e: Throwable) {
            activity.hideTipsDialog()
            MLog.e(e)
        }
    }


    /**
     * Has two routes. A file on disk goes to an implicit intent whose action is the package name
     * plus ".FileEntryActivity", with path, message and name. Any other file goes to
     * ChatFileActivity with title, type and the is_open_document and unknown flags. If no activity
     * answers, or a cast fails, the catch shows a "cannot open" toast.
     */
    private fun openInLocal(
        message: IMMessage,
        activity: BaseActivity<*>,
        elementFile: IMElementFile,
        extras: Bundle?,
        ext: String?
    ) {
        try {
            if (ImMessageFileHelper.isLocalChatFile(message)) {
                val fileActivity = Intent(activity.packageName + ".FileEntryActivity")
                // The caller's extras are copied first, so the putExtra calls below overwrite any
                // keys with the same names.
                extras?.apply {
                    fileActivity.putExtras(this)
                }
                fileActivity.putExtra("path", ImMessageFileHelper.filePath(message))
                // The cast picks the Serializable overload of putExtra; if the message is not
                // Serializable it throws ClassCastException, which the catch handles.
                fileActivity.putExtra("message", message as Serializable)
                fileActivity.putExtra("name", elementFile.fName)
                activity.startActivity(fileActivity)
            } else {
                val fileActivity =
                    Intent(activity, ChatFileActivity::class.java)
                extras?.apply {
                    fileActivity.putExtras(this)
                }
                fileActivity.putExtra("title", elementFile.fName)
                fileActivity.putExtra("type", ext)
                fileActivity.putExtra("message", message as Serializable)
                fileActivity.putExtra("is_open_document", true)
                fileActivity.putExtra("unknown", true)
                activity.startActivity(fileActivity)
            }
        } catch (e: Throwable) {
            MLog.e(e)
            activity.hideTipsDialog()
            ToastUtils.showShort(
                activity,
                activity.getString(R.string.file_picker_can_not_open_this_file)
            )
        }
    }


    /**
     * 判断文件类型，根据类型来决定打开方式。
     */
    @JvmStatic
    fun previewFile(
        message: IMMessage,
        activity: BaseActivity<*>,
        extras: Bundle?
    ) {
        // Online documents skip all extension checks. The message is serialized with Gson, given a
        // "timestamp" field and posted to the plugin only when editUrl is non-empty; a null body
        // or empty editUrl does nothing. Only RemoteException is caught here.
        if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
            val onlineDoc = message.getBodyElement<Any?>() as ElementOnlineDoc?
            if (onlineDoc != null) {
                if (!TextUtils.isEmpty(onlineDoc.editUrl)) {
                    val locale = LocaleHelper.getLocale(activity).toString()
                    try {
                        val jsonObject =
                            JSONObject(Gson().toJson(message))
                        jsonObject.put("timestamp", message.millisTimestamp)
                        val webAidlBinder =
                            WebAidlManger.getInterface()
                        // iPlugin may be null, and then nothing is sent.
                        val proxy = webAidlBinder.iPlugin
                        proxy?.setExtraByIdentifier("com.branoro.document.edit", jsonObject.toString())
                    } catch (e: RemoteException) {
                        MLog.e(e)
                    }
                }
            }
        } else {
            // This part is outside any try, so a message with no file element or a null fName
            // throws out of previewFile.
            val elementFile = ImMessageFileHelper.elementFile(message)
            var ext: String? = null
            val fName = elementFile!!.fName
            if (fName != null) {
                ext = fName.substring(fName.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault())
            }
            // The checks run in order: image, video, online document, then any other previewable
            // type. For example, "a.pdf" matches none of the subsets and goes to openInLocal.
            if (SUPPORT_PREVIEW_PATTERN.matcher(elementFile.fName!!).find()) {
                try {
                    if (SUPPORT_PREVIEW_IMAGE_PATTERN.matcher(elementFile.fName!!).find()) {
                        // image
                        ImageViewerActivity.previewImage(
                            activity,
                            message
                        )

                    } else if (SUPPORT_PREVIEW_VIDEO_PATTERN.matcher(elementFile.fName!!).find()) {
                        // video
                        if (ImMessageFileHelper.isLocalChatFile(message)) {
                            // Only a video already on disk goes to the "<package>.player" intent
                            // with video_path and msg; a remote video goes to openInLocal.
                            val videoPlayerIntent =
                                Intent(activity.packageName + ".player")
                            videoPlayerIntent.putExtra(
                                "video_path",
                                ImMessageFileHelper.filePath(message)
                            )
                            videoPlayerIntent.putExtra("msg", message as Serializable)
                            activity.startActivity(videoPlayerIntent)
                        } else {
                            openInLocal(
                                message,
                                activity,
                                elementFile,
                                extras, ext
                            )
                        }
                    } else if (SUPPORT_ONLINE_PATTERN.matcher(elementFile.fName!!).find()) {
                        // doc
                        try {
                            // Without a fileKey the document cannot be sent to the online editor,
                            // so it opens locally.
                            if (elementFile.fileKey == null) {
                                openInLocal(
                                    message,
                                    activity,
                                    elementFile,
                                    extras, ext
                                )
                            } else {
                                // The limit is in megabytes: with a limit of 20, files over 20 ×
                                // 1024 × 1024 = 20971520 bytes open locally, and smaller ones are
                                // sent to the plugin.
                                if (elementFile.fSize > BuildConfigHelper.onLineEditFileSizeLimit() * 1024 * 1024L) {
                                    openInLocal(
                                        message,
                                        activity,
                                        elementFile,
                                        extras, ext
                                    )
                                } else {
                                    // Same payload as the online-document subtype branch: the Gson
                                    // JSON of the message plus "timestamp".
                                    val jsonObject =
                                        JSONObject(Gson().toJson(message))
                                    jsonObject.put("timestamp", message.millisTimestamp)
                                    val webAidlBinder =
                                        WebAidlManger.getInterface()
                                    val proxy = webAidlBinder.iPlugin
                                    proxy?.setExtraByIdentifier(
                                        "com.branoro.document.edit",
                                        jsonObject.toString()
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            MLog.e(e)
                            activity.hideTipsDialog()
                            ToastUtils.showShort(
                                activity,
                                activity.getString(R.string.file_picker_can_not_open_this_file)
                            )
                        }
                    } else {
                        openInLocal(
                            message,
                            activity, elementFile, extras, ext
                        )
                    }
                } catch (e: Exception) {
                    // The outer catch covers the image, video and local branches. Unlike the other
                    // handlers, it does not log the exception.
                    activity.hideTipsDialog()
                    ToastUtils.showShort(
                        activity,
                        activity.getString(R.string.file_picker_can_not_open_this_file)
                    )
                }
            } else {
                // unknown
                val fileActivity = Intent(activity, ChatFileActivity::class.java)
                // An unknown type gets ChatFileActivity with only the caller's extras, the message
                // and the unknown flag, with no title or type.
                extras?.apply {
                    fileActivity.putExtras(this)
                }
                fileActivity.putExtra("message", message as Serializable)
                fileActivity.putExtra("unknown", true)
                activity.startActivity(fileActivity)
            }
        }
    }

    /**
     * Intentionally empty; the behaviour is attached through the @McAspect advice.
     */
    @McAspect
    @JvmStatic
    fun clickOnlineDoc(activity: BaseActivity<*>, msg: IMMessage) {
    }
}
