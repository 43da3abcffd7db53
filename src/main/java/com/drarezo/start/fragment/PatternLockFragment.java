/*
 * Screen for creating a gesture pattern. The user draws it once, and it is held in dots and shown
 * in a small preview; then the user must draw it again to match. A match saves it through
 * LockBean. In SET mode the user is then offered fingerprint unlock if the device has hardware and
 * an enrolled fingerprint; otherwise, or in other modes, the page finishes. A mismatch clears both
 * views and dots after 200 ms, so setup restarts from the first drawing. The mode read in onCreate
 * decides what finishing and the cancel link do, and a "force" argument turns cancel into a logout
 * that returns to login.
 */
package com.drarezo.start.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import app.util.ResourceUtils;
import com.exmidea.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.bean.LockBean;
import com.drarezo.util.SizeUtils;
import com.branoro.ConnectApplication;
import com.branoro.fragment.McDialogFragment;
import com.branoro.type.MainFromType;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PatternLockFragment extends BaseFragment {
    public static final String KEY_SET = "set";
    @BindView(com.branoro.mmp2.R.id.pattern_pre)
    public PatternLockView mPatternPreView;
    @BindView(com.branoro.mmp2.R.id.patter_lock_view)
    public PatternLockView mPatternLockView;
    @BindView(R.id.cancel)
    public TextView mCancelTV;
    @BindView(com.branoro.mmp2.R.id.patter_lock_view_msg)
    public TextView mMsgTV;
    /**
     * The first accepted pattern, waiting for confirmation. It stays null until a pattern of at
     * least three dots is drawn, and goes back to null after a mismatch.
     */
    public List<PatternLockView.Dot> dots;
    /**
     * Non-null only while the fingerprint dialog is open; onBackPressed uses it to block back
     * during the scan.
     */
    public FingerprintDialogFragment fingerprintDialogFragment;

    /**
     * Read from the "mode" argument in onCreate and compared with LockActivity.SET and
     * LockActivity.SETTING.
     */
    public int mode;

    /**
     * In SET mode it opens MainActivity as coming from login before closing; in any other mode it
     * only finishes the host activity.
     */
    final void finishPage() {
        if (mode == LockActivity.SET) {
            MainActivity.intent(getActivity())
                    .from(MainFromType.LOGIN)
                    .start();
        }
        requireActivity().finish();
    }

    public static PatternLockFragment newInstance(int mode) {
        PatternLockFragment fragment = new PatternLockFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SET, mode);
        fragment.setArguments(args);
        return fragment;
    }

    private void showFingerDialog() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog
                .Builder(requireContext())
                .setTitle(com.branoro.mmp2.R.string.p_start_pattern_success_title)
                .setMessage(com.branoro.mmp2.R.string.p_start_pattern_success_content)
                .setPositiveButton(com.branoro.mmp2.R.string.p_start_pattern_success_ok, (dialogInterface, which) -> {
                    // A successful scan finishes the page. A failed scan leaves the dialog open,
                    // and onDismiss clears the field so that back presses work again.
                    fingerprintDialogFragment = FingerprintDialogFragment.newInstance()
                            .listener(new FingerprintDialogFragment.IdentifyListener() {
                                @Override
                                public void onSuccess() {
                                    finishPage();
                                }

                                @Override
                                public void onFailed() {
                                }

                                @Override
                                public void onDismiss() {
                                    fingerprintDialogFragment = null;
                                }
                            });
                    fingerprintDialogFragment.show(requireActivity());
                })
                .setNegativeButton(com.branoro.mmp2.R.string.p_start_pattern_success_cancel, (dialogInterface, which) -> {
                    // Declining fingerprint goes straight to MainActivity with the login origin
                    // and skips the fingerprint check.
                    Intent intent = new Intent(requireContext(), MainActivity.class);
                    intent.putExtra("from", MainFromType.LOGIN);
                    startActivity(intent);
                    requireActivity().finish();
                })
                .setCancelable(false)
                .create();

        // The buttons are adjusted in the show listener because AlertDialog.getButton returns null
        // before the dialog is shown.
        dialog.setOnShowListener(dialogInterface -> {
            Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeBtn != null) {
                // Replaces the negative button's layout params with wrap-content size and 20 dp
                // side margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = SizeUtils.dp2px(requireContext(), 20f);
                layoutParams.setMargins(margin, 0, margin, 0);
                negativeBtn.setLayoutParams(layoutParams);
            }
        });

        dialog.show();
    }

    private void showPatternMsg(int res, boolean set) {
        mMsgTV.setText(res);
        // true selects the choice color for prompts, and false selects the wrong color for errors.
        mMsgTV.setTextColor(ContextCompat.getColor(requireContext(), set ? com.branoro.mmp2.R.color.p_start_lock_point_choice_bg : com.branoro.mmp2.R.color.p_start_lock_point_wrong_bg));
    }

    private void showSuccessDialog() {
        // The fingerprint offer appears only when hardware exists and a fingerprint is enrolled;
        // in every other case the page finishes at once.
        FingerprintHelper.checkIdentify(getContext())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    boolean isHardwareEnable = result.isHardwareEnable;
                    if (!isHardwareEnable) {
                        finishPage();
                    } else if (isHardwareEnable && !result.isRegisteredFingerprint) {
                        finishPage();
                    } else if (getActivity() != null) {
                        showFingerDialog();
                    }
                });
    }

    private void skip() {
        // SETTING closes the screen. SET first asks for confirmation through a non-cancelable
        // dialog. In any other mode the tap does nothing.
        if (mode == LockActivity.SETTING) {
            requireActivity().finish();
        } else if (mode == LockActivity.SET) {
            SkipSettingLockDialog dialog = new SkipSettingLockDialog();
            dialog.setCancelable(false);
            dialog.show(getParentFragmentManager());
        }
    }

    @Override
    public boolean onBackPressed() {
        if (fingerprintDialogFragment != null) {
            // Consumes back while the fingerprint dialog is open, so setup cannot be left
            // mid-scan.
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt("mode");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.branoro.mmp2.R.layout.fragment_pattern_lock, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing arguments bundle counts as not forced.
        boolean startLogin = getArguments() != null ? getArguments().getBoolean("force", false) : false;

        if (startLogin) {
            mCancelTV.setText(com.branoro.mmp2.R.string.p_start_cancel_login);
            RxView.clicks(mCancelTV).throttleFirst(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .subscribe(o -> {
                        showLoading();
                        // doFinally opens login and hides the loading dialog whether the logout
                        // completes or fails.
                        ConnectApplication.getInstance()
                                .logout()
                                .doFinally(() -> {
                                    LoginActivity.intent(getContext()).start();
                                    hideTipsDialog();
                                }).subscribe();
                    });
        } else if (mode == LockActivity.SETTING || mode == LockActivity.SET) {
            mCancelTV.setText(com.branoro.mmp2.R.string.cancel);
            RxView.clicks(mCancelTV).throttleFirst(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .subscribe(o -> {
                        skip();
                    });
        }

        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getContext(), com.branoro.mmp2.R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getContext(), com.branoro.mmp2.R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(2);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        com.andrognito.rxpatternlockview.RxPatternLockView.patternEvents(mPatternLockView).compose(bindToLifecycle())
                .subscribe(result -> {
                    // 手势绘制中
                    if (result.getEventType() == 1) {
                        // The preview mirrors the stroke only during the first drawing; once dots
                        // holds a pattern, it keeps showing that pattern during confirmation.
                        if (dots == null) {
                            mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, result.getPattern());
                        }
                    // 手势绘制完成
                    } else if (result.getEventType() == 2) {
                        // An empty completed pattern is ignored and leaves both the state and the
                        // grid untouched.
                        if (result.getPattern() == null || result.getPattern().isEmpty()) return;
                        if (dots == null) {
                            // For example, two dots are rejected with the "at least three"
                            // message, while four dots are stored and the user is asked to draw
                            // again. The grid is cleared in both cases.
                            if (result.getPattern().size() > 2) {
                                dots = result.getPattern();
                                mPatternPreView.setPattern(PatternLockView.PatternViewMode.CORRECT, dots);
                                showPatternMsg(com.branoro.mmp2.R.string.p_start_pattern_lock_set_again, true);
                            } else {
                                showPatternMsg(com.branoro.mmp2.R.string.p_start_pattern_lock_set_3, false);
                            }
                            mPatternLockView.clearPattern();
                        } else {
                            // Both patterns are compared as strings built against the same view,
                            // so a match needs the same dots in the same order.
                            String key1 = PatternLockUtils.patternToString(mPatternLockView, result.getPattern());
                            String key2 = PatternLockUtils.patternToString(mPatternLockView, dots);
                            if (TextUtils.equals(key1, key2)) {
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                                LockBean.getInstance(getContext()).openPatternLock(result.getPattern());
                                if (mode == LockActivity.SET) {
                                    // The 200 ms delay lets the CORRECT state show before the
                                    // fingerprint check begins.
                                    new Handler().postDelayed(() -> showSuccessDialog(), 200);
                                } else {
                                    finishPage();
                                }
                            } else {
                                showPatternMsg(com.branoro.mmp2.R.string.p_start_pattern_lock_set_failed, false);
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                                // After the WRONG state has shown for 200 ms, both the preview and
                                // the stored first pattern are cleared, so the next drawing starts
                                // setup over.
                                new Handler().postDelayed(() -> {
                                    dots = null;
                                    mPatternPreView.clearPattern();
                                    mPatternLockView.clearPattern();
                                }, 200);
                            }
                        }
                    }
                });
    }

    /**
     * Confirms leaving pattern setup. OK opens MainActivity with the login origin and closes the
     * host activity; the other button only dismisses, so setup continues.
     */
    public static class SkipSettingLockDialog extends McDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(com.branoro.mmp2.R.string.p_start_pattern_skip_msg)
                    .setPositiveButton(com.branoro.mmp2.R.string.p_start_pattern_skip_ok, (dialog, which) -> {
                        MainActivity.intent(requireActivity())
                                .from(MainFromType.LOGIN)
                                .start();
                        requireActivity().finish();
                    })
                    .setNegativeButton(com.branoro.mmp2.R.string.p_start_pattern_skip_continue,null)
                    .create();
        }
    }
}
