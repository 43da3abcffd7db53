/*
 * Handles the alarm broadcast built by AnntoIntentBuilder, making sure AnntoService is running
 * before the alarm is passed on as an AlarmEvent on the default EventBus. The AlarmInfo extra is
 * read in onReceive, the running-service check runs on a background thread, and starting the
 * service and posting the event run on the UI thread. The subclass AnntoReceiver_ sets
 * mApplication and performs those thread hops.
 */
package com.branoro.annto.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.annto.heplper.AnntoIntentBuilder;
import com.branoro.annto.module.AlarmInfo;
import com.branoro.annto.service.AnntoService;
import com.branoro.annto.tools.AnntoEvent;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileUtil;
import com.branoro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.UiThread;

@EReceiver
public class AnntoReceiver extends BroadcastReceiver {

    /**
     * The fully qualified class name is what isServiceRunning compares against each running
     * service.
     */
    private static final String
        ANNTO_SERVICE_NAME = AnntoService.class.getName(),
            ANNTO_RECEIVER = AnntoService.class.getSimpleName();
    @App
    RooyeeApplication mApplication;

    @AfterInject
    void afterInject() {
        // Runs after mApplication has been assigned, so the application's inject is called with a
        // non-null field.
        mApplication.inject(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Other actions are ignored. The AlarmInfo is null when the broadcast carries no extra.
        if(TextUtils.equals(intent.getAction(), AnntoIntentBuilder.INTENT_ACTION_AnntoReceiver)) {
            AlarmInfo info = (AlarmInfo) intent.getSerializableExtra("intent_extra_annto_alarm_info");
            checkServiceAndPostEvent(context, intent, info);
        }
    }

    @Background
    void saveLogToSdcard(String fileName,String message,boolean isCover) {
        try {
            // Each line is the formatted current time, the message, then the platform line
            // separator. Any write failure is logged at debug level and swallowed.
            String time = TimeUtil.formatDateToYMDHMS(new Date(System.currentTimeMillis()).getTime());
            String data = time + message + System.getProperty("line.separator");
            FileUtil.writeData(URL.DOWNLOAD_FILES_PATH + File.separator + fileName, data, isCover);
        }catch (Exception e){
            FxLog.d(e.getLocalizedMessage());
        }
    }

    @Background
    void checkServiceAndPostEvent(Context context, Intent intent, AlarmInfo info) {
        boolean isAlive = isServiceRunning(context);
        if(!isAlive) {
            // When the service is not running, the event is posted only after startService has
            // been called, from the same UI-thread step.
            startAnntoService(context, info);
        }else{
            postEvent(info);
        }
    }

    @UiThread
    void startAnntoService(Context context,AlarmInfo info) {
        mApplication.startService(AnntoIntentBuilder.buildAnntoService(context));
        postEvent(info);
    }

    @UiThread
    void postEvent(AlarmInfo info) {
        // A broadcast without info still starts the service but posts no event.
        if(info != null) {
            EventBus.getDefault().post(new AnntoEvent.AlarmEvent(info));
        }
    }

    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit keeps the list from being cut short. Since Android 8.0
        // this returns only the caller's own services, which still covers AnntoService.
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        if(serviceInfos != null && !serviceInfos.isEmpty()) {
            for(ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                // A null or empty list leaves isRunning false, so the service gets started.
                if(ANNTO_SERVICE_NAME.equals(serviceInfo.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
