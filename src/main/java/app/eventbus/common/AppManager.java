/*
 * Registers one set of activity lifecycle callbacks that push each activity when it is created and
 * drop it when it is destroyed. The static stack they fill backs the top-activity lookup and the
 * methods that finish groups of activities.
 */
package app.eventbus.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Stack;

/** The stack of live activities (oldest first), kept from the application's lifecycle callbacks. */
public final class AppManager {

    private static final Stack<Activity> ACTIVITY_STACK = new Stack<>();
    private static boolean initialized;

    private AppManager() {
    }

    public static synchronized void init(Application application) {
        // Without this guard a second init would register the callbacks twice, and every activity
        // would be pushed twice.
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ACTIVITY_STACK.add(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ACTIVITY_STACK.remove(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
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
        });
    }

    /**
     * Returns the live stack, not a copy.
     */
    public static Stack<Activity> getActivityStack() {
        return ACTIVITY_STACK;
    }

    @Nullable
    public static Activity getTopActivity() {
        // The newest created activity is last, so it is the top; the result is null when no
        // activity is alive.
        return ACTIVITY_STACK.isEmpty() ? null : ACTIVITY_STACK.lastElement();
    }

    public static void finishAll() {
        // Loops over a copy so the stack may change meanwhile. finish() does not remove an
        // activity; onActivityDestroyed removes it later.
        for (Activity activity : new ArrayList<>(ACTIVITY_STACK)) {
            activity.finish();
        }
    }

    public static void finishTaskById(int taskId) {
        for (Activity activity : new ArrayList<>(ACTIVITY_STACK)) {
            // Activities in other tasks are left running.
            if (activity.getTaskId() == taskId) {
                activity.finish();
            }
        }
    }

    /** Finishes the activities above the newest one of that class (all when there is none). */
    public static void popTo(Class<? extends Activity> clazz) {
        // Walks from newest to oldest. With the stack [A, B, C, D] and popTo(B.class), D and C are
        // finished and the walk stops at B.
        for (int i = ACTIVITY_STACK.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITY_STACK.get(i);
            if (clazz.isInstance(activity)) {
                return;
            }
            activity.finish();
        }
    }

    /** Leaves the app: every activity is finished. */
    public static void exitApp() {
        finishAll();
    }
}
