/*
 * Routes an incoming launch intent, once the user is logged in, to a push or local notification, a
 * launcher shortcut, a system share, or a deep link. onCreate first requires a network connection
 * and rejects share batches over the limits. It then either auto-logs in through MucSdk or opens
 * LoginActivity for a result. launch() is reached from onLoginSuccess, from onActivityResult after
 * a successful login, or directly when MainActivity is already on the stack. Deep links and pushes
 * go through the shared interceptors list in order until one returns true, and most branches
 * finish this activity after handing off.
 */
package com.drarezo.start.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.eventbus.common.AppManager
import app.eventbus.analytics.AnalyticsTracker
import app.im.managers.AppContext
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarezo.base.LifecycleActivity
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.callback.MucAuthListener
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.bean.ShortcutHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.ServiceNoBean
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.mmp2.R
import com.branoro.serviceno.bean.ServiceBean
import com.branoro.utils.AppUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class McLaunchActivity : LifecycleActivity(), MucAuthListener {
    companion object {
        @JvmStatic
        fun addInterceptor(interceptor: LaunchInterceptor) {
            // Inserting at index 0 makes interceptors added later run first, so the DefaultFilter
            // created with the list stays last and only sees what no other interceptor consumed.
            interceptors.add(0, interceptor)
        }

        @JvmStatic
        val isAppAlive: Boolean
            get() = AppManager.getActivityStack().any {
                it is MainActivity
            }

        @JvmOverloads
        @JvmStatic
        fun toMainActivity(context: Context, tabPosition: Int, checkLock: Boolean = true) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("tabPosition", tabPosition)
            // Callers such as launch() pass the application context to schemeFilter, and starting
            // an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("checkLock",checkLock)
            context.startActivity(intent)
        }

        protected const val CMAP = "CMAP"
        protected const val PLATFORM_API = "platformapi"
        protected const val ACTION_OPEN_MODULE = "openAppModules"
        protected const val ACTION_PUSH = "com.branoro.mmp2.push"
        /**
         * Lives in the companion, so the list is shared by every instance and any interceptor
         * added stays for the process.
         */
        protected val interceptors: ArrayList<LaunchInterceptor> = arrayListOf(DefaultFilter())
        protected const val REQUEST_LOGIN = 1
    }

    interface LaunchInterceptor {
        /**
         * @return 返回true表示已处理，后续拦截器不再执行
         */
        fun schemeFilter(context: Context, uri: Uri): Boolean

        /**
         * @param extras push消息的extras信息
         * @return 返回true表示已处理，后续拦截器不再执行
         */
        fun onClickPush(context: Activity, msgType: String?, extras: JsonObject): Boolean
    }

    /**
     * Both methods return true on every path, so this filter always ends the interceptor chain.
     */
    class DefaultFilter : LaunchInterceptor {
        override fun schemeFilter(context: Context, uri: Uri): Boolean {
            when {
                uri.host == "CMAP" || uri.host == "platformapi" -> {
                }
                uri.pathSegments.getOrNull(0) == "CMAP" || uri.pathSegments.getOrNull(0) == "platformapi" -> {
                }
                else -> {
                    toMainActivity(context, 0)
                    return true
                }
            }
            // openAppModules opens the whole URI in the web container with the LINK user agent and
            // the lock check; every other action falls back to MainActivity.
            when (uri.lastPathSegment) {
                ACTION_OPEN_MODULE -> {
                    val intent = Intent()
                    intent.putExtra("checkLock",true)
                    WebHelper.Builder(context, intent).from(1).url(uri.toString()).userAgent(UserAgentType.LINK).start()
                }
                else -> {
                    toMainActivity(context, 0)
                }
            }

            return true
        }

        override fun onClickPush(context: Activity, msgType: String?, extras: JsonObject): Boolean {
            val messageId = extras.getAsJsonPrimitive("msgid")?.asString
            val queries = HashMap<String, String?>()
            queries.put("messageId", messageId)
            // Only "mpm" pushes fetch the full message from the server by its msgid; any other
            // type, including a null one, just opens MainActivity and finishes.
            if (msgType == "mpm") {
                ServiceBean.getInstance()
                        .getSnRestClient()
                        .queryFromUrl("${BuildConfigHelper.baseHost()}/mc/v5/app/messagecenter/getMessage", queries)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : McObserver<Result<JsonElement>>(context) {
                            override fun onFailed(e: Throwable) {
                                MLog.e(e)
                                toMainActivity(context, 0)
                                context.finish()
                            }

                            override fun onSuccess(data: Result<JsonElement>) {
                                // The payload is read as an object whose msg field holds the
                                // serialized IMMessage that is handed to ServiceNoBean.
                                val element = data.data as JsonObject
                                val msgElement = element["msg"]
                                val message = Gson().fromJson(msgElement, IMMessage::class.java)
                                // MainActivity is started without the lock check only when it
                                // isn't already running, so the service message opens over a live
                                // main screen.
                                if (!isAppAlive) {
                                    toMainActivity(context, 0, false)
                                }
                                ServiceNoBean.openServicePush(message)
                                context.finish()
                            }
                        })
            } else {
                toMainActivity(context, 0)
                context.finish()
            }
            return true
        }
    }

    /**
     * Returns false after a toast when a share carries more than nine images or more than one
     * non-image file. Example: image/jpeg with 10 streams shows the image limit, application/pdf
     * with 2 shows the multi-file limit, image/png with 3 keeps true. Intents without a type,
     * without EXTRA_STREAM, or with an empty list also keep true.
     */
    private fun checkSystemShare(): Boolean {
        var result = true
        intent?.type?.let { type ->
            intent?.extras?.containsKey(Intent.EXTRA_STREAM)?.takeIf { it }?.let {
                intent?.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let { extras ->
                    if (extras.isNotEmpty()) {
                        if (type.startsWith("image", ignoreCase = true) && extras.size > 9) {
                            ToastUtils.showShort(this, R.string.p_start_image_share_limit_msg)
                        } else if (extras.size > 1 && !type.startsWith("image", ignoreCase = true)) {
                            ToastUtils.showShort(this, R.string.p_start_multi_file_share_limit_msg)
                        } else {
                            // This return leaves only the innermost let, skipping the result =
                            // false below.
                            return@let
                        }
                        result = false
                    }
                }
            }

        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the lifecycle before any login starts, so this activity receives
        // onLoginSuccess and onLoginFail.
        MucSdk.regAuthCallback(this, lifecycle)
        if (AppContext.getInstance().networkAvailable()) {
            // Share limits are checked before login, so a rejected batch ends here without logging
            // in.
            if (!checkSystemShare()) {
                finish()
                return
            }
            if (MucSdk.canLogin()) {
                autoLogin()
            } else {
                // The result comes back to onActivityResult under REQUEST_LOGIN; CLEAR_TOP is
                // removed from the login intent first.
                startActivityForResult(LoginActivity.intent(this).removeFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get(), REQUEST_LOGIN)
            }
        } else {
            ToastUtils.showShort(this, R.string.p_start_launch_netword_error)
            finish()
        }
    }

    private fun autoLogin() {
        // Without a running MainActivity the login runs on the app pool and this activity waits
        // for the auth callbacks; otherwise it goes straight to launch().
        if (!isAppAlive) {
            MucSdk.getInstance().autoLogin()
                    .subscribeOn(AppUtil.appPool())
                    .subscribe()
        } else {
            launch()
        }
    }

    override fun onStartLogin(remember: Boolean) {
        super.onStartLogin(remember)
    }

    override fun onLoginSuccess(loginInfo: LoginInfo?) {
        launch()
    }

    override fun onLoginFail(throwable: Throwable?) {
        // McHttpException codes are mapped through ErrorTipBean with the generic login error as
        // fallback; any other failure shows the generic message, and the activity then closes.
        val errorMsg =
                if (throwable is McHttpException) {
                    ErrorTipBean.getErrorMsg(this, throwable.errorCode.toString(), getString(R.string.p_start_launch_login_error))
                } else {
                    getString(R.string.p_start_launch_login_error)
                }
        ToastUtils.showShort(baseContext, errorMsg)
        finish()
    }

    override fun onLogout() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun remove() {
        super.remove()
    }

    /**
     * The order decides intents matching several cases: push action first, then a shortcut
     * "identifier" extra, then any MIME type as a share, then a deep link; anything else just
     * finishes.
     */
    private fun launch() {
        when {
            fromActionPush() -> {
                handleNotificationClick()
            }
            fromShortcut() -> {
                ShortcutHelper.start(this, intent)
            }
            fromSysShare() -> {
                // This activity finishes on every permission outcome, after forwarding the share,
                // after the storage toast, or after logging an error.
                runOnUiThread {
                    RxPermissions(this)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe({ isGranted: Boolean ->
                                if (isGranted) {
                                    // 将分享的intent转给选择页面处理
                                    intent.component = ChooseActivity.intent(this).get().component
                                    // The share intent from another app is reused, so flags that
                                    // would forward a result, open a new task or hide it from
                                    // recents are cleared before it is retargeted at
                                    // ChooseActivity.
                                    intent.flags = intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT.inv()
                                    intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
                                    intent.flags = intent.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.inv()
                                    intent.putExtra("actionType", 15)
                                    intent.putExtra("isSingle", true)
                                    intent.putExtra("finishAndRemoveTask", true)
                                    if (intent.type == "text/plain") {
                                        intent.getStringExtra("file")?.let {
                                            //纯文本分享时只保留http开头的file参数
                                            if (!it.startsWith("http")) {
                                                intent.putExtra("file", "")
                                            }
                                        }
                                    }
                                    intent.putExtra("checkLock",true)
                                    startActivity(intent)
                                } else {
                                    ToastUtils.showLong(applicationContext, R.string.mc_request_external_storage)
                                }
                                finish()
                            }, { throwable: Throwable ->
                                MLog.e(throwable)
                                finish()
                            })
                }
            }
            fromPlatformApi() -> {
                intent.data?.let {
                    // The first interceptor returning true stops the loop, and this activity
                    // finishes whether or not one consumed the URI.
                    for (interceptor in interceptors) {
                        val consumed = interceptor.schemeFilter(context.applicationContext, it)
                        if (consumed) {
                            break
                        }
                    }
                }
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    private fun handleNotificationClick() {
        // A string "extras" marks a remote push and a serialized "msg" marks a local notification;
        // with neither, MainActivity opens.
        if (intent.hasExtra("extras")) {//push消息
            handlePush()
        } else if (intent.hasExtra("msg")) {//像自助号这类发送的消息
            localNotification()
        } else {
            toMainActivity(context, 0)
            finish()
        }
    }

    private fun handlePush() {
        AnalyticsTracker.track("push_click", null)
        val extras = intent.getStringExtra("extras")
        MLog.v("McLaunch:$extras")
        // A non-empty extras string other than "{}" is parsed as JSON. A JSON string that wraps
        // JSON, such as the quoted text "{\"msgtype\":\"mpm\"}", is parsed a second time into an
        // object, and anything that isn't an object falls back to MainActivity.
        if ((intent.extras?.size() ?: 0) != 0 && "{}" != extras && (extras?.isNotEmpty() == true)) {
            val parser = JsonParser()
            var json = parser.parse(extras)
            if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
                json = parser.parse(json.asJsonPrimitive.asString)
            }
            val jsonObject = if (json.isJsonObject) {
                json.asJsonObject
            } else {
                toMainActivity(context, 0)
                finish()
                return
            }
            val msgType = jsonObject.getAsJsonPrimitive("msgtype")?.asString
            for (interceptor in interceptors) {
                val intercepted = interceptor.onClickPush(this, msgType, jsonObject)
                if (intercepted) {
                    break
                }
            }
        } else if ((intent.extras?.size() ?: 0) != 0 && "{}" != extras) {
            val json = JsonObject()
            val extras = intent.extras
            extras
                    ?.keySet()
                    ?.forEach {
                        // Only String, Int, Double, Float, Long, Short and Boolean values are
                        // copied; any other value type, such as a nested Bundle, is dropped.
                        when (val value = intent.extras?.get(it)) {
                            is String -> {
                                json.addProperty(it, value)
                            }
                            is Int -> {
                                json.addProperty(it, value)
                            }
                            is Double -> {
                                json.addProperty(it, value)
                            }
                            is Float -> {
                                json.addProperty(it, value)
                            }
                            is Long -> {
                                json.addProperty(it, value)
                            }
                            is Short -> {
                                json.addProperty(it, value)
                            }
                            is Boolean -> {
                                json.addProperty(it, value)
                            }
                        }
                    }
            var msgType: String? = json.getAsJsonPrimitive("msgtype")?.asString
            for (interceptor in interceptors) {
                val intercepted = interceptor.onClickPush(this, msgType, json)
                if (intercepted) {
                    break
                }
            }

        } else {
            // An empty bundle or an extras value of exactly "{}" carries nothing to route, so the
            // main screen opens.
            toMainActivity(context, 0)
            finish()
        }
    }

    /**
     * Service-number messages go to ServiceNoBean, with MainActivity started first without the
     * lock check if it isn't running. Other subtypes, a missing message or a failed cast open
     * MainActivity instead, and the activity finishes at the end in every case.
     */
    private fun localNotification() {
        try {
            (intent.getSerializableExtra("msg") as IMMessage?)?.let {
                MLog.v(it)
                when (it.messageSubType) {
                    MessageType.SubType.MESSAGE_SERVICE_NO -> {
                        if (!isAppAlive) {
                            toMainActivity(context, 0,false)
                            finish()
                        }
                        ServiceNoBean.openServicePush(it)
                        // Leaves the let early so the fallback MainActivity start below is skipped
                        // for service messages.
                        return@let
                    }
                    else -> {
                    }
                }
                toMainActivity(context, 0)
                finish()
            }
        } catch (e: Throwable) {
            // Any failure, such as a "msg" extra that isn't an IMMessage, is logged and routed to
            // the main screen.
            MLog.e(e)
            toMainActivity(context, 0)
            finish()
        }

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful login continues into launch(); any other result code, such as the user
        // backing out, finishes. Other request codes only reach super.
        when (requestCode) {
            REQUEST_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    launch()
                } else {
                    finish()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun fromActionPush(): Boolean = intent.action == ACTION_PUSH

    /**
     * Any intent with a non-empty MIME type counts as a share, even one that also carries a data
     * URI, which is why launch() tests this before fromPlatformApi.
     */
    private fun fromSysShare(): Boolean = intent.type?.isNotEmpty() == true

    private fun fromShortcut(): Boolean = intent?.extras?.containsKey("identifier") == true

    private fun fromPlatformApi(): Boolean {
        intent.data?.let {
            // && binds tighter than ||, so a URI matches on the app's own url_scheme alone, or on
            // an http/https scheme whose host equals app_link_host.
            if (it.scheme == getString(R.string.url_scheme) ||
                    // 第三方服务平台Link
                    it.scheme?.startsWith("http", true) == true && it.host == getString(R.string.app_link_host)) {
                return true
            }
        }
        return false
    }

}
