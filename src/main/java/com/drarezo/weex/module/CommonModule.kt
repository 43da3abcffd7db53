/*
 * Exposes native features to Weex JavaScript pages: base64 conversion, extras lookup, sharing,
 * widgets, opening files by MIME type, closing the page, opening a web page and plugin-backed
 * queries. Each JS method answers through its JSCallback with a WXSuccessResult or a
 * WXErrorResult. The field openUrlCallBack is the only shared state. openUrl stores it and starts
 * a page under request code 1001. onActivityResult later parses the "data" extra of that result
 * and answers the stored callback. openUrlResult writes its arguments into exactly that "data"
 * extra as a JSON array string, clears the callback and closes the page, so the two methods pair
 * up across pages.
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

class CommonModule : WXModule() {
    /**
     * Reads the Weex instance context on every access, and the cast requires that context to be an
     * Activity.
     */
    val activity: Activity?
        get() = mWXSDKInstance.context as Activity
    /**
     * Holds the callback from the latest openUrl call. Both onActivityResult and openUrlResult
     * answer it, but only openUrlResult clears it.
     */
    @JvmField
    var openUrlCallBack: JSCallback? = null
    /**
     * Runs off the UI thread and returns the converted data under the key "base64". Any exception
     * is logged and its message is sent back.
     */
    @JSMethod(uiThread = false)
    fun getBase64s(args: JSONArray, jsCallback: JSCallback) {
        val data = JSONObject()
        try {
            data.put("base64", MideaCommon.getBase64s(activity, args))
            jsCallback.invoke(WXSuccessResult(data))
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod
    fun getExtra(args: JSONArray?, jsCallback: JSCallback?) {
        try {
            // The fastjson args reach the org.json constructor through their JSON text. A
            // conversion or lookup failure lands in the catch and returns the exception message.
            val result = PluginBean.getInstance(activity)
                    .getExtra(BaseApplication.getInstance(), org.json.JSONArray(args?.toString()))
                    .toString()
            jsCallback?.invoke(WXSuccessResult(result))

        } catch (e: Exception) {
            jsCallback?.invoke(WXErrorResult(e.message))
        }

    }


    @JSMethod(uiThread = true)
    fun showShare(args: JSONArray?, jsCallback: JSCallback?) {
        try {
            val jsonArray = org.json.JSONArray(args?.toString())
            // The FragmentActivity cast throws when the host is not one, and the catch reports
            // that as an error result.
            MideaCommon.showShare(jsonArray, activity as FragmentActivity)
            jsCallback?.invoke(WXSuccessResult())
        } catch (e: Exception) {
            MLog.e(e)
            jsCallback?.invoke(WXErrorResult(e.message))
        }
    }

    @JSMethod(uiThread = true)
    fun showWidget(param: JSONArray, jsCallback: JSCallback) {
        // There is no try block here, so the helper itself decides when and how jsCallback is
        // answered.
        MideaCommon.showWidget(mWXSDKInstance.context, param, jsCallback)
    }

    @JSMethod(uiThread = true)
    fun openMimeType(args: JSONArray?, jsCallback: JSCallback) {
        try {
            if (args != null) {
                if (args.size > 0) {
                    // Expects the first element to be an object with a "url" field, for example
                    // [{"url":"..."}]. Any other first element throws and is reported by the
                    // catch.
                    val url = args.getJSONObject(0).getString("url")
                    MideaCommon.openMimeType(activity, url)
                    jsCallback.invoke(WXSuccessResult())
                } else {
                    jsCallback.invoke(WXErrorResult("args can not be empty"))
                }
            } else {
                jsCallback.invoke(WXErrorResult("args can not be null"))
            }
        } catch (ex: Exception) {
            MLog.e(ex)
            jsCallback.invoke(WXErrorResult(ex.message))
        }

    }

    @JSMethod(uiThread = true)
    fun exit() {
        // Finishes the hosting activity, and openUrlResult also uses it to close the page.
        activity?.finish()
    }

    @JSMethod(uiThread = true)
    fun openUrl(params: JSONArray, jsCallback: JSCallback?) {
        // Overwrites any callback stored by an earlier openUrl call, so only the latest caller
        // receives the page result.
        openUrlCallBack = jsCallback
        val url = params.getString(0)
        val param: com.alibaba.fastjson.JSONObject? = if (params.size > 1) params.getJSONObject(1) else null
        // fastjson getIntValue gives 0 for a missing key. So [url] yields from 1 and shareRange 2,
        // while [url, {}] yields title 0, which maps to from(2), and shareRange 0.
        val from = param?.getIntValue("title") ?: 1
        val shareRange = param?.getIntValue("shareRange") ?: 2
        val mtitle = param?.getString("mtitle")
        val webHelper =  WebHelper.intent(mWXSDKInstance.context).url(url)
        if (from == 0) {
            webHelper.from(2)
        } else {
            webHelper.from(1)
        }
        if (mtitle != null) {
            webHelper.sharePageTitle(mtitle)
        }
        webHelper.shareRange(shareRange)
        // the result comes back in onActivityResult under request code 1001
        webHelper.startDirectlyForResult(activity, 1001)
        // Keeping the callback alive lets this first success, which reports only the launch, be
        // followed by the page result from onActivityResult.
        jsCallback?.invokeAndKeepAlive(WXSuccessResult())
    }
    @JSMethod
    fun openUrlResult(args: JSONArray, jsCallback: JSCallback) {
        try {
            if (args.size > 0) {
                // Only the first object is passed to the stored callback, while the whole array
                // becomes the "data" extra that onActivityResult parses.
                openUrlCallBack?.invoke(WXSuccessResult(args.getJSONObject(0)))
                val result = Intent()
                result.putExtra("data", args.toString())
                activity?.setResult(Activity.RESULT_OK, result)
            } else {
                // With no arguments, no activity result is set, so the opener's onActivityResult
                // does not see RESULT_OK.
                openUrlCallBack?.invoke(WXErrorResult(""))
            }
            jsCallback.invoke(WXSuccessResult())
            openUrlCallBack = null
        } catch (ex: Exception) {
            MLog.e(ex)
            jsCallback.invoke(WXErrorResult(ex.message))

        } finally {
            // The page is closed in every case, even after an exception.
            exit()
        }
    }

    @JSMethod(uiThread = true)
    fun getPicture(args: JSONArray, jsCallback: JSCallback) {
        // Returns without ever invoking jsCallback when there is no context. The FragmentActivity
        // cast is what supplies the fragment manager used to obtain the plugin.
        if (mWXSDKInstance?.context == null) return
        mWXSDKInstance?.apply {
            ImagePluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .selectImage(args.toJsonArray(), CallbackRelay(jsCallback))
        }
    }
    @JSMethod(uiThread = true)
    fun getDeviceInfo(jsCallback: JSCallback) {
        // The same guard applies here: the page gets no answer without a context. The boolean
        // passed to getDeviceInfo is fixed at false.
        if (mWXSDKInstance?.context == null) return
        mWXSDKInstance?.apply {
            CommonPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .getDeviceInfo(CallbackRelay(jsCallback), false)
        }
    }

    @JSMethod(uiThread = true)
    fun isDarkTheme(jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) return
        mWXSDKInstance?.apply {
            CommonPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .isDarkTheme(CallbackRelay(jsCallback))
        }
    }

    @JSMethod(uiThread = true)
    fun getAppFontScale(jsCallback: JSCallback) {
        if (mWXSDKInstance?.context == null) return
        mWXSDKInstance?.apply {
            CommonPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .getAppFontScale(CallbackRelay(jsCallback))
        }

    }

    @JSMethod(uiThread = false)
    fun language(param: JSONArray, jsCallback: JSCallback) {
        // Unlike the other plugin-backed calls, this one is declared to run off the UI thread.
        if (mWXSDKInstance?.context == null) return
        mWXSDKInstance?.apply {
            CommonPluginImpl.obtain((context as FragmentActivity).supportFragmentManager)
                    .language(param.toJsonArray(), CallbackRelay(jsCallback))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result code is ignored, and the callback is left untouched.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            runCatching {
                // A missing extra or invalid JSON goes to onFailure with the exception message. A
                // first element that is not an object gives a success carrying null.
                org.json.JSONArray(data?.getStringExtra("data")).optJSONObject(0)
            }.onSuccess {
                openUrlCallBack?.invoke(WXSuccessResult(it))
            }.onFailure {
                openUrlCallBack?.invoke(WXErrorResult(it.message))
            }
        }
    }
}
