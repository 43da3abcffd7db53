package com.branoro.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment base: shows under its class name and reports its dismissal to a listener. An
 * instance made by newInstance shows the given dialog; recreated (rotation, restored process) it no
 * longer has that dialog, which a Bundle cannot hold, and closes instead of showing an empty one.
 */
public class McDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnDismissListener onDismissListener;

    public static McDialogFragment newInstance(Dialog dialog) {
        McDialogFragment fragment = new McDialogFragment();
        fragment.dialog = dialog;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            // recreated: the dialog given to newInstance was not kept, so nothing is shown and
            // the fragment goes
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
