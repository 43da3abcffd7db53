/*
 * Prompt shown before a pattern lock exists. It offers to create one, by starting LockActivity in
 * mode 2 with the incoming "force" flag, or to skip it. Skipping sets the skip flag in
 * SettingBean, opens MainActivity and closes the screen. When "force" is set, the skip link is
 * hidden so the user must create a pattern. The failure counter is reset whenever the view is
 * created.
 */
package com.drarezo.start.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.exmidea.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.bean.LockBean;
import com.branoro.bean.SettingBean;
import com.branoro.type.MainFromType;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class PatternLockTipFragment extends BaseFragment {
    @BindView(com.branoro.mmp2.R.id.lock_tip_create)
    public Button createBtn;
    @BindView(R.id.cancel)
    public TextView cancelTV;

    public static PatternLockTipFragment newInstance() {
        PatternLockTipFragment fragment = new PatternLockTipFragment();
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.branoro.mmp2.R.layout.fragment_pattern_lock_tip, container, false);
        ButterKnife.bind(this, contentView);

        boolean forceStartLogin = getArguments() != null && getArguments().getBoolean("force", false);
        RxView.clicks(createBtn).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    // Mode 2 and the incoming "force" flag are passed unchanged to the pattern
                    // screen.
                    LockActivity.intent(getContext()).mode(2).force(forceStartLogin).start();
                });

        RxView.clicks(cancelTV).throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(o -> {
                    SettingBean.getInstance().setSkipLockPattern(true);
                    MainActivity.intent(getActivity())
                            .from(MainFromType.LOGIN)
                            .start();
                    // Closes the host activity through onBackPressed after MainActivity has
                    // started.
                    onBackPressed();
                });
        cancelTV.setVisibility(forceStartLogin ? View.GONE : View.VISIBLE);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any teardown of the view sets the skip flag, including after the create button has been
        // used, not only after cancel.
        SettingBean.getInstance().setSkipLockPattern(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
    }
}
