/*
 * Provides a base activity that implements TipsDialogHost by delegating loading and tip dialogs to
 * one TipsDialogDelegate, created lazily on first use through getTipsDialogDelegate so subclasses
 * can supply their own. Calls that show or hide dialogs are posted to the UI thread, so they may
 * come from any thread, while isShowing reads the state directly on the caller's thread.
 */
package com.drarezo.base

import android.os.Bundle
import android.view.Window
import app.eventbus.ui.TipsDialogHost

abstract class TipsDialogActivity : LifecycleActivity(), TipsDialogHost {
    /**
     * Lazy creation means an overridden getTipsDialogDelegate runs once, after construction,
     * rather than while this base class is still being initialised.
     */
    val dialogDelegate:TipsDialogDelegate by lazy {
        getTipsDialogDelegate()
    }

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return TipsDialogDelegate(this)
    }

    override fun hideTipsDialog() {
        runOnUiThread {
            dialogDelegate.hideTipsDialog()
        }
    }

    override fun isShowing(): Boolean {
        return dialogDelegate.isShowing()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and any content is set, or the
        // request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun showLoading() {
        runOnUiThread {
            // The no-argument form always makes the loading dialog cancelable.
            dialogDelegate.showLoading(true)
        }
    }

    override fun showTips(iconRes: Int, message: String?) {
        runOnUiThread {
            dialogDelegate.showTips(iconRes, message)
        }
    }

    override fun showLoading(isCancelable: Boolean) {
        runOnUiThread {
            dialogDelegate.showLoading(isCancelable)
        }
    }

    override fun showTips(iconRes: Int, message: String?, isCancelable: Boolean) {
        runOnUiThread {
            dialogDelegate.showTips(iconRes, message, isCancelable)
        }
    }

    override fun showLoading(message: String?, isCancelable: Boolean) {
        runOnUiThread {
            dialogDelegate.showLoading(message, isCancelable)
        }
    }

    override fun showTips(iconRes: Int, message: String?, duration: Long) {
        runOnUiThread {
            dialogDelegate.showTips(iconRes, message, duration)
        }
    }
}
