/*
 * Runs the login screen. onCreate binds the views, copies any user, password and code extras into
 * fields, and then wires the form. It fills the form from those fields or from the last saved
 * username, shows cached portal links, then replaces them with links fetched from the server, and
 * watches any pending data-erase job. A login tap checks the input, saves the username and asks
 * for permissions. It then closes the previous session and calls MucSdk password login. On success
 * it opens MainActivity, and finish() may also open LoginSelectActivity.
 */
package com.drarezo.start.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.DeviceUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.SettingBean;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.mmp2.R;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.chat.UrlOpenerKt;
import app.eventbus.network.service.ServiceBuilder;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhy.com.highlight.HighLight;

/**
 * Login activity whose user, password and code fields link intent extras, the form and the login
 * call: initExtras fills them, fillLastUserData shows them, clickLogin overwrites them from the
 * form, and login() sends them.
 */
@Deprecated
public class LoginActivityBak extends McBaseActivity {

    /**
     * Fluent builder for an Intent that opens this activity, reached only through the static
     * intent(Context). The constructor sets FLAG_ACTIVITY_CLEAR_TOP as the default flag.
     */
    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LoginActivityBak.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        /**
         * Stored under EXTRA_CODE, which initExtras reads back into the code field.
         */
        public IntentBuilder code(String code) {
            intent.putExtra(EXTRA_CODE, code);
            return this;
        }

        /**
         * 为跳转的Intent设置Flags
         */
        public IntentBuilder flags(int flags) {
            // setFlags replaces every flag, including the CLEAR_TOP set in the constructor. For
            // example, clickChangeLanguage passes CLEAR_TASK | NEW_TASK, so CLEAR_TOP is no longer
            // set.
            intent.setFlags(flags);
            return this;
        }


        public Intent get() {
            return intent;
        }



        /**
         * Despite the parameter name, the value goes under EXTRA_USER_INPUT, whose key is
         * "password". initExtras reads it into the password field, and fillLastUserData puts it in
         * the password box.
         */
        public IntentBuilder password(String user) {
            intent.putExtra(EXTRA_USER_INPUT, user);
            return this;
        }

        /**
         * 跳转
         */
        public void start() {
            // Launches with the Context given to intent(), so any flags must be set before this
            // call.
            context.startActivity(intent);
        }

