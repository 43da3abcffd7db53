/*
 * Bridges Weex JavaScript to the app's barcode scanner. scan asks for camera permission through
 * RxPermissions, starts the capture activity for a result, and keeps the JS callback in
 * scanJSCallback. onActivityResult matches the request code, wraps the scanned text and format in
 * a JSON object, answers the stored callback and then clears it. In debuggable builds, a scanned
 * link carrying a _wx_devtool parameter also turns on the Weex devtool and reloads the engine.
 * getScanExtra separately returns extras saved on PluginBean, falling back to the plugin's own
 * extras.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.drarezo.util.ToastUtils
import com.drarezo.weex.OkHttp3WSClient
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXErrorStringResResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.mmp2.R
import com.branoro.utils.AppUtil
import com.branoro.utils.PluginUtil
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.taobao.weex.devtools.WeexInspector

import app.weex.devtool.WeexDebugConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import org.json.JSONObject

class MideaBarcodeModule  : WXModule(){

    /**
     * Request code for the capture activity; onActivityResult ignores results with any other code.
     */
    private val FLAG_SCAN = 1
    /**
     * Callback of the scan that is waiting for a result. scan sets it and onActivityResult answers
     * and clears it, so a second scan before a result replaces the first callback.
     */
    private var scanJSCallback: JSCallback? = null

    @JSMethod
    fun getScanExtra(jSCallback: JSCallback?) {
        val context = mWXSDKInstance.context
        val pluginBean = PluginBean.getInstance(context)
        // Extras stored on the shared PluginBean take priority; a null or empty value falls back
        // to the plugin extras below.
        var extraStr: String? = pluginBean.scanExtras
        try {
            if (TextUtils.isEmpty(extraStr)) {
                extraStr = PluginUtil.getInstance(context).extras.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            jSCallback?.invoke(WXErrorResult(e.message))
        } finally {
            // The finally block runs on both paths. Clearing scanExtras means later calls fall
            // back to the plugin extras until a value is stored again.
            jSCallback?.invoke(WXSuccessResult(extraStr))
            PluginBean.getInstance(context).scanExtras = null
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FLAG_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                // Both extras are null when data is missing. A null text makes Uri.parse throw,
                // and the catch below reports that as an error result.
                val resultString = data?.getStringExtra("SCAN_RESULT")
                val typeString = data?.getStringExtra("SCAN_RESULT_TYPE")
                try {
                    val uri = Uri.parse(resultString)
                    // isHierarchical is checked first because opaque URIs do not support reading
                    // query names. A devtool link only acts in debuggable builds, and the scan
                    // result is still returned below.
                    if (isDebuggable() && uri.isHierarchical && uri.queryParameterNames.contains("_wx_devtool")) {
                        WeexDebugConfig.devtoolUrl = uri.getQueryParameter("_wx_devtool")
                        WeexDebugConfig.devtoolEnabled = true
                        WeexInspector.overrideWebSocketClient(OkHttp3WSClient())
                        WXSDKEngine.reload()
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("text", resultString)
                    jsonObject.put("format", typeString)
                    scanJSCallback?.invoke(WXSuccessResult(jsonObject))
                }catch (e:Exception){
                    scanJSCallback?.invoke(WXErrorResult(e.message))
                }
            } else {
                // A cancelled or failed capture answers with a localized failure message.
                scanJSCallback?.invoke(WXErrorStringResResult(R.string.tips_plugin_barcode_fail))
            }
            // Cleared for every result with this request code, so a later result cannot reach an
            // old callback.
            scanJSCallback = null
        }
    }

    private fun isDebuggable(): Boolean {
        // Without an instance there is no context to inspect, so the check reports false.
        val context = mWXSDKInstance?.context ?: return false
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Calls back with {
     *      text : scanned content
     *      format : barcode format
     *  }
     */
    @JSMethod(uiThread = true)
    fun scan(jSCallback: JSCallback) {
        val context = mWXSDKInstance.context
        // RxPermissions needs a FragmentActivity; any other context type makes this cast throw.
        RxPermissions(context as FragmentActivity)
            .request(android.Manifest.permission.CAMERA)
            .doOnTerminate {
                if (!AppUtil.hasCameraPermission(context)) {
                    ToastUtils.showShort(context, R.string.permission_camera_failed)
                }
                // The action is the app package name plus .CaptureActivity, so the scanner must be
                // declared under that action in the same app.
                val intent = Intent("${context.packageName}.CaptureActivity")
                intent.putExtra("from", 1)
                intent.putExtra("show_manual_input", true)
                (context as Activity).startActivityForResult(intent, FLAG_SCAN)
                scanJSCallback = jSCallback
            }
            .subscribe {
                // Reports a denial as soon as the request emits false.
                if (!it) {
                    ToastUtils.showShort(context, R.string.permission_camera_failed)
                }
            }
    }
}
