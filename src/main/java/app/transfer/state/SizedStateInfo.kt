package app.transfer.state

import com.branoro.transfer.TransferStateInfo

/**
 * A transfer's state given by how much of how much is done; the original event rides along.
 */
class SizedStateInfo(private val event: Any, private val current: Long, private val total: Long) : TransferStateInfo {
    override fun getProcess(): Float = current * 1.0f / total

    override fun getFilePath(): String = ""

    override fun getTotalSize(): Long = total

    override fun getOffset(): Long = current

    override fun getOrgStateInfo(): Any = event
}
