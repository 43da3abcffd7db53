/*
 * Shows a confirmation before switching accounts. It is a non-cancelable alert with the
 * change-account message: Cancel only closes it, and OK passes the host activity to
 * LockBean.clickOtherLogin.
 */
package com.drarezo.start.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.start.bean.LockBean;
import com.branoro.fragment.McDialogFragment;
import com.branoro.mmp2.R;

public class SwitchAccountDialog extends McDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.p_start_change_account_msg);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        // requireContext is resolved only when OK is tapped, so the dialog must still be attached
        // at that moment.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) ->  LockBean.getInstance(requireContext()).clickOtherLogin(getActivity()));
        return builder.create();
    }

}
