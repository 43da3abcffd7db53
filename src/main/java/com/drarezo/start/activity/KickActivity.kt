/*
 * Logout variant for a kicked session: after logout completes it shows a non-cancelable dialog
 * with the kicked message, and only once that dialog is dismissed does it open login in a cleared
 * task and finish.
 */
package com.drarezo.start.activity

import android.content.Intent
import com.drarezo.im.api.type.StatusCode
import com.branoro.bean.ErrorTipBean

class KickActivity : LogoutActivity() {

    override fun finally_() {
        hideTipsDialog()
        val errMsg: String = ErrorTipBean.getErrMsg(this, StatusCode.KICKED)
        val dialog = KickedDialog.newInstance(errMsg)
        dialog.setOnDismissListener {
            LoginActivity.intent(this@KickActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start()
            finish()
        }
        dialog.isCancelable = false
        dialog.show(supportFragmentManager)
    }
}
