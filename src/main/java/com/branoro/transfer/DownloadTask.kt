package com.branoro.transfer

import java.io.InputStream

/**
 * A download whose file can be read once it is done.
 */
interface DownloadTask : TransferTask {
    /**
     * Runs the download to its end on the calling thread and opens the file it wrote.
     */
    fun inputStream(): InputStream
}
