/*
 * Drives the settings screen: onCreate inflates the view binding, then afterViews fills subtitles
 * and switches from stored state and wires every row to a click handler. Slow work (summing and
 * clearing cache directories, wiping message data) runs on the RxJava io scheduler and returns to
 * the main thread to update the cache-size subtitle. Most handlers also send an analytics event
 * through report. Only the cache-clear subscription is held in a field, so a repeat request can
 * replace it and onDestroy can dispose it; the other two Rx chains use bindToLifecycle.
 */
package com.drarezo.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.biz.MxScreenshotObserver;
import com.drarezo.contacts.call.IncomingCallFragment;
import com.drarezo.hybird.CookieExtBean;
import com.drarezo.im.api.MIMClient;
import com.drarezo.log.MLog;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.activity.LogoutDialog;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.FileUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.PushUtil;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.AccountAndSafeActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.mmp2.R;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.transfer.Transfer;
import com.branoro.utils.MailUtil;

import app.im.managers.AppContext;
import app.im.managers.AidUnreadManager;
import app.ui.binding.ActivitySettingBinding;

import app.eventbus.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends McBaseActivity {

    /**
     * Created in onCreate before afterViews runs; every handler and subscriber below dereferences
     * it, so none of them may run earlier.
     */
    public ActivitySettingBinding viewBinding;

    /**
     * Holds the running cache-clear subscription so a repeated request can cancel it and onDestroy
     * can dispose it; null until the first clear and again after destroy.
     */
    private Disposable clearCacheDisposable;

    /**
     * Asks AppUpdateTask for an update check and marks the About row with a NEW subtitle when an
     * upgrade is needed, clearing the subtitle otherwise.
     */
    private void checkForUpgrade() {
        AppUpdateTask.checkUpdate(this, false, true, (needUpgrade) -> {
            if (needUpgrade) {
                viewBinding.about.setSubtitle("NEW");
            } else {
                viewBinding.about.setSubtitle(null);
            }
        });
    }

    /**
     * Deletes the contents of the internal and external cache directories, then clears the
     * transfer cache, Glide's disk cache and the WebView cache; Glide requires its disk cache to
     * be cleared off the main thread, hence the worker-thread contract.
     */
    @WorkerThread
    @McAspect
    private void clearFileCache() {
        FileUtils.deleteAllInDir(getCacheDir());
        FileUtils.deleteAllInDir(getExternalCacheDir());
        Transfer.clearCache();
        GlideApp.get(this).clearDiskCache();
        CookieExtBean.forceClearWebViewCache(this);
    }


    private void handleClearCache() {
        // Disposes any earlier clear still in flight before starting a new one, so only the latest
        // request reports back.
        if (clearCacheDisposable != null) {
            clearCacheDisposable.dispose();
        }
        clearCacheDisposable = Observable.fromCallable(() -> {
            clearFileCache();
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((res) -> {
                    // Glide's memory cache must be cleared on the main thread, so it happens here
                    // after observeOn rather than inside clearFileCache; the size shown is then
                    // recomputed.
                    GlideApp.get(SettingActivity.this).clearMemory();
                    refreshCache();
                }, MLog::e);
    }

    /**
     * Clears IM and service message data on the io scheduler, then on the main thread refreshes
     * unread counts, shows a success toast and recomputes the cache size; bindToLifecycle drops
     * the result if the screen goes away first.
     */
    private void handleClearMessage() {
        Observable.fromCallable(() -> {
            MIMClient.clearData();
            ServiceBean.getInstance().clearData();
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((res) -> {
                    AidUnreadManager.getInstance().notifyChanged();
                    ToastUtils.showShort(SettingActivity.this, R.string.success_setting_clear);
                    refreshCache();
                }, MLog::e);
    }

    /**
     * Sums the sizes of the internal cache, external cache and received-files directories on the
     * io scheduler and shows the total on the Clear Cache row.
     */
    private void refreshCache() {
        Observable.fromCallable(() -> {
            return FileUtils.getDirLength(getCacheDir()) + FileUtils.getDirLength(getExternalCacheDir()) + FileUtils.getDirLength(AppContext.getInstance().recFileDir());
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((res) -> {
                    // Totals under 1 MiB (1,048,576 bytes) display as 0.00M; for example 500,000
                    // bytes shows 0.00M, while 3,145,728 bytes is formatted by byte2FitMemorySize.
                    String size = res < 1024 * 1024 ? "0.00M" : FileUtils.byte2FitMemorySize(res);
                    viewBinding.clearCache.setSubtitle(size);
                }, MLog::e);
    }


    /**
     * Sends a card_click analytics event whose module, sub-module and page fields are fixed for
     * this screen and whose card_content is the label passed in.
     */
    private void report(String content) {
        Bundle params = new Bundle();
        params.putString("module", "我的频道");
        params.putString("sub_module", "设置");
        params.putString("page_name", "我的频道_设置");
        params.putString("card_content", content);

        AnalyticsTracker.track("card_click", params);
    }

    @McAspect
    public void afterViews() {
        // Maps the saved language to an index into R.array.languages: 0 by default, 1 for zh, 2
        // for ja, and 3 for th or th_TH; the three tests cannot match the same value, so their
        // order does not matter.
        int language = 0;
        String locale = LocaleHelper.getLanguage(getContext());
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), locale)) {
            language = 1;
        }
        if (TextUtils.equals(Locale.JAPAN.getLanguage(), locale)) {
            language = 2;
        }
        if (TextUtils.equals("th_TH", locale) || TextUtils.equals("th", locale)) {
            language = 3;
        }
        String[] languageList = getResources().getStringArray(R.array.languages);
        // An index past the end of the array falls back to entry 0; with a two-entry array, ja
        // (index 2) would show the first entry.
        viewBinding.language.setSubtitle(language >= languageList.length ? languageList[0] : languageList[language]);
        checkForUpgrade();
        refreshCache();

        // Initial switch state comes from the stored setting; onResume re-reads it each time the
        // screen returns.
        viewBinding.callReminder.setChecked(IncomingCallFragment.isEnableCallReminder(this));
        viewBinding.callReminder.setSwitchOnClickListener(v -> {
            report("来电提醒");
            // The switch has already toggled when this listener runs, so isChecked gives the new
            // value.
            if (viewBinding.callReminder.isChecked()) {
                IncomingCallFragment.enableCallReminder(SettingActivity.this, true);
            } else {
                IncomingCallFragment.disableCallReminder();
            }
        });

        viewBinding.screenShot.setChecked(MxScreenshotObserver.isScreenshotOpen());
        viewBinding.screenShot.setSwitchOnClickListener(v -> {
            if (viewBinding.screenShot.isChecked()) {
                // Saves the flag and starts or stops the observer to match, using the application
                // context.
                MxScreenshotObserver.setScreenshotOpen(true);
                MxScreenshotObserver.startObserver(getApplicationContext());
            } else {
                MxScreenshotObserver.setScreenshotOpen(false);
                MxScreenshotObserver.stopObserver(getApplicationContext());
            }
        });

        // Rows without a listener set above are routed to the click methods below through method
        // references.
        viewBinding.clearCache.setOnClickListener(this::clickClearCache);
        viewBinding.clearAllMessage.setOnClickListener(this::clickClearAllMessage);
        viewBinding.account.setOnClickListener(this::clickAccount);
        viewBinding.newMessage.setOnClickListener(this::clickNewMessage);
        viewBinding.fontScale.setOnClickListener(this::clickFontScale);
        viewBinding.dark.setOnClickListener(this::clickDark);
        viewBinding.about.setOnClickListener(this::clickAbout);
        viewBinding.mailConfig.setOnClickListener(this::clickMailConfig);
        viewBinding.language.setOnClickListener(this::clickLanguage);
        viewBinding.navFeedback.setOnClickListener(this::clickFeedback);
        viewBinding.logout.setOnClickListener(this::clickLogout);
    }


    public void clickAbout(View view) {
        startActivity(new Intent(getContext(), AboutActivity.class));
        report("关于");
    }

    public void clickAccount(View view) {
        AnalyticsTracker.track("me_enter_settings_AccountAndSecurity", null);
        startActivity(new Intent(getContext(), AccountAndSafeActivity.class));
        report("账号与安全");
    }

    public void clickClearAllMessage(View view) {
        new AlertDialog.Builder(SettingActivity.this).setMessage(R.string.confirm_setting_clear)
                .setPositiveButton(R.string.ok, (di, i) -> {
                    handleClearMessage();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // The event is sent as soon as the dialog is shown, whether or not the user confirms.
        report("清空所有消息记录");
    }


    public void clickClearCache(View view) {
        new AlertDialog.Builder(SettingActivity.this).setTitle(R.string.mc_setting_cache)
                .setMessage(R.string.confirm_clear_cache)
                .setPositiveButton(R.string.p_me_setting_clear, (di, i) -> {
                    handleClearCache();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // As with clearing messages, this is reported on showing the dialog, not on confirming it.
        report("清理缓存");
    }

    public void clickDark(View view) {
        startActivity(new Intent(getContext(), SettingDarkModeActivity.class));
    }

    //帮助与反馈
    public void clickFeedback(View view) {
        startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
        report("帮助与反馈");
    }

    public void clickFontScale(View view) {
        startActivity(new Intent(getContext(), SettingFontScaleActivity.class));
    }

    /**
     * Shows a language action sheet; choosing an entry applies the locale to the application
     * context, updates the row subtitle, re-registers push and posts RefreshLanguageEvent on the
     * default EventBus.
     */
    public void clickLanguage(View view) {
        LanguageOptionAdapter languageOptionAdapter = new LanguageOptionAdapter(SettingActivity.this);
        languageOptionAdapter.setLanguageListener((view1, title, language) -> {
            LocaleHelper.setLocale(((ConnectApplication) getAppContext()).getApplicationContext(), language);
            viewBinding.language.setSubtitle(title);
            PushUtil.register(getApplicationContext());
            EventBus.getDefault().post(new MdEvent.RefreshLanguageEvent());
            // The listener is a Kotlin function type, so the lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        McActionSheet.Builder builder = new McActionSheet.Builder();
        builder.setAdapter(languageOptionAdapter).build().show(getSupportFragmentManager());
        report("语言设置");
    }

    public void clickLogout(View view) {
        LogoutDialog.showDialog(getSupportFragmentManager(),getString(R.string.logout_tips));
        report("退出登录");
    }

    public void clickMailConfig(View view) {
        // Mail reset runs only when MucSdk reports it can log in; otherwise a user-info error
        // toast is shown.
        if (MucSdk.canLogin()) {
            MailUtil.resetMail(SettingActivity.this);
        } else {
            ToastUtils.showShort(SettingActivity.this, R.string.mc_get_user_info_error);
        }
        report("邮箱设置");
    }

    public void clickNewMessage(View view) {
        startActivity(new Intent(getContext(), SettingMessageActivity.class));
        report("新消息设置");
    }

    @Override
    public int getActionBarTitle() {
        return R.string.settings;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before afterViews, which reads and wires its views.
        viewBinding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        afterViews();
    }


    @Override
    public boolean isSupportDarkMode() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored call-reminder state on every resume, so the switch matches changes
        // made while the screen was in the background.
        viewBinding.callReminder.setChecked(IncomingCallFragment.isEnableCallReminder(this));
    }

    @Override
    public void onDestroy() {
        // This chain is the only one not bound to the lifecycle, so it is disposed here by hand.
        if (clearCacheDisposable != null) {
            clearCacheDisposable.dispose();
            clearCacheDisposable = null;
        }
        super.onDestroy();
    }

}
