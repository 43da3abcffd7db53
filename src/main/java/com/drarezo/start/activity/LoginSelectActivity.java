/*
 * Offers a choice of sign-in routes and reacts to the messaging client's login status. onCreate
 * colours the status bar, binds the views, wires the four clickable text views to onClick, fills
 * in the last user's photo and display name, and registers handleLoginStatus with the client. The
 * password and other-login entries open LoginActivity. Face login asks for the camera permission,
 * then starts a live-detection activity whose result comes back through onActivityResult. The
 * language entry opens an action sheet. Failures from either login or detection appear in a
 * non-cancelable ErrorTipDialog.
 */
package com.drarezo.start.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;
import com.branoro.type.MainFromType;
import com.branoro.utils.OrgUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LoginSelectActivity extends McBaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to pick out the live-detection result from other
     * results.
     */
    public static final int START_LIVEDETECT = 100;
    @BindView(R.id.tv_pwdLogin)
    public TextView tvPwdLogin;
    @BindView(R.id.tv_faceLogin)
    public TextView tvFaceLogin;
    @BindView(R.id.iv_logo)
    public ImageView ivLogo;
    @BindView(R.id.tv_username)
    public TextView tvUsername;
    @BindView(com.exmidea.R.id.tv_version)
    public TextView tvVersion;
    @BindView(R.id.tv_language)
    public TextView tvLanguage;
    @BindView(R.id.sv_loginSelect)
    public ScrollView svLoginSelect;
    @BindView(R.id.tv_other_login)
    public TextView tvOtherLogin;

    /**
     * Name pattern for the per-user SharedPreferences file. initHeaderName fills %s with the last
     * uid.
     */
    public static final String PREF_NAME_FORMAT = "%s_personal_pref";
    public static final String PREF_HEAD_PHOTO = "photo";
    /**
     * Default used when the detection result has no errCode. A failed result carrying this code
     * hides the loading but shows no error dialog.
     */
    public static final int FACE_BACK = -1000;//返回码
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;

    private void afterViews() {
        // The version text is a fixed string with a "V" prefix, not read at runtime.
        tvVersion.setText(String.format("V%s", "6.0.0.230417001"));
        ivLogo.setImageResource(DiffBean.getInstance().getLoginLogo());
        tvPwdLogin.setOnClickListener(this);
        tvFaceLogin.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
    }

    private void clickChangeLanguage() {
        LanguageOptionAdapter adapter = new LanguageOptionAdapter(getContext());
        // Picking a language stores the locale on the application context and finishes this
        // screen. Returning Unit.INSTANCE satisfies the listener's Kotlin function type.
        adapter.setLanguageListener((holder, language_select, locale) -> {
            LocaleHelper.setLocale(getContext().getApplicationContext(), locale);
            finish();
            return Unit.INSTANCE;
        });
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }

    /**
     * Registered in onCreate as the client's status listener. Each handled branch calls
     * hideTipsDialog first. Any status not listed here falls through with no action.
     */
    public void handleLoginStatus(StatusCode statusCode) {
        switch (statusCode) {
            case LOGIN_SUCCESS://登录成功
                hideTipsDialog();
                Intent intent = new Intent(this, MainActivity.class);
                // A NEW_TASK launch followed by finish() takes this selection screen off the back
                // stack once login succeeds.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
                break;
            case LOGIN_FAILED:
            case KICKED:  // 被踢 (退出登录)
                hideTipsDialog();
                // The status's code string picks the message: "61008" gives the username error
                // text, "61003" the password error text, and any other code the text ErrorTipBean
                // derives from the status.
                if (TextUtils.equals(statusCode.code, "61008")) {
                    showErrorDialog(getString(R.string.p_start_username_error));
                } else if (TextUtils.equals(statusCode.code, "61003")) {
                    showErrorDialog(getString(R.string.p_start_password_error));
                } else {
                    showErrorDialog(ErrorTipBean.getErrMsg(getContext(), statusCode));
                }
                break;
            case NETWORK_ERROR:
                hideTipsDialog();
                showErrorDialog(getString(R.string.mc_tip_net_unavailable));
                break;
            case CONNECT_FAILED:
                hideTipsDialog();
                // Unlike the other failure branches, this also disconnects the client before
                // reporting the error.
                MIMClient.disconnect();
                showErrorDialog(getString(R.string.mc_tip_net_connect_server_error));
                break;
        }
    }

    public void faceLogin() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        // The callback gets whether CAMERA was granted. A refusal only shows a toast and never
        // starts detection.
        new RxPermissions(this).request(permission).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    Intent liveDetectIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRandomable", true);//true随机活体动作，false按照传来的顺序执行
                    bundle.putString("actions", "09");//活体检测动作序列
                    bundle.putString("selectActionsNum", "1");//选择动作个数
                    bundle.putString("singleActionDectTime", "5");//单个动作检测时间
                    bundle.putBoolean("openSound", false);//打开或关闭提示音
                    liveDetectIntent.putExtra("comprehensive_set", bundle);
                    // The detection activity is addressed by class name within this app's package
                    // context, so it must be resolvable in this app.
                    liveDetectIntent.setComponent(new ComponentName(getContext(), "com.livedetect.LiveDetectActivity"));
                    startActivityForResult(liveDetectIntent, START_LIVEDETECT);
                    // The loading indicator is shown after launching. Each failure path in
                    // onActivityResult calls hideTipsDialog to end it.
                    showLoading();
                } else {
                    ToastUtils.showShort(LoginSelectActivity.this, R.string.permission_camera_failed);
                }
            }
        });
    }

    public void initHeaderName() {
        // Both the preference file and the user lookup are keyed by getLastUid. If no photo is
        // stored, the logo set in afterViews stays.
        String pref = String.format(PREF_NAME_FORMAT, getAppContext().getLastUid());
        SharedPreferences encryptedSharedPreferences = getContext().getSharedPreferences(pref, Context.MODE_PRIVATE);
        String photo = encryptedSharedPreferences.getString(PREF_HEAD_PHOTO, null);
        if (!TextUtils.isEmpty(photo))
            GlideUtil.loadHeadFromUrl(ivLogo, photo);
        // When no user matches the uid and app key, nothing is set and tvUsername keeps its layout
        // text.
        OrganizationUser user = OrgDaoFactory.getUserDao(getContext())
                .searchUserByUid(getAppContext().getLastUid(), getAppContext().getBaseAppKey());
        if (user != null) {
            String showName = OrgUtils.getShowName(user);
            tvUsername.setText(showName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trace: a non-OK result hides the loading. RESULT_OK with {"isSuccess":false} reads
        // errCode as -1000 (FACE_BACK), so the loading is hidden with no dialog. Adding
        // "errCode":5 also shows the face-failed dialog. Text that is not JSON shows the
        // face-error dialog. RESULT_OK with null data does nothing in this branch.
        if (requestCode == START_LIVEDETECT) {
            if (resultCode != Activity.RESULT_OK) {
                hideTipsDialog();
            } else {
                //动作采集成功
                if (data != null) {
                    final String resultString = FinanceEvent.handleResult(data);
                    try {
                        JSONObject object = new JSONObject(resultString);
                        boolean isSuccess = object.optBoolean("isSuccess", false);
                        int returnCode = object.optInt("errCode", FACE_BACK);
                        if (isSuccess) {
                            String face = object.optString("imgUrl", "");
                        } else {
                            hideTipsDialog();
                            if (returnCode != FACE_BACK) {
                                showErrorDialog(getString(R.string.login_select_face_faile_text));
                            }
                        }
                    } catch (JSONException e) {
                        MLog.e(e);
                        hideTipsDialog();
                        showErrorDialog(getString(R.string.login_select_face_error_text));
                    }
                }
            }
        }
        // super runs for every request code, including the detection one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwdLogin:
                otherLogin(true);
                break;
            case R.id.tv_faceLogin:
                faceLogin();
                break;
            case R.id.tv_language:
                clickChangeLanguage();
                break;
            case R.id.tv_other_login:// 选择其他登录方式
                otherLogin(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        try {
            // Colouring the status bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on API 21+. Any
            // exception here is only logged, so view binding and setup still proceed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.login_status_bar_bg));
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        ButterKnife.bind(this);
        afterViews();
        initHeaderName();
        // Registered last, after the views that the status handling and dialogs rely on are bound.
        MIMClient.registerListener(getLifecycle(), (StatusListener) this::handleLoginStatus);
    }

    public void otherLogin(boolean u) {
        // u=true pre-fills the last uid as the username, and u=false passes a single space. The
        // password is always null, so LoginActivity receives no password extra value.
        String username = u ? getAppContext().getLastUid() : " ";
        LoginActivity.intent(getContext()).user(username).password(null).start();
        // Called right after start so that the LoginActivity launch uses the right-in/right-out
        // animations.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    public void showErrorDialog(String msg) {
        ErrorTipDialog dialog = ErrorTipDialog.newInstance(msg);
        // Non-cancelable on both the fragment and the AlertDialog, so only the OK button closes
        // the message.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key without calling super, so back is consumed and does not
        // close this screen. Other keys return false and are not passed to super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static class ErrorTipDialog extends McDialogFragment {
        public static final String EXTRA_MSG = "msg";

        /**
         * The message travels in the fragment arguments, so it is still there when the dialog is
         * re-created from saved state.
         */
        public static ErrorTipDialog newInstance(@NonNull String msg) {
            ErrorTipDialog fragment = new ErrorTipDialog();
            Bundle args = new Bundle();
            args.putString(EXTRA_MSG, msg);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the fragment was created without newInstance.
            String msg = requireArguments().getString(EXTRA_MSG);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .create();
        }
    }
}
