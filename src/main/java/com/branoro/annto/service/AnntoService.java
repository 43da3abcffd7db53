/*
 * Runs a foreground service that drives periodic location work through AlarmManager and keeps one
 * alarm row per assign id in AlarmDao. On start it arms a main alarm every TIME milliseconds.
 * EventBus events add, re-period or remove per-order alarms, and an AlarmEvent hands a fired
 * alarm's info to handleAlarmEventAction. That method checks the fired alarm against the stored
 * row before it refreshes the location, reports online status or posts an on-the-way report. Alarm
 * creation and removal are synchronized on the service because main-thread event handlers and
 * background tasks share the same rows and request codes. Logout cancels the order alarms, reports
 * offline and logs the user out.
 */
package com.branoro.annto.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.branoro.AppStatus;
import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.annto.bean.AnntoBean;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.database.AlarmDao;
import com.branoro.annto.heplper.AnntoIntentBuilder;
import com.branoro.annto.module.AlarmInfo;
import com.branoro.annto.rest.result.DriverResult;
import com.branoro.annto.rest.result.OrderInfoResult;
import com.branoro.annto.rest.result.SaveOnWayResult;
import com.branoro.annto.tools.AnntoEvent;
import com.branoro.annto.type.AlarmType;
import com.branoro.bean.GaodeMapBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileUtil;
import com.branoro.common.util.TimeUtil;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class AnntoService extends Service {
    /**
     * Not final, but TIME reads it once at class initialization, so changing it later does not
     * alter the main period.
     */
    private static boolean DEBUG_ALARM_MODE = false;
    /**
     * Notification id for startForeground; calling again with the same id replaces the
     * notification instead of adding a second one.
     */
    private static final int FOREGROUND_ID = 1;
    /**
     * Assign id under which the main alarm row is stored. It shares the assign-id column with
     * order rows and is passed to queryOrder and deleteAllOrder on logout.
     */
    private static final String MAIN_TAG = "MAIN_TAG";
    /**
     * Main alarm period in milliseconds: 1200000 ms is 20 minutes, or 300000 ms (5 minutes) in
     * debug mode.
     */
    private static final int TIME = DEBUG_ALARM_MODE ? 300000 : 1200000;
    /**
     * Milliseconds per minute. Minute counts from events are multiplied by it, so 30 gives 1800000
     * ms.
     */
    private static final int MINUTE_UNIT = 60000;
    @App
    RooyeeApplication mApplication;

    @Bean
    AnntoLoginBean mAnntoLoginBean;

    @Bean
    AnntoBean mAnntoBean;

    @Bean
    AlarmDao mAlarmDao;

    @Bean
    GaodeMapBean mGaodeMapBean;

    @Inject
    EventBus mEventBus;

    @Inject
    RyConfiguration mConfiguration;

    /**
     * Returned from every onBind, so clients in the same process reach this instance through
     * getService.
     */
    private IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        AnntoService getService() {
            return AnntoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @AfterInject
    void afterInject() {
        // Dagger fills mEventBus and mConfiguration here. Registration has to come after this,
        // because mEventBus is null until injected.
        mApplication.inject(this);
        mEventBus.register(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void showServiceNotification() {
        // Tapping the notification opens the main screen built with "splash", and
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance.
        Notification notification = new Notification(R.drawable.ic_launcher,
                "Annto service is running", System.currentTimeMillis());
        PendingIntent pintent = PendingIntent.getActivity(this, 0,
                MapIntentBuilder.buildMain("splash").setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP), 0);
        notification.setLatestEventInfo(this, "Annto Service",
                "Annto service is running", pintent);
        // Makes this a foreground service, so the system is less likely to kill it while alarms
        // are in use.
        startForeground(FOREGROUND_ID, notification);
    }

    private synchronized void createMainAlarm() {
        // Uses MAIN_TAG as the assign id, so the main alarm follows the same one-row-per-id rules
        // as order alarms.
        createOrderAlarm(AlarmType.MAIN, MAIN_TAG, TIME);
    }

    /**
     * There is one row per assign id. If the stored period matches, the method returns without
     * re-arming. If the period changed, the row is updated and keeps its request code. A missing
     * row gets a new request code. When the query throws, nothing is saved or armed.
     */
    private synchronized void createOrderAlarm(AlarmType type, String assignId, long time) {
        AlarmInfo info = null;
        boolean queryFailed = false;
        try {
            info = mAlarmDao.query(assignId);
        } catch (SQLException e) {
            e.printStackTrace();
            queryFailed = true;
        } finally {
            // Returning from finally ends the method here; the catch has already handled the
            // exception, so nothing propagates.
            if (queryFailed) {
                return;
            }
            if (info == null) {
                // For example, if the stored request codes go up to 7, the new row gets 8.
                Integer requestCode = createUniqueRequestCode();
                if (requestCode != null) {
                    info = new AlarmInfo();
                    info.setAlarmType(type.name());
                    info.setAssignId(assignId);
                    info.setPeriod(String.valueOf(time));
                    info.setCreateTime(new Timestamp(System
                            .currentTimeMillis()).toString());
                    info.setRequestCode(requestCode);
                    try {
                        mAlarmDao.save(info);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Same alarm with the same period already scheduled
                if (info.getAssignId().equalsIgnoreCase(assignId)
                        && info.getPeriod().equalsIgnoreCase(String.valueOf(time))) {
                    return;
                } else {
                    try {
                        info.setPeriod(String.valueOf(time));
                        info.setCreateTime(new Timestamp(System
                                .currentTimeMillis()).toString());
                        // Keeps the row's request code. Given the same intent from
                        // AnntoIntentBuilder, the PendingIntent below then matches the earlier
                        // one, and AlarmManager replaces that alarm instead of adding another.
                        mAlarmDao.getDao().update(info);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The first trigger is immediate, then the alarm repeats every time ms, and RTC_WAKEUP
            // wakes the device for it. The row is handed to the PendingIntent builder so that
            // later handling can compare periods.
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time,
                    AnntoIntentBuilder.buildPendingIntent(getBaseContext(), info.getRequestCode(), info));
        }

    }

    private synchronized void stopAlarm(AlarmInfo alarmInfo) {
        // A null row does nothing. A row without a request code still has its database row
        // deleted.
        if (alarmInfo != null) {
            Integer requestCode = alarmInfo.getRequestCode();
            if (requestCode != null) {
                AlarmManager am = (AlarmManager) getSystemService
                        (Context.ALARM_SERVICE);
                // Rebuilds the PendingIntent from the request code alone. AlarmManager matches
                // PendingIntents without comparing extras, so null info is enough to cancel as
                // long as the builder otherwise yields the same intent.
                PendingIntent pendingIntent = AnntoIntentBuilder.buildPendingIntent(getBaseContext(), requestCode, null);
                am.cancel(pendingIntent);
            }
            try {
                mAlarmDao.delete(alarmInfo.getAssignId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopAlarm(String assignId) {
        try {
            // If the lookup throws, neither the alarm nor the row is touched. A missing row
            // reaches stopAlarm as null and is ignored.
            AlarmInfo info = mAlarmDao.query(assignId);
            stopAlarm(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private synchronized int createUniqueRequestCode() {
        // Fallback used only when the max query throws; otherwise a max of 12 yields 13.
        int defaultRequestCode = Integer.MIN_VALUE + 1;
        try {
            defaultRequestCode = mAlarmDao.queryMaxRequestCode() + 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return defaultRequestCode;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startCommand only queues work, so the notification is shown right away on this thread.
        startCommand();
        showServiceNotification();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // startCommand again. An existing main row with the same period is then left as is and not
        // re-armed.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Background
    void startCommand() {
        createMainAlarm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Pairs with the register call in afterInject, so the bus stops delivering events to a
        // destroyed service.
        mEventBus.unregister(this);
    }

    @UiThread
    void online() {
        // 1 means online and 0 means offline; noticeServiceOnlineStatus sends the value as a
        // string.
        noticeServiceOnlineStatus(1);
    }

    @UiThread
    void offline() {
        noticeServiceOnlineStatus(0);
    }

    @Background
    void noticeServiceOnlineStatus(int status) {
        String username = mAnntoBean.getAnntoUserName();
        // Nothing is sent when no user name is stored, and the result is only logged.
        if (!TextUtils.isEmpty(username)) {
            String result = mAnntoBean.noticeServiceOnlineStatus(username, String.valueOf(status));
            FxLog.d("noticeServiceOnlineStatus result " + result);
        }
    }

    /**
     * EventBus delivers this on the main thread. Each non-null order gets a TRACK_ORDER alarm
     * whose period is getTiming_hour times 60000 ms, so 15 gives 900000, or 600000 ms in debug
     * mode.
     */
    public void onEventMainThread(AnntoEvent.TrackOrderEvent event) {
        if (event != null) {
            List<OrderInfoResult> list = event.getOrderInfoResultList();
            if (list != null && !list.isEmpty()) {
                for (OrderInfoResult orderInfoResult : list) {
                    if (orderInfoResult != null) {
                        long minute = DEBUG_ALARM_MODE ? 600000 : (long) (orderInfoResult.getTiming_hour()
                                * MINUTE_UNIT);
                        createOrderAlarm(AlarmType.TRACK_ORDER, orderInfoResult.getSp_assign_id(), minute);
                    }
                }
            }
        }
    }

    public void onEventMainThread(AnntoEvent.AddOrderQueueEvent event) {
        if (event != null) {
            // The period is getMinute times 60000 ms, so 5 gives 300000. A later event with
            // another value re-arms the order with the new period.
            createOrderAlarm(AlarmType.TRACK_ORDER, event.getAssignId(), (long) (event.getMinute() * MINUTE_UNIT));
        }
    }

    public void onEventMainThread(AnntoEvent.RemoveOrderQueue event) {
        if (event != null) {
            stopAlarm(event.getAssignId());
        }
    }

    public void onEventMainThread(AnntoEvent.AlarmEvent event) {
        if (event != null) {
            // Fired alarms arrive here on the main thread and are handed to a background task for
            // the database and network work.
            handleAlarmEventAction(event.getAlarmInfo());
        }
    }

    /**
     * The alarm acts only while its row still exists with the same period. A failed lookup leaves
     * the alarm and its row as they are. Errors in the action are logged, so they do not stop later
     * alarms.
     */
    @Background
    void handleAlarmEventAction(AlarmInfo alarmInfo) {
        if (alarmInfo != null) {
            AlarmInfo dbInfo = null;
            boolean queryFailed = false;
            try {
                dbInfo = mAlarmDao.query(alarmInfo.getAssignId());
            } catch (SQLException e) {
                e.printStackTrace();
                queryFailed = true;
            } finally {
                if (queryFailed) {
                    return;
                }
                // Stale alarms (removed or rescheduled with another period) are cancelled
                if (dbInfo != null && TextUtils.equals(alarmInfo.getPeriod(), dbInfo.getPeriod())) {
                    // The type comes from the stored row, not from the fired info.
                    AlarmType type = dbInfo.getType();
                    if (type != null) {
                        try {
                            switch (type) {
                                case MAIN:
                                    // Refreshes the location. Online status is reported only while
                                    // AppStatus.IS_LOCK is true.
                                    mGaodeMapBean.location(null);
                                    if (AppStatus.IS_LOCK) {
                                        online();
                                    }
                                    break;
                                case TRACK_ORDER:
                                    // The stored period is passed only so that saveOnWay can log
                                    // it.
                                    saveOnWay(dbInfo.getAssignId(), dbInfo.getPeriod());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            FxLog.e(e.getLocalizedMessage());
                        }
                    }
                } else {
                    // Cancels by the fired alarm's request code and deletes the row for its assign
                    // id.
                    stopAlarm(alarmInfo);
                }
            }
        }
    }

    @Background
    void saveOnWay(String assignId, String period) {
        // Location, user and driver result must all be present. If any is missing, this tick sends
        // nothing and the next tick tries again.
        AMapLocation loc = mGaodeMapBean.getLocatoin();
        AnntoBean.User user = mAnntoBean.getUser();
        DriverResult driverResult = mAnntoBean.getDriverResult();
        if (user != null && driverResult != null && loc != null) {
            String id = getNotNullValue(assignId);
            String location = getNotNullValue(loc.getAddress());
            String driverName = getNotNullValue(driverResult.getDriver_name());
            try {
                SaveOnWayResult result = mAnntoBean.saveOnWay(id, loc.getLongitude(), loc.getLatitude(),
                        loc.getSpeed(), location, driverName);
                // A null result leaves the alarm running. When the result reports canSaveOnWay as
                // false, the alarm for the assign id it returns is stopped.
                if (result != null && !result.canSaveOnWay()) {
                    stopAlarm(result.getSp_assign_id());
                }
                FxLog.d("TRACK_ORDER assignId " + assignId + " priod "
                        + period);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }

        }
    }

    @Background
    void saveLogToSdcard(AlarmType alarmType, String assignId) {
        try {
            // Appends one timestamped line per call to a per-assign-id file under
            // DOWNLOAD_FILES_PATH. Any failure is logged at debug level and dropped.
            String fileName = "AnntoLog_" + assignId + ".txt";
            String time = TimeUtil.formatDateToYMDHMS(new Date(System.currentTimeMillis()).getTime());
            String content = time + " " + alarmType.name() + System.getProperty("line.separator");
            FileUtil.writeData(URL.DOWNLOAD_FILES_PATH + File.separator + fileName, content, true);
        } catch (Exception ex) {
            FxLog.d(ex.getLocalizedMessage());
        }
    }

    @Background
    void saveLogToSdcard(String serviceCotent) {
        try {
            // Works like the method above, but every entry goes to one shared file.
            String fileName = "AnntoService.txt";
            String time = TimeUtil.formatDateToYMDHMS(new Date(System.currentTimeMillis()).getTime());
            String content = time + " " + serviceCotent + " " + System.getProperty("line.separator");
            FileUtil.writeData(URL.DOWNLOAD_FILES_PATH + File.separator + fileName, content, true);
        } catch (Exception ex) {
            FxLog.d(ex.getLocalizedMessage());
        }
    }

    public void onEventMainThread(AnntoEvent.LogoutAnntoEvent event) {
        if (event != null) {
            releaseWhenLogout();
        }
    }

    /**
     * Maps null and empty to an empty string, so the request never carries null for these fields.
     */
    private String getNotNullValue(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private void releaseWhenLogout() {
        // Both calls only queue work and return at once, so doLogout may run before the alarms are
        // cancelled and the offline status is sent.
        removeOrderAlarmBackground();
        offline();
        mAnntoLoginBean.doLogout();
    }

    @Background
    void removeOrderAlarmBackground() {

        try {
            AlarmManager am = (AlarmManager) getSystemService
                    (Context.ALARM_SERVICE);
            // Cancels each returned row's alarm by request code, then deletes the rows. An
            // exception ends the loop, is logged, and leaves the rows in place.
            List<AlarmInfo> list = mAlarmDao.queryOrder(MAIN_TAG);
            if (list != null && !list.isEmpty()) {
                for (AlarmInfo alarmInfo : list) {
                    if (alarmInfo != null) {
                        PendingIntent pendingIntent = AnntoIntentBuilder.buildPendingIntent(getBaseContext(), alarmInfo
                                .getRequestCode(), null);
                        if (pendingIntent != null) {
                            am.cancel(pendingIntent);
                        }
                    }
                }
            }
            mAlarmDao.deleteAllOrder(MAIN_TAG);
        } catch (Exception ex) {
            FxLog.e(ex.getLocalizedMessage());
        }
    }
}
