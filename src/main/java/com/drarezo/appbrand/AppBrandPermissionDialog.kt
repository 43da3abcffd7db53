/*
 * Asks the user to grant the floating-window permission and cannot be dismissed by touching
 * outside it. The positive button hands off to RomUtils.applyPermission and closes the dialog.
 * Cancelling instead, for example with back, finishes the host activity's whole task, or on
 * versions before Lollipop the activities that share its affinity.
 */
package com.drarezo.appbrand

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.drarezo.util.RomUtils
import com.branoro.mmp2.R

class AppBrandPermissionDialog : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.finishAndRemoveTask()
        } else {
            activity?.finishAffinity()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires the fragment to be attached when the dialog is created.
        return AlertDialog.Builder(context!!)
                .setTitle(R.string.p_appbrand_request_float_window_permission_title)
                .setMessage(
                        getString(
                                R.string.p_appbrand_request_float_window_permission_description,
                                getString(R.string.connect)
                        )
                )
                .setPositiveButton(R.string.p_appbrand_request_float_window_permission_granted) { dialog, _ ->
                    RomUtils.applyPermission(activity as FragmentActivity)
                    dialog.dismiss()
                }
                .create()
                .apply {
                    // Only back can cancel the dialog, and onCancel above then ends the task.
                    setCanceledOnTouchOutside(false)
                }
    }
}
