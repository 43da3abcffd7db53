/*
 * Transfer is a singleton that picks a transfer protocol for each file and drives uploads and
 * downloads through a replaceable TaskFactory. init must run first: it sets storageDir, configures
 * oss for vendor packages, and replaces sendProtocolSelector using protocol names stored in MMKV.
 * Callers build a request with newRequestForFile or newMessageRequest, and the factory turns it
 * into a task. startTransfer then starts that task on a background thread, or openInputStream
 * reads it directly. Cancelling looks at the message's transferProtocol and calls the matching
 * backend manager.
 */
package com.branoro.transfer

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import app.im.network.file.manager.ImFileManager
import app.module.oss.config.AppConfig
import app.module.oss.config.OssConfig
import im.transfer.FileMessageHelper
import im.transfer.ImMessageFilePaths
import app.module.transfer.TaskFactory
import im.transfer.TransferRequest
import im.transfer.transferProtocol
import app.module.transfer.impl.DefaultTaskFactory
import app.module.transfer.impl.oss.state.OssTransferState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType.SubType
import com.drarezo.im.network.file.FileTaskHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.log.MLog
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ThreadUtils
import com.branoro.oss.db.OssRepository
import java.io.File
import java.io.InputStream

object Transfer {
    /**
     * Every request and task in this object comes from this factory, so replacing it changes how
     * all of them are built.
     */
    var taskFactory: TaskFactory = DefaultTaskFactory()

    /**
     * Until init runs, every subtype is sent with the "oss" protocol.
     */
    var sendProtocolSelector: (subtype: SubType?) -> TransferProtocol = { TransferProtocol.MideaOSS }

    /**
     * Stays empty until init runs, and also if initStorageDir throws.
     */
    var storageDir = ""

