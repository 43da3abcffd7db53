/*
 * Exposes native helpers to Weex pages: device info, image picking, language, widgets, base64
 * conversion, sharing, opening files by MIME type, and opening a web page whose result flows back
 * to the caller. Most methods pass the page's arguments to a plugin fragment or to MideaCommon,
 * then answer through the supplied JSCallback with a success or error result. The openUrl flow
 * spans three methods that share openUrlCallBack. openUrl stores the callback and starts the page
 * with request code 1001. openUrlResult is called from the opened page to set the activity result
 * and close it, and onActivityResult reads that result back for the stored callback.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.web.bridge.CallbackRelay
import app.web.bridge.toJsonArray
import com.alibaba.fastjson.JSONArray
import com.drarezo.base.BaseApplication
import com.drarezo.log.MLog
import com.drarezo.plugin.CommonPluginImpl
import com.drarezo.plugin.ImagePluginImpl
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.drarezo.weex.impl.MideaCommon
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONObject

@Deprecated("不再维护", ReplaceWith("com.drarezo.weex.module.CommonModule"))
class OldCommonModule : WXModule() {
    /**
     * Holds the callback from the latest openUrl until openUrlResult or onActivityResult answers
     * it; a second openUrl call replaces it.
     */
    @JvmField
    var openUrlCallBack: JSCallback? = null

    /**
     * Casts the Weex UI context to an Activity; getBase64s, getExtra, openUrl, openUrlResult,
     * openMimeType, exit and showShare rely on it.
     */
    fun getActivity(): Activity? {
        return mWXSDKInstance.getUIContext() as Activity
    }

    @JSMethod(uiThread = true)
    fun getDeviceInfo(jsCallback: JSCallback) {
        // When getUIContext() yields null the method returns without invoking jsCallback, so the page gets no
        // reply.
        if (mWXSDKInstance?.getUIContext() == null) {
            return
        }
        mWXSDKInstance?.let {
            CommonPluginImpl.obtain(
                    (it.getUIContext() as FragmentActivity).supportFragmentManager)
                    .getDeviceInfo(CallbackRelay(jsCallback), false)
        }
    }

    @JSMethod(uiThread = false)
    fun getBase64s(args: JSONArray, jsCallback: JSCallback) {
        // Runs off the UI thread; the converted data is returned under the key "base64", and any
        // exception is logged and its message sent as the error.
        val response = JSONObject()
        try {
            response.put("base64", MideaCommon.getBase64s(getActivity(), args))
            jsCallback.invoke(WXSuccessResult(response))
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }

    }

    @JSMethod(uiThread = true)
    fun getPicture(args: JSONArray?, jsCallback: JSCallback) {
        mWXSDKInstance?.let {
            // A null args reaches selectImage as null through the safe call; the plugin replies
            // through the CallbackRelay wrapping jsCallback.
            ImagePluginImpl.obtain((it.getUIContext() as FragmentActivity).supportFragmentManager)
                    .selectImage(args?.toJsonArray(), CallbackRelay(jsCallback));
        }
    }

    @JSMethod(uiThread = false)
    fun language(param: JSONArray, jsCallback: JSCallback) {
        mWXSDKInstance?.let {
            CommonPluginImpl.obtain((it.getUIContext() as FragmentActivity).supportFragmentManager)
                    .language(param.toJsonArray(), CallbackRelay(jsCallback));
        }
    }

    @JSMethod(uiThread = true)
    fun showWidget(param: JSONArray, jsCallback: JSCallback) {
        // Passes the UI context, the fastjson args and the callback straight through, so
        // MideaCommon.showWidget is responsible for the reply.
        MideaCommon.showWidget(mWXSDKInstance.getUIContext(), param, jsCallback)
    }

    @JSMethod
    fun getExtra(args: JSONArray?, jSCallback: JSCallback?) {
        try {
            // The fastjson array is converted to org.json by round-tripping its string form, and
            // the reply carries the extra as a string rather than a JSON object.
            val extra = PluginBean.getInstance(getActivity()).getExtra(BaseApplication.getInstance(),
                    org.json.JSONArray(args?.toString())).toString()
            jSCallback?.invoke(WXSuccessResult(extra))
        } catch (e: Exception) {
            jSCallback?.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun openUrl(url: String, jsonObject: com.alibaba.fastjson.JSONObject?, jsCallback: JSCallback?) {
        openUrlCallBack = jsCallback
        // With a null options object, title defaults to 1 and shareRange to 2; with an object
        // present, fastjson's getIntValue yields 0 for a missing key, so an object without "title"
        // selects from(2).
        val title = jsonObject?.getIntValue("title") ?: 1
        val shareRange = jsonObject?.getIntValue("shareRange") ?: 2
        val mtitle = jsonObject?.getString("mtitle")
        val builder = WebHelper.intent(mWXSDKInstance.getUIContext())
                .url(url)
        // A title of 0 maps to from(2) and any other value to from(1); for example, title 3 gives
        // 1.
        builder.from(if (title == 0) 2 else 1)
        if (mtitle != null) {
            builder.sharePageTitle(mtitle)
        }
        builder.shareRange(shareRange)
        // Request code 1001 is what onActivityResult matches to route the page's result back.
        builder.startDirectlyForResult(getActivity(), 1001)
        // invokeAndKeepAlive answers at once while keeping the callback usable, so the later
        // invoke from openUrlResult or onActivityResult still reaches the page.
        jsCallback?.invokeAndKeepAlive(WXSuccessResult<Any>())
    }

    @JSMethod
    fun openUrlResult(args: JSONArray, jSCallback: JSCallback) {
        try {
            if (args.size > 0) {
                // Only the first element goes to the stored callback, while the whole array is put
                // in the "data" extra that onActivityResult parses.
                val result: com.alibaba.fastjson.JSONObject? = args.getJSONObject(0)
                openUrlCallBack?.invoke(WXSuccessResult(result));
                val data = Intent().apply {
                    putExtra("data", args.toString())
                }
                getActivity()?.setResult(Activity.RESULT_OK, data)
            } else {
                // An empty args array sends an error with an empty message to the stored callback
                // and sets no activity result.
                openUrlCallBack?.invoke(WXErrorResult(""))
            }
            jSCallback.invoke(WXSuccessResult<Any>())
            // Clears the stored callback after a plain invoke, which does not keep it alive for
            // another reply.
            openUrlCallBack = null
        } catch (e: Exception) {
            MLog.e(e)
            jSCallback.invoke(WXErrorResult(e.message))
        } finally {
            // Runs whether or not the reply succeeded, so the activity is finished on the error
            // path too.
            exit()
        }
    }

    @JSMethod(uiThread = true)
    fun openMimeType(args: JSONArray?, jsCallback: JSCallback) {
        try {
            if (args != null) {
                // Only the "url" of the first object is used; null and empty args get distinct
                // error messages.
                if (args.isNotEmpty()) {
                    val jsonObject = args.getJSONObject(0)
                    val url = jsonObject.getString("url")
                    MideaCommon.openMimeType(getActivity(), url)
                    jsCallback.invoke(WXSuccessResult<Any>())
                } else {
                    jsCallback.invoke(WXErrorResult("args can not be empty"))
                }
            } else {
                jsCallback.invoke(WXErrorResult("args can not be null"))
            }
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }
    }

    /**
     * Finishes the hosting activity; openUrlResult calls it to close the opened page.
     */
    @JSMethod(uiThread = true)
    fun exit() {
        getActivity()?.finish()
    }

    @JSMethod(uiThread = true)
    fun showShare(args: JSONArray?, jSCallback: JSCallback?) {
        try {
            // Converts to org.json by a string round trip before handing it to
            // MideaCommon.showShare with the activity cast to FragmentActivity.
            val localJsonArray = org.json.JSONArray(args?.toString())
            MideaCommon.showShare(localJsonArray, getActivity() as FragmentActivity)
            jSCallback?.invoke(WXSuccessResult<Any>())
        } catch (e: Exception) {
            MLog.e(e)
            jSCallback?.invoke(WXErrorResult(e.message))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 1001 with RESULT_OK are handled, so a cancelled page gets
        // no reply here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Parses the "data" extra written by openUrlResult and takes its first object;
            // optJSONObject yields null when that element is missing or not an object, which still
            // counts as success, while a parse failure sends its message as an error.
            runCatching {
                org.json.JSONArray(data?.getStringExtra("data")).optJSONObject(0)
            }.onSuccess {
                openUrlCallBack?.invoke(WXSuccessResult(it))
            }.onFailure {
                openUrlCallBack?.invoke(WXErrorResult(it.message))
            }
        }
    }
}
