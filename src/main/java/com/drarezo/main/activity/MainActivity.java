/*
 * Hosts the home screen: it inflates a drawer layout whose HomeFragment holds the tabs, then in
 * onCreate sets up a connectivity receiver, login-gated patch checks, startup dialogs and a
 * service bind deferred to the first idle moment. A tab switch arrives as EXTRA_TAB_POSITION,
 * either through onNewIntent or through an activity result. EventBus subscribers react to
 * download, update, chat-login failure, language and theme events, some by restarting the activity
 * through MainHelper. On back press, an open drawer is closed first, then fragments with their own
 * back handlers are asked, and finally the task is moved to the background instead of finishing.
 * The methods annotated @McAspect have empty bodies here.
 */
package com.drarezo.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.drarezo.aop.AOPPoint;
import com.drarezo.app.MamModuleObserver;
import com.drarezo.appbrand.ipc.AppBrandServiceProxy;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.favorites.Favorites;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.main.HomeFragment;
import com.drarezo.main.MainHelper;
import com.drarezo.main.StartupDialogManager;
import com.drarezo.main.event.MucFailedEvent;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.start.activity.LoginActivity;
import com.drarezo.start.fragment.DeviceBindFragment;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ResUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.events.McLoginEvent;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.type.MainFromType;

import app.im.connection.ListenerDispatcher;
import app.eventbus.ui.LifecycleHost;
import app.eventbus.util.StatusBarUtils;
import app.main.ui.databinding.ActivityMainBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends McBaseActivity {

    /**
     * Tab index read by onActivityResult and onNewIntent, and forwarded by MainBridgeActivity.
     */
    public static final String EXTRA_TAB_POSITION = "tabPosition";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_LOGOUT = "logout";
    public static final String EXTRA_KICKED = "kicked";
    /**
     * When true, onCreate skips attaching StartupDialogManager.
     */
    public static final String EXTRA_IS_CHANGE_LAN = "is_change_lan";

    /**
     * Looked up in onCreate from the layout; the tab-switch paths dereference it without a null
     * check.
     */
    public HomeFragment homeFragment;
    public ActivityMainBinding binding;
    public ConnectionChangeReceiver mConnectionChangeReceiver;


    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    private void gotoLogin() {
        LoginActivity.intent(this).start();
    }

    private void registerReceiver() {
        // Every connectivity broadcast calls MIMClient.onResume, whatever status is reported.
        mConnectionChangeReceiver = new ConnectionChangeReceiver(status -> MIMClient.onResume());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectionChangeReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mConnectionChangeReceiver != null) {
            // Releases the observer that onResume pointed at this activity before the receiver is
            // removed.
            ConnectionChangeReceiver.Observer.getInstance().release();
            unregisterReceiver(mConnectionChangeReceiver);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Reads assets through this activity's Resources object.
        return getResources().getAssets();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean isSupportFontScale() {
        return true;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Refreshes the token each time the activity stops, but only when the build flag is set.
        if (BuildConfigHelper.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
    }

    @Override
    @McAspect
    public void onResume() {
        super.onResume();
        //设置网络状态监听回调
        ConnectionChangeReceiver.Observer.getInstance().setActivity(this);
    }

    @Override
    public void initStatusBar() {
        // Makes the status bar transparent over the drawer; the theme attribute then picks dark
        // icons (light mode) or light icons.
        StatusBarUtils.setTransparentForDrawerLayout(this, binding.drawerLayout);
        binding.drawerLayout.setStatusBarBackground(android.R.color.transparent);
        boolean lightStatusBar = ResUtils.getAttrBoolValue(this, com.exmidea.R.attr.windowLightStatusBar);
        if (lightStatusBar) {
            StatusBarUtils.setLightMode(this);
        } else {
            StatusBarUtils.setDarkMode(this);
        }
    }

    @McAspect
    private void updateExtraTokenTime() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry a tab index switch the tab; the result is then still
        // passed to super so fragments receive it.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TAB_POSITION)) {
            homeFragment.setCurrentTab(data.getIntExtra(EXTRA_TAB_POSITION, 0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The fragment is declared in the layout, so it exists once setContentView has run.
        homeFragment = ((HomeFragment) getSupportFragmentManager()
                        .findFragmentById(com.branoro.mmp2.R.id.main));

        registerReceiver();
        AOPPoint.showInMain(this);

        MucSdk.regAuthCallback(DeviceBindFragment.attach(getActivity()), getLifecycle());
        getLifecycle().addObserver(new MamModuleObserver());
        Favorites.getInstance(this);
        MainHelper.getInstance(this);

        initPrivacy();
        initFlavorsBean();

        initSplashAdvertisement(this);

        // Runs the patch check once login has succeeded: at once if already logged in, otherwise
        // through a listener bound to this lifecycle.
        if (MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS) {
            AppUpdateTask.checkAppPatch(getActivity());
        } else {
            MIMClient.listener(new StatusListener() {
                @Override
                public void change(StatusCode status) {
                    if (status == StatusCode.LOGIN_SUCCESS) {
                        AppUpdateTask.checkAppPatch(getActivity());
                        // Removing the listener inside its own callback stops later reconnects
                        // from running the patch check again.
                        ListenerDispatcher.getInstance().unregister(this);
                    }
                }
            }).lifecycle(getLifecycle()).register();
        }

        // The extra defaults to false, so an ordinary launch shows the startup dialogs.
        if (!getIntent().getBooleanExtra(EXTRA_IS_CHANGE_LAN, false)) {
            StartupDialogManager.attach(this);
        }

        // Returning false removes the idle handler after one run, so the service is bound once,
        // when the main queue first runs out of startup work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 加载与开启小程序
                AppBrandServiceProxy.getInstance().bindService();
                return false;
            }
        });
    }

    @McAspect
    public void initFlavorsBean() {

    }

    @McAspect
    public void initSplashAdvertisement(LifecycleHost host) {

    }

    @McAspect
    public void initPrivacy() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent, so later getIntent reads still see the launching
        // intent; only the tab is switched here.
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            homeFragment.setCurrentTab(intent.getIntExtra(EXTRA_TAB_POSITION, 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Safe even if registration never happened, thanks to the null check inside.
        unregisterReceiver();
    }

    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(McLoginEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption downloadInterruption) {
        hideTipsDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent event) {
        AppUpdateTask.checkUpdate(this, true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MucFailedEvent event) {
        MainHelper.mucLoginFailed(this, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshLanguageEvent event) {
        // Cached group marks are cleared before the restart so they are rebuilt after the language
        // change.
        GroupMarkHelper.release();
        MainHelper.restartMainActivity(this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshThemeEventMc event) {
        MainHelper.goToMainActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Locking the drawer closed also stops edge swipes from reopening it until the lock mode
        // is changed again.
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            binding.drawerLayout.closeDrawers();
            return;
        }

        // With an empty back stack, fragments are asked in getFragments order, and the first one
        // that handles back press stops the loop; if none does, the task moves to the background,
        // so the activity is kept rather than destroyed.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseActivity.FragmentBackPressHandler
                        && ((BaseActivity.FragmentBackPressHandler) fragment).onBackPressed()) {
                    return;
                }
            }
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds an explicit intent for MainActivity; flags replaces every existing flag instead of
     * adding to them.
     */
    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, MainActivity.class);
        }

        public IntentBuilder flags(int flags) {
            this.intent.setFlags(flags);
            return this;
        }

        public IntentBuilder from(MainFromType type) {
            this.intent.putExtra(EXTRA_FROM, type);
            return this;
        }

        public Intent get() {
            return intent;
        }

        /**
         * Started from the stored context; a context that is not an activity needs
         * FLAG_ACTIVITY_NEW_TASK set through flags.
         */
        public void start() {
            context.startActivity(intent);
        }
    }
}
