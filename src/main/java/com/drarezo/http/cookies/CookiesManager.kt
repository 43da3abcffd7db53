/*
 * Serves cookies to both java.net and OkHttp, with one HttpCookieStore behind the JVM-wide
 * CookieHandler and the OkHttp CookieJar. Each cookie saved is also written to the WebView cookie
 * manager, so web pages see the same session. Constructing the class registers it as the default
 * handler, so a single shared instance is kept in the companion.
 */
package com.drarezo.http.cookies

import app.eventbus.http.cookie.HttpCookieStore
import java.net.CookieManager
import java.net.CookieStore
import java.net.URI
import java.util.Collections
import kotlin.LazyThreadSafetyMode
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookiesManager : CookieManager(), CookieJar {

    companion object {
        /**
         * Created on first access under a lock, so this path registers the default handler only
         * once.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CookiesManager() }
    }

    private val cookieStore = HttpCookieStore()
    private var webCookieManager = android.webkit.CookieManager.getInstance()

    init {
        // Makes java.net connections such as HttpURLConnection route their cookies through get and
        // put.
        setDefault(this)
        webCookieManager.setAcceptCookie(true)
    }

    /**
     * Builds the request header map from the store, so cookies a=1 and b=2 give {Cookie=[a=1,
     * b=2]}. With no cookies it returns an empty map. Null arguments, or a URI OkHttp cannot
     * parse, throw IllegalArgumentException.
     */
    override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        if (uri == null || requestHeaders == null) {
            throw IllegalArgumentException("Argument is null")
        }

        val okhttpUrl = HttpUrl.parse(uri.toString())
            ?: throw IllegalArgumentException("Argument is null")

        val cookieMap = mutableMapOf<String, List<String>>()
        val cookies = cookieStore.getCookies(okhttpUrl)
        if (cookies.isEmpty()) return cookieMap
        val cookieList = mutableListOf<String>()
        cookies.forEach {
            cookieList.add("${it.name()}=${it.value()}")
        }

        cookieMap["Cookie"] = cookieList
        return Collections.unmodifiableMap(cookieMap)
    }

    /**
     * Cookies live only in the HttpCookieStore, so asking for a java.net CookieStore always
     * throws.
     */
    override fun getCookieStore(): CookieStore {
        throw UnsupportedOperationException()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore.getCookies(url)
    }

    /**
     * Collects cookies from header values whose key contains Set-Cookie. A null URI or an
     * unparsable URL is ignored, and values that Cookie.parse rejects are dropped.
     */
    override fun put(uri: URI?, responseHeaders: Map<String, List<String>>?) {
        uri ?: return
        val okhttpUrl = HttpUrl.parse(uri.toString()) ?: return
        val cookies = mutableListOf<Cookie>()
        responseHeaders?.forEach { (key, value) ->
            if (key.contains("Set-Cookie")) {
                value.forEach {
                    Cookie.parse(okhttpUrl, it)?.let {
                        cookies.add(it)
                    }
                }
            }
        }
        saveFromResponse(okhttpUrl, cookies)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // An empty list writes nothing to either store.
        if (cookies.isNotEmpty()) {
            cookies.forEach {
                cookieStore.add(url, it)
                // 同步写入 WebView 的 Cookie
                webCookieManager.setCookie(url.toString(), it.toString())
            }
        }
    }
}
