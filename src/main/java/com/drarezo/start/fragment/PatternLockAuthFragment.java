/*
 * Unlock screen that asks for a saved gesture pattern, or a fingerprint when settings enable it,
 * before the host activity may close. Each accepted pattern is checked by LockBean. A match, or a
 * fingerprint success, runs unlock(), which clears the failure count, broadcasts an "unlock"
 * intent and finishes the activity with RESULT_OK. Each mismatch lowers the stored failure
 * allowance, and once it reaches zero the user can only leave through the logout action. The
 * forgot-pattern and switch-account links open non-cancelable dialogs, and every click stream is
 * throttled and tied to the fragment lifecycle.
 */
package com.drarezo.start.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import app.util.ResourceUtils;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.bean.LockBean;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.SettingBean;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;

import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class PatternLockAuthFragment extends BaseFragment {
    @BindView(R.id.patter_lock_view)
    public PatternLockView lockView;
    @BindView(R.id.pattern_login_image)
    public AppCompatImageView headerIV;
    @BindView(R.id.fingerprint_layout)
    public RelativeLayout fingerprintLayout;
    @BindView(R.id.fingerprint)
    public AppCompatTextView fingerprintTV;
    @BindView(R.id.pattern_login_forget)
    public AppCompatTextView forgetTV;
    @BindView(R.id.pattern_login_change)
    public AppCompatTextView changeTV;
    @BindView(R.id.pattern_login_tip)
    public AppCompatTextView tipTV;

    /**
     * Shows the fingerprint dialog over the host activity. On success the fingerprint lock is
     * marked open through FingerprintHelper and the screen unlocks. A failed scan does nothing
     * here, so the user can tap the fingerprint area again or draw the pattern instead.
     */
    private void authFingerprint() {
        FingerprintDialogFragment.newInstance().listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override
            public void onSuccess() {
                FingerprintHelper.open();
                unlock();
            }

            @Override
            public void onFailed() {
            }
        }).show(getActivity());
    }

    /**
     * The dialog is shown on the parent fragment manager and is non-cancelable, so back presses
     * and outside taps do not dismiss it.
     */
    private void changeAccount() {
        SwitchAccountDialog dialog = new SwitchAccountDialog();
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager());
    }

    /**
     * Uses the same non-cancelable presentation as changeAccount; ForgotPatterLockDialog is the
     * nested class at the end of this fragment.
     */
    private void forgotPatterLock() {
        ForgotPatterLockDialog dialog = new ForgotPatterLockDialog();
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager());
    }

    /**
     * 初始化手势
     */
    private void initPatternLockView() {
        // Three dots per side gives a 3x3 grid; the dot and path sizes come from dimension
        // resources converted to pixels.
        lockView.setDotCount(3);
        lockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_dot_selected_size));
        lockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getContext(), R.dimen.pattern_lock_path_width));
        lockView.setAspectRatioEnabled(true);
        lockView.setAspectRatio(2);
        lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        lockView.setDotAnimationDuration(150);
        lockView.setPathEndAnimationDuration(100);
        lockView.setInStealthMode(false);
        lockView.setTactileFeedbackEnabled(true);
        lockView.setInputEnabled(true);
        // Each emitted pattern with at least three dots counts as one attempt, and the
        // subscription ends with the fragment lifecycle.
        RxPatternLockView.patternChanges(lockView)
                .compose(bindToLifecycle())
                .subscribe(pattern -> {
                    // A null pattern or one with fewer than three entries is rejected before checking
                    // and does not use up an attempt.
                    if (pattern.getPattern() != null && pattern.getPattern().size() > 2) {
                        // A match unlocks immediately, and unlock() also resets the failure
                        // counter.
                        if (LockBean.getInstance(getContext()).authPatternLock(pattern.getPattern())) {
                            lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                            unlock();
                        } else {
                            // A failed match colors the tip with the R06 color before the tip
                            // reports the attempts left.
                            tipTV.setTextColor(ContextCompat.getColor(getContext(), com.exmidea.R.color.R06));

                            // The returned count is clamped so the tip never shows a negative
                            // number. For example, a return of -1 is shown as 0 and, like 0, leads
                            // to the error dialog, while a return of 2 shows 2 and only clears the
                            // grid.
                            int pass = LockBean.getInstance(getContext()).getAndDecreasePatternFailedTimes();
                            if (pass < 0) pass = 0;
                            tipTV.setText(getString(R.string.p_start_pattern_login_failed, pass));
                            lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            if (pass <= 0) {
                                //账号已经失效重新登录
                                showPatternErrorDialog();
                            } else {
                                // The 200 ms delay keeps the WRONG state visible briefly before
                                // the grid is cleared for the next try.
                                new Handler().postDelayed(() -> lockView.clearPattern(), 200);
                            }
                        }
                    } else {
                        // A short pattern only shows a toast and clears the grid; the failure
                        // counter is not touched.
                        ToastUtils.showShort(getContext(), R.string.p_start_pattern_lock_set_3);
                        lockView.clearPattern();
                    }
                });
    }

    public static PatternLockAuthFragment newInstance() {
        PatternLockAuthFragment fragment = new PatternLockAuthFragment();
        return fragment;
    }

    private void showPatternErrorDialog() {
        // Local lock data is reset before the dialog appears, not when OK is pressed. The dialog
        // cannot be cancelled, so OK, which starts the package name plus ".logout" action, is the
        // only way out.
        LockBean.getInstance(requireContext()).resetLocalAuthWithoutSkip();
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.lock_tip_error);
        builder.setMessage(R.string.lock_tip_pattern_error_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            startActivity(new Intent(requireContext().getPackageName() + ".logout"));
        });
        builder.create().show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // Unlike PatternLockFragment, this always reports the back press as consumed and never
        // delegates to the base class.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pattern_login, container, false);
        // Fills the @BindView fields through PatternLockAuthFragment_ViewBinding; onViewCreated
        // depends on these fields being set.
        ButterKnife.bind(this, contentView);
        return contentView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after binding, because it configures the bound lockView.
        initPatternLockView();
        // A tap on the header image only writes a debug log; throttleFirst drops repeat taps
        // within one second.
        RxView.clicks(headerIV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(o -> MLog.d("Click head"));

        if (SettingBean.getInstance().isLockFingerprintEnable()) {
            RxView.clicks(fingerprintLayout).throttleFirst(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .subscribe(o -> authFingerprint());
            // The fingerprint prompt opens as soon as the view is created, not only when the area
            // is tapped.
            authFingerprint();
        } else {
            // INVISIBLE hides the fingerprint area but keeps its space in the layout.
            fingerprintLayout.setVisibility(View.INVISIBLE);
        }

        RxView.clicks(forgetTV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    forgotPatterLock();
                });
        RxView.clicks(changeTV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(o -> changeAccount());
        // Loads the current user's avatar into the header from the MucSdk uid and app key.
        GlideUtil.createContactHead(headerIV, MucSdk.uid(), MucSdk.appKey());

    }

    private void unlock(){
        // Clears the failure count so the next lock screen starts with the full allowance.
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
        Intent intent = new Intent();
        intent.putExtra("unlock",true);
        intent.setAction("unlock");
        // The same intent is both broadcast with action "unlock" and returned as the activity
        // result with the extra unlock=true.
        requireActivity().sendBroadcast(intent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Cancel only dismisses the dialog. OK calls resetLocalAuth, whereas the exhausted-attempts
     * path calls resetLocalAuthWithoutSkip, and then starts the ".logout" action.
     */
    public static class ForgotPatterLockDialog extends McDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.p_start_forget_password_msg);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                LockBean.getInstance(requireContext()).resetLocalAuth();
                startActivity(new Intent(requireContext().getPackageName() + ".logout"));
            });
            return builder.create();
        }
    }


}
