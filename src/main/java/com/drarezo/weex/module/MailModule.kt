/*
 * Exposes mail queries to Weex pages off the UI thread: an unread count, a sync and the newest
 * mails. MailAuthException failures return the exception's code and message, and any other
 * Throwable returns the fixed UNKNOWN_WX_ERROR_RESULT.
 */
package com.drarezo.weex.module

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drarezo.mail.MailAuthException
import com.drarezo.weex.UNKNOWN_WX_ERROR_RESULT
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.branoro.utils.MailUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class MailModule : WXModule() {
    /**
     * Answers with an object shaped like {"count": n}.
     */
    @JSMethod(uiThread = false)
    fun unreadCount(jsCallback: JSCallback?) {
        try {
            val count = MailUtil.getUnreadCount()
            val res = JSONObject()
            res["count"] = count
            jsCallback?.invoke(WXSuccessResult(res))
        } catch (e: MailAuthException) {
            e.printStackTrace()
            jsCallback?.invoke(WXErrorResult(e.code, e.message))
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }
    }

    @JSMethod(uiThread = false)
    fun sync(jsCallback: JSCallback?) {
        // reports back to the page once the mail sync has run
        val runnable = Runnable {
            jsCallback?.invoke(WXSuccessResult())
        }
        // Success and failure both run the same runnable, so the page always receives a success
        // result. It learns only that the sync finished, not whether it worked.
        MailUtil.sync(object : MailUtil.MailSyncListener {
            override fun onSuccess() = runnable.run()
            override fun onFail() = runnable.run()
        })
    }

    @JSMethod(uiThread = false)
    fun getTopMails(param: JSONObject?, jsCallback: JSCallback?) {
        // A null param keeps 20, while {"top":5} gives 5. Because fastjson getIntValue returns 0
        // for a missing key, {} gives 0.
        var count = 20
        if (param != null) {
            try {
                count = param.getIntValue("top")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        try {
            val res: JSONArray = MailUtil.getMailList(count)
            jsCallback?.invoke(WXSuccessResult(res))
        } catch (e: MailAuthException) {
            e.printStackTrace()
            jsCallback?.invoke(WXErrorResult(e.code, e.message))
        } catch (e: Throwable) {
            e.printStackTrace()
            jsCallback?.invoke(UNKNOWN_WX_ERROR_RESULT)
        }
    }
}
