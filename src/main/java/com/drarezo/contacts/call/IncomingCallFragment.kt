/*
 * Turns on the call reminder: a headless fragment asks for the phone-state and call-log
 * permissions and then the floating-window permission. Preferences record whether the reminder is
 * on and whether the one-time consent dialog is still due. attach decides, per activity, whether
 * to show that dialog, rerun the permission flow or just move on. enableCallReminder swaps in a
 * fresh fragment whose onActivityCreated starts apply. DialogChain.get(...).next() is called from
 * the fragment's dismiss or from the dialog's disagree button, so the next queued dialog can run.
 */
package com.drarezo.contacts.call

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.drarezo.util.AppUtils
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.DialogChain
import com.drarezo.util.McPreferences
import com.drarezo.util.RomUtils
import com.branoro.fragment.McDialogFragment
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.mmp2.R

import androidx.core.content.ContextCompat

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

/**全局只允许一个该实例*/
class   IncomingCallFragment : Fragment() {

    companion object {
        const val TAG = "IncomingCallFragment"
        const val EXTRA_SHOW_RATIONALE = "showRationale"
        const val PREF_ENABLE_CALL_REMIND = "enable_call_reminder"
        const val PREF_SHOW_CALL_REMIND_ALERT = "show_call_reminder_alert"

        @JvmStatic
        fun apply(activity: FragmentActivity, shouldShowRequestPermissionRationale: Boolean, action: Runnable? = null) {
            val requester = RxPermissions(activity)
            // The combined result's granted flag is true only when both permissions are granted.
            requester.requestEachCombined(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_CALL_LOG)
                    .subscribe(Consumer { permission ->
                        if (permission.granted) {
                            val checkFloatPermission = RomUtils.checkFloatWindowPermission(activity)
                            // When the overlay permission is missing, the action is not run here;
                            // the fragment's onActivityResult dismisses on
                            // RomUtils.ALERT_WINDOW_REQUEST_CODE instead.
                            if (!checkFloatPermission) {
                                RomUtils.applyPermission(activity, IncomingCallFragment::class.java.simpleName)
                            } else
                                action?.run()
                        } else {
                            if (shouldShowRequestPermissionRationale) {
                                // 合并请求的权限名以 ", " 分隔
                                val split = permission.name.split(", ")
                                for (s in split) {
                                    // -1 is PackageManager.PERMISSION_DENIED; a denied permission
                                    // with no rationale to show is treated as permanently denied,
                                    // so the user is sent to a settings dialog. Only the first
                                    // such permission gets a dialog.
                                    if (ContextCompat.checkSelfPermission(activity, s) == -1 && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, s)) {
                                        val dialog = PermissionSettingDialog()
                                        dialog.setOnDismissListener {
                                            action?.run()
                                        }
                                        dialog.showDialog(activity.supportFragmentManager, s)
                                        // Returning skips the action below, so it runs once, from
                                        // the dialog's dismiss listener.
                                        return@Consumer
                                    }
                                }
                                // Reached when every denied permission can still be requested
                                // again, so the flow just finishes.
                                action?.run()
                            } else {
                                action?.run()
                            }
                        }
                    })
        }

        @JvmStatic
        fun disableCallReminder() {
            McPreferences.getDefault().putBoolean(PREF_ENABLE_CALL_REMIND, false)
        }

        @JvmStatic
        fun enableCallReminder(activity: FragmentActivity, shouldShowRequestPermissionRationale: Boolean = false) {
            // The flag is stored before any permission is checked; isEnableCallReminder still
            // reports false until every permission is granted.
            McPreferences.getDefault().putBoolean(PREF_ENABLE_CALL_REMIND, true)
            val manager = activity.supportFragmentManager
            val transaction = manager.beginTransaction()
            // Removing any existing instance in the same transaction as the add keeps at most one
            // fragment under TAG in this manager.
            manager.findFragmentByTag(TAG)?.apply {
                transaction.remove(this)
            }
            val fragment = IncomingCallFragment()
            val arguments = Bundle()
            arguments.putBoolean(EXTRA_SHOW_RATIONALE, shouldShowRequestPermissionRationale)
            fragment.arguments = arguments
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // risk of the transaction being lost on restore.
            transaction.add(fragment, TAG).commitAllowingStateLoss()
        }

        @JvmStatic
        fun isEnableCallReminder(context: Context): Boolean {
            // All five conditions must hold; for example, the preference true with READ_CALL_LOG
            // denied gives false.
            return McPreferences.getDefault().getBoolean(PREF_ENABLE_CALL_REMIND, false)
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                    && RomUtils.checkFloatWindowPermission(context)
        }

        @JvmStatic
        fun attach(activity: FragmentActivity) {
            // When BuildConfigHelper.fCallerInfo() is false, the chain simply advances.
            if (BuildConfigHelper.fCallerInfo()) {
                val prefs = McPreferences.getDefault()
                // The preference defaults to true, so the consent dialog shows until either of its
                // buttons is tapped. Those buttons take over advancing the chain, hence the
                // return.
                if (prefs.getBoolean(PREF_SHOW_CALL_REMIND_ALERT, true)) {
                    /**是否显示来电提醒提示*/
                    TipDialogFragment().apply {
                        isCancelable = false
                    }.show(activity.supportFragmentManager)
                    return
                }
                if (isEnableCallReminder(activity)) {
                    // Restarts the permission flow; with everything granted, apply runs the action
                    // at once, so dismiss advances the chain.
                    enableCallReminder(activity)
                    return
                }
            }
            DialogChain.get(activity).next()
        }
    }

    private fun dismiss() {
        // The chain is advanced first, while this fragment is still added, then the fragment
        // removes itself.
        DialogChain.get(this).next()
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // A missing argument means no settings dialog for permanently denied permissions. The
            // lambda becomes the Runnable run when the flow ends.
            apply(it, arguments?.getBoolean(EXTRA_SHOW_RATIONALE) ?: false) {
                dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored, leaving the fragment in place.
        if (RomUtils.ALERT_WINDOW_REQUEST_CODE == requestCode) {
            dismiss()
        }
    }

    /**
     * One-time consent dialog shown by attach; either button clears PREF_SHOW_CALL_REMIND_ALERT so
     * it is not shown again.
     */
    class TipDialogFragment : McDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The app name fills both format arguments of the message string.
            val appName = AppUtils.getAppName(requireContext())
            val alert = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.p_contacts_call_reminder_alert_title)
                    .setMessage(requireContext().getString(R.string.p_contacts_call_reminder_alert_message,
                            appName, appName))
                    .setPositiveButton(R.string.p_contacts_call_reminder_protocol_agree,
                            DialogInterface.OnClickListener { _, _ ->
                                McPreferences.getDefault()
                                        .putBoolean(PREF_SHOW_CALL_REMIND_ALERT, false)
                                // Agreeing starts the permission flow; the chain then advances
                                // from the fragment's dismiss rather than here.
                                enableCallReminder(requireActivity())
                            })
                    .setNegativeButton(R.string.p_contacts_call_reminder_protocol_disagree,
                            DialogInterface.OnClickListener { _, _ ->
                                DialogChain.get(this).next()
                                // Disagreeing leaves PREF_ENABLE_CALL_REMIND unchanged and
                                // advances the chain directly.
                                McPreferences.getDefault()
                                        .putBoolean(PREF_SHOW_CALL_REMIND_ALERT, false)
                            })
                    .create()
            return alert
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
