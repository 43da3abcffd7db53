/*
 * Shows a fixed tip message in an alert dialog with a single OK button.
 */
package com.branoro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A tip shown as a dialog that the user closes.
 */
public class TipDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK is enough: the alert dialog dismisses itself when the button is
        // pressed.
        return new AlertDialog.Builder(getActivity())
                .setMessage(com.branoro.mmp2.R.string.tips_dialog)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
