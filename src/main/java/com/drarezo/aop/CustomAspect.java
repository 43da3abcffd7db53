/*
 * Changes the app's screens and behaviour through AspectJ advice woven into other classes, so none
 * of those classes call anything here directly. After-advice runs once a target method has
 * returned and adjusts the views it built, such as hiding buttons, replacing hints and adding
 * click handlers. Every around-advice here returns its own value without calling proceed, so the
 * woven method's body is skipped entirely. The network flows are RxJava chains: the request runs
 * on the io scheduler, the result comes back on the main thread, and most chains are bound to the
 * activity lifecycle. The "Me" screen goes refreshMedalSection, then loadMedalList and
 * renderMedals, with loadUnreadAndPendant alongside it; the privacy prompt goes initMainPrivacy,
 * then checkPrivacy and showPrivacyAgreement.
 */
package com.drarezo.aop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.PrivacyActivity;
import com.drarezo.PrivacyDialog;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.LifecycleActivity;
import com.drarezo.biz.model.AgreeResult;
import com.drarezo.biz.model.CheckPriviledgeResult;
import com.drarezo.biz.model.LabelAndMedal;
import com.drarezo.biz.model.Medal;
import com.drarezo.biz.model.MedalList;
import com.drarezo.biz.model.PersonalLabel;
import com.drarezo.biz.model.UnreadMessageSumAndPendantPic;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.me.activity.MyQrCodeActivity;
import com.drarezo.me.fragment.V5MeFragment;
import com.drarezo.me.util.EmployeeLabel;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.session.widget.sessionshortcut.SessionShortcutType;
import com.drarezo.start.fragment.LoginFragment;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.AppUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.SettingOptionView;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.bean.SettingBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.WebHelper;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mmp2.R;

import app.eventbus.HttpClients;
import app.eventbus.analytics.AnalyticsTracker;
import config.AppConfig;
import app.medal.MedalAdapter;
import app.eventbus.rx.transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.json.JSONException;
import org.json.JSONObject;

@Aspect
public class CustomAspect {

    /**
     * Holds any Throwable raised while the singleton was being created, so that getAspect can pass
     * it as the cause of the NoAspectBoundException it throws.
     */
    public static Throwable initError;
    /**
     * The single aspect instance that woven code obtains through getAspect; it stays null only if
     * creation failed in the static initializer.
     */
    public static CustomAspect instance = null;

    static {
        // The failure is caught and stored rather than rethrown, so loading this class never
        // fails; the error shows up later, when getAspect is called.
        try {
            initInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Creates the one instance; the static initializer calls it as the class loads.
     */
    public static void initInstance() {
        instance = new CustomAspect();
    }

    /**
     * Throws instead of returning null, naming this aspect and carrying initError as the cause.
     */
    public static CustomAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.CustomAspect", initError);
        }
        return instance;
    }

    /**
     * True once the singleton exists, that is, whenever the static initializer finished without
     * error.
     */
    public static boolean isBound() {
        return instance != null;
    }

    /**
     * Description：LoginFragment修改用户名提示词
     */
    @After("execution(* com.drarezo.start.fragment.LoginFragment.onViewCreated(..))")
    public void setUsernameHint(JoinPoint joinPoint) throws Throwable {
        // Runs after onViewCreated has returned, so the activity's username field already exists;
        // the code assumes the fragment is attached, because getActivity() is dereferenced with no
        // check.
        LoginFragment loginFragmentV5 = (LoginFragment) joinPoint.getTarget();
        ((TextInputEditText) loginFragmentV5.getActivity().findViewById(R.id.login_username_et)).setHint(loginFragmentV5.getActivity().getResources().getString(R.string.p_start_mmp_username));
    }

