/*
 * Groups the string constants used as upload state names.
 */
package app.upload.status

object UploadStatus {

    const val STATE_WAITING = "waiting"
    const val STATE_UPLOADING = "uploading"
    const val STATE_CANCELED = "canceled"
    const val STATE_ERROR = "error"
    const val STATE_FINISH = "finish"
}
