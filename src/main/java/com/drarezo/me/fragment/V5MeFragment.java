/*
 * Inflates the me tab through view binding, wires each entry to its screen and keeps the header
 * showing the current user. The header is filled once in onViewCreated and again whenever the
 * activity-scoped HomeViewModel's refresh LiveData emits, each time reading MucSdk.curUserInfo
 * afresh. refreshUser sets the name, gender icon and avatar at once, then loads the status line
 * asynchronously and falls back to a default text when the status is empty or the load fails.
 */
package com.drarezo.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.drarezo.favorites.FavoritesActivity;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.main.HomeViewModel;
import com.drarezo.me.activity.FeedbackActivity;
import com.drarezo.me.activity.MyQrCodeActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.me.activity.V5MeActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.EmpExtInfo;
import com.branoro.serviceno.ServiceGroupActivity;
import com.branoro.utils.OrgUtils;
import com.branoro.wallet.PayResult;
import com.branoro.wallet.WalletActionCallback;
import com.branoro.wallet.WalletSdk;

import app.ui.binding.MeFragmentBinding;
import butterknife.ButterKnife;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The "me" tab: the signed-in user with state, and the entries to profile, QR code, favorites,
 * wallet, service accounts, feedback and settings.
 */
public class V5MeFragment extends McBaseFragment {
    /**
     * Set in onCreateView and valid only while the view exists.
     */
    public MeFragmentBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MeFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        binding.optionInfo.setOnClickListener(v -> startActivity(new Intent(getContext(), V5MeActivity.class)));
        // One listener serves both the QR row and the header QR button, passing the current uid
        // and appkey to MyQrCodeActivity.
        View.OnClickListener qrCode = v -> {
            Intent intent = new Intent(getContext(), MyQrCodeActivity.class);
            intent.putExtra("uid", MucSdk.uid());
            intent.putExtra("appkey", MucSdk.appKey());
            startActivity(intent);
        };
        binding.optionCode.setOnClickListener(qrCode);
        binding.btnQrcode.setOnClickListener(qrCode);
        binding.optionFav.setOnClickListener(v -> startActivity(new Intent(getContext(), FavoritesActivity.class)));
        binding.optionWallet.setOnClickListener(v -> clickWallet());
        binding.optionService.setOnClickListener(v -> ServiceGroupActivity.Companion.start(requireContext(), UserAppAccess.hasIM_MPM_SUBSCRIBE()));
        binding.optionFeedback.setOnClickListener(v -> enterFeedback());
        binding.optionSetting.setOnClickListener(v -> startActivity(new Intent(getContext(), SettingActivity.class)));
        // Observed with the view's lifecycle owner so that updates stop once the view is
        // destroyed; the emitted value is ignored and current user info is read instead.
        getHomeViewModel().getRefreshUserInfo().observe(getViewLifecycleOwner(), refresh -> refreshUser(MucSdk.curUserInfo()));
        // Draws the header at once, since the observer only fires after the LiveData holds a
        // value.
        refreshUser(MucSdk.curUserInfo());
    }

    /**
     * Scoped to the activity, so this fragment shares the same instance with the activity and its
     * other fragments.
     */
    public HomeViewModel getHomeViewModel() {
        return new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    /**
     * Shows the user: name, sex, head and the state the user set.
     */
    public void refreshUser(UserInfo userInfo) {
        // A null user leaves the header as it was.
        if (userInfo == null) {
            return;
        }
        binding.tvName.setText(OrgUtils.getShowName(userInfo.getName(), userInfo.getNameEn()));
        // Gender "1" shows the male icon; any other value, null included, shows the female icon.
        binding.ivSex.setImageResource("1".equals(userInfo.getGender()) ? R.drawable.p_me_male : R.drawable.p_me_female);
        GlideUtil.createContactHead(binding.avatar, MucSdk.uid(), MucSdk.appKey());
        // The status is fetched on the IO scheduler, composed with bindToLifecycle, then set on
        // the main thread; an empty sign shows the no-state text.
        Organization.getInstance(requireContext()).getOrgClient()
                .getPersonalExtInfoObservable(MucSdk.appKey(), MucSdk.uid())
                .map(Result::getData)
                .subscribeOn(Schedulers.io())
                .compose(this.<EmpExtInfo>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> binding.tvState.setText(TextUtils.isEmpty(info.getSign()) ? getString(R.string.p_me_my_no_state) : info.getSign()),
                        e -> {
                            // The error is logged and the default text is shown rather than
                            // leaving the previous status in place.
                            MLog.e(e);
                            binding.tvState.setText(R.string.p_me_my_no_state);
                        });
    }

    public void enterFeedback() {
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    /**
     * The activity is captured when the click happens; an error shows its message as a short
     * toast, and success needs no handling here.
     */
    public void clickWallet() {
        final FragmentActivity activity = requireActivity();
        WalletSdk.openH5Wallet(activity, new WalletActionCallback() {
            @Override
            public void onError(@NonNull Throwable t) {
                ToastUtils.showShort(activity, t.getMessage());
            }

            @Override
            public void onSuccess(@Nullable PayResult result) {
            }
        });
    }
}
