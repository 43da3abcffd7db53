package com.branoro.transfer

/**
 * Where a transfer stands, whatever protocol carries it.
 */
interface TransferStateInfo {
    /**
     * Offset over total size, 0 to 1.
     */
    fun getProcess(): Float

    fun getFilePath(): String

    fun getTotalSize(): Long

    fun getOffset(): Long

    /**
     * The protocol's own state object this one reads.
     */
    fun getOrgStateInfo(): Any
}
