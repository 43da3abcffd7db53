/*
 * Reacts to login and IM connection outcomes by choosing navigation, dialogs, notifications and
 * logout work. One process-wide instance is created through getInstance and registers itself on
 * EventBus when built, so it receives the sticky McLoginEvent. On that event it runs a device
 * data-erase check and, if enabled, caches group types. The companion's static helpers start
 * MainActivity or KickActivity, log out on a background pool, and map IM status codes to push
 * registration, automatic re-login, toasts or the kick flow. On a login failure, logout must
 * finish before the error dialog is shown.
 */
package com.drarezo.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat

import com.drarezo.aop.AOPPoint
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.type.StatusCode
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.main.event.MucFailedEvent
import com.drarezo.mam.MamSdk
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.session.bean.GroupMarkHelper
import com.drarezo.start.activity.KickActivity
import com.drarezo.start.activity.LogoutActivity
import com.drarezo.start.activity.LogoutDialog
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DeviceUtils
import com.drarezo.util.PushUtil
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.bean.ConfigBean
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.SettingBean
import com.branoro.events.AidlKickedEvent
import com.branoro.events.AidlLoginFailedEvent
import com.branoro.events.McLoginEvent
import com.branoro.fragment.McDialogFragment
import com.branoro.map.sdk.rest.result.DataEraseInfo
import com.branoro.mmp2.R
import com.branoro.type.MainFromType
import com.branoro.utils.AppUtil

import app.eventbus.common.AppManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import android.preference.PreferenceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * getInstance always passes the application context here, so the singleton does not keep an
 * activity alive.
 */
class MainHelper(var context: Context) {
    private var isUpdateDialogShow = false

    /**
     * Must be created through newInstance, because onCreateDialog reads its message from the
     * arguments and requireArguments throws when none were set.
     */
    class LoginFailedDialog : McDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val msg = requireArguments().getString(EXTRA_MSG)

