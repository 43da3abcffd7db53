/*
 * Turns a configured scene into an action and returns the outcome as an Observable<Boolean>:
 * either a form POST to a templated URL or an opened web page. invoke chooses the path from
 * invokeWay. Both paths first run fillTemplate over the scene's URL and parameter strings, which
 * fills {C_...} placeholders with session values and {M_...} placeholders with slot values.
 * parseParams then turns the filled parameter string into key/value pairs. A successful POST
 * passes its response to pushResponse, which builds, stores and broadcasts a message; the web page
 * path records sid, scene and slots after the launch.
 */
package app.mika.invoke

import android.text.TextUtils
import com.drarezo.base.BaseApplication
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.mika.biz.entrySeparator
import com.branoro.mika.biz.pairSeparator
import com.branoro.mika.biz.recordScene
import com.branoro.mika.biz.recordSid
import com.branoro.mika.biz.recordSlots
import com.branoro.mika.rest.result.MikaScene
import com.branoro.serviceno.SnContext
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.event.ServiceRecPushEvent
import io.reactivex.Observable
import java.util.Locale
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 调用接口/h5页面
 *
 */
class SceneInvoker {
    /**
     * Built on first use by getOrCreateClient and then reused for every later POST from this
     * instance.
     */
    private var httpClient: OkHttpClient? = null

    /**
     * Adds MucRestInterceptor to the factory's builder, so every request from this invoker passes
     * through it.
     */
    private fun getOrCreateClient(): OkHttpClient {
        if (httpClient == null) {
            val builder = OkHttpClientFactory.createClientBuilder()
            builder.addInterceptor(MucRestInterceptor())
            httpClient = builder.build()
        }

        return httpClient!!
    }


    /**
     * Splits the string into entries on entrySeparator, then splits each entry on pairSeparator.
     * An entry is kept only when it gives exactly two parts, and a later duplicate key overwrites
     * an earlier one. A null string yields an empty map.
     */
    private fun parseParams(params: String?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        params?.let {
            entrySeparator()
                .split(params)
                .forEach {
                    val pairs = pairSeparator().split(it)
                    if (pairs.size == 2) {
                        // In both key and value, a separator preceded by a backslash is turned
                        // back into the bare separator.
                        map[pairs[0].replace("\\${entrySeparator()}", entrySeparator().toString())
                            .replace(
                                "\\${pairSeparator()}",
                                pairSeparator().toString()
                            )] =
                            pairs[1].replace("\\${entrySeparator()}", entrySeparator().toString())
                                .replace(
                                    "\\${pairSeparator()}",
                                    pairSeparator().toString()
                                )

                    }
                }
        }
        return map
    }

    /**
     * Runs on subscription and blocks on execute, so the caller chooses the scheduler. Emits true
     * only when the server answers with a success status. A non-success status or a thrown
     * exception is logged and emits false.
     */
    private fun postScene(
        sid: String,
        scene: MikaScene,
        slots: Map<String, Any>
    ) = Observable.fromCallable {
        // 接口地址模板填充数据
        val url = fillTemplate(scene.invokeUrl, slots)

        // 接口参数模板填充数据
        val params = fillTemplate(scene.invokeParams, slots)

        val builder = FormBody.Builder()
        parseParams(params)
            .forEach {
                builder.add(it.key, it.value)
            }
        val requestBody = builder
            .build()
        val requestBuilder = Request.Builder()
            .post(requestBody)
        val request: Request = requestBuilder
            .url(url!!)
            .build()

        try {
            val execute = getOrCreateClient().newCall(request).execute()
            if (execute.isSuccessful) {
                // string() reads the whole body and closes it; the failure branch below closes the
                // response itself.
                val responseStr = execute.body()!!.string()
                // 返回数据填充模板
                pushResponse(sid, scene, slots, responseStr)
                return@fromCallable true
            }
            execute.close()
        } catch (e: Exception) {
            MLog.e(e)
        }

        MLog.e("调用接口失败,scene:${scene} , url:${scene.invokeUrl}")
        return@fromCallable false
    }

    /**
     * Emits true once the web page has been started and the session values recorded, and false if
     * starting throws.
     */
    private fun openH5Page(
        sid: String,
        scene: MikaScene,
        slots: Map<String, Any>
    ) = Observable.fromCallable {
        // 接口地址模板填充数据
        val url = fillTemplate(scene.invokeUrl, slots)

        // 接口参数模板填充数据
        val params = fillTemplate(scene.invokeParams, slots)

        val paramMap = parseParams(params)

        if (paramMap.isNotEmpty()) PluginBean.getInstance(BaseApplication.getInstance())
            .createExtra(paramMap)

        try {
            WebHelper.intent(BaseApplication.getInstance())
                .url(url)
                .from(1)
                .start()
            // These values are recorded only after start returns, so a failed launch leaves the
            // earlier records unchanged.
            recordSid(sid)
            recordScene(scene)
            recordSlots(slots)
            return@fromCallable true
        } catch (e: Exception) {
            MLog.e("调用H5页面,scene:${scene} , url:${scene.invokeUrl}")
            return@fromCallable false
        }
    }


