package app.transfer.adapter

import com.branoro.transfer.TransferStateInfo
import com.drarezo.im.api.model.FileStateInfo

/**
 * The state of an IM file transfer (FileStateInfo) seen as a TransferStateInfo.
 */
class FileStateInfoAdapter(private val info: FileStateInfo) : TransferStateInfo {
    override fun getProcess(): Float = info.offset * 1.0f / info.fileSize

    override fun getFilePath(): String = info.filePath ?: ""

    override fun getTotalSize(): Long = info.fileSize

    override fun getOffset(): Long = info.offset

    override fun getOrgStateInfo(): Any = info
}
