/*
 * Shows a loading dialog and asks the service proxy to open a web view with this activity's
 * extras. It finishes once that request has run.
 */
package com.drarezo.appbrand.ipc

import android.os.Bundle
import com.drarezo.base.LifecycleFragmentActivity
import com.drarezo.widget.dialog.McTipsDialogDelegate

class AppBrandPreLoading : LifecycleFragmentActivity() {

    private val dialogDelegate by lazy { McTipsDialogDelegate(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogDelegate.showLoading(false)
        AppBrandServiceProxy.instance.openWebView(intent.extras) {
            finish()
        }
    }
}
