package com.branoro.transfer

/**
 * A transfer made by Transfer from a request: start() sends it on its way, cancel() stops it.
 */
interface TransferTask {
    fun start()

    fun cancel()
}
