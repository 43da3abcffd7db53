/*
 * Dialog fragment showing the message given to newInstance, with a single OK button that dismisses
 * it.
 */
package com.drarezo.start.activity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.branoro.fragment.McDialogFragment
import kotlin.jvm.JvmStatic

/**
 * 被踢下线后的提示框
 */
class KickedDialog : McDialogFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?):Dialog {
        // requireArguments throws if the fragment has no arguments, so instances should come from
        // newInstance; a missing msg gives a dialog without text.
        val msg=requireArguments().getString(EXTRA_MSG)
        return AlertDialog.Builder(requireContext()).setMessage(msg).setPositiveButton(android.R.string.ok,
            { dialog, _ -> dialog.dismiss() }).setCancelable(false).create()
    }

    companion object{
        const val EXTRA_MSG="msg"

        /**
         * The message is kept in the arguments bundle so onCreateDialog can read it again when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(msg:String):KickedDialog {
            val dialog=KickedDialog()
            dialog.arguments=Bundle().apply {
                putString(EXTRA_MSG, msg)
            }
            return dialog
        }
    }
}