    /**
     * Description：消息列表去除标题点击事件
     */
    @After("execution(* com.drarezo.session.fragment.V5SessionsFragment.onViewCreated(..))")
    public void clearSessionTitleClick(JoinPoint joinPoint) throws Throwable {
        // Runs after the sessions fragment has built its view. It removes the title's click
        // listener and hides the triangle icon; each lookup is null-checked, so a layout without
        // one of these views is simply left alone.
        Fragment fragment = (Fragment) joinPoint.getTarget();
        View view = fragment.getView().findViewById(R.id.session_title_layout);
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = fragment.getView().findViewById(R.id.btn_triangle);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Description：去除工作台更多按钮
     */
    @After("execution(* com.drarezo.app.workplace.WorkplaceFragmentV5.doOnViewCreated(..))")
    public void hideMoreButton(JoinPoint joinPoint) throws Throwable {
        // Hides the workplace "more" button once doOnViewCreated has returned; if the layout has
        // no such view, nothing changes.
        Fragment fragment = (Fragment) joinPoint.getTarget();
        View view = fragment.getView().findViewById(R.id.btn_more);
        if (view != null) {
            view.setVisibility(View.GONE);

        }
    }

    /**
     * Description：移动端语言显示中,日,泰,英
     */
    @Around("execution(* com.drarezo.start.widget.LanguageOptionAdapter.setLanguageSelect(..))")
    public void aroundSetLanguageSelect(ProceedingJoinPoint joinPoint) throws Throwable {
        // Replaces setLanguageSelect outright. The first argument is the tapped row holder and the
        // second is its position, which is mapped to a language code.
        LanguageOptionAdapter adapter = (LanguageOptionAdapter) joinPoint.getTarget();
        McActionSheet.ItemHolder holder = (McActionSheet.ItemHolder) joinPoint.getArgs()[0];
        int position = (int) joinPoint.getArgs()[1];
        // Any position other than 1, 2 or 3 falls back to "en", including 0 and out-of-range
        // values. For example, position 2 gives "ja" and position 3 gives the region-qualified
        // "th_TH".
        String language = "en";
        switch (position) {
            case 1:
                language = "zh";
                break;
            case 2:
                language = "ja";
                break;
            case 3:
                language = "th_TH";
                break;
        }
        // Passes the holder, the option at that position and the chosen code to the adapter's
        // listener; a missing listener would throw here.
        adapter.getLanguageListener().invoke(holder, adapter.getOption(position), language);
    }

    /**
     * Description：设置界面语言转换为选项下标
     */
    @Around("execution(* com.drarezo.me.activity.SettingActivity.setLanguage(..))")
    public int languageToIndex(ProceedingJoinPoint joinPoint) throws Throwable {
        // Replaces SettingActivity.setLanguage and returns the option index for a stored language
        // code. It is the inverse of aroundSetLanguageSelect, so both mappings must keep the same
        // order. For example, "ja" gives 2, and position 2 maps back to "ja".
        String language = (String) joinPoint.getArgs()[0];
        int index = 0; // default 英文
        // Locale.SIMPLIFIED_CHINESE.getLanguage() is "zh" and Locale.JAPAN.getLanguage() is "ja".
        // Thai is accepted both as "th_TH" and as plain "th"; any other code, null included, stays
        // at index 0.
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            // 中文
            index = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            // 日语
            index = 2;
        } else if (TextUtils.equals("th_TH", language) || TextUtils.equals("th", language)) {
            // 泰文
            index = 3;
        }
        return index;
    }