            return AlertDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setPositiveButton(R.string.reconnect) { _: DialogInterface?, _: Int -> MucSdk.getInstance().autoLogin().subscribeOn(Schedulers.io()).subscribe {

                    } }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> }.create()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {
            const val EXTRA_MSG = "msg"
            @JvmStatic
            fun newInstance(msg: String): LoginFailedDialog {
                val dialog = LoginFailedDialog()
                val bundle = Bundle()
                bundle.putString(EXTRA_MSG, msg)
                dialog.arguments = bundle
                return dialog
            }
        }
    }

    /**
     * Registering here, inside the singleton that is built once, means a sticky McLoginEvent
     * posted before construction is delivered at once.
     */
    init {
        EventBus.getDefault().register(this)
    }


    // Asks the MAM server whether this device's data must be erased; if so, records the erase id and logs out.
    private fun checkForDataErase(activity: BaseActivity<ConnectApplication>) {
        // The device's Android ID and the app key identify which erase orders apply;
        // bindToLifecycle ties the request to the activity's lifecycle.
        MamSdk.restClient().waitingExecute(DeviceUtils.getAndroidID(context), MucSdk.appKey())
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<List<DataEraseInfo>>>(activity) {
                    override fun onSuccess(result: Result<List<DataEraseInfo>>) {
                        // A null or empty list means nothing happens; otherwise only the first
                        // entry's id is stored under "DataErase".
                        if (result.data != null && result.data!!.isNotEmpty()) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("DataErase", result.data!![0].id).apply()
                            val intent = Intent(activity, LogoutActivity::class.java)
                            activity.startActivity(intent)
                        }
                    }

                    // Failures are ignored, so the check runs again only on the next McLoginEvent.
                    override fun onFailed(throwable: Throwable) {

                    }
                })
    }

    /**
     * Warns at most once: the flag is stored before the dialog appears, so tapping cancel also
     * counts as shown.
     */
    private fun checkSettingFirstTime(activity: Activity) {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled() && !ConfigBean.getInstance().getBoolean("user_show_notification_disable_tips")) {
            ConfigBean.getInstance().config("user_show_notification_disable_tips", true)
            AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.mc_show_notification_disable_tips)
                    .setPositiveButton(R.string.go_setting) { _, _ ->
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                        activity.startActivity(intent)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> }
                    .show()
        }
    }

    /**
     * Sticky with priority 6 on the main thread, so it also receives a login event posted before
     * registration, after subscribers with higher priority.
     */
    @Subscribe(priority = 6, threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: McLoginEvent) {
        val activity = AppManager.getTopActivity()
        // Unless MainActivity is on top, the event is only logged; the cast assumes MainActivity
        // is a BaseActivity<ConnectApplication>.
        if (activity != null && activity is MainActivity) {
            checkForDataErase(activity as BaseActivity<ConnectApplication>)
            if (BuildConfigHelper.fGroupType()) {
                // Fire-and-forget: the cached result is not observed here.
                GroupMarkHelper.cacheGroupTypeList(activity).subscribe()
            }
        }
        MLog.d("MainHelper McLoginEvent success: ${event.isSuccess}")
    }

     companion object {
         const val KEY_UPDATE_TIMESTAMP = "updateDialogTimestamp"
        /**
         * Only an application context is stored, which is why holding it in a static field is
         * accepted.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MainHelper? = null

        @JvmStatic
        fun getInstance(context: Context): MainHelper {
            // Double-checked locking on a @Volatile field; the first caller's context wins and
            // later contexts are ignored.
            if (instance == null) {
                synchronized(MainHelper::class) {
                    if (instance == null) {
                        instance = MainHelper(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun goToMainActivity(activity: BaseActivity<*>) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("from", MainFromType.MAIN)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun kickToMainActivity(context: Context) {
            val intent = Intent(context, KickActivity::class.java)
            // Starting an activity from a non-activity context, such as an application's base
            // context, needs a new task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }



        @JvmStatic
        fun logout() : Observable<String> {
            // Emits an empty string only to signal completion. The disconnect and
            // GroupMarkHelper.release always run. The SDK logout runs only when canLogin is true,
            // and its exceptions are logged and swallowed so the release still happens.
            return Observable.fromCallable {
                MIMClient.disconnect()
                if (MucSdk.canLogin()) {
                    try {
                        MucSdk.getInstance().logout()
                        AOPPoint.loginOut()
                    } catch (e: Exception) {
                        MLog.e(e)
                    }
                }
                GroupMarkHelper.release()
                ""
            }.subscribeOn(AppUtil.appPool()).observeOn(AndroidSchedulers.mainThread()).doOnError {
                MLog.e(it)
            }
        }

        @JvmStatic
        fun mucLoginFailed(baseActivity: BaseActivity<ConnectApplication>,event: MucFailedEvent) {
            // Removes the sticky failure event so later subscribers don't handle it again, and
            // tells AIDL listeners before logging out.
            EventBus.getDefault().removeStickyEvent(event)
            EventBus.getDefault().post(AidlLoginFailedEvent())
            // doFinally runs after either success or error, so the user always sees the error even
            // if logout fails.
            logout().doFinally {
                baseActivity.hideTipsDialog()
                val errorMsg = ErrorTipBean.getErrorMsg(BaseApplication.getInstance(), event.code, event.msg)
                // In the background a system notification is added; the dialog below is still
                // queued.
                if (BaseApplication.getInstance().isAppBackground) {
                    V5NotificationHelper.getInstance(baseActivity).notify(baseActivity.getString(android.R.string.dialog_alert_title), errorMsg)
                }
                // Clears activities above MainActivity before showing the dialog on the given
                // activity's fragment manager.
                AppManager.popTo(
                    MainActivity::class.java
                )
                val supportFragmentManager = baseActivity.supportFragmentManager
                LogoutDialog.showDialog(supportFragmentManager, errorMsg, false)

            }.subscribe()

        }

        @JvmStatic
        fun onImResult(application: ConnectApplication, statusCode: StatusCode) {
            val baseContext = application.baseContext
            when (statusCode) {
                StatusCode.LOGIN_SUCCESS -> {
                    SettingBean.getInstance().reloadClientCache()
                    ChatBean.init()
                    PushUtil.register(baseContext)
                }
                StatusCode.DISCONNECT -> {
                    PushUtil.unregister(baseContext)
                }
                StatusCode.LOGIN_FAILED -> {
                    // An invalid token triggers a silent automatic login; any other login failure
                    // is shown as a toast.
                    if (statusCode.isInvalidToken) {
                        MucSdk
                                .getInstance().autoLogin()
                                .subscribeOn(Schedulers.io()).subscribe()
                    } else {
                        ToastUtils.showShort(application,ErrorTipBean.getErrMsg(application, statusCode))
                    }
                }
                StatusCode.KICKED -> {
                    MLog.d("onImResult kicked")
                    EventBus.getDefault().post(AidlKickedEvent())
                    // The application's base context is not an Activity, so kickToMainActivity
                    // adds FLAG_ACTIVITY_NEW_TASK; in the background a notification replaces the
                    // screen.
                    if (!application.isAppBackground) {
                        kickToMainActivity(baseContext)
                    } else {
                        val errMsg = ErrorTipBean.getErrMsg(baseContext, statusCode)
                        V5NotificationHelper.getInstance(baseContext).notify(baseContext.getString(android.R.string.dialog_alert_title),errMsg)
                    }
                }
                else ->
                    MLog.d("onImResult {$statusCode}")
            }
        }

        @JvmStatic
        fun restartMainActivity(activity: BaseActivity<*>, action: Boolean) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("from", MainFromType.MAIN)
            intent.putExtra("is_change_lan", action)
            // NEW_TASK with CLEAR_TASK discards the whole task, leaving the restarted MainActivity
            // as its only activity, with the action passed as "is_change_lan".
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }

        @JvmStatic
        fun showFailedDialog(baseActivity: BaseActivity<ConnectApplication>, statusCode: StatusCode) {
            baseActivity.hideTipsDialog()
            val errMsg = ErrorTipBean.getErrMsg(baseActivity, statusCode)
            AppManager.popTo(MainActivity::class.java)
            // Assumes getErrMsg returns a message for this status code; a null result throws here.
            val dialog = LoginFailedDialog.newInstance(errMsg!!)
            // Not cancelable, so it closes only through reconnect or cancel.
            dialog.isCancelable = false
            dialog.show(baseActivity.supportFragmentManager)
        }
    }

}