    @JvmStatic
    fun startTransfer(request: TransferRequest): TransferTask {
        // The task is created on the caller's thread so it can be returned at once; a null from
        // the factory throws here, and listeners are not told.
        val task = taskFactory.createTask(request) ?: throw IllegalArgumentException("can't found suit request factory!")
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<TransferTask>() {
            override fun doInBackground(): TransferTask {
                // start runs on a cached pool thread, and anything it throws is routed to onFail
                // below.
                task.start()
                return task
            }

            override fun onSuccess(task: TransferTask?) {
                MLog.i("[Transfer] 任务开始 protocol:${request.protocol} , id:${request.id} , method:${request.method}")
            }

            override fun onFail(e: Throwable?) {
                MLog.e(e)
                // Start failures reach the request's listeners only through this path, since the
                // caller already has the task; with null listeners nobody is told.
                request.listeners?.forEach {
                    it.onFail(request, e)
                }
            }
        })
        // Returned before start has necessarily run.
        return task
    }

    @JvmStatic
    fun newRequestForFile(filePath: String, tag: Any): TransferRequest.StartParams {
        return taskFactory.requestForFile(filePath, tag) ?: throw RuntimeException("can't found suit request converter!")
    }

    @JvmStatic
    fun cancelTransfer(msg: IMMessage) {
        // A message with no stored task id cancels nothing.
        val id = ImMessageFilePaths.getTaskId(msg)
        if (id != null) {
            when (msg.transferProtocol) {
                // V4 is paused rather than cancelled, and every message queued under the same task
                // id is removed.
                TransferProtocol.IMFileV4 -> {
                    ImFileManager.getInstance().pause(id, msg)
                    FileTaskHelper.popAllMessagesByTaskId(id)
                }
                // Cancels this message's download only; cancelTransferByTag differs only here.
                TransferProtocol.IMFileV5 -> FileSDK.getImFileManagerV5().cancelDownload(msg)
                TransferProtocol.MideaOSS -> OssTransferState.cancel(msg)
                else -> { }
            }
        }
    }

    @JvmStatic
    fun cancelTransferByTag(msg: IMMessage) {
        val id = ImMessageFilePaths.getTaskId(msg)
        if (id != null) {
            when (msg.transferProtocol) {
                TransferProtocol.IMFileV4 -> {
                    ImFileManager.getInstance().pause(id, msg)
                    FileTaskHelper.popAllMessagesByTaskId(id)
                }
                // Cancels by the message's tag instead of the single download; the V4 and oss
                // branches match cancelTransfer.
                TransferProtocol.IMFileV5 -> FileSDK.getImFileManagerV5().cancelByTag(msg)
                TransferProtocol.MideaOSS -> OssTransferState.cancel(msg)
                else -> { }
            }
        }
    }

    @JvmStatic
    fun clearCache() {
        // Only ImFileManager's cache is cleared; FileSDK's V5 manager and oss state are not
        // touched.
        ImFileManager.getInstance().clearFileCache()
    }

    @JvmStatic
    fun newMessageRequest(msg: IMMessage, savePath: String? = null): TransferRequest.StartParams {
        return taskFactory.requestForMessage(msg, savePath) ?: throw RuntimeException("can't found suit request converter!")
    }

    @JvmStatic
    fun createDownloadTask(msg: IMMessage, savePath: String?, thumbLevel: Int = 0): DownloadTask? {
        val request = newMessageRequest(msg, savePath)
                .apply { setThumbLevel(thumbLevel) }.build()
        // A null task gives null, but a task that is not a DownloadTask throws ClassCastException.
        return taskFactory.createTask(request) as DownloadTask?
    }

    @JvmStatic
    fun saveTransferState(msg: IMMessage, request: TransferRequest, stateInfo: TransferStateInfo?) {
        FileMessageHelper.replaceTaskIdPattern(msg, request, stateInfo)
    }

    @JvmStatic
    fun <T> getStateInfo(data: T): TransferStateInfo? {
        return null
    }

    @JvmStatic
    fun getStateInfoById(id: String): TransferStateInfo? {
        return null
    }

    /**
     * Appends "(n)" to [dest] until the path does not exist yet.
     */
    private fun uniqueFilePath(dest: String, count: Int = 0): String {
        val path = if (count > 0) "$dest($count)" else dest
        val file = File(path)
        return if (file.exists()) uniqueFilePath(dest, count + 1) else path
    }

    @JvmStatic
    fun getSendProtocol(context: Context): TransferProtocol {
        // A stored "file_send_protocol" value overrides the default; a missing or unrecognized
        // value parses to UNKNOWN.
        val config = MMKVExtension.defaultMMKV().getString("file_send_protocol", null)
        var protocol = TransferProtocol.parse(config)
        if (protocol == TransferProtocol.UNKNOWN) {
            // Example: no stored value, non-vendor package, FileSDK.v5Sender true gives IMFileV5;
            // a vendor package always gets IMFileV4.
            protocol = if (isVendorPackage(context)) TransferProtocol.IMFileV4 else
                if (FileSDK.v5Sender) TransferProtocol.IMFileV5 else TransferProtocol.IMFileV4
        }
        return protocol
    }

    fun reportProtocol(id: String, protocol: TransferProtocol) {}

    fun logProtocol(id: String, protocol: TransferProtocol) {}

    @JvmStatic
    fun resolveProtocol(fileProtocol: String?, file4Url: String?, file5Key: String?): TransferProtocol {
        // Order matters: file5 is tested first, so a null protocol with both a key and a url gives
        // IMFileV5, while ("file4", url, key) gives IMFileV4. "oss" needs a non-empty file5Key, so
        // ("oss", url, "") gives UNKNOWN.
        return when {
            (fileProtocol == "file5" || fileProtocol == null) && TextUtils.isEmpty(file5Key).not() -> TransferProtocol.IMFileV5
            (fileProtocol == "file4" || fileProtocol == null) && TextUtils.isEmpty(file4Url).not() -> TransferProtocol.IMFileV4
            fileProtocol == "oss" && TextUtils.isEmpty(file5Key).not() -> TransferProtocol.MideaOSS
            else -> TransferProtocol.UNKNOWN
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // Storage is set up before anything else, and oss is configured only for vendor packages.
        initStorageDir(context)
        if (isVendorPackage(context)) {
            initOss(context)
        }
        val imageProtocolName = MMKVExtension.defaultMMKV().getString("file_send_image_protocol", null)
        val protocol = getSendProtocol(context)
        // An unset or unknown image protocol falls back to the general send protocol.
        val imageProtocol = TransferProtocol.parse(imageProtocolName).takeIf { it != TransferProtocol.UNKNOWN }
                ?: protocol
        // Images, non-trace images and videos use imageProtocol, and every other subtype,
        // including null, uses protocol. Both values are captured now, so later MMKV changes take
        // effect only after init runs again.
        sendProtocolSelector = {
            if (it == SubType.MESSAGE_CHAT_IMAGE ||
                    it == SubType.MESSAGE_CHAT_NON_TRACE_IMAGE ||
                    it == SubType.MESSAGE_CHAT_VIDEO) {
                imageProtocol
            } else {
                protocol
            }
        }

        MLog.i("发送文件使用协议:$protocol")
        MLog.addLogStackClass(javaClass)
    }

    private fun initStorageDir(context: Context) {
        try {
            // External app storage is used only when mounted; if getExternalFilesDir returns null,
            // the internal filesDir is used.
            val canUseExternal = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            val file = if (canUseExternal) {
                context.getExternalFilesDir(null)
            } else {
                null
            }
            storageDir = (file ?: context.filesDir).path
        } catch (throwable: Exception) {
            MLog.e(throwable)
        }
    }

    private fun initOss(context: Context) {
        // With no "oss_config" JSON, a default OssConfig is registered.
        val configJson = MMKVExtension.defaultMMKV().getString("oss_config", null)
        val config = OssConfig()
        if (!TextUtils.isEmpty(configJson)) {
            try {
                Gson().fromJson(configJson, JsonObject::class.java).let {
                    // Fields are copied in this order; if any step throws, the exception is logged
                    // and the fields set before it remain.
                    it["trans_url"].asString?.let { url -> config.transUrl = url }
                    it["rest_url"].asString?.let { url -> config.restUrl = url }
                    it["oss_appkey"].asString?.let { value -> config.appKey = value }
                    it["oss_appId"].asString?.let { value -> config.appId = value }
                    it["oss_bucket"].asString?.let { value -> config.bucket = value }
                }
            } catch (e: Exception) {
                MLog.e(e)
            }
        }
        // Config, repository and log printer are registered even when the JSON was missing or
        // invalid.
        AppConfig.setOssConfig(config)
        AppConfig.setOssRepository(OssRepository(context))
        AppConfig.setLogPrinter(TransferLogPrinter())
    }

    @JvmStatic
    fun openInputStream(msg: IMMessage, savePath: String?, thumbLevel: Int = 0): InputStream {
        // Same request building as createDownloadTask, but the cast below throws if the factory
        // returns null or a task that is not a download.
        val request = newMessageRequest(msg, savePath).apply { setThumbLevel(thumbLevel) }.build()
        val task = taskFactory.createTask(request)
        MLog.i("[Transfer] inputStream 任务开始 " +
                " protocol:${request.protocol} , id:${request.id} , thumbLevel:$thumbLevel")
        return (task as DownloadTask).inputStream()
    }

    @JvmStatic
    fun isVendorPackage(context: Context): Boolean = context.packageName.contains("midea")
}
