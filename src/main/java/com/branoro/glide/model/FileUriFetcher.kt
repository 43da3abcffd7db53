/*
 * Turns a file or content URI into a java.io.File for Glide. A file URI maps straight to its path.
 * Any other URI is queried for its display name, and its bytes are copied into the app's external
 * cache directory under that name, first into a .tmp file that is then renamed over any existing
 * copy. Failures are thrown as GlideException.
 */
package com.branoro.glide.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.bumptech.glide.load.data.LocalUriFetcher
import com.bumptech.glide.load.engine.GlideException
import java.io.File
import java.io.FileNotFoundException

class FileUriFetcher(val context: Context, uri: Uri?) : LocalUriFetcher<File>(context.contentResolver, uri) {
    companion object {
        private val PROJECTION = arrayOf(OpenableColumns.DISPLAY_NAME)
    }

    override fun getDataClass(): Class<File> {
        return File::class.java
    }

    @Throws(FileNotFoundException::class)
    override fun loadResource(uri: Uri?, contentResolver: ContentResolver?): File {
        // A null URI, or one without a path, falls through to the final exception.
        if (uri != null && uri.path != null) {
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                return File(uri.path)
            } else {
                contentResolver?.query(uri, PROJECTION, null, null, null)?.use { cursor ->
                    if (!cursor.moveToFirst()) throw GlideException("Can not resolver $uri")
                    // Keep only the last path segment so the provider's name cannot leave the cache dir
                    val displayName = File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                            ?: throw GlideException("Can not resolver $uri")).name
                    val targetFile = File(context.externalCacheDir, displayName)
                    // Because the copy goes to a temporary name first, targetFile is only replaced
                    // after the whole copy has finished.
                    val tempFile = File(context.externalCacheDir, "$displayName.tmp")
                    contentResolver.openInputStream(uri)?.use { input ->
                        tempFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    if (targetFile.exists()) {
                        targetFile.delete()
                    }
                    tempFile.renameTo(targetFile)
                    return targetFile
                }
            }
        }
        throw GlideException("Can not resolver $uri")
    }

    /**
     * The returned File needs no closing, so close does nothing and the cached copy stays on disk.
     */
    override fun close(file: File?) {

    }
}
