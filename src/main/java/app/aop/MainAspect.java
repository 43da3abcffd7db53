package app.aop;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drarezo.aop.track.TrackReceiver;
import com.drarezo.log.MLog;
import com.drarezo.notification.V5NotificationHelper;
import com.branoro.ConnectApplication;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.UserAppAccess;
import com.drarezo.util.BuildConfigHelper;

import app.im.connection.ImConnectionManager;

import java.util.concurrent.CountDownLatch;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class MainAspect {
    //声明静态成员变量，后面获取当前类的实例化对象会使用到
    public static MainAspect instance = null;
    //这里静态代码块中做是为了保证实例化对象的过程中不出现异常
    public static Throwable initError;

    static {
        try {
            //实例化对象；
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void initAspect() {
        instance = new MainAspect();
    }

    public static MainAspect aspectOf() {
        if (null == instance) {
            throw new NoAspectBoundException("com.drarezo.aop.MainAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    //切入点
    @Pointcut("execution(* com.drarezo.aop.AOPPoint.loginSuccess(..))")
    public void onLoginSuccess() {
    }

    //切入点
    @Pointcut("execution(* com.drarezo.aop.AOPPoint.loginOut(..))")
    public void onLoginOut() {
    }

    /**
     * Does nothing without a tracking URL or without login plus GPS access. The alarm is always
     * cancelled before it is rescheduled, so it is never registered twice.
     */
    private void scheduleTracking() {
        String trackingUrl = BuildConfigHelper.string("MC_TRACKING_URL");
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        if (!isTrackingEnabled()) {
            return;
        }
        MLog.i("持续定位:" + trackingUrl);
        // The action, receiver, data URI and request code must match those in cleanupOnLogout, or
        // cancel() will not find this alarm.
        Intent intent = new Intent("com.drarezo.tracking");
        intent.setClass(ConnectApplication.getInstance(), TrackReceiver.class);
        intent.setData(Uri.parse("content://tracking"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ConnectApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ConnectApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (ConnectApplication.getInstance().isLogin() && isTrackingEnabled()) {
            if (alarmManager != null) {
                // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
                long interval = 10 * 60 * 1000L;
                // The first trigger time is one interval in the past, so the first broadcast fires
                // right away.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() - interval, interval, pendingIntent);
            }
        }
    }

    public boolean isTrackingEnabled() {
        return ConnectApplication.getInstance().isLogin() && UserAppAccess.hasGpsC();
    }

    /**
     * 登录成功时
     */
    @After("onLoginSuccess()")
    public void startTrackingOnLogin(JoinPoint joinPoint) {
        try {
            scheduleTracking();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 登出成功时
     */
    @After("onLoginOut()")
    public void cleanupOnLogout(JoinPoint joinPoint) {
        // Clears the stored file server list, stops the tracking alarm and removes all
        // notifications.
        MucServerListBean.clearFileServerStore();
        Intent intent = new Intent("com.drarezo.tracking");
        intent.setClass(ConnectApplication.getInstance(), TrackReceiver.class);
        intent.setData(Uri.parse("content://tracking"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ConnectApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ConnectApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        V5NotificationHelper.getInstance(ConnectApplication.getInstance()).cancelAll();
    }

    /**
     * Runs the annotated method on the IM executor and blocks the caller until it finishes. The
     * result or the thrown error is handed back to the caller.
     */
    @Around("execution(@com.drarezo.im.utils.IMTransactionSingleThread * *(..))")
    public Object run(final ProceedingJoinPoint joinPoint) throws Throwable {
        final Object[] result = {null};
        final Throwable[] throwable = {null};
        final CountDownLatch latch = new CountDownLatch(1);
        ImConnectionManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = joinPoint.proceed();
                } catch (Throwable e) {
                    throwable[0] = e;
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            MLog.e(e);
            Thread.currentThread().interrupt();
        }
        if (throwable[0] != null) throw throwable[0];
        return result[0];
    }
}
