/*
 * Dialog-style activity that answers two actions built from the package name.
 * "<package>.app.update" shows AppUpdateFragment for the parcelled VersionInfo.
 * "<package>.app.install" installs the APK at the path extra. Any other action, a missing
 * VersionInfo or an empty path finishes the activity at once. During an install the activity
 * finishes once the system reports that the app may request package installs, checked right after
 * the install call and again on every activity result. If the user cancels the permission request
 * during a forced update, a non-cancellable dialog appears whose OK button exits the app.
 */
package com.drarezo.main

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.drarezo.base.TipsDialogActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.util.AppUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.mmp2.R

import app.eventbus.common.AppManager

class AppUpdateActivity : TipsDialogActivity(), AppUtils.OnCancelListener {

    /**
     * Set only on the update path; the install action leaves it false, so a cancelled permission
     * request there just finishes the activity.
     */
    private var mForceUpdate = false

    override fun isSupportDarkMode() = true

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.action
        if (action == "${packageName}.app.update") {
            // 显示更新
            val versionInfo: VersionInfo? = intent.getParcelableExtra(EXTRA_VERSION_INFO)
            if (versionInfo != null) {
                mForceUpdate = versionInfo.isForceUpdate
                // Passes onlyShow as false for this entry point.
                AppUpdateFragment.show(supportFragmentManager, versionInfo, false)
            } else {
                finish()
            }
        } else if (action == "${packageName}.app.install") {
            // 安装安装包
            val path = intent.getStringExtra(EXTRA_PATH)
            if (path.isNullOrEmpty()) {
                finish()
            } else {
                installApk(path)
            }
        } else {
            finish()
        }
    }

    /**
     * 安装指定路径的安装包
     */
    private fun installApk(path: String) {
        val appName = AppUtils.getAppName(this)
        AppUtils.installApk(this, path, getString(R.string.need_install_permission, appName, appName), getString(R.string.install_setting), getString(android.R.string.cancel), this)
        // canRequestPackageInstalls exists only from API 26 on; if permission is not granted yet,
        // the activity stays open so onActivityResult can check again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                finish()
            }
        }
    }


    override fun finish() {
        super.finish()
        // Replaces the default exit animation with a fade-out and no enter animation for the
        // screen underneath.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    /**
     * Runs after returning from any activity started for a result; the activity closes once
     * install permission is granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                finish()
            }
        }
    }

    /**
     * Called through AppUtils.OnCancelListener when the user declines the install-permission
     * request.
     */
    override fun onRequestInstallCancel() {
        if (mForceUpdate) {
            showErrorAndExit()
        } else {
            finish()
        }
    }

    private fun showErrorAndExit(msg: String? = null) {
        AlertDialog.Builder(this).setMessage(if (msg.isNullOrEmpty()) {
            getString(R.string.p_main_force_update_failed)
        } else {
            // A supplied message is joined to the fixed failure text with a comma.
            msg + "," + getString(R.string.p_main_force_update_failed)
        }).setCancelable(false).setPositiveButton(android.R.string.ok) { _, _ ->
            AppManager.exitApp()
        }.show()
    }
}
