/*
 * Shares a link or an image to WeChat, WeChat Moments, QQ or QZone through the UMeng ShareAction
 * API. execute reads one parameters object, maps the numeric platform to SHARE_MEDIA, builds UMWeb
 * or UMImage media and registers this plugin as the UMShareListener. The callback is stored in
 * shareCallbackContext, and the listener methods later report success, error or cancel through it.
 * Bad input is answered at once with error and starts no share. Images may be URLs or base64 data
 * URIs, both converted by convertToImage.
 */
package com.branoro.web.plugin

import android.content.Context
import android.util.Base64

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlin.jvm.JvmStatic

import org.apache.cordova.CallbackContext
import org.json.JSONArray

/**
 * 社会化分享插件
 *
 */
class SocialSharePlugin : PermissionPlugin(), UMShareListener {
    companion object {
        const val ACTION_SHARE = "socialShare"
        const val PLATFORM_WEIXIN = 1
        const val PLATFORM_QQ = 2
        const val PLATFORM_WEIXIN_CIRCLE = 3
        const val PLATFORM_QZONE = 4
        const val TYPE_LINK = 1
        const val TYPE_IMAGE = 5

        /**
         * 转换图片为UMImage
         *
         * @param url url、base64
         */
        @JvmStatic
        fun convertToImage(context: Context, url: String?): UMImage? {
            return if (!url.isNullOrEmpty()) {
                if (url.startsWith("data:image")) {
                    // base64格式
                    val colon = url.indexOf(',')
                    if (colon == -1) return null
                    val ref = url.substring(0, colon)
                    if (!ref.endsWith(";base64")) return null
                    val image = url.substring(colon + 1)
                    val bytes = Base64.decode(image, Base64.DEFAULT)
                    UMImage(context, bytes)
                } else {
                    //URL
                    UMImage(context, url)
                }
            } else {
                null
            }
        }
    }

    @JvmField
    var shareCallbackContext: CallbackContext? = null

    /**
     * Returns true for ACTION_SHARE whatever the outcome, because errors go through the callback;
     * every other action returns false.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        return when (action) {
            ACTION_SHARE -> {
                //parse parameters
                val params = args?.optJSONObject(0)
                // apply returns params itself even after return@apply, so the elvis error fires
                // only when the first argument is not an object.
                params?.apply {
                    val platform = optInt("platform")
                    val actionType = optInt("actionType")
                    val title = optString("title")
                    val subTitle = optString("subTitle")
                    val url = optString("url")
                    val imageUrl = optString("imageUrl")

                    // Only values above 4 are rejected. A missing platform reads as 0 and, like
                    // any value outside 1 to 3, maps to QZONE below.
                    if (platform > 4) {
                        callbackContext?.error("Unsupported platform")
                        return@apply
                    }

                    val shareMedia = when (platform) {
                        PLATFORM_WEIXIN -> SHARE_MEDIA.WEIXIN
                        PLATFORM_QQ -> SHARE_MEDIA.QQ
                        PLATFORM_WEIXIN_CIRCLE -> SHARE_MEDIA.WEIXIN_CIRCLE
                        else -> SHARE_MEDIA.QZONE
                    }

                    // Stored before actionType is checked, so the listener callbacks answer this
                    // call; a later share replaces it.
                    this@SocialSharePlugin.shareCallbackContext = callbackContext

                    //过滤actionType
                    when (actionType) {
                        TYPE_LINK -> {
                            // Only the title is required. Missing url or subTitle arrive as ""
                            // from optString, and an empty imageUrl gives a null thumbnail.
                            if (title.isNullOrEmpty()) {
                                callbackContext?.error("Tittle can not null or empty")
                                return@apply
                            }
                            ShareAction(cordova.activity)
                                .withMedia(UMWeb(url, title, subTitle, convertToImage(cordova.activity, imageUrl)))
                                .setPlatform(shareMedia)
                                .setCallback(this@SocialSharePlugin)
                                .share()
                        }
                        TYPE_IMAGE -> {
                            // Image shares need a convertible imageUrl; a null result is reported
                            // instead of sharing.
                            val image = convertToImage(cordova.activity, imageUrl)
                            if (image != null) {
                                ShareAction(cordova.activity)
                                    .withMedia(image)
                                    .setPlatform(shareMedia)
                                    .setCallback(this@SocialSharePlugin)
                                    .share()
                            } else {
                                callbackContext?.error("Unsupported imageUrl")
                            }
                        }
                        else -> callbackContext?.error("Unsupported actionType")
                    }
                } ?: callbackContext?.error("Parameters can not be null")
                true
            }
            else -> false
        }
    }

    /**
     * Start of a share sends nothing to JavaScript; only result, error and cancel reply.
     */
    override fun onStart(shareMedia: SHARE_MEDIA?) {

    }

    override fun onResult(shareMedia: SHARE_MEDIA?) {
        shareCallbackContext?.success()
    }

    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
        // Falls back to a fixed text when the throwable or its message is null.
        shareCallbackContext?.error(throwable?.message ?: "Unknown error")
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        shareCallbackContext?.error("User cancel share")
    }
}
