/*
 * Builds the tech-tip dialog as an AlertDialog from a layout and gives both this fragment and the
 * dialog to an on-show listener.
 */
package com.drarezo.appbrand

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.branoro.mmp2.R

class AppBrandTechTipDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached.
        val context = context!!
        val dialog = AlertDialog.Builder(context).setView(R.layout.p_appbrand_dialog_tech_tip).create()
        dialog.setOnShowListener(TechTipOnShowListener(this, dialog))
        return dialog
    }
}
