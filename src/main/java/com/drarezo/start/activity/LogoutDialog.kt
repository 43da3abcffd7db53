/*
 * Confirmation dialog for logging out: OK starts LogoutActivity, which carries out the logout, and
 * an optional Cancel button just closes the dialog. showDialog is the entry point, storing the
 * message and cancelable flag as arguments so onCreateDialog can rebuild the same dialog after
 * recreation.
 */
package com.drarezo.start.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.branoro.fragment.McDialogFragment
import com.branoro.mmp2.R
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class LogoutDialog : McDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A null msg falls back to the logout_tips string resource.
        val msg = requireArguments().getString(ARG_MSG) ?: getString(R.string.logout_tips)
        val cancelable = requireArguments().getBoolean(ARG_CANCELABLE)
        val builder = AlertDialog.Builder(
            requireContext()
        ).setMessage(msg)
        // The Cancel button appears only when cancelable is true; its null listener means a click
        // just dismisses the dialog.
        if (cancelable) builder.setNegativeButton(
            R.string.cancel, null
        )
        // The dialog dismisses itself after this click, while LogoutActivity is started from the
        // fragment's context.
        return builder.setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int ->
            val intent = Intent(context, LogoutActivity::class.java)
            startActivity(intent)
        }.create()
    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun showDialog(
            fragmentManager: FragmentManager, msg: String?,
            cancelable: Boolean = true
        ) {
            // When an existing dialog is found under TAG, it is dismissed and the new one shown in
            // its place, so a second call replaces the first.
            val logoutDialog = fragmentManager.findFragmentByTag(TAG) as LogoutDialog?
            if (logoutDialog != null) {
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // once the fragment manager has saved its state.
                logoutDialog.dismissAllowingStateLoss()
            }
            val dialog = LogoutDialog()
            dialog.arguments = Bundle().apply {
                putString(
                    ARG_MSG, msg
                )
                putBoolean(ARG_CANCELABLE, cancelable)
            }
            // This governs Back-press dismissal, separate from whether the Cancel button is shown.
            dialog.isCancelable = cancelable
            dialog.show(fragmentManager, TAG)
        }

        const val ARG_MSG = "msg"
        const val ARG_CANCELABLE = "cancelable"
        const val TAG = "LogoutDialog"
    }
}
