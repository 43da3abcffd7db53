/*
 * Compresses one bitmap to JPEG at quality 100 and returns the bytes, as a reusable RxJava mapping
 * function shared through its single instance.
 */
package com.drarezo.share

import android.graphics.Bitmap
import io.reactivex.functions.Function
import java.io.ByteArrayOutputStream

class BitmapToJpegBytes : Function<Bitmap, ByteArray?> {
    companion object {
        val instance = BitmapToJpegBytes()
    }

    override fun apply(it: Bitmap): ByteArray? {
        val os = ByteArrayOutputStream()
        it.compress(Bitmap.CompressFormat.JPEG, 100, os)
        return os.toByteArray()
    }
}