    /**
     * Description：关于页面添加协议入口
     */
    @Around("execution(* com.drarezo.me.activity.AboutActivity.initPolicies(..))")
    public void addPolicyOptions(ProceedingJoinPoint joinPoint) throws Throwable {
        // Replaces initPolicies. It fetches the "about" configuration and appends one option row
        // to the container for each parameter it returns.
        LifecycleActivity activity = (LifecycleActivity) joinPoint.getTarget();
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(com.exmidea.R.id.container);
        // The request runs on the io thread and is bound to the activity lifecycle. It is observed
        // on the main thread because the callback adds views.
        HttpClients.getClient().checkCodeBySetting("about")
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<SysConfig>>(activity) {
                    @Override
                    public void onSuccess(@NonNull Result<SysConfig> result) throws Exception {
                        // Sorts the parameter list in place, using the elements' own ordering,
                        // before any rows are created, so that order decides the order of the rows
                        // on screen.
                        Collections.sort(result.getData().getParamList());
                        for (SysConfigParam param : result.getData().getParamList()) {
                            // If the container is missing, the loop still runs but adds no rows.
                            if (linearLayout != null) {
                                // Each row shows the entry name with a right arrow, 16dp name and
                                // subtitle text, and fixed colours.
                                SettingOptionView optionView = new SettingOptionView(linearLayout.getContext());
                                optionView.setDrawableRight(R.drawable.mc_ic_right_arrow_new);
                                optionView.setName(param.getEntryName());
                                optionView.setNameTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                optionView.setNameTextColor(Color.parseColor("#FF191919"));
                                optionView.setSubtitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                optionView.setSubtitleTextColor(Color.parseColor("#FFA9A9A9"));
                                optionView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Every row reports a card click first. The parameter name
                                        // then decides the target: "privacyAgreement" opens the
                                        // native privacy screen, and every other entry opens the
                                        // parameter value as a web page.
                                        reportCardClick(param.getEntryName());
                                        if ("privacyAgreement".equals(param.getParamName())) {
                                            //上报用户行为

                                            Bundle bundle = new Bundle();
                                            // Analytics fields for the privacy-agreement tap; the
                                            // event name is shared with the other behaviour events
                                            // in this class.
                                            bundle.putString("module_name1", "我的");
                                            bundle.putString("module_name2", "设置");
                                            bundle.putString("module_name3", "关于");
                                            bundle.putString("page_name", "隐私协议");
                                            bundle.putString("element_content", "隐私协议");
                                            bundle.putString("element_id", "click_button_Privacy");
                                            bundle.putString("unique_id", "60000031");
                                            AnalyticsTracker.track("user_behavior_event", bundle);

                                            // Hands the parameter value over as the url extra and
                                            // the entry name as the title extra, and sets the
                                            // privacy flag.
                                            Intent intent = new Intent(activity, PrivacyActivity.class);
                                            intent.putExtra("url", param.getParamValue());
                                            intent.putExtra("title", param.getEntryName());
                                            intent.putExtra("privacy", true);
                                            activity.startActivity(intent);
                                        } else {
                                            // Only "userAgreement" is tracked as a separate
                                            // behaviour event; every other entry just opens the
                                            // page with no extra tracking.
                                            if ("userAgreement".equals(param.getParamName())) {
                                                //上报用户行为
                                                Bundle bundle = new Bundle();
                                                bundle.putString("module_name1", "我的");
                                                bundle.putString("module_name2", "设置");
                                                bundle.putString("module_name3", "关于");
                                                bundle.putString("page_name", "用户服务协议");
                                                bundle.putString("element_content", "用户服务协议");
                                                bundle.putString("element_id", "click_button_Terms");
                                                bundle.putString("unique_id", "60000030");

                                                AnalyticsTracker.track("user_behavior_event", bundle);
                                            }
                                            // Opens the parameter value in the web container,
                                            // titled with the entry name.
                                            WebHelper.intent(v.getContext()).url(param.getParamValue()).title(param.getEntryName()).from(1).shareRange(-100).start();
                                        }
                                    }
                                });
                                // Rows are appended after whatever the container already holds, at
                                // full width.
                                linearLayout.addView(optionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }

                    // Overridden with an empty body, so nothing is reported from this request.
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // A failed request is only logged, so the About page shows no policy rows.
                        MLog.e(e);
                    }
                });
    }

    /**
     * Description：替换取消按钮文案
     */
    @After("execution(* com.drarezo.widget.dialog.McActionSheet.onViewCreated(..))")
    public void setCancelText(JoinPoint joinPoint) {
        // The advice's first argument is the sheet's freshly created root view. The cancel button
        // inside it is assumed to exist, since textView is not null-checked.
        McActionSheet actionSheet = (McActionSheet) joinPoint.getTarget();
        View view = (View) joinPoint.getArgs()[0];
        TextView textView = view.findViewById(R.id.cancel_btn);
        textView.setText(actionSheet.getResources().getString(R.string.app_cancel));
    }

    /**
     * Description：替换钱包用户ID
     */
    @Around("execution(* com.branoro.bean.WalletNewBean.getWalletUserId(..))")
    public String aroundWalletUserId(ProceedingJoinPoint joinPoint) {
        // Every call to getWalletUserId returns the configured value, whatever the bean itself
        // holds.
        return AppConfig.getInstance().getValue();
    }


    /**
     * Description：测试工具初始化
     */
    @After("execution(* com.branoro.ConnectApplication.initTools(..))")
    public void initUrlTools(JoinPoint joinPoint) throws Throwable {
        // Runs after the application's initTools has returned, so the URL utility is initialised
        // with the application instance.
        ConnectApplication app = (ConnectApplication) joinPoint.getTarget();
        // 初始化URL工具
        URL.init(app, true);
    }

    /**
     * Description：我的页面加载勋章、标签及主页入口
     */
    @After("execution(* com.drarezo.me.fragment.V5MeFragment.refreshUser(..))")
    public void refreshMedalSection(JoinPoint joinPoint) {
        // Returns early unless the fragment is attached and still has a view, because every later
        // lookup goes through getView().
        V5MeFragment me = (V5MeFragment) joinPoint.getTarget();
        if (me == null || !me.isAdded() || me.getView() == null) {
            return;
        }
        RecyclerView lvMedals = me.getView().findViewById(R.id.medal_list);
        // The first argument of refreshUser is the user. A null user, a missing medal list or an
        // empty employee number loads nothing.
        UserInfo userInfo = (UserInfo) joinPoint.getArgs()[0];
        if (userInfo != null && lvMedals != null) {
            if (TextUtils.isEmpty(userInfo.getEmployeeNumber())) {
                return;
            }
            LinearLayout layout = me.getView().findViewById(R.id.me_label_contain);
            // The flag is an integer resource looked up by name and defaults to 0 when it is
            // absent. Only the value 1 shows the label container and the home entry, and
            // loadMedalList reads the same flag to choose its endpoint.
            boolean isIMiaot = ResUtils.getIntegerByName(layout.getContext(), "is_label_and_medal", 0) == 1;
            layout.setVisibility(isIMiaot ? View.VISIBLE : View.GONE);
            SettingOptionView option_info_home = me.getView().findViewById(R.id.option_info_home);
            option_info_home.setVisibility(isIMiaot ? View.VISIBLE : View.GONE);
            // Tapping the home entry tracks the tap, then opens the employee profile page with the
            // user's uid as userId; a JSONException is only printed.
            option_info_home.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "我的");
                bundle.putString("page_name", "我的");
                bundle.putString("element_id", "click_button_myhome");
                bundle.putString("element_content", "我的主页");
                bundle.putString("page_eng_name", "page_my");
                bundle.putString("unique_id", "60000006");
                AnalyticsTracker.track("user_behavior_event", bundle);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userId", userInfo.getUid());
                    WebHelper.intent(me.getContext()).identifier("com.branoro.employeeProfile", obj).from(0).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            // The uid is passed both as uid and as empNoOrUid, with isClear true and
            // primaryLabelId 0, so the label layout is rebuilt at the larger label size.
            loadMedalList((BaseActivity) me.getActivity(), userInfo.getEmployeeNumber(), lvMedals, userInfo.getUid(), userInfo.getUid(), layout, true, 0);
            // The unread count and pendant are fetched in a separate request that does not depend
            // on the medal request.
            loadUnreadAndPendant((BaseActivity) me.getActivity(), option_info_home, me);
        }
    }

    /**
     * Replaces the watermark text with the owner, the current user's employee number in
     * parentheses, and the app name; the title argument plays no part. For example, owner "Sales",
     * number "E100" and app "App" give "Sales(E100)App".
     */
    @Around("execution(* app.chat.WaterMarkHelperKt.getWaterMarkDocument(..))")
    public String aroundWaterMarkDocument(ProceedingJoinPoint joinPoint) throws Throwable {
        Context context = (Context) joinPoint.getArgs()[0];
        String title = (String) joinPoint.getArgs()[1];
        String owner = (String) joinPoint.getArgs()[2];
        // MucSdk.curUserInfo() is dereferenced directly, so this needs a logged-in user.
        String document = owner + "(" + MucSdk.curUserInfo().getEmployeeNumber() + ")" + AppUtils.getAppName(context);
        return document;
    }

    /**
     * Description：二维码页面隐藏分享按钮
     */
    @After("execution(* com.drarezo.me.activity.MyQrCodeActivity.loadUser(..))")
    public void hideShareButton(JoinPoint joinPoint) {
        MyQrCodeActivity activity = (MyQrCodeActivity) joinPoint.getTarget();
        // Runs after loadUser has returned, so the share button stays hidden even if loadUser
        // changed it.
        activity.findViewById(R.id.share_btn).setVisibility(View.GONE);
    }

    /**
     * Description：登录页面语言切换
     */
    @Around("execution(* com.drarezo.start.fragment.LoginFragment.initLanguageTV(..))")
    public void setLoginLanguageText(ProceedingJoinPoint joinPoint) {
        // Replaces initLanguageTV and writes a two-letter label for the current language, using
        // the same codes as languageToIndex.
        LoginFragment loginFragmentV5 = (LoginFragment) joinPoint.getTarget();
        TextView view = loginFragmentV5.getActivity().findViewById(R.id.login_language);
        String language = LocaleHelper.getLanguage(loginFragmentV5.getContext());
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            view.setText("ZH");
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            view.setText("JP");
        } else if (!TextUtils.equals("th_TH", language) && !TextUtils.equals("th", language)) {
            view.setText("EN");
        } else {
            view.setText("TH");
        }
    }

    /**
     * Description：卡片商店分组通过包名过滤
     */
    @Around("execution(* com.drarezo.app.activity.CardEditActivity.isInclude(..))")
    public boolean filterIncludedCard(ProceedingJoinPoint joinPoint) {
        // Returns false only for the two listed package names, compared without case, so those
        // cards are left out. Every other name, null included, counts as included.
        String pkgName = (String) joinPoint.getArgs()[0];
        return !("com.drarezo.native.ad".equalsIgnoreCase(pkgName) || "com.drarezo.native.app".equalsIgnoreCase(pkgName));
    }

    /**
     * Description：隐私协议
     */
    @Around("execution(* com.drarezo.main.activity.MainActivity.initPrivacy(..))")
    public void initMainPrivacy(ProceedingJoinPoint joinPoint) throws Throwable {
        // If no one is logged in yet, the privacy check waits for the next successful login,
        // through a callback tied to the activity's lifecycle. Login failure and logout are
        // ignored.
        MainActivity activity = (MainActivity) joinPoint.getTarget();
        boolean isLogined = ConnectApplication.getInstance().isLogin();
        if (!isLogined) {
            MucSdk.regAuthCallback(new MucAuthListener() {
                @Override
                public void onLoginSuccess(LoginInfo data) {
                    checkPrivacy(activity);
                }

                @Override
                public void onLoginFail(Throwable t) {

                }

                @Override
                public void onLogout() {

                }
            }, (activity).getLifecycle());
        } else {
            // Already logged in, so the check runs at once.
            checkPrivacy(activity);
        }
    }

    /**
     * Description：通讯录-组织架构
     */
    @Around("execution(* com.drarezo.contacts.adapter.OrganizationAdapter.needShowEmpCount(..))")
    public boolean disableOrgEmpCount(ProceedingJoinPoint joinPoint) throws Throwable {
        // The organisation list never shows employee counts; the adapter's own logic is skipped.
        return false;
    }

    /**
     * Description：首页-消息列表
     */
    @Around("execution(* com.drarezo.session.fragment.V5SessionsFragment.refreshTitle(..))")
    public void skipRefreshTitle(ProceedingJoinPoint joinPoint) throws Throwable {
    }

    /**
     * Description：公共
     */
    @Around("execution(* com.branoro.bean.UserAppAccess.hasIM_SCAN_CODE(..))")
    public boolean enableScanCode(ProceedingJoinPoint joinPoint) throws Throwable {
        // Scan-code access is always reported as granted, whatever the user's access data says.
        return true;
    }

    /**
     * Description：查看更多-企业架构
     */
    @Around("execution(* com.drarezo.search.adapter.DeptSearchAdapter.needShowEmpCount(..))")
    public boolean disableDeptEmpCount(ProceedingJoinPoint joinPoint) throws Throwable {
        // Department search results never show employee counts.
        return false;
    }

    /**
     * Description：会话快捷入口不查找群组
     */
    @Around("execution(* com.drarezo.session.widget.sessionshortcut.SessionShortCutView.searchGroup(..))")
    public SessionShortcutType nullSearchGroup(ProceedingJoinPoint joinPoint) throws Throwable {
        // Callers always get null, so no group is looked up for a session shortcut.
        return null;
    }

    /**
     * Description：跳过登录页面addDelListener
     */
    @Around("execution(* com.drarezo.start.fragment.LoginFragment.addDelListener(..))")
    public void skipAddDelListener(ProceedingJoinPoint joinPoint) {
    }

    /**
     * Sends a "card_click" event with fixed module names and the tapped entry's name. Every About
     * row calls it before it navigates.
     */
    private void reportCardClick(String cardName) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "我的频道");
        bundle.putString("sub_module", "设置");
        bundle.putString("detail_module", "关于");
        bundle.putString("page_name", "我的频道_设置_关于");
        bundle.putString("card_content", cardName);
        AnalyticsTracker.track("card_click", bundle);
    }

    /**
     * Does nothing if agreement is already stored locally. Otherwise two requests run in sequence:
     * the privilege check and then the agreement check, and the dialog opens only if both pass.
     */
    private void checkPrivacy(final LifecycleActivity activity) {
        boolean isPrivacy = SettingBean.getInstance().getIsAgreePrivacy();
        if (!isPrivacy) {
            //默认不提示用户同意隐私协议
            //先检验是否提示隐私协议
            HttpClients.getClient().checkPriviledge(MucSdk.accessToken())
                    .subscribeOn(Schedulers.io())
                    .compose(activity.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MapObserver<Result<CheckPriviledgeResult>>() {
                        @Override
                        public void onSuccess(Result<CheckPriviledgeResult> result) throws Exception {
                            // A null result or null data ends the flow silently, and so does a
                            // false isPriviledge().
                            if (result != null && result.getData() != null) {
                                if (result.getData().isPriviledge()) {
                                    // The second request asks about agreement version "1.0";
                                    // unlike the first, it is not bound to the activity lifecycle.
                                    HttpClients.getClient().checkAgree("1.0")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new McObserver<Result<AgreeResult>>(activity) {
                                                @Override
                                                public void onSuccess(Result<AgreeResult> result) throws Exception {
                                                    // A null result, an unsuccessful result or missing
                                                    // data all end the flow without showing anything.
                                                    if (result == null) {
                                                        return;
                                                    }
                                                    if (!result.isSuccess()) {
                                                        return;
                                                    }
                                                    if (result.getData() == null) {
                                                        return;
                                                    }
                                                    // Boolean.parseBoolean returns true only for "true"
                                                    // in any case. A null, empty or "false" value
                                                    // therefore shows the agreement; for example,
                                                    // "FALSE" shows it and "True" does not.
                                                    if (!Boolean.parseBoolean(result.getData().getAgree())) {
                                                        showPrivacyAgreement(activity);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(Throwable e) {
                                                    // Failures of the agreement request are only logged.
                                                    MLog.e(e);
                                                }

                                                @Override
                                                public void report(Context context, Throwable e) {

                                                }

                                                // Returns false for this request's showToast query.
                                                @Override
                                                public boolean showToast(Throwable throwable) {
                                                    return false;
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // Failures of the privilege request are only logged, so no dialog
                            // appears.
                            MLog.e(e);
                        }
                    });
        }
    }

    /**
     * One request returns two sub-results, the unread count and the avatar pendant, each with its
     * own success flag, and each is handled on its own. The observer gets the application context,
     * not the activity.
     */
    private void loadUnreadAndPendant(BaseActivity<?> activity, SettingOptionView option_info_home, V5MeFragment me) {
        HttpClients.getClient().getUnreadMessageSumAndPendantPic(MucSdk.uid())
                .compose(new ResultTransformer<>())
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<UnreadMessageSumAndPendantPic>>(
                        activity.getApplicationContext()
                ) {
                    @Override
                    public void onSuccess(@NonNull Result<UnreadMessageSumAndPendantPic> result) throws Exception {
                        // If the outer result is not successful, neither part is applied.
                        if (result.isSuccess()) {
                            if (result.getData().getUnreadMessage().isSuccess()) {
                                int count = result.getData().getUnreadMessage().getData();
                                if (count > 0) {
                                    // The subtitle is capped for display: 150 shows "99+", 7 shows
                                    // "7", and 0 or a negative count clears it. The view model
                                    // still gets the raw count.
                                    option_info_home.setSubtitle(count > 99 ? "99+" : (count + ""));
                                } else {
                                    option_info_home.setSubtitle("");
                                }
                                // This runs on the main thread, because the chain observes on it.
                                me.getHomeViewModel().getCountUnreadMessage().setValue(count);
                            } else {
                                MLog.e("get getUnreadMessageSumAndPendantPic getUnreadMessage error:" + result.getData().getUnreadMessage().getMsg());
                            }
                            if (result.getData().getPendant().isSuccess()) {
                                // An empty pendant URL leaves the avatar frame unchanged.
                                String url = result.getData().getPendant().getData();
                                //加载挂件
                                if (!TextUtils.isEmpty(url)) {
                                    // Glide loads the pendant image and, once it is ready, sets it
                                    // as the avatar frame's foreground and publishes it to the
                                    // view model. The frame is looked up through getView() at that
                                    // moment.
                                    FrameLayout frameLayout = me.getView().findViewById(R.id.avatar_frame);
                                    GlideApp.with(frameLayout)
                                            .asDrawable()
                                            .load(url)
                                            .into(new CustomTarget<Drawable>() {
                                                // The clear callback is left empty, so the
                                                // foreground is not reset when Glide clears the
                                                // request.
                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                                }

                                                @Override
                                                public void onResourceReady(
                                                        @NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {
                                                    frameLayout.setForeground(resource);
                                                    me.getHomeViewModel().getPendant().setValue(resource);
                                                }
                                            });
                                }
                            } else {
                                MLog.e("get getUnreadMessageSumAndPendantPic getPendant error:" + result.getData().getPendant().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {
                        MLog.e("get getUnreadMessageSumAndPendantPic error:" + throwable.getMessage());
                    }
                });
    }

    /**
     * The flag selects the endpoint. When it is 1, the combined medal-and-label call returns a
     * LabelAndMedal; otherwise the call returns a MedalList. renderMedals casts the data again
     * from the same flag, so the two must agree.
     */
    private void loadMedalList(BaseActivity<?> activity, String employeeNumber, RecyclerView lvMedals, String uid, String empNoOrUid, LinearLayout layout, boolean isClear, int primaryLabelId) {
        Observable medalCall;
        boolean isIMiaot = ResUtils.getIntegerByName(activity, "is_label_and_medal", 0) == 1;
        if (isIMiaot) {
            medalCall = HttpClients.getClient().getMedalAndLabel(employeeNumber, uid, empNoOrUid);
        } else {
            medalCall = HttpClients.getClient().getMedalList(employeeNumber);
        }
        medalCall
                .compose(new ResultTransformer<>())
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<Object>>(activity) {
                    @Override
                    public void onSuccess(@NonNull Result<Object> result) throws Exception {
                        renderMedals(lvMedals, result.getData(), isIMiaot, activity, layout, uid, isClear, primaryLabelId);
                    }

                    @Override
                    public void onFailed(@NonNull Throwable throwable) {
                        // On failure the medal list is hidden, and the label layout is emptied
                        // only when the caller asked for clearing.
                        lvMedals.setVisibility(View.GONE);
                        MLog.e("get user medal error:" + throwable.getMessage());
                        if (isClear) {
                            layout.removeAllViews();
                        }
                    }
                });
    }

    /**
     * Fetches the same "about" configuration as the About page and opens the privacy dialog with
     * the value of the privacyAgreement parameter. A second parameter with the same name would
     * open a second dialog.
     */
    private void showPrivacyAgreement(final LifecycleActivity activity) {
        HttpClients.getClient().checkCodeBySetting("about")
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<SysConfig>>(activity) {
                    @Override
                    public void onSuccess(@NonNull Result<SysConfig> result) throws Exception {
                        Collections.sort(result.getData().getParamList());
                        for (SysConfigParam param : result.getData().getParamList()) {
                            if ("privacyAgreement".equals(param.getParamName())) {
                                // The parameter value is handed to the dialog together with the
                                // activity's fragment manager.
                                PrivacyDialog.start(activity.getSupportFragmentManager(),param.getParamValue());
                            }
                        }
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onFailed(@NonNull Throwable e) {
                        // If the configuration cannot be loaded, the prompt is skipped for now and
                        // only an error is logged.
                        MLog.e(e);
                    }
                });
    }

    /**
     * Turns the loaded data into the label row and the horizontal medal list. Data is a
     * LabelAndMedal when the flag is set and a MedalList otherwise.
     */
    private void renderMedals(
            final RecyclerView lvMedals,
            Object o,
            boolean isIMiaot,
            BaseActivity activity,
            LinearLayout layout,
            String uid,
            boolean isClear,
            int primaryLabelId) {

        List<Medal> medals = null;
        if (isIMiaot) {
            LabelAndMedal labelAndMedal = (LabelAndMedal) o;
            Result<List<Medal>> medalList = labelAndMedal.getMedals();
            Result<List<PersonalLabel>> labels = labelAndMedal.getPersonalLabels();

            // Each sub-result is used only when its code is 0, and each makes the medal list
            // visible on its own.
            if (medalList != null && medalList.getCode() == 0) {
                lvMedals.setVisibility(View.VISIBLE);
                medals = medalList.getData();
            }
            if (labels != null && labels.getCode() == 0) {
                // The label row is emptied and rebuilt each time. With isClear the larger label
                // dimension is used, otherwise the smaller one.
                layout.removeAllViews();
                lvMedals.setVisibility(View.VISIBLE);
                EmployeeLabel.initView(activity, layout, uid, labels.getData(), 2, activity.getResources().getDimension(isClear ? com.exmidea.R.dimen.mc_px_80 : com.exmidea.R.dimen.mc_px_50), isClear, primaryLabelId);
            }
        } else {
            // A MedalList is used directly as the medal list.
            medals = ((MedalList) o);
        }

        // Once the list has child views, later refreshes keep the existing adapter and data. A
        // missing medal result also stops here.
        if (lvMedals.getChildCount() > 0) return;
        if (medals == null) return;

        // This one spacing value is used both for the outer edges and for the gaps between medals.
        int padding16 = lvMedals.getContext().getResources().getDimensionPixelOffset(com.exmidea.R.dimen.mc_px_16);
        lvMedals.setAdapter(new MedalAdapter(lvMedals.getContext(), medals));
        lvMedals.setLayoutManager(new LinearLayoutManager(lvMedals.getContext(), RecyclerView.HORIZONTAL, false));
        // The check stops a second decoration being stacked on each refresh, which would double
        // the spacing.
        if (lvMedals.getItemDecorationCount() == 0) {
            lvMedals.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The first medal gets the spacing on both sides and every later medal only on
                    // its right. With three medals there is one gap at each end and one between
                    // each pair.
                    if (lp.getViewLayoutPosition() == 0) {
                        outRect.set(padding16, 0, padding16, 0);
                    } else {
                        outRect.set(0, 0, padding16, 0);
                    }

                }
            });
        }

        // An empty list leaves visibility as it was set earlier. Otherwise the first medal's
        // modify time is set to now, and the list is shown.
        if (!medals.isEmpty()) {
            medals.get(0).setModify(System.currentTimeMillis());
            lvMedals.setVisibility(View.VISIBLE);
        }
    }

}
