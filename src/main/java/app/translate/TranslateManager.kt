/*
 * Decides whether an IM message should be translated automatically, and requests translations
 * through a REST client built lazily. shouldTranslate applies its gates in order: feature flag and
 * user access, an already stored translation, non-track messages, message subtype, text filters,
 * and finally a character check against the device locale. translate sends the text with the app
 * language, passes each Result through McFunction in order, and parses the returned data string
 * into a TranslateResult. The client lives in the companion object and is reused by every call
 * after the first.
 */
package app.translate

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McFunction
import com.drarezo.im.api.manager.isNonTrackMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.tanslate.TranslateRestClient
import com.drarezo.tanslate.TranslateResult
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.RegexUtils
import com.branoro.bean.UserAppAccess

import app.eventbus.network.service.ServiceBuilder

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.Locale
import java.util.concurrent.TimeUnit

class TranslateManager {
    companion object {

        /**
         * Shared by all callers; stays null until getClient builds it.
         */
        private var translateClient: TranslateRestClient? = null

        private fun getTranslateClient(): TranslateRestClient? {
            return translateClient;
        }

        private fun setTranslateClient(client: TranslateRestClient?) {
            translateClient = client;
        }

        /**
         * 判断此 msg 是不是需要自动翻译
         */
        fun shouldTranslate(context: Context, msg: IMMessage): Boolean {
            if (!BuildConfigHelper.fTranslate() || !UserAppAccess.hasIM_TRANSLATE()) {
                return false
            }
            //对应的消息已翻译过
            if (!TextUtils.isEmpty(msg.getLocalExtValue("extra_translate_content"))) {
                return false
            }

            if (isNonTrackMsg(msg)) {
                return false
            }
            val messageSubType = msg.getMessageSubType()
            if (messageSubType != MessageType.SubType.MESSAGE_CHAT_COMMON && messageSubType != MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                //只自动翻译普通文本和富文本消息
                return false
            }
            val msgStr = ChatMessageHelper.getCommonText(context, msg)
            // Messages with no text, only digits, or a text that is a URL or an email address are
            // never translated automatically.
            if (msgStr == null || TextUtils.isEmpty(msgStr) || TextUtils.isDigitsOnly(msgStr) || RegexUtils.isURL(
                    msgStr
                ) || RegexUtils.isEmail(msgStr)
            ) {
                return false
            }

            //目标语言
            val targetLanguage = LocaleHelper.getLocale(context).toString()
            //消息中是否包含非目标语言字符
            return matchesLocaleCharset(targetLanguage, msgStr)
        }

        /**
         * Returns true at the first character outside the allowed set for zh_CN, en_US or ja_JP;
         * any other locale always yields false. Example: with "en_US", "Hi 42" passes every
         * character and gives false, while "Hi, 42" stops at the comma and gives true. With
         * "zh_CN", "你好 123" gives false.
         */
        private fun matchesLocaleCharset(locale: String?, msgStr: String): Boolean {
            for (tmpChar in msgStr.toCharArray()) {
                if (locale == Locale.SIMPLIFIED_CHINESE.toString()) {//简体中文
                    if ('\u4E00' <= tmpChar && '\u9FA5' >= tmpChar || '0' <= tmpChar && '9' >= tmpChar || ' ' == tmpChar) {
                        continue
                    }
                    return true
                }
                if (locale == Locale.US.toString()) {//美国英语
                    if ('A' <= tmpChar && 'Z' >= tmpChar || 'a' <= tmpChar && 'z' >= tmpChar || '0' <= tmpChar && '9' >= tmpChar || ' ' == tmpChar) {
                        continue
                    }
                    return true
                }
                if (locale == Locale.JAPAN.toString()) {//日本语
                    // The Japanese check allows one range, U+0800 to U+9FA5, plus ASCII digits and
                    // space.
                    if ('\u0800' <= tmpChar && '\u9FA5' >= tmpChar || '0' <= tmpChar && '9' >= tmpChar || ' ' == tmpChar) {
                        continue
                    }
                    return true
                }
            }
            return false
        }

        private fun getClient(): TranslateRestClient {
            // Built on the first call only, with a 30-second read timeout, the MUC interceptor and
            // a lenient Gson so loosely formed JSON still parses.
            if (getTranslateClient() == null) {
                val builder = OkHttpClientFactory.createClientBuilder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(MucRestInterceptor())
                setTranslateClient(
                    ServiceBuilder.Builder()
                        .gson(GsonBuilder().setLenient().create())
                        .client(builder)
                        .baseUrl(BuildConfigHelper.translateApi())
                        .create(TranslateRestClient::class.java)
                )
            }
            // The !! throws if create returned null.
            return getTranslateClient()!!
        }


        /**
         * 翻译,目标语言取自 LocaleHelper.getLanguage
         *
         * @param context 上下文
         * @param query 要翻译的文本
         * @return 返回翻译的结果
         */
        fun translate(context: Context, query: String): Observable<TranslateResult> {
            val client = getClient()
            // The target is LocaleHelper.getLanguage, while shouldTranslate compares against
            // LocaleHelper.getLocale's string.
            val locale =
                LocaleHelper.getLanguage(context)
            // concatMap keeps the order of results while each one goes through McFunction(context)
            // before it is parsed.
            return client.trans(query, locale)
                .concatMap(McFunction(context))
                .map(TranslateResultMapper)
        }

        /**
         * Stateless and reused; each call parses the JSON string in the result's data field into a
         * TranslateResult with a fresh Gson.
         */
        private object TranslateResultMapper : Function<Result<String>, TranslateResult?> {
            @Throws(Exception::class)
            override fun apply(it: Result<String>): TranslateResult? {
                return Gson().fromJson(it.data, TranslateResult::class.java)
            }
        }
    }
}
