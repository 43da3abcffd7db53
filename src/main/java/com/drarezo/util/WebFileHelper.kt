/*
 * Routes a web file by its MIME type. Known office, PDF and text types open through an intent
 * whose action is the package name plus ".DocumentViewerActivity". APKs served over https get an
 * indefinite snackbar whose download action asks for storage permission and then hands the file to
 * DownloadManager. Any other type is ignored. getDomain trims a URL host to its last two labels.
 */
package com.drarezo.util

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.google.android.material.snackbar.Snackbar
import com.branoro.mmp2.R
import java.net.URL

object WebFileHelper {
    /**
     * 文档类型，uri判断直接显示
     */
    private val DOCUMENT_FILE_MIME = hashMapOf(
            Pair("application/msword", "doc"),
            Pair("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
            Pair("application/vnd.ms-excel", "xls"),
            Pair("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
            Pair("application/vnd.ms-powerpoint", "ppt"),
            Pair("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"),
            Pair("application/pdf", "pdf"),
            Pair("text/plain", "txt")
    )

    /**
     * 打开或则下载文件
     */
    @JvmStatic
    fun downloadFile(context: Activity, originalUrl: String?, url: String, mime: String) {
        val documentFileExtension = DOCUMENT_FILE_MIME[mime]
        val uri = Uri.parse(url)
        if (!documentFileExtension.isNullOrEmpty()) {
            //是文档文件
            val intent = Intent(context.packageName + ".DocumentViewerActivity")
            intent.putExtra("type", (documentFileExtension))
            intent.putExtra("path", (url))
            intent.putExtra("title", (uri.lastPathSegment))
            context.startActivity(intent)
        } else if ("application/vnd.android.package-archive" == mime || url.endsWith(".apk")) {

            // Any exception while building or showing the snackbar, such as a missing content
            // view, is caught and dropped.
            runCatching {
                //应用包，需要确认下载
                if (url.startsWith("https")) {
                    Snackbar.make(context.findViewById<View>(android.R.id.content)!!, uri.lastPathSegment ?: "", Snackbar.LENGTH_INDEFINITE)
                            .setDuration(Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.download) {
                                // Permission is requested only when the user taps the action; the
                                // subscriber receives true when it is granted.
                                RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                                    if (it) {
                                        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                                        val request = DownloadManager.Request(Uri.parse(url))
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                        request.setMimeType(mime)
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
                                        downloadManager?.enqueue(request)
                                    } else {
                                        Toast.makeText(context, R.string.permission_storage_failed, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            .show()
                }
            }
        }
    }

    /**
     * 获取域名
     */
    private fun getDomain(url: String): String {
        var host = URL(url).host
        if (!Patterns.IP_ADDRESS.matcher(host).find()) {
            val split = host.split("\\.".toRegex())
            if (split.size > 2) host = split[split.size - 2] + "." + split[split.size - 1]
        }
        return host
    }
}
