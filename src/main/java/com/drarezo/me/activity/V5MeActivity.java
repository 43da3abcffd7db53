/*
 * Shows the signed-in user's profile screen and lets the user edit their signature state and
 * avatar. onCreate inflates the binding, loads the user record and the state text over RxJava, and
 * wires throttled click handlers. The state string is kept as the "state" extra on this activity's
 * own Intent: refreshStateUI writes it, the state editor is launched with it, and finish hands
 * that Intent back as the result. Avatar taps go through pickerHelper, which either saves the
 * cached avatar to the gallery or returns a picked path that onActivityResult uploads.
 * refreshAccess adds or removes an organization name watermark.
 */
package com.drarezo.me.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.me.adapter.MePositionAdapter;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McTipsDialog;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.signature.AvatarSignature;
import com.branoro.mmp2.R;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.widget.watermark.WaterContainer;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jakewharton.rxbinding2.view.RxView;
import app.ui.binding.ActivityMeBinding;
import app.chat.WaterMarkHelperKt;
import app.eventbus.analytics.AnalyticsTracker;
import java.util.LinkedHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class V5MeActivity extends McBaseActivity implements UserAppAccess.Observer {

    /**
     * Created in onCreate and used by clickHead and by the non-state branch of onActivityResult,
     * so neither may run before onCreate.
     */
    public PhotoPickerHelper pickerHelper;
    public ActivityMeBinding mBinding;

    /**
     * Uses the "state" extra when it is non-empty and skips the network; otherwise fetches the
     * personal ext info on the io thread and shows its sign. Any error shows the "no state" text
     * instead.
     */
    private void refreshEmpExtInfo() {
        final String state = getIntent().getStringExtra("state");
        if (TextUtils.isEmpty(state)) {
            Organization.getInstance(this).getOrgClient()
                    .getPersonalExtInfoObservable(MucSdk.appKey(), MucSdk.uid())
                    .map(Result::getData)
                    .subscribeOn(Schedulers.io())
                    .compose(this.<EmpExtInfo>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> refreshStateUI(it.getSign()),
                            it -> mBinding.tvState.setText(R.string.p_me_my_no_state));
        } else {
            this.refreshStateUI(state);
        }
    }

    private void refreshStateUI(String state) {
        // Writes the value back into this activity's Intent even when it is empty, so finish
        // returns the latest state and the next editor launch starts from it.
        getIntent().putExtra("state", state);
        if (!TextUtils.isEmpty(state)) {
            mBinding.tvState.setText(state);
        } else {
            mBinding.tvState.setText(R.string.p_me_my_no_state);
        }
    }

    /**
     * Loads the full user record. The loading dialog is shown on subscribe and always hidden in
     * onFinal, whether the request succeeds or fails.
     */
    private void refreshUser() {
        Organization.getInstance(getContext()).getUser(OrgRequestHeaderBuilder.max(), MucSdk.uid(), MucSdk.appKey())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(V5MeActivity.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<OrganizationUser>(getContext()) {
            @Override
            public void onFailed(@NonNull Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                V5MeActivity.this.hideTipsDialog();
            }

            @Override
            public void onSuccess(@NonNull OrganizationUser user) throws Exception {
                String[] sex = getResources().getStringArray(R.array.sex);
                // Only the gender value "1" maps to sex[0]; every other value, including null,
                // shows sex[1].
                mBinding.tvGender.setText("1".equals(user.getGender()) ? sex[0] : sex[1]);
                mBinding.tvEmployeeNumber.setText(user.getEmployeenumber());
                mBinding.tvMail.setText(user.getMail());
                mBinding.tvUid.setText(user.getUid());
                mBinding.tvName.setText(OrgUtils.getShowName(user));
                mBinding.tvMobile.setText(user.getMobile());
                // The mobile row is only ever made visible here, never hidden, so it keeps
                // whatever visibility the layout gives it when the mobile is empty.
                if (!TextUtils.isEmpty(user.getMobile())) {
                    mBinding.mobileLayout.setVisibility(View.VISIBLE);
                }

                List<OrganizationUser> otherUserList;
                // Positions are keyed by dept id in insertion order with the primary position
                // first. A later entry with the same dept id replaces the stored user but keeps
                // the first slot. For example, primary dept A with others B and A gives [other A,
                // B].
                if (user.getOtherPositions() != null) {
                    LinkedHashMap<String, OrganizationUser> positionMap = new LinkedHashMap<>();
                    // 把主部门的信息也添加进去
                    positionMap.put(user.getDeptId(), user);
                    for (BaseOrganizationUser orgUser : user.getOtherPositions()) {
                        // The cast requires every element of the other positions to be an
                        // OrganizationUser at runtime.
                        positionMap.put(orgUser.getDeptId(), (OrganizationUser) orgUser);
                    }
                    otherUserList = new ArrayList<>(positionMap.values());
                } else {
                    otherUserList = Collections.singletonList(user);
                }

                mBinding.rvPositions.setLayoutManager(new LinearLayoutManager(getContext()));
                mBinding.rvPositions.setAdapter(new MePositionAdapter(otherUserList));
                GlideUtil.createContactHead(mBinding.ivHead, MucSdk.uid(), MucSdk.appKey());

                // isDigitsOnly rejects signs, so the parsed index is never negative. With a
                // three-entry array, "2" shows the third entry, while "5" fails the length check
                // and leaves the view text unchanged.
                if (!TextUtils.isEmpty(user.getEmpstatus()) && TextUtils.isDigitsOnly(user.getEmpstatus())) {
                    // The numeric status is used as an index into the emp_status array when in range.
                    String[] empStatus = getResources().getStringArray(R.array.emp_status);
                    int statusIndex = Integer.parseInt(user.getEmpstatus());
                    if (statusIndex < empStatus.length) {
                        mBinding.tvEmpStatus.setText(empStatus[statusIndex]);
                    }
                }
                // Appends the phone area to the mobile number only when a logged-in user exists,
                // since refreshVCardExtInfo reads the current user info.
                if (MucSdk.canLogin()) {
                    refreshVCardExtInfo(MucSdk.curUserInfo());
                }
            }
        });
    }

    /**
     * Asks the detail-access endpoint, using the current locale string, for the employee's phone
     * area. On success with both province and city set, the mobile view shows the formatted number
     * plus area; if either is null, the text set by refreshUser stays. On any error it falls back
     * to the plain mobile from the given user info.
     */
    private void refreshVCardExtInfo(UserInfo uinfo) {
        Organization.getInstance(this)
                .getOrgClient()
                .checkUserDetailAccess(LocaleHelper.getLocale(getContext()).toString(), MucSdk.empId())
                .map(it -> it.getData().getPhoneArea())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it.getProvince() != null && it.getCity() != null) {
                        String data = getString(R.string.p_me_my_phone_msg, uinfo.getMobile(), it.getProvince(), it.getCity());
                        mBinding.tvMobile.setText(data);
                    }
                }, it -> mBinding.tvMobile.setText(uinfo.getMobile()));
    }

    @SuppressLint("MissingPermission")
    public void clickHead() {
        pickerHelper.showPicker(this, null, () -> {
            new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    observeOn(Schedulers.io()).concatMap(aBoolean -> {
                if (aBoolean) {
                    //需要先获取头像缓存文件
                    File headFile = GlideApp.with(getContext())
                            .download(McUri.toUserUri(MucSdk.uid(), MucSdk.appKey()).build())
                            .signature(new AvatarSignature(getContext(), MucSdk.uid() + "@" + MucSdk.appKey()))
                            .submit()
                            .get();
                    String path = GalleryUtil.saveImageToGallery(getContext(), headFile.getAbsolutePath());
                    if (!TextUtils.isEmpty(path)) {
                        return Observable.just(path);
                    } else {
                        // An empty path from saveImageToGallery becomes an error, so the failure
                        // toast is shown instead of the success toast.
                        return Observable.error(new Exception("Download image failed"));
                    }
                } else {
                    return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permisssion denied"));
                }
            }).compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success),
                            throwable -> {
                                MLog.e(throwable);
                                ToastUtils.showShort(getContext(), R.string.p_session_save_to_gallery_failed);
                            });
        }, null);
    }

    @Override
    public void finish() {
        // Returns this activity's Intent, which carries the "state" extra refreshed by
        // refreshStateUI, to the caller.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the state editor are fully handled here and return early, so they never
        // reach the picker. Null data, such as from a cancel, keeps the current state.
        if (requestCode == MyStateActivity.REQUEST_STATE) {
            if (data != null) {
                this.refreshStateUI(data.getStringExtra("state"));
            }
            return;
        }

        // Any other result goes to the picker. For a picked image path, it uploads the photo,
        // writes the returned URL into the local user table and re-reads that user, all on the io
        // thread, before refreshing the avatar on the main thread.
        pickerHelper.onActivityResult(this, requestCode, resultCode, data, path -> {
            MLog.i("上传头像路径：" + path);
            MucSdk.getInstance()
                    .uploadPhoto(MucSdk.accessToken(), path)
                    .map(Result::getData)
                    .map(photo -> {
                        OrgDaoFactory.getUserDao(getContext()).updateUserPhoto(MucSdk.uid(), MucSdk.appKey(), photo.getUrl());
                        return OrgDaoFactory.getUserDao(getContext()).searchUserByUid(MucSdk.uid(), MucSdk.appKey());
                    }).subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> showLoading())
                    .compose(this.<OrganizationUser>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        MLog.i("上传头像成功：" + it.getPhoto());
                        // Clears Glide's request for this user before loading the new URL, so the
                        // old avatar is not shown again.
                        GlideUtil.clearRequest(getContext(), it.getUid(), it.getAppkey());
                        GlideUtil.loadHeadFromUrl(mBinding.ivHead, it.getPhoto());
                        this.hideTipsDialog();
                    }, it -> {
                        MLog.e("上传头像失败：" + it.getMessage());
                        // On failure the loading dialog is replaced by a failure tips dialog
                        // instead of being hidden.
                        showTips(McTipsDialog.ICON_FAIL, getString(R.string.tips_upload_head_image_error));
                    });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBinding must exist before the refresh calls below, because their callbacks write into
        // its views.
        mBinding = ActivityMeBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        this.refreshUser();
        this.refreshEmpExtInfo();
        hiddenLayout(mBinding.clAccountLayout);
        // Ties the observer registration to this activity's lifecycle; refreshAccess is the
        // Observer callback.
        UserAppAccess.addObserver(getLifecycle(), this);
        pickerHelper = PhotoPickerHelper.newInstance(getContext(), true);
        // throttleFirst drops repeated taps within 500 ms, so a double tap opens one editor. The
        // editor receives the current state and replies under REQUEST_STATE.
        RxView.clicks(mBinding.stateLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            final Intent i = new Intent(getActivity(), MyStateActivity.class);
            i.putExtra("state", getIntent().getStringExtra("state"));
            startActivityForResult(i, MyStateActivity.REQUEST_STATE);
            // 页面浏览埋点：我的频道-个人详情-签名
            Bundle bundle = new Bundle();
            bundle.putString("module", "我的频道");
            bundle.putString("sub_module", "个人详情");
            bundle.putString("page_name", "签名");
            AnalyticsTracker.track("page_view", bundle);
        });
        RxView.clicks(mBinding.ivHead).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> clickHead());
        // Opens the QR code screen for the current user's uid and appkey, with the same 500 ms tap
        // throttle.
        RxView.clicks(mBinding.qrCodeLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            final Intent intent = new Intent(getActivity(), MyQrCodeActivity.class);
            intent.putExtra("uid", MucSdk.uid());
            intent.putExtra("appkey", MucSdk.appKey());
            startActivity(intent);
        });
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * 隐藏账号布局
     */
    @McAspect
    private void hiddenLayout(View view) {
        findViewById(R.id.clAccountLayout).setVisibility(View.GONE);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_info;
    }


    @Override
    public void refreshAccess() {
        // Does nothing unless the organization watermark feature is enabled. Otherwise it applies
        // a name watermark when access is granted and a user is logged in, and wraps with a null
        // drawable to clear it in every other case.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            if (UserAppAccess.hasOrgWaterMark() && MucSdk.canLogin()) {
                WaterContainer.wrap(findViewById(R.id.base_view),
                        WaterMarkHelperKt.buildNameWaterMark(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
            } else {
                WaterContainer.wrap(findViewById(R.id.base_view), (Drawable) null);
            }
        }
    }
}
