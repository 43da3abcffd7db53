/*
 * Shows a dialog that explains why a permission is needed and offers to open this app's system
 * settings page. showDialog maps the permission name to a message resource, stores it in tipRes
 * and then shows the fragment, and onCreateDialog reads tipRes to build the AlertDialog. tipRes is
 * written to the saved state and read back in onCreateDialog, so the message survives the fragment
 * being recreated. An optional dismiss listener is called before the fragment's own dismiss
 * handling.
 */
package com.branoro.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.branoro.mmp2.R

class PermissionSettingDialog : DialogFragment() {

    /**
     * Message resource for the dialog body; it stays 0 until showDialog or a restored state sets
     * it.
     */
    private var tipRes = 0
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // Falls back to the current value when the key is absent from the bundle.
            tipRes = savedInstanceState.getInt("tip_res", tipRes)
        }
        return AlertDialog.Builder(context!!)
                .setTitle(R.string.mc_request_permission_title)
                .setMessage(tipRes)
                .setPositiveButton(R.string.mc_request_permission_to_settings, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Opens the application details screen for this package, built from a
                        // "package" scheme URI with the package name.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", context!!.packageName, null)
                        startActivity(intent)
                    }

                })
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("tip_res", tipRes)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener runs before super, so the caller sees the dismissal before the fragment
        // handles it.
        mOnDismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mOnDismissListener = listener
    }

    fun showDialog(fragmentManager: FragmentManager, permission: String) {
        // ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION both give the location message; any name
        // not listed falls back to the generic go-to-settings text.
        tipRes = when (permission) {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION" -> R.string.mc_request_location_permission
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" -> R.string.mc_request_external_storage
            "android.permission.READ_PHONE_STATE" -> R.string.mc_request_read_phone
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS" -> R.string.mc_request_read_contacts
            "android.permission.RECORD_AUDIO" -> R.string.mc_request_audio_permission
            "android.permission.CAMERA" -> R.string.mc_request_camera_permission
            "android.permission.SEND_SMS",
            "android.permission.READ_SMS" -> R.string.mc_request_read_sms
            "android.permission.READ_CALL_LOG" -> R.string.mc_request_read_call_log
            "android.permission.REQUEST_INSTALL_PACKAGES" -> R.string.mc_request_install_packages
            else -> R.string.mc_request_permission_to_settings
        }
        // tipRes must be set before show, because onCreateDialog reads it when the dialog is
        // built; the tag is the class's simple name.
        show(fragmentManager, PermissionSettingDialog::class.java.simpleName)
    }


}