        /**
         * Stored under EXTRA_USER. initExtras reads it into the user field, and a non-empty value
         * takes precedence over the saved username.
         */
        public IntentBuilder user(String user) {
            intent.putExtra(EXTRA_USER, user);
            return this;
        }
    }

    /**
     * Focus listener that swaps a field's left icon and hint. icons must hold at least two ids:
     * index 0 is used without focus and index 1 with focus. hint is a string resource id.
     */
    public class LoginFocusChange implements View.OnFocusChangeListener {
        public EditText editText;
        public ImageButton clearBtn;
        public int[] icons; // 0 is normal, 1 is bright
        public int hint;

        public LoginFocusChange(EditText editText, ImageButton clearBtn, int[] icons, int hint) {
            this.editText = editText;
            this.clearBtn = clearBtn;
            this.icons = icons;
            this.hint = hint;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With focus, the clear button appears only when the field already has text. The hint
            // is blanked so the empty field shows no prompt.
            if (hasFocus) {//获取焦点时选中样式
                if (editText.getText().toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
                editText.setHint("");
            } else {//失去焦点还原样式
                // On blur the clear button hides even when text is present, and the hint comes
                // back from its resource id.
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
                editText.setHint(hint);
            }
        }
    }

    /**
     * Text watcher that ties a clear button's visibility to whether its field holds any text. Only
     * onTextChanged acts.
     */
    public class LoginTextWatcher implements TextWatcher {

        public View view;
        public int id;
        public ImageButton clear;

        public LoginTextWatcher(View view, ImageButton clear) {
            this.view = view;
            this.id = view.getId();
            this.clear = clear;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isEmpty is true for null or zero length. Whitespace-only text counts as non-empty,
            // so the button shows.
            if (TextUtils.isEmpty(s)) {
                clear.setVisibility(View.INVISIBLE);
            } else {
                clear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查看密码
     */
    private void togglePassword() {
        // Compares by identity with the single instance created in afterViews. A null
        // transformation shows plain text. Either way the cursor is put back at the end of the
        // text.
        if (login_password_et.getTransformationMethod() == passwordTransformationMethod) {
            login_pwd_show.setImageResource(R.drawable.ic_visible);
            login_password_et.setTransformationMethod(null);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        } else {
            login_pwd_show.setImageResource(R.drawable.ic_invisible);
            login_password_et.setTransformationMethod(passwordTransformationMethod);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        }
    }

    /**
     * 获取验证码
     */
    private void clickCodeImg() {
        // The image download blocks, so it runs on the io scheduler. The URL uses the current user
        // field, the app key and a fixed 500 x 200 size. If createFromStream returns null,
        // RxJava's fromCallable turns that into an error. Errors are only logged, and the old
        // image stays.
        Flowable.fromCallable(() -> {
            String imgUrl = BuildConfigHelper.mamApi() + "user/captcha?username=" + user + "&appKey=" + BuildConfigHelper.appKey() +
                    "&imageWidth=500&imageHeight=200";
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new URL(imgUrl).openStream()) {
                return Drawable.createFromStream(in, "image.jpg");
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    login_img_code.setImageDrawable(drawable);
                }, e -> {
                    MLog.e(e);
                });

    }


    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }


    @BindView(R.id.login_logo)
    public ImageView login_logo;

    @BindView(R.id.version)
    public TextView version;

    // 页面布局输入

    @BindView(R.id.login_username_et)
    public EditText login_username_et;//登录用户名
    @BindView(R.id.login_password_et)
    public EditText login_password_et;//登录密码
    @BindView(R.id.login_code_et)
    public EditText login_code_et;//验证码
    @BindView(R.id.login_user_clear)
    public ImageButton login_user_clear;//登录用户名删除
    @BindView(R.id.login_pwd_clear)
    public ImageButton login_pwd_clear; //登录密码删除
    @BindView(R.id.login_pwd_show)
    public ImageButton login_pwd_show; // 设置密码显示
    @BindView(R.id.login_img_code)
    public ImageView login_img_code;
    @BindView(R.id.code_layout)
    public LinearLayout code_layout;

    @BindView(R.id.login_forget_password)
    public TextView login_forget_password;
    @BindView(R.id.login_can_not)
    public TextView login_can_not;//用户无法登录
    @BindView(R.id.login)
    public Button login; // 登录
    @BindView(R.id.login_href_center)
    public LinearLayout login_href_center; // 外链
    @BindView(R.id.login_href_left)
    public LinearLayout login_href_left; // 外链
    @BindView(R.id.login_href_right)
    public LinearLayout login_href_right; // 外链

    @BindView(R.id.tv_gesture_tips)
    public TextView tv_gesture_tips;

    @BindView(R.id.login_scrollview)
    public ScrollView login_scrollview;


    @BindView(R.id.layout_safe_first_recognize)
    public View layout_safe_first_recognize;//首次刷脸提示的view

    public ChatUtil chatUtil;
    /**
     * Slots 0, 1 and 2 get the center, left and right link layouts in getLoginHref. A LoginHref's
     * position value indexes this array.
     */
    public LinearLayout[] loginHrefLayouts = new LinearLayout[3];

    /**
     * Assigned once in afterViews. togglePassword relies on identity with this exact instance to
     * tell masked from plain.
     */
    public PasswordTransformationMethod passwordTransformationMethod; // 密码模式转换
    /**
     * Built in initFirstChooseRecognizeAnim. The show animation slides in from one own height
     * below, and the hide animation slides back out.
     */
    public TranslateAnimation showFirstChooseRecognizeAnim;
    public TranslateAnimation hideFirstChooseRecognizeAnim;

    public static final String EXTRA_USER = "user";
    /**
     * The key is "password", although the constant is named for user input.
     */
    public static final String EXTRA_USER_INPUT = "password";
    public static final String EXTRA_CODE = "code";

    /**
     * Holds extras or the saved username until clickLogin replaces it with the form text.
     * clickCodeImg and login() read it.
     */
    public String user; // 登录页面自动回显的用户账号
    public String password;// 登录页面自动回显的密码
    public String code;

    /**
     * onActivityResult treats this request code as a finished login whatever the result code is.
     */
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;

    /**
     * Assigned at the end of onCreate, after afterViews. It stays true until showHighLight stores
     * show_first_login_guide as true.
     */
    public boolean showGuide = false; // 是否显示引导
    public HighLight mHighLight; // 蒙板控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bak);
        // Order matters: views must be bound before afterViews uses them, and initExtras must run
        // before afterViews so fillLastUserData sees the extras.
        ButterKnife.bind(this);

        initExtras();

        afterViews();

        showGuide = !ConfigBean.getInstance().getBoolean("show_first_login_guide");
    }



    /**
     * 正常进入主页方式
     *
     * @param requestCode 请求码
     * @param resultCode  请求返回码
     * @param data        返回回来的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request, including a cancel, opens MainActivity with from=LOGIN
        // and finishes this screen. The overridden finish() may then open LoginSelectActivity as
        // well.
        if (requestCode == LOGIN_REQUEST_FOR_RECOGNIZE) {
            Intent intent1 = new Intent(getContext(), MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("from", MainFromType.LOGIN);
            startActivity(intent1);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录页面布局
     */
    private void afterViews() {
        // Created first because later wiring calls setActivity and calcKeyboardHeight on it, and
        // clickLogin uses it to hide the keyboard.
        chatUtil = new ChatUtil();

        // throttleFirst drops taps that come within one second of a handled tap. For example, taps
        // at 0 ms and 600 ms run clickLogin once, while a third tap at 1200 ms runs it again.
        RxView.clicks(login)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> clickLogin());

        //语言
        findViewById(R.id.login_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChangeLanguage();
            }
        });


        // setText("") fires LoginTextWatcher, which then hides this clear button.
        login_user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//清除用户名
                // 账号栏
                login_username_et.setText("");
            }
        });
        login_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//清除密码
                // 密码栏
                login_password_et.setText("");
            }
        });
        login_pwd_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//密码显示
                togglePassword();
            }
        });
        login_img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//获取验证码
                clickCodeImg();
            }
        });


        // The same touch handler serves all three fields and returns false, so normal focus and
        // cursor handling still take place.
        login_username_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onEditTextTouch(view, motionEvent);
            }
        });

        login_password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onEditTextTouch(view, motionEvent);
            }
        });

        login_code_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onEditTextTouch(view, motionEvent);
            }
        });


        // 监听文字变化; 点击叉号 清空账号和密码
        login_username_et.addTextChangedListener(new LoginTextWatcher(login_username_et, login_user_clear));
        // Each watcher is paired with that field's own clear button. The code field has no watcher
        // or focus listener.
        login_password_et.addTextChangedListener(new LoginTextWatcher(login_password_et, login_pwd_clear));
        //监听是否聚焦
        login_username_et.setOnFocusChangeListener(new LoginFocusChange(login_username_et, login_user_clear,
                new int[]{R.drawable.ic_user, R.drawable.ic_user_input}, DiffBean.getInstance().getLoginUsernameHint()));
        // Icon arrays follow LoginFocusChange's order, normal first and focused second. The hints
        // are resource ids from DiffBean.
        login_password_et.setOnFocusChangeListener(new LoginFocusChange(login_password_et, login_pwd_clear,
                new int[]{R.drawable.ic_pwd_lock, R.drawable.ic_pwd_lock_input}, DiffBean.getInstance().getLoginPasswordHint()));

        chatUtil.setActivity(this);
        // setActivity must come before calcKeyboardHeight, which works on the activity set here.
        chatUtil.calcKeyboardHeight();

        // 输入框
        login_user_clear.setVisibility(View.INVISIBLE);
        // Both clear buttons start hidden. fillLastUserData runs next, and its setText fires the
        // watchers, which show the button again for any field it fills with text.
        login_pwd_clear.setVisibility(View.INVISIBLE);
        //填充上次登录记录
        fillLastUserData();
        // 隐藏忘记密码
        login_forget_password.setVisibility(View.GONE);
        // 隐藏验证码输入
        code_layout.setVisibility(View.GONE);


        // Set after fillLastUserData so a prefilled password also starts masked.
        passwordTransformationMethod = new PasswordTransformationMethod();
        login_password_et.setTransformationMethod(passwordTransformationMethod);

        initFirstChooseRecognizeAnim();

        // The version label is a fixed string with a "V" prefix.
        version.setText(String.format("V%s", "6.0.0.230417001"));
        // 设置logo
        login_logo.setImageResource(DiffBean.getInstance().getLoginLogo());
        login_username_et.setHint(DiffBean.getInstance().getLoginUsernameHint());
        login_password_et.setHint(DiffBean.getInstance().getLoginPasswordHint());

        // 获取登录页面设置一个链接
        getLoginHref();

        checkDataErase();
    }

    /**
     * 点击输入框后滚动到底部
     */
    private void changeScrollView() {
        // Waits 500 ms after the touch, then scrolls with the view's height as the target y.
        // ScrollView limits the scroll to its maximum, so this ends at or toward the bottom. The
        // subscription is tied to the activity lifecycle.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        login_scrollview.smoothScrollTo(0, login_scrollview.getHeight());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Does nothing unless a data erase is pending. Otherwise it enqueues the erase job and follows
     * its state through WorkManager.
     */
    private void checkDataErase() {
        boolean pendingDataErase = DataEraseJob.hasPendingDataErase(this);
        if (!pendingDataErase) {
            return;
        }
        final UUID uuid = DataEraseJob.enqueueDataErase(this);

        // The LiveData is fetched on io, but observe() must be called on the main thread, hence
        // observeOn before subscribe.
        Observable.fromCallable(new Callable<LiveData<WorkInfo>>() {
            @Override
            public LiveData<WorkInfo> call() throws Exception {
                return WorkManager.getInstance(getActivity()).getWorkInfoByIdLiveData(uuid);
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveData<WorkInfo>>() {
                    @Override
                    public void accept(LiveData<WorkInfo> workInfoLiveData) throws Exception {
                        workInfoLiveData.observe(getLifecycleOwner(), new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(WorkInfo workInfo) {
                                if (workInfo == null) {
                                    return;
                                }
                                // ENQUEUED shows the erasing message and RUNNING keeps that
                                // dialog. Every other state, such as SUCCEEDED, FAILED, CANCELLED
                                // or BLOCKED, hides it, and only SUCCEEDED restarts the app.
                                if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                                    showLoading(getString(R.string.mc_erasing_data), false);
                                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                                } else {
                                    hideTipsDialog();
                                    if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                        DataEraseJob.restartApp(BaseApplication.getInstance());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Shows the language sheet. Choosing a language saves the locale on the application context,
     * relaunches this screen as a new task that clears the old one, and finishes this instance.
     */
    private void clickChangeLanguage() {
        LanguageOptionAdapter adapter = new LanguageOptionAdapter(getContext());
        adapter.setLanguageListener((holder, name, locale) -> {
            LocaleHelper.setLocale(getContext().getApplicationContext(), locale);
            intent(LoginActivityBak.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK).start();
            finish();
            // The listener is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build().show(getSupportFragmentManager());
    }

    /**
     * Ends the previous session before a new login. Any exception is only logged, so login goes
     * on.
     */
    private void closeDb() {
        try {
            ServiceBean.doLogout();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 填充上次登录的用户名
     */
    private void fillLastUserData() {
        // A user extra takes precedence. Otherwise the username saved by the last clickLogin is
        // loaded.
        if (TextUtils.isEmpty(user)) {
            user = ConfigBean.getInstance().get("sys_last_login_page_username");
        }

        if (!TextUtils.isEmpty(user)) {
            login_username_et.setText(user);
            // 登录密码
            if (!TextUtils.isEmpty(password)) {
                login_password_et.setText(password);
            } else {
                login_password_et.setText("");
            }
            // A whitespace-only name, such as "   ", passes isEmpty but trims to zero length, so
            // it is cleared and focus goes to the username. A real name such as "alice" moves
            // focus to the password box.
            if (user.trim().length() > 0) {
                login_password_et.requestFocus();
            } else {
                login_username_et.setText("");
                login_username_et.requestFocus();
            }
            // Puts the cursor after any prefilled password.
            login_password_et.setSelection(login_password_et.length());
        } else {
            login_username_et.requestFocus();
            login_username_et.setText("");
            login_password_et.setText("");
        }
    }

    private void getLoginHref() {
        // The array must be filled before loadLoginHrefCache, because refreshLoginHref indexes it.
        loginHrefLayouts[0] = login_href_center;
        loginHrefLayouts[1] = login_href_left;
        loginHrefLayouts[2] = login_href_right;

        //缓存
        loadLoginHrefCache();

        //Do Http Request
        OkHttpClient.Builder okBuilder = OkHttpClientFactory.createClientBuilder();
        // Both interceptors are added as network interceptors on a client used only for this
        // request.
        okBuilder
                .addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new LanguageInterceptor(getActivity()));
        // Unsuccessful results are filtered out without an error, so the cached links from
        // loadLoginHrefCache stay on screen.
        new ServiceBuilder.Builder().client(okBuilder).baseUrl(BuildConfigHelper.mamApi())
                .create(MapRestClient.class).getLoginHref(ConnectApplication.getInstance().getBaseAppKey())
                .filter(Result::isSuccess)
                .map(result -> {
                    // Sorted ascending by seq, for example seq 3, 1, 2 becomes 1, 2, 3. This order
                    // decides the order of links inside each layout.
                    Collections.sort(result.getData(), (o1, o2) -> o1.getSeq() - o2.getSeq());
                    return result.getData();
                })
                .map(LoginActivityBak::cacheLoginHref)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<LoginHref>>(this) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(List<LoginHref> loginHrefs) {
                        refreshLoginHref(loginHrefs);
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * Static, so it can serve as a method reference in map. It saves the list as JSON under the
     * key loadLoginHrefCache reads, and returns the list unchanged.
     */
    public static List<LoginHref> cacheLoginHref(List<LoginHref> loginHref) throws Exception {
        ConfigBean.getInstance().config("sys_login_href_cache", new Gson().toJson(loginHref));
        return loginHref;
    }

    /**
     * Only keys that are present overwrite a field, so a missing extra leaves that field null.
     */
    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_USER)) {
                user = bundle.getString(EXTRA_USER);
            }
            if (bundle.containsKey(EXTRA_USER_INPUT)) {
                password = bundle.getString(EXTRA_USER_INPUT);
            }
            if (bundle.containsKey(EXTRA_CODE)) {
                code = bundle.getString(EXTRA_CODE);
            }
        }
    }

    private void initFirstChooseRecognizeAnim() {
        // Arguments are fromX, toX, fromY, toY relative to the view's own size. Y moves from 1.0
        // to 0.0, sliding up from one own height below into place over 250 ms.
        showFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showFirstChooseRecognizeAnim.setDuration(250);
        // The reverse move: Y goes from 0.0 to 1.0, sliding down out of place over 250 ms.
        hideFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideFirstChooseRecognizeAnim.setDuration(250);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    private void loadLoginHrefCache() {
        // filter turns the Single into a Maybe, so an empty cache emits nothing and the layouts
        // stay as they are. Bad JSON goes to MLog.e.
        Single.just("sys_login_href_cache")
                .map(key -> ConfigBean.getInstance().get(key, ""))
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> {
                    Type type = new TypeToken<List<LoginHref>>() {
                    }.getType();
                    return (List<LoginHref>) new Gson().fromJson(s, type);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshLoginHref, MLog::e);
    }

    private void login() {
        // The chain is subscribed from the permission callback. The doOnSubscribe callbacks run in
        // order, first closeDb and then showLoading, before the 100 ms timer fires on the io
        // scheduler. doOnTerminate hides the loading dialog after either success or error.
        Observable
                .timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    closeDb();
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                })
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        // This runs on the main thread after observeOn. A null, empty or blank
                        // Android ID opens the permission dialog, and the thrown exception reaches
                        // the error consumer, which shows a toast.
                        String androidID = DeviceUtils.getAndroidID(LoginActivityBak.this);
                        if (TextUtils.isEmpty(androidID) || TextUtils.isEmpty(androidID.trim())) {
                            showPermissions();
                            throw new IllegalArgumentException("can't get deviceId!");
                        }
                        return androidID;
                    }
                })
                .flatMap(new Function<String, ObservableSource<Result<LoginInfo>>>() {
                    @Override
                    public ObservableSource<Result<LoginInfo>> apply(String androidId) throws Exception {
                        // Clears sys_login_from_h5 before the password login with the current user
                        // and password fields.
                        ConfigBean.getInstance().config("sys_login_from_h5", false);
                        return MucSdk.getInstance().pwdLogin(user, password);
                    }
                })
                .subscribe(new Consumer<Result<LoginInfo>>() {
                    @Override
                    public void accept(Result<LoginInfo> loginInfoResult) throws Exception {
                        // Each emitted result opens MainActivity with from=LOGIN and then finishes
                        // this screen.
                        Intent intent = new Intent(LoginActivityBak.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", MainFromType.LOGIN);
                        startActivity(intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        // ErrorTipBean turns the throwable into the message shown in a long toast.
                        ToastUtils.showLong(LoginActivityBak.this, ErrorTipBean.getErrorMsg(getContext(),throwable));
                    }
                });
    }

    /**
     * Only ACTION_UP on one of the three input fields schedules the scroll. Returning false lets
     * the EditText handle the touch as usual.
     */
    private boolean onEditTextTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && (view.getId() == R.id.login_username_et
                || view.getId() == R.id.login_password_et
                || view.getId() == R.id.login_code_et)) {
            changeScrollView();
        }
        return false;
    }

    private void refreshLoginHref(List<LoginHref> loginHref) {
        //门户地址
        for (int i = 0; i < loginHrefLayouts.length; i++) {
            loginHrefLayouts[i].removeAllViews();
        }
        if (loginHref == null) {
            return;
        }
        for (LoginHref href : loginHref) {
            addLoginHref(href);
        }
    }

    private void addLoginHref(LoginHref href) {
        // Inflates one link item with wrap-content size inside its layout.
        View view = View.inflate(LoginActivityBak.this, R.layout.p_start_login_href_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = view.findViewById(R.id.icon);
        TextView text = view.findViewById(R.id.tv_href_name);
        text.setText(href.getHrefName());
        // Glide loads the icon only for a non-empty URL. Otherwise the icon is GONE and only the
        // name shows.
        if (!TextUtils.isEmpty(href.getIcon())) {
            GlideApp.with(LoginActivityBak.this)
                    .load(href.getIcon())
                    .into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        view.setOnClickListener(v -> {
            toHref(href);
        });
        // getPosition must be 0, 1 or 2 to index loginHrefLayouts. Links that share a position are
        // added in sorted seq order.
        loginHrefLayouts[href.getPosition()].addView(view);
    }


    /**
     * 引导蒙板：进入下一步或移除
     */
    public void clickKnown(View view) {
        if (mHighLight == null) {
            return;
        }
        // mHighLight stays null until showHighLight has run with showGuide set. Here next() is
        // called when both isShowing() and isNext() hold, and remove() otherwise.
        if (mHighLight.isShowing() && mHighLight.isNext()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    public void clickLogin() {

        //保存最后一次登录用户名
        user = login_username_et.getText().toString();
        password = login_password_et.getText().toString();
        code = login_code_et.getText().toString();

        if (TextUtils.isEmpty(user)) {
            showErrorDialog(getString(R.string.login_username_cannot_be_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(getString(R.string.login_password_cannot_be_empty));
            return;
        }
        // Passwords shorter than four characters are rejected, for example "abc" fails and "abcd"
        // passes.
        if (password.length() < 4) {
            showErrorDialog(getString(R.string.login_password_short));
            return;
        }
        // The username is saved before permissions are asked, so fillLastUserData shows it next
        // time even if permission is denied.
        ConfigBean.getInstance().config("sys_last_login_page_username", user);
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when all four permissions are granted. Any denial opens
        // the settings dialog instead of logging in.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        chatUtil.hideKeyboard(LoginActivityBak.this);
                        login();
                    } else {
                        // 跳转权限设置页面
                        showPermissions();
                    }
                }, MLog::e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    @Override
    public void finish() {
        // Every finish path, including login success, onActivityResult and the language change,
        // also opens LoginSelectActivity with a slide transition when face lock is enabled.
        super.finish();
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(getContext(), LoginSelectActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    // 显示权限
    public void showPermissions() {
        // Not cancelable, so the user must choose go-to-settings or cancel.
        PermissionTipDialog dialog = new PermissionTipDialog();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 错误提示
     */
    public void showErrorDialog(int errorInfo) {
        // Resolves the string resource and passes it to showErrorDialog(String).
        showErrorDialog(getString(errorInfo));
    }

    public void showHighLight() {
        // Runs only when showGuide is set. The flag is stored as true before the guide is shown,
        // so it appears at most once.
        if (!showGuide) {
            return;
        }
        // 设置不展示
        ConfigBean.getInstance().config("show_first_login_guide", true);
        // Looks up the "new_staff" id by name at runtime. getIdentifier returns 0 when no such id
        // exists.
        int id = getResources().getIdentifier("new_staff", "id", getPackageName());
        mHighLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(id, R.layout.layout_new_staff_tips, new zhy.com.highlight.HighLight.OnPosCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // 新人 引导页面
                        int width = SizeUtils.dp2px(LoginActivityBak.this, 300);
                        // Centers a 300 dp tip on the target and places it half that width above
                        // the top. For example, a target from 100 to 300 px at 3x density gives
                        // 900 px, so left = 300 - 100 - 450 = -250.
                        marginInfo.leftMargin = rectF.right - rectF.width() / 2f - width / 2f;
                        marginInfo.topMargin = rectF.top - (width / 2f);
                    }
                }, new zhy.com.highlight.shape.RectLightShape(0, 0, 15))

                .addHighLight(R.id.login_can_not, R.layout.layout_forget_password_tips, new zhy.com.highlight.HighLight.OnPosCallback() {

                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // The tip starts at the target's right edge. Adding the target's height to
                        // its bottom margin lines the tip's bottom up with the target's top.
                        marginInfo.leftMargin = rectF.right;
                        marginInfo.bottomMargin = bottomMargin + rectF.height();
                    }
                }, new zhy.com.highlight.shape.RectLightShape(0, 0, 15));
        // With autoRemove off and next enabled, the mask stays until clickKnown steps through or
        // removes it.
        mHighLight.show();
    }

    public void showErrorDialog(String content) {
        MLog.e("error:" + content);
        // The message is always logged, but the dialog shows only while the activity is resumed,
        // so errors raised at other times reach only the log.
        if (isResumedState()) {
            ErrorTipDialog dialog = ErrorTipDialog.newInstance(content);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager());
        }
    }

    public void toHref(LoginHref href) {
        // Opens the link's content through UrlOpenerKt with this activity.
        UrlOpenerKt.openUrl(href.getHrefContent(), getActivity(), null);
    }

    /**
     * Dialog that explains the needed permissions. Its positive button opens this app's system
     * details page, and cancel just closes it.
     */
    public static class PermissionTipDialog extends McDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.mc_permissions_title)
                    .setMessage(AppUtil.getPermissionsAskMsg())
                    .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.startInstalledAppDetailsActivity(requireActivity());
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
        }
    }

    /**
     * The message is kept in the fragment arguments, which are restored when the fragment is
     * recreated. Build it with newInstance, because requireArguments throws when there are no
     * arguments.
     */
    public static class ErrorTipDialog extends McDialogFragment {
        public static final String EXTRA_MSG = "msg";

        public static ErrorTipDialog newInstance(@NonNull String msg) {
            ErrorTipDialog fragment = new ErrorTipDialog();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_MSG, msg);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = requireArguments();
            String msg = bundle.getString(EXTRA_MSG);
            return new AlertDialog.Builder(requireContext())
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .create();
        }
    }
}
