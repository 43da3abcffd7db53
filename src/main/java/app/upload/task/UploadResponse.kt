/*
 * Holds a result, an error, or neither. Success depends only on error being null, so a response
 * with a null result and no error still counts as success; fromError sets the error after
 * construction.
 */
package app.upload.task

class UploadResponse<T>(result: T?) {
    var result: T? = null
    var error: Throwable? = null
    val isSuccess: Boolean
        get() = error == null

    init {
        this.result = result
    }

    companion object {
        fun fromError(e: Throwable): UploadResponse<Any?> {
            return UploadResponse<Any?>(null).apply {
                this.error = e
            }
        }

    }

}
