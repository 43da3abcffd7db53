/*
 * Provides static navigation actions for an app-brand activity: closing it, and opening a share
 * screen built from the page's own share data. actionOverflow runs onShareAppMessage() in the
 * WebView and parses the JSON it returns into share info and a menu list. It adds the page favicon
 * and the caller's flags, then starts an implicit intent whose action is the package name plus
 * ".share", asking for a result with request code 2020.
 */
package com.drarezo.appbrand

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.log.MLog
import com.drarezo.share.McShareFragment
import com.branoro.model.MenuInfo
import com.branoro.model.ShareInfo

import com.drarezo.web.JsBridge

import kotlin.jvm.JvmStatic

object AppBrandNavigation {

    @JvmStatic
    fun actionClose(activity: Activity) {
        activity.finish()
    }

    @JvmStatic
    fun actionOverflow(
            activity: Activity,
            webView: WebView,
            wxUrl: String?,
            isModule: Boolean,
            minimize: Boolean,
            identifier: String?
    ) {
        // Everything happens inside this callback, after the script has returned; any failure
        // there is only logged and no share screen opens.
        JsBridge.evaluateJavascript(webView, "onShareAppMessage()", ValueCallback<String> { result ->
            try {
                val bundle = Bundle()
                val jp = JsonParser()
                // A null result or the literal "null" becomes "{}", an empty object. If the script
                // returned a JSON string such as "\"{...}\"", its text is parsed a second time so
                // that jo ends up as the inner object.
                val content = jp.parse((if ("null" == result) null else result) ?: "{}")?.run {
                    if (isJsonPrimitive && asJsonPrimitive.isString)
                        JsonParser().parse(asString)
                    else this
                }
                // A result that is an array or a number makes asJsonObject throw, and the catch
                // below handles it.
                val jo = content?.asJsonObject
                // A missing "shareInfo" or "menuInfo" key passes null to Gson, which yields null,
                // so the bundle simply holds null for that entry.
                val shareInfo = Gson().fromJson(jo?.get("shareInfo"), ShareInfo::class.java)
                bundle.putParcelable("shareInfo", shareInfo)
                val infoList: ArrayList<MenuInfo>? =
                        Gson().fromJson(jo?.get("menuInfo"), object : TypeToken<ArrayList<MenuInfo>>() {}.type)
                bundle.putParcelableArrayList("menuInfo", infoList)
                bundle.putInt("category", if (isModule) McShareFragment.CATEGORY_MODULE else McShareFragment.CATEGORY_OTHER)
                bundle.putParcelable("thumb", webView.favicon)
                bundle.putString("wxUrl", wxUrl)
                bundle.putBoolean("minimize", minimize)
                val intent = Intent("${activity.packageName}.share")
                        .apply {
                            putExtras(bundle)
                            putExtra("identifier", identifier)
                        }
                activity.startActivityForResult(intent, 2020)
            } catch (throwable: Throwable) {
                MLog.e(throwable)
            }
        })
    }
}
