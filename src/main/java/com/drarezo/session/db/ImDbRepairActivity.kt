/*
 * Runs the IM database repair screen. Tapping repair first asks DbRepairer whether a corrupted
 * backup exists. If one does, work on the io thread stops the IM connection and push, closes other
 * activities and processes, and runs recover with a cancellation signal. The boolean result is
 * shown on the main thread. Every dialog goes through the one mDialog field, so each new dialog
 * dismisses the one before it. Success leads to LogoutActivity, and failure restarts IM and push.
 * In debug builds a hidden long-press button overwrites the start of the database file.
 */
package com.drarezo.session.db

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.drarezo.im.api.MIMClient
import com.drarezo.log.MLog
import com.drarezo.start.activity.LogoutActivity
import com.drarezo.util.PushUtil
import com.drarezo.util.setSafeOnClickListener
import com.branoro.ConnectApplication
import com.branoro.activity.McBaseActivity
import com.branoro.mmp2.R
import com.tencent.wcdb.support.CancellationSignal
import app.database.DbRepairer
import app.im.connection.DbConfigUtil
import app.eventbus.common.AppManager
import app.ui.binding.DbRepairBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.RandomAccessFile
import java.util.Random

/**
 * Im Repair Activity
 *
 */
class ImDbRepairActivity : McBaseActivity() {
    /**
     * Inflated in onCreate before super.onCreate and used for every later view access.
     */
    private lateinit var binding: DbRepairBinding

    /**
     * The one dialog on screen, so at most one of the no-corrupted, repairing and result dialogs
     * is visible at a time.
     */
    private var mDialog: AlertDialog? = null
    /**
     * A new signal is created for each repair run and handed to DbRepairer.recover; the repairing
     * dialog's Cancel button and onDestroy both cancel it.
     */
    private var mCancellationSignal: CancellationSignal? = null
    override fun getActionBarTitle(): Int {
        return R.string.p_session_repair_im_db
    }

    /**
     * Runs on the io thread inside the repair callable, before recover: it finishes every stacked
     * activity except this one and kills each running process whose name differs from the package
     * name.
     */
    private fun closeOther() {
        for (activity in AppManager.getActivityStack()) {
            if (activity !is ImDbRepairActivity) {
                activity.finish()
            }
        }
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        if (am != null) {
            for (info in am.runningAppProcesses) {
                val processName = info.processName
                if (processName != context.packageName) {
                    android.os.Process.killProcess(info.pid)
                }
            }
        }
    }

    /**
     * Debug only: on the io thread, writes 1024 random bytes over offset 0 of the IM database
     * file, then opens LogoutActivity; with no observeOn, that subscriber runs on the io thread.
     */
    private fun corruptDb() {
        Observable.fromCallable<Unit> {
            val databaseFile = getDatabasePath(DbConfigUtil.getDbFileName())
            RandomAccessFile(databaseFile, "rw").use { randomAccessFile ->
                val buffer = ByteArray(1024)
                Random().nextBytes(buffer)
                randomAccessFile.seek(0)
                randomAccessFile.write(buffer)
            }
        }
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .subscribe {
                    startActivity(Intent(context, LogoutActivity::class.java))
                }
    }

    private fun showNoCorrupted() {
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
        mDialog = AlertDialog.Builder(context)
                .setMessage(R.string.p_session_db_no_corrupted)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * Shown after the repair Observable is subscribed; back and outside touches cannot dismiss it,
     * so Cancel, which signals recover to stop, is the only way out before a result arrives.
     */
    private fun showRepairing() {
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
        mDialog = AlertDialog.Builder(context)
                .setMessage(R.string.p_session_db_repairing)
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    if (mCancellationSignal != null) {
                        mCancellationSignal!!.cancel()
                    }
                }
                .setCancelable(false)
                .show()
    }

    /**
     * 弹出数据结果框
     *
     * @param result 恢复结果
     */
    private fun showResultDialog(result: Boolean) {
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
        mDialog = AlertDialog.Builder(context)
                .setMessage(if (result) R.string.p_session_db_repair_success else R.string.p_session_db_repair_failed)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (result) {
                        // Success continues to LogoutActivity.
                        startActivity(Intent(context, LogoutActivity::class.java))
                    } else {
                        // On failure, restart the IM client and push registration that were
                        // stopped before recover; errors here are only logged.
                        try {
                            MIMClient.onResume()
                            PushUtil.register(applicationContext)
                        } catch (ignore: Exception) {
                            MLog.e(ignore)
                        }
                    }
                }
                .setCancelable(false)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = DbRepairBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.description.text = getString(R.string.p_session_repair_im_db_description)
        binding.btnRepair.setSafeOnClickListener {
            // Repair runs only when DbRepairer reports a corrupted backup; otherwise the
            // no-corrupted dialog is shown.
            if (DbRepairer.hasCorruptedBackup(applicationContext)) {
                mCancellationSignal = CancellationSignal()
                // IM and push are stopped and other screens and processes closed before recover
                // runs, all on io; an error is logged and shown as a failed result.
                Observable.fromCallable {
                    MIMClient.disconnect()
                    PushUtil.unregister(applicationContext)
                    closeOther()
                    DbRepairer.recover(applicationContext, mCancellationSignal!!)
                }
                        .subscribeOn(Schedulers.io())
                        .compose(this.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result -> showResultDialog(result) }, { throwable ->
                            MLog.e(throwable)
                            showResultDialog(false)
                        })
                // Shown after subscribe returns while the work runs on io; the result dialog later
                // replaces it through mDialog.
                showRepairing()
            } else {
                showNoCorrupted()
            }
        }

        //debug mode
        if (ConnectApplication.getInstance().isDebug && intent.getBooleanExtra(EXTRA_SHOW_CORRUPT, false)) {
            // Visible only in debug builds launched with EXTRA_SHOW_CORRUPT set to true, and it
            // needs a long press.
            binding.btnCorrupt.visibility = View.VISIBLE
            binding.btnCorrupt.setOnLongClickListener {
                MIMClient.disconnect()
                PushUtil.unregister(applicationContext)
                corruptDb()
                true
            }
        }
    }

    override fun onDestroy() {
        mDialog?.dismiss()
        mDialog = null
        super.onDestroy()
        // Cancelled after super.onDestroy so a recover still running on io can stop;
        // bindToLifecycle disposes the subscription.
        mCancellationSignal?.cancel()
    }

    companion object {
        //debug mode
        const val EXTRA_SHOW_CORRUPT = "showCorrupt"
    }
}
