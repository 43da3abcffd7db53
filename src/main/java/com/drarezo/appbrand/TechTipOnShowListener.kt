package com.drarezo.appbrand

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.branoro.mmp2.R

/** Once the tech tip shows, its close and "known" buttons dismiss the dialog fragment. */
class TechTipOnShowListener(private val fragment: DialogFragment, private val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        val dismiss = View.OnClickListener { fragment.dismissAllowingStateLoss() }
        dialog.findViewById<View>(R.id.close_btn)?.setOnClickListener(dismiss)
        dialog.findViewById<View>(R.id.known_btn)?.setOnClickListener(dismiss)
    }
}
