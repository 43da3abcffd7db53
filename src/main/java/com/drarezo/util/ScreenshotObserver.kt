/*
 * Watches the external images collection and reports new rows whose stored path looks like a
 * screenshot. onChange filters and de-duplicates image URIs, then schedules handleMediaRowData on
 * the handler 500 ms later, cancelling any still-pending run. That run resolves the row to a path
 * through getRealPath and getDataColumn and matches the path against KEYWORDS. No change arrives
 * before register is called.
 */
package com.drarezo.util

import android.app.Application
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.collection.LruCache

/**
 * 监听截屏
 */
class ScreenshotObserver @JvmOverloads constructor(
    val context: Application,
    var callback: Callback? = null,
    val handler: Handler? = Handler(
        HandlerThread("ScreenshotObserver").apply {
            /**
             * The default handler has its own started thread, so the delayed queries and
             * onScreenshot run off the main thread.
             */
            start()
        }.looper)
)
    : ContentObserver(handler) {

    companion object {

        const val TAG = "ScreenshotObserver"

        /**
         * Matching is a case-sensitive substring search, hence the several spellings; e.g. a
         * relative path "Pictures/Screenshots/" matches "Screenshots".
         */
        val KEYWORDS = listOf(
                "ScreenShots",
                "Screenshots",
                "screenshots",
                "screenshot",
                "screen_shot",
                "screen-shot",
                "screen shot",
                "screencapture",
                "screen_capture",
                "screen-capture",
                "screen capture",
                "screencap",
                "screen_cap",
                "screen-cap",
                "screen cap",
                "截屏"
        )
    }

    // Keeps the last posted run so that a newer change within 500 ms cancels it; only the last URI
    // of a burst is checked.
    private var runnable: Runnable? = null //防止多次回调

    // Remembers the last 16 URIs seen; a repeat is ignored until 16 newer URIs evict it.
    private val cache = LruCache<Uri, Boolean>(16)

    /**
     * 给字段关联媒体数据库的数据列
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var path: String? = null

        // From Android Q this reads relative_path, a folder such as "DCIM/Screenshots/" rather
        // than a full file path, and the keywords are matched against that.
        val column = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) "relative_path" else MediaStore.MediaColumns.DATA //data就是字段
        val projection = arrayOf(column)

        val cursor: Cursor? = context.contentResolver.query(
            uri, // 执行查询的内容URI
            projection, // 查询的字段
            selection, // WHERE 标签
            selectionArgs, // WHERE 标签的参数
            null // 排列顺序
        )
        cursor?.use {
            if (it.moveToFirst()) {
                // Only the first row is read; this throws if the provider lacks the column, and
                // null is returned when the cursor is null or empty.
                val columnIndex = it.getColumnIndexOrThrow(column)

                path = it.getString(columnIndex)
            }
        }

        return path
    }

    /**
     * 获取文件真实地址
     */
    private fun getRealPath(context: Context, uri: Uri): String? {
        // 返回数据
        var path: String? = null

        // 判断Uri是不是一个文档
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            // 需要进行id转换
            val id = documentId.split(":".toRegex())
                .toTypedArray()
            // A document id such as "image:42" splits into type "image" and row id "42", which
            // then selects that row by _id in the matching collection.
            val type = id[0]
            val contentUri = when (type) {
                "image" -> {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                "video" -> {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                "audio" -> {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                else -> MediaStore.Files.getContentUri("external")
            }
            path = getDataColumn(context, contentUri, "_id=?", arrayOf(id[1]))
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Plain content URIs, like the ones onChange receives, are queried directly; any other
            // scheme leaves the result null.
            path = getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            path = uri.path
        }

        return path
    }

    /**
     * 处理媒体数据
     */
    private fun handleMediaRowData(context: Context, uri: Uri) {
        val path = getRealPath(context, uri)
        //判断是否为截屏,callback 不为空才匹配图片路径
        callback?.let {
            if (path != null) {
                path.apply {
                    // any stops at the first matching keyword, so onScreenshot fires at most once
                    // per URI.
                    KEYWORDS.any { keyword ->
                        contains(keyword).apply {
                            if (this) callback?.onScreenshot(uri)
                        }
                    }
                }
            }
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // Only URIs under the external images collection pass, including per-row URIs that end in
        // an id.
        if (uri == null || !uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) return
        uri.let { it ->
            if (cache.get(it) != null) return
            cache.put(it, true)

            runnable?.apply { handler?.removeCallbacks(this) }
            runnable = Runnable { handleMediaRowData(context, uri) }.apply {
                handler?.postDelayed(this, 500) //延时防止重复回调
            }
        }
    }

    private var isRegister = false
    fun register() {
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this
        )
        isRegister = true
    }

    fun unregister() {
        if (isRegister) {
            context.contentResolver.unregisterContentObserver(this)
        }
    }

    interface Callback {
        fun onScreenshot(uri: Uri)
    }
}
