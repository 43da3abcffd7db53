/*
 * An unlock screen whose view is an empty frame. It opens the fingerprint dialog as soon as the
 * view exists, and again on each tap. A match resets the pattern failure count and broadcasts an
 * intent with action and extra "unlock". It then finishes the host with RESULT_OK, carrying the
 * same intent. Failures are ignored, and onBackPressed returns true for every press and does
 * nothing else.
 */
package com.drarezo.start.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.base.BaseFragment;
import com.drarezo.start.bean.LockBean;

/**
 * Unlock screen with fingerprint only: the prompt opens at once and again on a tap. On success it
 * sends the "unlock" broadcast and finishes the host with RESULT_OK, as the pattern screen does.
 */
public class FingerprintFragment extends BaseFragment {

    public static FingerprintFragment newInstance() {
        return new FingerprintFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tap opens a new dialog instance, whether or not one is already showing.
        view.setOnClickListener(v -> authFingerprint());
        authFingerprint();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void authFingerprint() {
        FingerprintDialogFragment.newInstance().listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override
            public void onSuccess() {
                unlock();
            }

            @Override
            public void onFailed() {
            }
        }).show(requireActivity());
    }

    private void unlock() {
        // A fingerprint unlock also clears the pattern screen's failed-attempt count.
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
        Intent intent = new Intent();
        intent.putExtra("unlock", true);
        intent.setAction("unlock");
        requireActivity().sendBroadcast(intent);
        // The result carries the same intent as the broadcast, so the caller can read the unlock
        // extra from either.
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }
}
