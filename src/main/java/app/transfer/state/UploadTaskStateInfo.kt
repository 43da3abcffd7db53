/*
 * Adapts an UploadState to TransferStateInfo by forwarding the path, sizes and offset, and exposes
 * the wrapped object as the original state.
 */
package app.transfer.state

import com.branoro.transfer.TransferStateInfo
import app.upload.request.UploadState

class UploadTaskStateInfo(val uploadTaskInfo: UploadState) : TransferStateInfo {

    override fun getProcess(): Float {
        // Progress is a float fraction: 512 of 2048 gives 0.25. A zero total size gives NaN or
        // Infinity.
        return (uploadTaskInfo.offset * 1.0f) / uploadTaskInfo.totalSize
    }

    override fun getFilePath(): String {
        return uploadTaskInfo.filePath
    }

    override fun getTotalSize(): Long {
        return uploadTaskInfo.totalSize
    }

    override fun getOffset(): Long {
        return uploadTaskInfo.offset
    }

    override fun getOrgStateInfo(): Any {
        return uploadTaskInfo
    }
}
