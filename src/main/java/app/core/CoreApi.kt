package app.core

import android.graphics.BitmapFactory

/**
 * Entry to shared helpers of the app core.
 */
object CoreApi {

    @JvmField
    val application = Application()

    class Application {
        /**
         * Width (index 0) and height (index 1) of the image file, read from its header only; 0 and 0
         * when it can't be read.
         */
        fun imageWH(filePath: String?): IntArray {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, options)
            return intArrayOf(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
        }
    }
}
