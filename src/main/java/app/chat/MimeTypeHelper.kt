/*
 * Looks up a MIME type from the file extension of a URL through Android's MimeTypeMap, returning
 * null when no type is known.
 */
package app.chat

import android.webkit.MimeTypeMap

object MimeTypeHelper {
    @JvmStatic
    fun getMimeType(url: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val mime = MimeTypeMap.getSingleton()
        return mime.getMimeTypeFromExtension(extension)
    }
}
