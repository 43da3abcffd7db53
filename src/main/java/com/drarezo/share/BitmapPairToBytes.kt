/*
 * Turns a pair of bitmaps into two JPEG byte arrays for an RxJava map step, in pair order: the
 * first at quality 100 and the second at quality 60.
 */
package com.drarezo.share

import android.graphics.Bitmap
import io.reactivex.functions.Function
import java.io.ByteArrayOutputStream

/**
 *  @description :二进制转换
 *
 */
class BitmapPairToBytes : Function<Pair<Bitmap, Bitmap>, Array<ByteArray?>> {
    companion object {
        val instance = BitmapPairToBytes()
    }

    @Throws(Exception::class)
    override fun apply(it: Pair<Bitmap, Bitmap>): Array<ByteArray?> {
        val all: Array<ByteArray?> = arrayOfNulls(2)
        val os = ByteArrayOutputStream()
        it.first.compress(Bitmap.CompressFormat.JPEG, 100, os)
        all[0] = os.toByteArray()
        // Clearing the shared stream keeps the first image's bytes out of the second array.
        os.reset()
        it.second.compress(Bitmap.CompressFormat.JPEG, 60, os)
        all[1] = os.toByteArray()
        return all
    }

}
