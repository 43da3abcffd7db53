/*
 * Cordova plugin for the "previewWithFiles" call. It checks the document type against a fixed list
 * and the address against allowed prefixes, then launches an activity whose action is the app
 * package name plus ".DocumentViewerActivity", passing type, path and title as extras. The
 * callback is answered with success right after the launch and is also kept so onActivityResult
 * can call it when the viewer returns under REQUEST_DOC. Rejections are sent as Result strings
 * with code 1 for a bad address or code 2 for an unsupported type.
 */
package com.branoro.web.plugin

import android.content.Intent

import com.drarezo.http.result.Result

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

/**
 * 查看word、excel、pdf等文档
 *
 */

class MCDocumentViewerPlugin : CordovaPlugin() {
    @JvmField
    var mCallbackContext: CallbackContext? = null

    /**
     * Any other action returns false. A failure inside the try, such as args having no object at
     * index 0, is reported with the exception message.
     */
    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        // Kept so onActivityResult can reach the caller after the viewer closes; each call
        // replaces the previous one.
        mCallbackContext = callbackContext
        when (action) {
            METHOD_SHOW_DOCUMENT -> try {
                var type = args.getJSONObject(0).optString("type")
                var path = args.getJSONObject(0).optString("url")
                // Exact, case-sensitive match: "pdf" passes, while "PDF" or ".pdf" is answered
                // with code 2.
                if (SUPPORT_TYPE.contains(type)) {
                    val supportProtocol = SUPPORT_PROTOCOL.any { path?.startsWith(it) == true }
                    if (!supportProtocol) {
                        callbackContext.error(Result.empty<Any>().apply {
                            code = 1
                            msg = "文档地址无效"
                        }.toString())
                        return true
                    }
                    // Implicit intent, e.g. package "com.example.app" gives action
                    // "com.example.app.DocumentViewerActivity".
                    val intent = Intent("${cordova.activity.packageName}${ACTION_NAME}")
                    intent.putExtra(EXTRA_TYPE, type)
                    intent.putExtra(EXTRA_PATH, path)
                    intent.putExtra(EXTRA_TITLE, args.getJSONObject(0).optString("title"))
                    cordova.startActivityForResult(this, intent, REQUEST_DOC)
                    callbackContext.success(Result.empty<Any>().apply {
                        code = 0
                    }.toString())
                } else {
                    callbackContext.error(Result.empty<Any>().apply {
                        code = 2
                        msg = "不支持的文档类型"
                    }.toString())
                }
            } catch (e: Exception) {
                callbackContext.error(e.message)
            }
            else -> return false
        }

        return true
    }


    /**
     * 处理返回值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only REQUEST_DOC is handled, and resultCode and intent are not read, so any return from
        // the viewer reports success.
        when (requestCode) {
            REQUEST_DOC -> {
                mCallbackContext?.let {
                    it.success()
                }
            }
        }
    }


    companion object {
        @JvmField
        val SUPPORT_TYPE = arrayOf(
            "doc",
            "docx",
            "txt",
            "xls",
            "xlsx",
            "ppt",
            "pptx",
            "pdf")

        @JvmField
        val SUPPORT_PROTOCOL = arrayOf(
            "http://",
            "https://",
            "file://")


        const val REQUEST_DOC = 1
        const val METHOD_SHOW_DOCUMENT = "previewWithFiles"
        const val ACTION_NAME = ".DocumentViewerActivity"
        const val EXTRA_TYPE = "type"
        const val EXTRA_TITLE = "title"
        const val EXTRA_PATH = "path"
        const val EXTRA_URL = "url"
    }

}
