package com.drarezo.start.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.BaseFragment;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.LoginSelectActivity;
import com.drarezo.start.bean.PwCompat4Aspect;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.mmp2.R;
import com.branoro.type.MainFromType;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class SplashFragment extends BaseFragment {

    /**
     * Observer for the auto-login request: success is ignored and failure is only logged, so the
     * login result never changes where the splash has already navigated.
     */
    public static class SimpleMcObserver extends McObserver<Result<LoginInfo>> {

        public SimpleMcObserver(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onSuccess(@NonNull Result<LoginInfo> result) {

        }

        @Override
        public void onFailed(@NonNull Throwable e) {
            MLog.e(e);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written in onCreate, which runs before onViewCreated triggers goTo, so the value is
        // present in ConfigBean before any navigation starts.
        ConfigBean.getInstance().config("sys_app_version_identify", "V5");
    }

    @BindView(R.id.ad_layout)
    public FrameLayout adLayout;

    @BindView(R.id.ad_iv)
    public AppCompatImageView adIV;

    @BindView(R.id.splash_info_layout)
    public RelativeLayout splashInfoLayout;

    @BindView(R.id.splash_copy_right)
    public TextView copyRightTV;

    @BindView(R.id.skip_tips)
    public TextView skip_tips;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        copyRightTV.setText(getString(R.string.splash_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        goTo();
    }

    private void autoLogin() {
        // Only subscribeOn is set, so the request and its observer callbacks run on an io thread;
        // the fragment does not wait for the result.
        MucSdk.getInstance().autoLogin().subscribeOn(Schedulers.io()).subscribe(new SimpleMcObserver(requireContext()));
    }

    @PwCompat4Aspect.AutoLoginAspect
    private void goTo() {
        // The guide shows only when the local access flag allows it and the stored build code is
        // below URL.APP_BUILD; after the next line stores APP_BUILD, the same build fails this
        // check and skips the guide on later launches.
        if (UserAppAccess.getLocalAccessBool(getContext(), R.bool.access_show_guide_page)
                && ConfigBean.getInstance().getInt("sys_version_code") < URL.APP_BUILD) {
            // Saved before the guide starts, so even if the guide is left early, the next launch
            // of this build goes to login or main instead; sys_after_install is also set to true
            // here.
            ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
            ConfigBean.getInstance().config("sys_after_install", true);
            GuidePageActivity.intent(getActivity()).from("splash").start();
            getActivity().finish();
        } else if (!MucSdk.canLogin()) {
            goToLogin();
        } else {
            // Auto-login is fired without waiting, and the main screen opens in the same step, so
            // navigation does not depend on the login outcome.
            autoLogin();
            gotoMainActivity();
        }
    }

    private void goToLogin() {
        // With face lock enabled the user gets the login selection screen; otherwise the plain
        // login screen opens directly.
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(getActivity(), LoginSelectActivity.class));
        } else {
            LoginActivity.intent(getActivity()).start();
        }
        if (getActivity() != null)
            getActivity().finish();
    }

    private void gotoMainActivity() {
        Intent intent = MainActivity.intent(getActivity()).from(MainFromType.SPLASH).get();
        // The main screen intent carries MainFromType.SPLASH as its origin and the extra checkLock
        // set to true.
        intent.putExtra("checkLock", true);
        startActivity(intent);
        if (getActivity() != null)
            getActivity().finish();
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

}
