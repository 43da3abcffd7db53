package app.upload.request

/**
 * An object-store upload under way: its file, where it goes, and how far it got.
 */
class UploadState(val filePath: String, val bucket: String, val appId: String, val id: String) {
    var offset = 0L
    var totalSize = 0L
    var paused = false
}
