package im.transfer

import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import java.io.File

/**
 * Where the file of a message is on this device, and how far it got.
 */
object ImMessageFilePaths {

    /**
     * The file's key on the server (v5 file key, else v4 task id); null while it has none.
     */
    @JvmStatic
    fun getTaskId(msg: IMMessage): String? = ImMessageFileHelper.id(msg)

    @JvmStatic
    fun getImageKey(msg: IMMessage): String = ImMessageFileHelper.id(msg) ?: ""

    /**
     * Where a download of the message's file is saved: the download folder and the file's name.
     */
    @JvmStatic
    fun downloadPath(msg: IMMessage): String? {
        val name = ImMessageFileHelper.elementFile(msg).fName ?: return null
        return FileSDK.getOption().getDownloadPath(name, 0)
    }

    /**
     * The file this device sent: the video of a video message, else the message's file.
     */
    @JvmStatic
    fun uploadPath(msg: IMMessage): String? = msg.getLocalExtValue(
        if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_VIDEO) "extra_video_file_path" else "extra_file_path")

    /**
     * The copy on this device: the one it sent, else the one it downloaded.
     */
    @JvmStatic
    fun getFilePath(msg: IMMessage): String? =
        if (ImMessageFileHelper.isLocalChatFile(msg)) ImMessageFileHelper.filePath(msg) else downloadPath(msg)

    @JvmStatic
    fun isDownloaded(msg: IMMessage): Boolean = getFilePath(msg)?.let { File(it).exists() } ?: false

    /**
     * True when the full picture is here, not only its thumbnail.
     */
    @JvmStatic
    fun isOriginal(msg: IMMessage): Boolean = isDownloaded(msg)

    /**
     * Done once the file is here; while it moves, its progress; else the last error the file
     * service recorded for its key, or its expiry date passing.
     */
    @JvmStatic
    fun getFileState(msg: IMMessage): FileState {
        if (isDownloaded(msg)) return FileState.DONE
        if (msg.process > 0 && msg.process < 1) return FileState.PROCESS
        val file = ImMessageFileHelper.elementFile(msg)
        val code = getTaskId(msg)?.let { runCatching { FileSDK.getDBHelper()?.queryForId(it)?.errorCode }.getOrNull() } ?: 0
        return when {
            code == 18018 || code == 18008 -> FileState.ERROR_EXPIRE
            file.expiredDay > 0 && file.expiredDay * 1000L <= IMTime.currentTimeMillis() -> FileState.ERROR_EXPIRE
            code != 0 -> FileState.ERROR
            else -> FileState.PRE
        }
    }
}
