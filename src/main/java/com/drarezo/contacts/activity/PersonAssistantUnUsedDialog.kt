/*
 * Shows a modal notice whose confirm button closes it and then runs the callback given to
 * showUnUsedDialog. The callback is held only in a field that the companion sets before show, so
 * when it is null the button just dismisses.
 */
package com.drarezo.contacts.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.branoro.fragment.McDialogFragment
import com.branoro.mmp2.R

class PersonAssistantUnUsedDialog : McDialogFragment() {

    private var callBack: CallBack? = null

    interface CallBack {
        fun callBack()
    }

    companion object {

        @JvmStatic
        fun showUnUsedDialog(activity: FragmentActivity, callBack: CallBack) {
            var dialog = PersonAssistantUnUsedDialog()
            dialog.callBack = callBack
            dialog.show(activity.getSupportFragmentManager())
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.p_contacts_person_assistant_unused, null);
        var dialog = AlertDialog.Builder(requireContext(), R.style.appDialog).setView(view).create()
        // Dismisses before calling back, so a caller that reloads data does so with the dialog
        // already closing.
        view.findViewById<TextView>(R.id.dialog_confirm).setOnClickListener { v ->
            dialog.dismiss()
            callBack?.callBack()
        }
        dialog!!.getWindow()?.setDimAmount(0.6f);
        // Touches outside the dialog do not close it, which leaves the confirm button as the usual
        // way out.
        dialog!!.setCanceledOnTouchOutside(false)
        return dialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
