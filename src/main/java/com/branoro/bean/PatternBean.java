/*
 * Decides whether the unlock screen must be shown and starts it when so. The caller's Filter is
 * given the simple class name of the bean's context; when it returns true the check is skipped,
 * otherwise the lock applies only when SettingBean reports a pattern that is both set and enabled.
 */
package com.branoro.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.branoro.helper.IntentBuilder;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PatternBean
{

    @RootContext
    Context context;

    @Bean
    SettingBean setting;

    /**
     * Returns true only when a running process named after this package reports foreground
     * importance; a null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private boolean isUnLock(Filter filter) {
        boolean unlocked = true;
        // A Filter that returns true leaves unlocked at true without reading any settings.
        if (!filter.apply(context.getClass().getSimpleName())) {
            boolean enable = setting.isLockPatternEnable();
            boolean isset = setting.isLockPatternSet();
            // Reduces to: unlocked when no pattern is set, otherwise unlocked only when locking is
            // disabled; for example isset=true and enable=true give false, so the unlock screen is
            // shown.
            unlocked = !isset || !(enable || !isset);
        }
        return unlocked;
    }

    public boolean checkAndStartUnlockActivity(Filter filter) {
        boolean lock = !isUnLock(filter);
        if (lock) {
            // NEW_TASK is required because the context may not be an Activity; CLEAR_TOP removes
            // activities above an existing unlock activity in its task.
            context.startActivity(IntentBuilder.buildUnlock().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // True means the unlock activity was just launched.
        return lock;
    }

    public interface Filter
    {

        boolean apply(String activity);
    }
}
