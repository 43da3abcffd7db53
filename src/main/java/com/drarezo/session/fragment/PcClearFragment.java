/*
 * Confirmation dialog for wiping the messages of the one session named by the "sid" argument.
 * Confirming clears them through MessageDao on an io thread and then calls notifyChanged on
 * AidUnreadManager; cancelling does nothing.
 */
package com.drarezo.session.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.branoro.mmp2.R;
import com.drarezo.log.MLog;

import app.im.managers.AidUnreadManager;
import app.im.managers.MessageDao;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks whether to clear the messages with the user's own PC (the file transfer chat, argument
 * "sid") and clears them on this device.
 */
public class PcClearFragment extends DialogFragment {

    public static PcClearFragment newInstance(String uid, String sid) {
        PcClearFragment fragment = new PcClearFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uid", uid);
        arguments.putString("sid", sid);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), PcClearFragment.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built and captured by the button's lambda; a null sid is
        // passed to clear as it is.
        String sid = requireArguments().getString("sid");
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.p_session_pc_clear_tip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Observable.fromCallable(() -> {
                    // The clear runs before notifyChanged, so anything reacting to the
                    // notification reads the emptied session.
                    MessageDao.getInstance().clear(sid);
                    AidUnreadManager.getInstance().notifyChanged();
                    return true;
                }).subscribeOn(Schedulers.io()).subscribe(done -> {
                }, MLog::e))
                .create();
    }
}
