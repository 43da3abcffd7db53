/*
 * Decides when the app must show the unlock screen and keeps the pattern-lock state. On each
 * return to the foreground, onAppForeground works out whether a lock is due and stores the answer
 * under KEY_LOCK. onActivityResumed reads that flag through isLock and opens LockActivity unless
 * the top activity is in filterClassName. Calling startForResultFlag(true) before leaving the app
 * makes onAppBackground set skipLock, so the next foreground does not lock; the flag is cleared on
 * every activity create and resume. The pattern is stored as the MD5 of its row/column digits, and
 * a count of remaining attempts is kept in ConfigBean.
 */
package com.drarezo.start.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.drarezo.base.BaseApplication;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.db.ImDbRepairActivity;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.activity.LoginSelectActivity;
import com.drarezo.start.activity.LogoutActivity;
import com.drarezo.start.activity.SplashActivity;
import com.drarezo.util.EncryptUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.SettingBean;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.crop.CropImageActivity;

import app.eventbus.prefs.PreferenceFactory;
import app.lifecycle.AppLifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class LockBean implements AppLifecycleListener, Application.ActivityLifecycleCallbacks {
    public final Context context;
    /**
     * 60,000, compared directly with the duration passed to onAppForeground.
     */
    public static final long THRESHOLD = 1000 * 60;//毫秒
    public static final String KEY_LOCK = "backToFrontCheckLock";
    public static final String EXTRA_CHECK_LOCK = "checkLock";
    public static final String KEY_REQUEST_START_RESULT = "startForResult";

    /**
     * Activities that never trigger the unlock page; apply matches them by fully qualified class
     * name. LockActivity is listed so that resuming it does not launch itself again.
     */
    public final static List<Class<?>> filterClassName = new ArrayList<>();

    static {
        filterClassName.add(LoginActivity.class);
        filterClassName.add(LockActivity.class);
        filterClassName.add(SplashActivity.class);
        filterClassName.add(LoginActivity.class);
        filterClassName.add(CropImageActivity.class);
        filterClassName.add(CaptureActivity.class);
        filterClassName.add(ImDbRepairActivity.class);
        filterClassName.add(LogoutActivity.class);
    }

    //是否是startForResult
    public boolean skipLock = false;
    public static LockBean instance = null;

    /**
     * Keeps only the application context, which must be a BaseApplication or the cast throws
     * ClassCastException.
     */
    public LockBean(Context context) {
        this.context = context.getApplicationContext();
        ((BaseApplication) context.getApplicationContext()).registerMcAppCallbacks(this);
    }

    /**
     * Double-checked lazy creation; the context argument is used only by the first call that
     * creates the instance.
     */
    public static LockBean getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (LockBean.class) {
                if (instance == null) {
                    instance = new LockBean(context);
                }
            }
        }
        return instance;
    }

    /**
     * Used only by startLockCheck; asks for mode 4 when the pattern lock is enabled, otherwise
     * mode 5.
     */
    private void gotoUnlockPage(@NonNull Context context) {
        LockActivity
                .intent(context)
                .mode(SettingBean.getInstance().isLockPatternEnable() ? 4 : 5)
                .start();
    }

    /**
     * Appends each dot's row then column, e.g. dots (0,1),(1,1),(2,2) give "011122"; a null list
     * gives an empty string.
     */
    private String patternToString(List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Dot dot = pattern.get(i);
            res.append(dot.getRow());
            res.append(dot.getColumn());
        }
        return res.toString();
    }


    /**
     * False for a null or empty name; otherwise true on the first entry whose getName() equals
     * className.
     */
    public boolean apply(String className) {
        if (!TextUtils.isEmpty(className)) {
            for (Class<?> s : filterClassName) {
                if (s.getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 手势是否正确
     */
    public boolean authPatternLock(List<PatternLockView.Dot> pattern) {
        String inputPattern = EncryptUtils.encryptMD5ToString(this.patternToString(pattern));
        // Compares the hash of the input with the stored hash; TextUtils.equals also tolerates
        // null on either side.
        return TextUtils.equals(inputPattern, SettingBean.getInstance().getLockPattern());
    }

    /**
     * 记录手势密码
     */
    public void openPatternLock(List<PatternLockView.Dot> pattern) {
        String patternString = patternToString(pattern);
        String lockPattern = EncryptUtils.encryptMD5ToString(patternString);
        // Only the hash is persisted, never the digit string itself.
        SettingBean.getInstance().setLockPattern(lockPattern);
        //打开手势密码
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockPatternEnable(true);
        // A new pattern also restores the attempt counter and drops any pending lock.
        resetPatternFailedTimes();
    }


    /**
     * 重置本地验证设置
     */
    public void resetLocalAuth() {
        //重置跳过手势密码标志
        SettingBean.getInstance().setSkipLockPattern(false);
        //清空手势密码
        SettingBean.getInstance().setLockPatternSet(false);
        //手势使能清空
        SettingBean.getInstance().setLockPatternEnable(false);
        SettingBean.getInstance().setLockFingerprintEnable(false);
        // Unlike resetLocalAuthWithoutSkip below, this also clears the skip-lock-pattern flag.
        SettingBean.getInstance().setLockPattern("");

        resetPatternFailedTimes();
    }

    /**
     * 重置本地验证设置,不修改跳过手势密码标志
     */
    public void resetLocalAuthWithoutSkip() {
        //清空手势密码
        SettingBean.getInstance().setLockPatternSet(false);
        //手势使能清空
        SettingBean.getInstance().setLockPatternEnable(false);
        SettingBean.getInstance().setLockFingerprintEnable(false);
        SettingBean.getInstance().setLockPattern("");

        resetPatternFailedTimes();
    }

    public void resetPatternFailedTimes() {
        // Clearing KEY_LOCK here stops onActivityResumed from reopening the unlock page, and the
        // counter goes back to 5.
        PreferenceFactory.getDefault().putBoolean(KEY_LOCK, false);
        ConfigBean.getInstance().config("user_pattern_failed_time", 5, true);
    }

    /**
     * 验证失败次数递减
     *
     * @return 递减后的值
     */
    public int getAndDecreasePatternFailedTimes() {
        // E.g. a stored 5 becomes 4, which is written and returned. There is no lower bound, so
        // repeated calls go below zero and callers decide when to stop.
        int userPatternFailedTime = ConfigBean.getInstance().getInt("user_pattern_failed_time") - 1;
        ConfigBean.getInstance().config("user_pattern_failed_time", userPatternFailedTime, true);
        return userPatternFailedTime;
    }

    @Override
    public void onAppForeground(@NonNull String topClassName, long duration) {
        // E.g. with a pattern set, login possible and no skip: if KEY_LOCK is still true from an
        // unanswered lock, or duration exceeds 60,000, the result is true. A pending skip forces
        // false.
        boolean showGesturePwd = (isLock() || duration > THRESHOLD) && !skipLock && MucSdk.canLogin() && SettingBean.getInstance().isLockPatternSet();
        // A start-for-result skip covers only the single foreground that follows it.
        skipLock = false;
        PreferenceFactory.getDefault().putBoolean(KEY_LOCK, showGesturePwd);
    }

    @Override
    public void onAppBackground(long duration) {
        // A flag set by startForResultFlag(true) before the app went to the background turns into
        // a one-time skip, then is cleared.
        if (PreferenceFactory.getDefault().getBoolean(KEY_REQUEST_START_RESULT, false)) {
            skipLock = true;
            startForResultFlag(false);
        }
    }

    public boolean isLock() {
        return PreferenceFactory.getDefault().getBoolean(KEY_LOCK, false);
    }

    public void startLockCheck(@NonNull Context context, @NonNull String topClassName) {
        boolean filterClass = apply(topClassName);
        // Filtered activities are skipped, and nothing opens when no lock has been set up.
        if (!filterClass && SettingBean.getInstance().isLockPatternSet()) {
            gotoUnlockPage(context);
        }
    }

    @Override
    public void onAppStartup() {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Clearing the flag here means startForResultFlag(true) only counts if the app goes to the
        // background before the next activity is created or resumed.
        startForResultFlag(false);
        // An intent with the checkLock extra forces a lock check, but only the first such activity
        // per LockBean instance, since checkLockWhenStartUp is then turned off.
        if (activity.getIntent().getBooleanExtra(EXTRA_CHECK_LOCK, false) && checkLockWhenStartUp) {
            checkLockWhenStartUp = false;
            startLockCheck(activity, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        startForResultFlag(false);
        // Within this class KEY_LOCK is cleared only by onAppForeground and
        // resetPatternFailedTimes, so until then every resumed non-filtered activity reopens the
        // unlock page.
        if (isLock()) {
            startLockCheck(activity, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public void clickOtherLogin(FragmentActivity activity) {
        LockBean.getInstance(activity).resetPatternFailedTimes();
        // Logout runs asynchronously, and LogoutActivity starts when it ends, whether it succeeds
        // or fails. The login screen below is started straight away, before logout has finished.
        ConnectApplication.getInstance().logout()
                .doFinally(() -> activity.startActivity(new Intent(activity, LogoutActivity.class)))
                .subscribe();
        // The face-lock setting picks the login entry screen.
        if (SettingBean.getInstance().isLockFaceEnable()) {
            activity.startActivity(new Intent(activity, LoginSelectActivity.class));
        } else {
            LoginActivity.intent(activity).start();
        }
        activity.finish();
    }

    public void startForResultFlag(boolean result) {
        PreferenceFactory.getDefault().putBoolean(KEY_REQUEST_START_RESULT, result);
    }

    public interface Filter {
        boolean apply(String className);
    }

    /**
     * True until the first created activity that carries the checkLock extra.
     */
    public boolean checkLockWhenStartUp = true;
}
