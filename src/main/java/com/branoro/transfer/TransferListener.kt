/*
 * Callbacks a transfer reports through for start, progress, success, cancel and failure, each with
 * its request; startTransfer calls onFail when a task cannot start.
 */
package com.branoro.transfer

import im.transfer.TransferRequest

/**
 * 这些回调有可能在主线程执行
 */
interface TransferListener {
    fun onStart(request: TransferRequest, state: TransferStateInfo?)

    fun onCancel(request: TransferRequest)

    fun onFail(request: TransferRequest, throwable: Throwable?)

    fun onProcess(request: TransferRequest, state: TransferStateInfo?)

    fun onSuccess(request: TransferRequest, state: TransferStateInfo?)
}
