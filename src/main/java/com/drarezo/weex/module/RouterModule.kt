/*
 * Routes navigation requests from Weex pages by a path string: "web" opens a URL, the "mail.*"
 * paths hand off to MailUtil, and "h5" opens a page registered under an identifier after checking
 * it through WebAidlManger. Each branch reads its arguments from the params object and replies
 * through jsCallback with a success or error result, except where noted below.
 */
package com.drarezo.weex.module

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.drarezo.log.MLog
import com.drarezo.mail.MailAuthException
import com.drarezo.weex.UNKNOWN_WX_ERROR_RESULT
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.commonui.util.WebHelper
import com.branoro.mmp2.R
import com.branoro.utils.MailUtil
import com.branoro.web.WebAidlManger
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class RouterModule : WXModule() {
    @JSMethod(uiThread = true)
    fun jump(path: String?, params: JSONObject?, jsCallback: JSCallback?) {
        // When getUIContext() yields null the method returns without invoking jsCallback.
        if (mWXSDKInstance?.getUIContext() == null) {
            return
        }
        MLog.i("weex routerModule jump: $path , params:$params")
        try {
            // A path matching no branch gets no reply. Exceptions outside "mail.detail" are
            // printed and answered with an unknown error result.
            when (path) {
                "web" -> {
                    val url = params?.getString("url")
                    // from is fixed at 1 here, against 0 in the "h5" branch; a non-empty url
                    // starts the page without invoking jsCallback, so only the empty case replies.
                    val from: Int = 1
                    if (!TextUtils.isEmpty(url)) {
                        WebHelper.intent(mWXSDKInstance.getUIContext())
                                .from(from)
                                .url(url!!)
                                .start()
                    } else {
                        jsCallback?.invoke(WXErrorResult(mWXSDKInstance.getUIContext().getString(R.string.mc_hit_url_empty)))
                    }
                }
                "mail.list" -> {
                    MailUtil.openMail(mWXSDKInstance.getUIContext())
                    jsCallback?.invoke(WXSuccessResult<Any>())
                }
                "mail.send" -> {
                    // name and email are read as strings and are null when params or the keys are
                    // absent.
                    MailUtil.sendMail(mWXSDKInstance.getUIContext(), params?.getString("name"), params?.getString("email"))
                    jsCallback?.invoke(WXSuccessResult<Any>())
                }
                "mail.detail" -> {
                    // This inner try answers a MailAuthException with its own code and message,
                    // and also catches non-Exception throwables that the outer catch would let
                    // through.
                    try {
                        val id = params?.getString("id")
                        val accountUuid = params?.getString("accountUuid")
                        val folderName = params?.getString("folderName")
                        MailUtil.detail(mWXSDKInstance.getUIContext(), id, accountUuid, folderName)
                        jsCallback?.invoke(WXSuccessResult<Any>())
                    } catch (e: MailAuthException) {
                        e.printStackTrace()
                        jsCallback?.invoke(WXErrorResult(e.code,e.message))
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        jsCallback?.invoke(UNKNOWN_WX_ERROR_RESULT)
                    }
                }
                "h5" -> {
                    val identifier = params?.getString("identifier")
                    // The return leaves jump entirely, so no page opens and only the error reply
                    // is sent.
                    if (TextUtils.isEmpty(identifier)) {
                        jsCallback?.invoke(WXErrorResult(mWXSDKInstance.getUIContext().getString(R.string.tips_module_id_null)))
                        return
                    }
                    identifier?.let {
                        // If iModule is null, the resulting exception is caught by the outer catch
                        // and answered with an unknown error result.
                        val queryForIdentifier = WebAidlManger.getInterface().iModule!!.queryForIdentifier(it)
                        // A null lookup result gets the same message as an empty identifier.
                        if (queryForIdentifier == null) {
                            jsCallback?.invoke(WXErrorResult(mWXSDKInstance.getUIContext().getString(R.string.tips_module_id_null)))
                            return
                        }
                    }
                    params?.let { params ->
                        val extra = params["extra"]
                        // When params holds "extra", it is wrapped as {"showWidgetKey": extra} and
                        // passed as JSON text to iPlugin under the identifier before the page
                        // starts; with a null iPlugin the step is skipped silently.
                        if (extra != null) {
                            val value = JSONObject()
                            value.put("showWidgetKey", extra)
                            WebAidlManger.getInterface().let { iInterface ->
                                iInterface.iPlugin?.let {
                                    it.setExtraByIdentifier(identifier, value.toString())
                                }
                            }
                        }
                    }
                    // Passes from(0), unlike from(1) in the "web" branch, and replies success once
                    // the start call returns.
                    WebHelper.intent(mWXSDKInstance.getUIContext()).identifier(identifier).from(0).start()
                    jsCallback?.invoke(WXSuccessResult<Any>())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            jsCallback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }

    }
}
