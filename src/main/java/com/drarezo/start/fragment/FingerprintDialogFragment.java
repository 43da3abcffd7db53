/*
 * A dialog that checks the fingerprint sensor each time it is built. If the sensor works and a
 * fingerprint is registered, it starts identification while it shows a tip with a cancel button.
 * The listener hears onSuccess on a match. It hears onFailed on a missing sensor or fingerprint, a
 * failed identification, a device lockout or a cancel. onDismiss follows whenever the dialog
 * closes.
 */
package com.drarezo.start.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.start.bean.FingerprintHelper;
import com.branoro.fragment.McDialogFragment;
import com.branoro.mmp2.R;

/**
 * Asks for a fingerprint and tells the listener whether it matched. Without a usable sensor or a
 * registered fingerprint it fails at once.
 */
public class FingerprintDialogFragment extends McDialogFragment {

    public interface IdentifyListener {
        void onSuccess();

        void onFailed();

        default void onDismiss() {
        }
    }

    /**
     * Optional: every call into it is checked for null. It is not kept when the fragment is
     * recreated, so a recreated dialog reports to nobody.
     */
    public IdentifyListener listener;

    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    public FingerprintDialogFragment listener(IdentifyListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The check starts each time the dialog is built, including after recreation, and the
        // dialog is returned without waiting for it.
        FingerprintHelper.checkIdentify(requireContext()).subscribe(result -> {
            // A missing sensor or a missing registered fingerprint fails at once, without starting
            // identification; this code does not close the dialog.
            if (!result.isHardwareEnable || !result.isRegisteredFingerprint) {
                if (listener != null) listener.onFailed();
                return;
            }
            result.startIdentify(new FingerprintHelper.IdentifyResult() {
                @Override
                public void onSucceed() {
                    if (listener != null) listener.onSuccess();
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                    if (listener != null) listener.onFailed();
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    if (listener != null) listener.onFailed();
                }
            });
        });
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.p_start_fingerprint_tip)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Cancel reports onFailed; the button also closes the dialog, which then leads
                    // to onDismiss.
                    if (listener != null) listener.onFailed();
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for every close, including one that follows a success or a failure, so it is not
        // a result of its own.
        if (listener != null) listener.onDismiss();
    }
}