    /**
     * Replaces every occurrence of the name wrapped in braces; for name C_UID, the text {C_UID} is
     * replaced.
     */
    private fun replacePlaceholder(
        template: String,
        name: String,
        value: String
    ): String = template.replace("{${name}}", value)

    /**
     * Returns null for a null template. Otherwise the fixed session fields are filled first, then
     * each slot. Example: slots {"city" to "Oslo"} turn "q={M_CITY}&u={C_UID}" into "q=Oslo&u="
     * followed by lastUid.
     */
    private fun fillTemplate(
        template: String?,
        map: Map<String, Any>
    ): String? {
        val snContext = BaseApplication.getInstance() as SnContext

        val withTokenStr = template?.let {
            replacePlaceholder(
                template = template,
                name = "C_ACCESS_TOKEN",
                value = MucSdk.accessToken()
            )
        }

        val withAppKey = withTokenStr?.let {
            replacePlaceholder(
                template = withTokenStr,
                name = "C_APPKEY",
                value = snContext.baseAppKey
            )
        }

        val withUid = withAppKey?.let {
            replacePlaceholder(
                template = withAppKey,
                name = "C_UID",
                value = snContext.lastUid
            )
        }

        val withEmpId = withUid?.let {
            replacePlaceholder(
                template = withUid,
                name = "C_EMPID",
                value = MucSdk.empId()
            )
        }

        val withUserName = withEmpId?.let {
            replacePlaceholder(
                template = withEmpId,
                name = "C_USERNAME",
                value = MucSdk.curUserInfo()
                    .getName()
            )
        }

        return withUserName?.run {
            var result: String = withUserName
            // Each slot key is upper-cased with the default locale and given the prefix M_, and
            // its value is inserted through toString().
            map.forEach { (k, v) ->
                result = replacePlaceholder(result, "M_${k.uppercase(Locale.getDefault())}", v.toString())
            }
            result
        }

    }

    /**
     * Fills {R_...} placeholders from the data object of a JSON response that has code, msg and
     * data fields. An empty response leaves the template unchanged. Any exception is logged, and
     * the text filled so far is returned.
     */
    private fun fillResponseFields(
        template: String?,
        responseStr: String
    ): String? {
        var result = template
        try {
            if (!TextUtils.isEmpty(responseStr)) {
                val obj = JSONObject(responseStr)
                // A missing code reads as 0 and counts as success.
                val code = obj.optInt("code")
                if (code != 0) {
                    // A non-zero code discards the template and returns the server's msg as the
                    // whole message.
                    return obj.optString("msg")
                }

                val data = obj.optJSONObject("data")
                // Each data key is upper-cased and given the prefix R_; for {"name":"A"}, the text
                // {R_NAME} becomes A.
                data.keys()
                    .forEach { key ->
                        result = result?.let {
                            replacePlaceholder(
                                template = result!!,
                                name = "R_${key.uppercase(Locale.getDefault())}",
                                value = data.optString(key)
                            )
                        }
                    }
            }
        } catch (ex: Exception) {
            MLog.e(ex)
        }
        return result
    }

    /**
     * postScene calls this after a successful POST. The message template is filled with slot
     * values first and response fields second. The result is saved for session sid, and the saved
     * message is posted to the default EventBus.
     */
    fun pushResponse(
        sid: String,
        scene: MikaScene,
        slots: Map<String, Any>,
        responseStr: String
    ) {
        // 首先先填充数据
        var fill = fillTemplate(scene.msgTemplate, slots)

        // 再填充返回数据字段
        fill = fillResponseFields(fill, responseStr)

        val msg = ServiceBean.getInstance()
            .saveText(sid, false, fill)

        val event = ServiceRecPushEvent(sid, msg)
        EventBus.getDefault()
            .post(event)
    }

    /**
     * 调用接口/h5页面
     */
    fun invoke(
        sid: String,
        scene: MikaScene,
        slots: Map<String, Any>
    ) = when {
        // invokeWay 1 posts a form and 2 opens a web page; any other value emits false and does
        // nothing else.
        scene.invokeWay == 1 -> {
            postScene(sid, scene, slots)
        }

        scene.invokeWay == 2 -> {
            openH5Page(sid, scene, slots)
        }

        else -> Observable.just(false)
    }

}
