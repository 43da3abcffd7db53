/*
 * Signals a failed file download, carrying its numeric error code, which is also put into the
 * exception message.
 */
package com.branoro.transfer

class TransferException(val errorCode: Int) :
        IllegalStateException("File download error :$errorCode")
