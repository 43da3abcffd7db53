package com.drarezo.util

import android.app.Application
import android.net.Uri

/**
 * Build settings: servers, keys and feature switches. Every value is a system property
 * "mc.<name>"; hosts default to this machine (loopback), REST areas to paths of one local server.
 * A server saved on the host setting page (PocBean: "poc_host" url, IM message and file ports)
 * stands before the defaults.
 */
class BuildConfigHelper {
    companion object {
        private fun setting(name: String, default: String): String = System.getProperty("mc.$name", default)

        private fun flag(name: String, default: Boolean) = setting(name, default.toString()).toBoolean()

        private fun poc(key: String): String? = try {
            MMKVExtension.defaultMMKV().getString(key, null)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }

        private fun host() = setting("host", poc("poc_host")?.let { Uri.parse(it).host } ?: "127.0.0.1")

        private fun rest(path: String) = setting("$path.api", baseHost() + "/" + path + "/")

        @JvmStatic fun baseHost() = setting("base.host", poc("poc_host")?.trimEnd('/') ?: "http://" + host() + ":" + setting("rest.port", "18080"))
        @JvmStatic fun api() = setting("api", baseHost() + "/")
        @JvmStatic fun mucApi() = rest("muc")
        @JvmStatic fun mamApi() = rest("mam")
        @JvmStatic fun mopApi() = rest("mop")
        @JvmStatic fun mrmApi() = rest("mrm")
        @JvmStatic fun masApi() = rest("mas")
        @JvmStatic fun immApi() = rest("imm")
        @JvmStatic fun mpmApi() = rest("mpm")
        @JvmStatic fun contactsApi() = rest("contacts")
        @JvmStatic fun translateApi() = rest("translate")
        @JvmStatic fun lmApi() = rest("lm")
        @JvmStatic fun newsApi() = rest("news")
        @JvmStatic fun pushApi() = rest("push")
        @JvmStatic fun walletUrl() = rest("wallet")
        @JvmStatic fun walletNewUrl() = rest("walletnew")
        @JvmStatic fun walletWss() = setting("wallet.wss", baseHost() + "/wallet/ws/")
        @JvmStatic fun serviceImgtextDetailApi() = rest("mpm") + "imgtext/detail"
        @JvmStatic fun onOnlineFileEditUrl() = setting("online.edit.url", baseHost() + "/edit/")
        @JvmStatic fun imMsgHost() = setting("im.host", host())
        @JvmStatic fun imMsgPort() = setting("im.port", poc("poc_im_msg_port") ?: "18081").toInt()
        @JvmStatic fun imFileHost() = setting("file.host", host())
        @JvmStatic fun imFilePort() = setting("file.port", poc("poc_im_file_port") ?: "18082").toInt()
        @JvmStatic fun imFileV5Host() = setting("file.v5.host", host())
        @JvmStatic fun imFileV5Port() = setting("file.v5.port", "18083").toInt()

        @JvmStatic fun appKey() = setting("appkey", "mmp2app1")
        @JvmStatic fun sidDelimiter() = setting("sid.delimiter", "|")
        @JvmStatic fun walletPartner() = setting("wallet.partner", "")
        @JvmStatic fun buglyKey() = setting("bugly.key", "")
        /** Where crash reports go (the crash-report library's server). */
        @JvmStatic fun buglyServerUrl() = setting("bugly.server", baseHost() + "/bugly/")
        @JvmStatic fun pushSecret() = setting("push.secret", "")
        @JvmStatic fun weixinAppId(): String? = setting("weixin.appid", "")
        @JvmStatic fun weixinAppSecret(): String? = setting("weixin.secret", "")
        @JvmStatic fun qqAppId(): String? = setting("qq.appid", "")
        @JvmStatic fun qqAppSecret(): String? = setting("qq.secret", "")
        @JvmStatic fun atMsgExpiry() = setting("at.expiry", (7 * 24 * 3600 * 1000L).toString()).toLong()
        @JvmStatic fun groupNameLength() = setting("group.name.length", "30").toInt()
        @JvmStatic fun onLineEditFileSizeLimit() = setting("online.edit.limit", "20").toInt()

        /** A named build value: the system property, else the app's string resource of that name. */
        @JvmStatic
        @JvmOverloads
        fun string(name: String, default: String = ""): String {
            System.getProperty("mc.$name")?.let { return it }
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
                    ?: return default
            val id = app.resources.getIdentifier(name, "string", app.packageName)
            return if (id != 0) app.getString(id) else default
        }

        @JvmStatic fun copyRight() = flag("copyright", true)
        @JvmStatic fun fTranslate() = flag("f.translate", true)
        @JvmStatic fun fGroupType() = flag("f.group.type", true)
        @JvmStatic fun fGroupApp() = flag("f.group.app", true)
        @JvmStatic fun fMessageTodo() = flag("f.message.todo", true)
        @JvmStatic fun fEditImage() = flag("f.edit.image", true)
        @JvmStatic fun fManagerRecall() = flag("f.manager.recall", true)
        @JvmStatic fun fShowNonTrace() = flag("f.non.trace", true)
        @JvmStatic fun fShortCut() = flag("f.shortcut", true)
        @JvmStatic fun fAudioProgress() = flag("f.audio.progress", true)
        @JvmStatic fun fAppBrand() = flag("f.app.brand", true)
        @JvmStatic fun fCallerInfo() = flag("f.caller.info", true)
        @JvmStatic fun fH5QuickEnter() = flag("f.h5.quick.enter", false)
        @JvmStatic fun fIdmToken() = flag("f.idm.token", false)
        @JvmStatic fun fZoom() = flag("f.zoom", false)
        @JvmStatic fun fGroupMail() = flag("f.group.mail", false)
        @JvmStatic fun fMailCount() = flag("f.mail.count", false)
        @JvmStatic fun fSpeechToText() = flag("f.speech.to.text", false)
        @JvmStatic fun fDefaultHideAppBanner() = flag("f.hide.app.banner", false)
        @JvmStatic fun fDisableCocoGroup() = flag("f.disable.coco.group", false)
        @JvmStatic fun fDisableForwardVoice() = flag("f.disable.forward.voice", false)
    }
}
