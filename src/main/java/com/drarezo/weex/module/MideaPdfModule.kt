/*
 * Opens a pager activity of PDF documents for Weex JavaScript. showPdf reads up to MAX_PAGE_SIZE
 * title and URL pairs from the argument array, starts the activity for a result and keeps the JS
 * callback. When the activity returns, onActivityResult answers that callback with an empty
 * success and clears it.
 */
package com.drarezo.weex.module

import android.app.Activity
import android.content.Intent

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drarezo.log.MLog
import com.drarezo.weex.WXErrorResult
import com.drarezo.weex.WXSuccessResult
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import java.util.ArrayList

class MideaPdfModule : WXModule() {

    /**
     * Entries past the 500th are dropped rather than rejected.
     */
    private val MAX_PAGE_SIZE = 500

    private val REQUEST_PDF = 1
    private var showPdfJSCallback: JSCallback? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code counts as success; only the request code and a pending callback are
        // checked.
        if (showPdfJSCallback != null && requestCode == REQUEST_PDF) {
            showPdfJSCallback?.invoke(WXSuccessResult())
            showPdfJSCallback = null
        }
    }

    @JSMethod
    fun showPdf(args: JSONArray?, jSCallback: JSCallback?) {
        try {
            // A null array starts nothing and never answers the callback.
            if (args != null) {
                val titles = ArrayList<String>(args.size)
                val urls = ArrayList<String>(args.size)
                for (i in 0 until args.size) {
                    if (i >= MAX_PAGE_SIZE) {
                        break
                    }
                    val pdf: JSONObject = args.getJSONObject(i)
                    titles.add(pdf.getString("title"))
                    urls.add(pdf.getString("url"))
                }
                val pdfIntent = Intent("${mWXSDKInstance.context.packageName}.PdfPagerActivity")
                // The two arrays are parallel by index. For example, entries titled A and B with
                // urls u1 and u2 give titles [A, B] and urls [u1, u2].
                pdfIntent.putExtra("titleArray", titles.toTypedArray())
                pdfIntent.putExtra("urlArray", urls.toTypedArray())
                (mWXSDKInstance.context as Activity).startActivityForResult(pdfIntent, REQUEST_PDF)
                showPdfJSCallback = jSCallback
            }
        } catch (e: Exception) {
            MLog.e(e)
            // A malformed entry or a context that is not an Activity ends here. The callback is
            // then never stored, so onActivityResult stays silent.
            jSCallback?.invoke(WXErrorResult(e.message))
        }
    }
}
