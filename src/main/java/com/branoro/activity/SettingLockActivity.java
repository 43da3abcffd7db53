/*
 * Lets the user turn the app's lock options on or off: a gesture pattern, a fingerprint and a face
 * check, each saved as flags in the SettingBean singleton. The LOCK_TYPE intent extra picks the
 * mode. TYPE_LOCK_ALL shows the gesture and fingerprint rows, and TYPE_FACE shows only the face
 * row. Every switch change goes through switchButton, which either writes the flags directly or
 * first asks for the account password in confirmPassword. After the password, it enables the
 * option, starts LockActivity to draw a pattern, or launches live detection, whose result returns
 * in onActivityResult. The fields needDialog and isCurrentOperation decide whether the password
 * prompt is needed, and a sticky gesture-training event checks the gesture switch once a pattern
 * exists.
 */
package com.branoro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.bean.FingerprintHelper;
import com.drarezo.start.fragment.FingerprintDialogFragment;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.SettingOptionView;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.rest.result.FacePhotoResult;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingLockActivity extends McBaseActivity implements View.OnClickListener{

    /**
     * Intent extra key read in getIntentData. Its value should be TYPE_LOCK_ALL or TYPE_FACE,
     * because afterViews sets up nothing for any other value, including the default 0.
     */
    public static final String LOCK_TYPE = "lockType";
    /**
     * The TYPE_ codes tell switchButton and confirmPassword which option is changing;
     * TYPE_RESET_GESTURE comes only from the reset row and has no switch of its own to restore.
     */
    public static final int TYPE_GESTURE = 1001;
    public static final int TYPE_FINGER = 1002;
    public static final int TYPE_FACE = 1003;
    public static final int TYPE_RESET_GESTURE = 1004;
    public static final int TYPE_LOCK_ALL = 101;

    @BindView(R.id.setting_lock)
    public SettingOptionView settingLock;
    @BindView(R.id.setting_lock_reset)
    public SettingOptionView settingLockReset;
    @BindView(R.id.setting_fingerprint)
    public SettingOptionView settingFingerprint;

    @BindView(R.id.setting_face)
    public SettingOptionView settingFace;
    @BindView(R.id.ll_setting_face)
    public LinearLayout llSettingFace;


    @BindView(R.id.tv_protocol)
    public TextView tvProtocol;

    //开启活体检测页面
    public static final int START_LIVEDETECT = 100;
    //标识此页面来源
    public int activityType = 0;
    /**
     * When false, the next checked event on the gesture or face switch only sets this back to true
     * and skips the password prompt, so a programmatic check does not ask again.
     */
    public boolean needDialog = true;
    /**
     * Set once an option is already on or has just been confirmed. From then on, turning the
     * gesture switch on enables the pattern at once without a password; nothing in this class sets
     * it back to false.
     */
    public boolean isCurrentOperation = false;
    //返回值错误
    public final int FACE_BACK = -1000;

    @Override
    public int getActionBarTitle() {
        return R.string.setting_lock_all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);
        // Views must be bound before getIntentData, because afterViews reads and changes them
        // right away.
        ButterKnife.bind(this);
        getIntentData();

        settingLockReset.setOnClickListener(this);
    }

    private void afterViews(int type) {
        //处理shezhi界面的手势密码
        if (type == TYPE_LOCK_ALL) {
            settingLock.setVisibility(View.VISIBLE);
            settingLockReset.setVisibility(View.VISIBLE);
            llSettingFace.setVisibility(View.GONE);
            if (isGestureOpened()) {
                needDialog = false;
                settingLock.setChecked(true);
                resetViewEnable(true);
                needDialog = true;
                isCurrentOperation = true;
            } else {
                resetViewEnable(false);
            }

            settingLock.setOnCheckedChangeListener((buttonView, isChecked) ->
                    switchButton(TYPE_GESTURE, isChecked));

            if (isFingerprintOpened()) {
                settingFingerprint.setChecked(true);
                // An open fingerprint lock also marks the screen as already confirmed, letting the
                // gesture switch be turned back on without the password.
                if (!needDialog) needDialog = true;
                isCurrentOperation = true;
            } else {
                settingFingerprint.setChecked(false);
            }

            settingFingerprint.setOnCheckedChangeListener((buttonView, isChecked) ->
                    switchButton(TYPE_FINGER, isChecked));

        }
        //处理生物核身界面
        else if (type == TYPE_FACE) {
            settingLock.setVisibility(View.GONE);
            settingLockReset.setVisibility(View.GONE);
            settingFingerprint.setVisibility(View.GONE);
            llSettingFace.setVisibility(View.VISIBLE);
            tvProtocol.setOnClickListener(this);
            setToolbarTitle(R.string.safe_bioassay);
            // An open face check likewise counts as already confirmed.
            if (isFaceOpened()) {
                settingFace.setChecked(true);
                needDialog = true;
                isCurrentOperation = true;
            } else {
                settingFace.setChecked(false);
            }

            settingFace.setOnCheckedChangeListener((buttonView, isChecked) ->
                    switchButton(TYPE_FACE, isChecked));
        }


    }

    /**
     * Handles every switch change, keyed by the TYPE_ code, and decides between writing
     * SettingBean flags directly and asking for confirmation first.
     */
    private void switchButton(int type, boolean isChecked) {
        switch (type) {
            case TYPE_FINGER:
                if (isChecked) {
                    // Turning fingerprint on goes through the fingerprint dialog rather than the
                    // password prompt.
                    confirmFinger();
                } else {
                    if (isFingerprintOpened()) {
                        SettingBean.getInstance().setLockFingerprintEnable(false);
                    }
                    // When the gesture lock is off as well, the pattern-set flag is cleared too.
                    if (!SettingBean.getInstance().isLockPatternEnable()) {
                        SettingBean.getInstance().setLockPatternSet(false);
                    }
                }

                break;
            case TYPE_GESTURE:
                if (isChecked) {
                    // For example, onEvent sets needDialog to false before checking this switch;
                    // if that check reaches here, the flag is only restored and no dialog opens.
                    if (!needDialog) {
                        needDialog = true;
                    } else {
                        // With an option already confirmed on this screen, the stored pattern is
                        // turned back on directly and the fingerprint row is checked again, since
                        // it depends on the gesture lock.
                        if (isCurrentOperation) {
                            SettingBean.getInstance().setLockPatternSet(true);
                            SettingBean.getInstance().setLockPatternEnable(true);
                            resetViewEnable(true);
                            refreshFingerEnable();
                        } else {
                            confirmPassword(TYPE_GESTURE);
                        }
                    }
                } else {
                    resetViewEnable(false);
                    if (isGestureOpened()) {
                        SettingBean.getInstance().setLockPatternSet(false);
                        SettingBean.getInstance().setLockPatternEnable(false);
                    }
                    // Fingerprint depends on the gesture lock, so turning the gesture off also
                    // unchecks and hides the fingerprint row.
                    settingFingerprint.setChecked(false);
                    settingFingerprint.setVisibility(View.GONE);
                }

                break;
            case TYPE_FACE:
                if (isChecked) {
                    if (!needDialog) {
                        needDialog = true;
                    } else {
                        // Turning face on always asks for the password first, unless needDialog
                        // was cleared for a programmatic check.
                        confirmPassword(TYPE_FACE);
                    }
                } else {
                    // Turning face off clears the set and enable flags but, unlike
                    // faceControlSwitch, keeps the stored face image.
                    if (isFaceOpened()) {
                        SettingBean.getInstance().setLockFaceSet(false);
                        SettingBean.getInstance().setLockFaceEnable(false);
                    }
                }
                break;
        }
    }

    //判断指纹是否开启
    private boolean isFingerprintOpened() {
        return SettingBean.getInstance().isLockFingerprintEnable();
    }

    //判断手势密码是否开启
    private boolean isGestureOpened() {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    //判断生物核身是否开启
    private boolean isFaceOpened() {
        return SettingBean.getInstance().isLockFaceEnable();
    }

    private void resetViewEnable(boolean enabled) {
        if (enabled)
            settingLockReset.setVisibility(View.VISIBLE);
        else
            settingLockReset.setVisibility(View.GONE);
    }

    /**
     * The fingerprint row is shown only when the device has fingerprint hardware, at least one
     * fingerprint is registered and the gesture lock is on; for example, hardware with no
     * registered finger hides it. This runs on each onResume and after the gesture lock is
     * enabled.
     */
    private void refreshFingerEnable() {
        FingerprintHelper.checkIdentify(getContext()).subscribe(identifyResult -> {
            if (identifyResult.isHardwareEnable && identifyResult.isRegisteredFingerprint && isGestureOpened()) {
                settingFingerprint.setVisibility(View.VISIBLE);
            } else {
                settingFingerprint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a password dialog that cannot be dismissed except by its buttons. Cancel or a failed
     * check unchecks the switch that opened it, so the switch matches the saved flags again.
     */
    private void confirmPassword(int type) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.view_plugin_dialog, null, false);
        EditText view_password = view.findViewById(R.id.input_password);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.midea_plugin_auth_password);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, (di, i) -> {
            //取消恢复button选择状态
            switch (type) {
                case TYPE_GESTURE:
                    settingLock.setChecked(false);
                    break;
                case TYPE_FINGER:
                    settingFingerprint.setChecked(false);
                    break;
                case TYPE_FACE:
                    settingFace.setChecked(false);
                    break;
            }
        });

        builder.setPositiveButton(R.string.ok, (di, i) -> {
            // An empty uid counts as a failed check, whatever was typed.
            if (!TextUtils.isEmpty(MucSdk.uid())) {
                String pwd = view_password.getEditableText().toString().trim();
                // The typed text is trimmed and compared unchanged with MucSdk's lastPassword;
                // only an exact match runs the type-specific step below.
                String encodeStr = pwd;
                //判断密码输入是否正确
                if (TextUtils.equals(MucSdk.getInstance().lastPassword(), encodeStr)) {
                    //输入密码正确，跳转到手势密码界面
                    switch (type) {
                        case TYPE_GESTURE:
                            // If a pattern is already stored it is only turned back on; otherwise
                            // LockActivity is opened to draw one.
                            if (!TextUtils.isEmpty(SettingBean.getInstance().getLockPattern())) {
                                SettingBean.getInstance().setLockPatternSet(true);
                                SettingBean.getInstance().setLockPatternEnable(true);
                                resetViewEnable(true);
                                refreshFingerEnable();
                                isCurrentOperation = true;
                            } else {
                                LockActivity.intent(this.getContext()).mode(3).start();
                            }
                            break;
                        case TYPE_FINGER:
                            fingerprintCheck();
                            break;
                        case TYPE_FACE:
                            faceCheck();
                            break;
                        // A reset always opens LockActivity, even when a pattern is stored.
                        case TYPE_RESET_GESTURE:
                            LockActivity.intent(this.getContext()).mode(3).start();
                            break;
                    }
                } else {
                    ToastUtils.showShort(this, R.string.tips_auth_fail);
                    //恢复button选择状态
                    switch (type) {
                        case TYPE_GESTURE:
                            settingLock.setChecked(false);
                            break;
                        case TYPE_FINGER:
                            settingFingerprint.setChecked(false);
                            break;
                        case TYPE_FACE:
                            settingFace.setChecked(false);
                            break;

                    }
                }
            } else {
                // Same restore as for a wrong password; TYPE_RESET_GESTURE has no switch, so for
                // it only the toast appears.
                ToastUtils.showShort(this, R.string.tips_auth_fail);
                //恢复button选择状态
                switch (type) {
                    case TYPE_GESTURE:
                        settingLock.setChecked(false);
                        break;
                    case TYPE_FINGER:
                        settingFingerprint.setChecked(false);
                        break;
                    case TYPE_FACE:
                        settingFace.setChecked(false);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * A successful fingerprint read checks the switch and opens fingerprint unlock. A failed one
     * closes it and unchecks the switch, and the dialog is dismissed in both cases.
     */
    private void confirmFinger() {
        FingerprintDialogFragment fra = FingerprintDialogFragment.newInstance();
        fra.listener(new FingerprintDialogFragment.IdentifyListener() {
            @Override
            public void onSuccess() {
                fra.dismiss();
                settingFingerprint.setChecked(true);
                FingerprintHelper.open();
            }

            @Override
            public void onFailed() {
                fra.dismiss();
                FingerprintHelper.close();
                settingFingerprint.setChecked(false);
            }
        });
        fra.show(getActivity());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra yields 0, which matches neither branch in afterViews, so the views keep
        // their layout visibility.
        activityType = intent.getIntExtra(LOCK_TYPE, 0);
        afterViews(activityType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Because it is sticky, a gesture-training event posted before this subscriber registered is
     * still delivered once it does; only a Success status changes anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 6, sticky = true)
    public void onEvent(MdEvent.GestureTrainEvent event) {

        if (event != null && event.getStatus() == MdEvent.Status.Success) {
            // needDialog is cleared around setChecked so that, if the switch reports the change,
            // switchButton only restores the flag instead of asking for the password for a pattern
            // that was just drawn.
            needDialog = false;
            settingLock.setChecked(true);
            needDialog = true;
            resetViewEnable(true);
            isCurrentOperation = true;
        }
    }

    @Override
    public void onClick(View v) {
        // A reset is offered only while the gesture lock is on, and it still asks for the password
        // first.
        if (v.getId() == R.id.setting_lock_reset) {
            if (isGestureOpened()) {
                confirmPassword(TYPE_RESET_GESTURE);
            } else {
                ToastUtils.showShort(getContext(), R.string.gesture_verify_try_tips);
            }
        }
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on each return, because the registered fingerprints or the gesture flag
        // can change while this screen is in the background.
        refreshFingerEnable();
    }

    /**
     * Needs the camera permission; without it only a toast is shown and no flag is changed.
     */
    private void faceCheck() {
        new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(isGrant -> {
                    if (isGrant) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("openSound", false);
                        intent.putExtra("comprehensive_set", bundle);
                        // The live-detection screen is started by class name with sound off, under
                        // request code START_LIVEDETECT. The loading dialog stays up until
                        // onActivityResult or the upload callbacks hide it.
                        intent.setComponent(new ComponentName(getContext(), "com.livedetect.LiveDetectActivity"));
                        startActivityForResult(intent, START_LIVEDETECT);
                        showLoading();
                    } else {
                        ToastUtils.showShort(getContext(), R.string.permission_camera_failed);
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for START_LIVEDETECT are handled here; any other request code goes to the
        // base class.
        if (requestCode == START_LIVEDETECT) {

            //活体检测未正常返回时关闭人脸开关
            if (resultCode != Activity.RESULT_OK) {
                // Any result other than RESULT_OK, for example backing out of detection, turns the
                // face lock off and clears the stored image.
                faceControlSwitch(false);
                hideTipsDialog();
            } else {
                if (null != data) {
                    String results = FinanceEvent.handleResult(data);
                    try {
                        JSONObject json = new JSONObject(results);
                        // Missing keys fall back to isSuccess false and errCode FACE_BACK. So
                        // {"isSuccess":false} only switches the face lock off, while
                        // {"isSuccess":false,"errCode":5} also shows the failure dialog.
                        boolean isSuccess = json.optBoolean("isSuccess", false);
                        int errCode = json.optInt("errCode", FACE_BACK);
                        if (isSuccess) {
                            String imgUrl = json.optString("imgUrl", "");
                            SettingBean.getInstance().setLockFace(imgUrl);
                            faceControlSwitch(true);
                            // The image is saved and the switch turned on before the upload; a
                            // failed upload turns it off again.
                            uploadFacePhotoStr(imgUrl);
                        } else {
                            if (errCode != FACE_BACK) {
                                showErrorDialog(getString(R.string.login_select_face_faile_text));
                            }
                            hideTipsDialog();
                            faceControlSwitch(false);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON counts as a failure and gets its own
                        // error text.
                        e.printStackTrace();
                        faceControlSwitch(false);
                        showErrorDialog(getString(R.string.login_select_face_error_text));
                        hideTipsDialog();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showErrorDialog(String error) {
        new AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the face image string with the current access token on the IO scheduler; an empty
     * string returns before any request. Success only hides the loading dialog, failure also turns
     * the face lock off through faceControlSwitch, and report only logs.
     */
    public void uploadFacePhotoStr(String facePhotoStr) {
        if (TextUtils.isEmpty(facePhotoStr)) {
            return;
        }
        MucServerListBean.getMucServerClient(CommonApplication.getAppContext()).uploadFacePhoto(MucSdk.accessToken(), facePhotoStr)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Result<FacePhotoResult>>(CommonApplication.getAppContext()) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        throwable.printStackTrace();
                        faceControlSwitch(false);
                        hideTipsDialog();
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Result<FacePhotoResult> result) {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Keeps the switch and the set and enable flags in step; turning off also clears the stored
     * face image to an empty string.
     */
    private void faceControlSwitch(boolean isChecked) {
        if (isChecked) {
            settingFace.setChecked(true);
            SettingBean.getInstance().setLockFaceSet(true);
            SettingBean.getInstance().setLockFaceEnable(true);
        } else {
            settingFace.setChecked(false);
            SettingBean.getInstance().setLockFace("");
            SettingBean.getInstance().setLockFaceSet(false);
            SettingBean.getInstance().setLockFaceEnable(false);

        }
    }

    /**
     * If there is no hardware, a not-supported dialog appears; if there is hardware but no
     * registered finger, a not-set dialog appears; both uncheck the switch. Otherwise a
     * confirmation dialog opens fingerprint unlock on OK and closes it on cancel.
     */
    private void fingerprintCheck() {
        FingerprintHelper.checkIdentify(getContext()).subscribe(identifyResult -> {
            if (identifyResult.isHardwareEnable && !identifyResult.isRegisteredFingerprint) {
                showErrorDialog(getString(R.string.fingerprint_not_set));
                settingFingerprint.setChecked(false);
            }else if (!identifyResult.isHardwareEnable){
                showErrorDialog(getString(R.string.fingerprint_not_support));
                settingFingerprint.setChecked(false);
            }else {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(this).inflate(R.layout.view_lock_fingerprint_dialog, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, (di, i) -> {
                    //取消恢复button选择状态
                    settingFingerprint.setChecked(false);
                    FingerprintHelper.close();
                });

                builder.setPositiveButton(R.string.ok, (di, i) -> {
                    settingFingerprint.setChecked(true);
                    FingerprintHelper.open();
                });
                builder.show();
            }
        });
    }
}
