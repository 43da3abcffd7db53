/*
 * Performs logout as soon as it is created: it subscribes to MainHelper.logout, shows a loading
 * dialog on subscribe, observes on the main thread and calls finally_ from onFinal. The default
 * finally_ requests the exit task, hides the loading dialog, then starts login in a new cleared
 * task and finishes; subclasses override finally_ to change what follows.
 */
package com.drarezo.start.activity

import android.content.Intent
import android.os.Bundle
import com.drarezo.appbrand.ipc.AppBrandPreloadReceiver
import com.drarezo.base.TipsDialogActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.main.MainHelper
import com.drarezo.widget.dialog.McTipsDialogDelegate
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 重新封装退出逻辑，有些特殊的需求需要重写退出执行退出操作
 */
open class LogoutActivity : TipsDialogActivity() {
    override fun getTipsDialogDelegate(): TipsDialogDelegate
        = McTipsDialogDelegate(this)

    override fun isSupportDarkMode(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainHelper.logout()
            .doOnSubscribe { showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<String>(context) {
                override fun onSuccess(s: String) {

                }

                // A failure is only logged here; no message is shown to the user.
                override fun onFailed(e: Throwable) {
                    MLog.e("logout error:" + e.message)
                }

                override fun onFinal() {
                    finally_()
                }

            })
    }

    open fun finally_() {
        AppBrandPreloadReceiver.requestExitTask(this)
        hideTipsDialog()
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
        // return to screens from before logout.
        LoginActivity.intent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).start()
        finish()
    }

    /**
     * The no-argument form used by doOnSubscribe forwards false to the one-argument overload.
     */
    override fun showLoading() {
        showLoading(false)
    }
}
