package com.drarezo.start;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.CalendarContract;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.branoro.ConnectApplication;
import com.branoro.bean.ContactBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import app.database.ImCommonDbHolder;
import app.database.ImDatabaseHolder;
import app.im.connection.ConnectionStatusHolder;
import app.im.connection.ImConnectionManager;
import app.eventbus.common.AppManager;
import app.lifecycle.AppLifecycleDispatcher;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.main.MainHelper;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.PackageRepository;
import com.drarezo.sticker.database.StickerDatabase;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.start.bean.LockBean;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import stubs.device.CalendarProvider;

/**
 * ConnectApplication as a new process starts it. Robolectric creates one Application per test in the same JVM,
 * so what the previous test's Application left in static state is cleared first: its IM link and the threads that
 * answer it, the crash handlers it installed, the default EventBus, the
 * MMKV store bound to its context, the IM session core and the IM listeners it registered (and the settings cache that
 * registers one), its IM user and status, the features it fetched, the contacts bean on its database, the organisation and the sticker core bound to
 * its context with the sticker database and repositories, and the IM databases it opened (Robolectric has closed them), the main helper and app lock bound to its
 * context, the activity stack (and its registration with the Application), the count of started activities and
 * WorkManager. The host then does a device's part: an Android ID, a validated network, a calendar provider, and
 * WorkManager started for this process as the app's main process.
 */
public class TestConnectApplication extends ConnectApplication {
    private static Thread.UncaughtExceptionHandler hostHandler;
    private static Thread.UncaughtExceptionHandler appHandlers;

    @Override
    public void onCreate() {
        try {
            // the previous process's IM link ends first, with the threads that still answer its calls and
            // messages, before the state they read is cleared (they answer as the old process, which is released)
            ImSocketClient link = MIMClient.getContext() != null ? ImConnectionManager.getInstance().socketClient : null;
            if (link != null) {
                link.setConnectionListener(null);
                link.setReceiveListener(null);
                ImConnectionManager.getInstance().released = true;
                link.close();
                Field receiver = ImSocketClient.class.getDeclaredField("messageExecutor");
                receiver.setAccessible(true);
                Lazy<?> messages = (Lazy<?>) receiver.get(link);
                link.getDispatcher().getExecutor().awaitTermination(10, TimeUnit.SECONDS);
                if (messages.isInitialized()) {
                    ((ExecutorService) messages.getValue()).awaitTermination(10, TimeUnit.SECONDS);
                }
            }
            AppDriver.newProcess();
            for (String name : new String[]{"appContext", "rootDir"}) {
                Field mmkv = MMKV.class.getDeclaredField(name);
                mmkv.setAccessible(true);
                mmkv.set(null, null);
            }
            for (Field field : new Field[]{ImSessionCore.class.getDeclaredField("instance"), MainHelper.class.getDeclaredField("instance"),
                    LockBean.class.getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            Field stickerDatabase = StickerDatabase.class.getDeclaredField("instance");
            stickerDatabase.setAccessible(true);
            stickerDatabase.set(null, null);
            Field appManager = AppManager.class.getDeclaredField("initialized");
            appManager.setAccessible(true);
            appManager.set(null, false);
            AppManager.getActivityStack().clear();
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field workManager = WorkManagerImpl.class.getDeclaredField(name);
                workManager.setAccessible(true);
                workManager.set(null, null);
            }
            Field started = AppLifecycleDispatcher.class.getDeclaredField("activityCount");
            started.setAccessible(true);
            started.setInt(null, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // a device's Android ID (64 bits in hex), which the host leaves unset
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c1f0e7b9d2468");
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c1f0e7b9d2468");
        // the device's network reaches the servers (validated), as WorkManager's network constraint asks
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // WorkManager for this process, on its database; the host's process is WorkManager's default one, where
        // it runs the work the app queues once its constraints hold (and its delay has passed)
        WorkManager.initialize(this, new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        MIMClient.clearListeners();
        // the previous process's IM link has ended above; a new process has no
        // link, no user, an unknown status and no features (the connection manager reads the IM core's context as it
        // is made, so it is left alone until an Application has set the core up)
        if (MIMClient.getContext() != null) {
            ImConnectionManager im = ImConnectionManager.getInstance();
            im.socketClient = null;
            im.userProfile = null;
            im.released = false;
            ConnectionStatusHolder.getInstance().resetStatus();
        }
        UserAppAccess.INSTANCE = null;
        SettingBean.instance = null;
        ContactBean.instance = null;
        Organization.instance = null;
        StickerCore.instance = null;
        PackageRepository.clearInstance();
        StickerRepository.resetInstance();
        ImDatabaseHolder.release();
        ImCommonDbHolder.release();
        // a thread the previous test left running may still post to the default EventBus: until this process has
        // installed its own, such a thread waits here rather than make a default bus first
        synchronized (EventBus.class) {
            try {
                AppDriver.newProcess();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // a new process has only the system's crash handler: the handlers the previous Application
            // installed (its own and the crash reporter's) are taken out, unless a test has put its own since
            if (Thread.getDefaultUncaughtExceptionHandler() == appHandlers) {
                Thread.setDefaultUncaughtExceptionHandler(hostHandler);
            } else {
                hostHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            super.onCreate();
            appHandlers = Thread.getDefaultUncaughtExceptionHandler();
        }
        // the device's calendar
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }
}
