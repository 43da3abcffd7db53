/*
 * Subclass of MainActivity that fills its injected beans and the "from" extra, binds the sliding
 * menu, and moves some of its methods onto the main thread or a background executor. onCreate
 * swaps in this activity's own view-change notifier while init_ runs, so the beans built there
 * register with it, and then restores the previous one. setContentView later fires that notifier,
 * and onViewChanged binds the view and runs AfterViews. Intents for this screen come from the
 * nested IntentBuilder_, whose from() writes the extra that injectExtras_ reads back at creation
 * and on every setIntent.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.branoro.AppStatus;
import com.branoro.bean.AppBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.bean.EssBean;
import com.branoro.bean.HttpBean;
import com.branoro.bean.MdLogin;
import com.branoro.bean.ModuleBean;
import com.branoro.bean.NotificationCenter;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UmengBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.util.DialogUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.common.util.PatternUtil;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.database.ModuleDao;
import com.branoro.fragment.AppFavoriteFragment_;
import com.branoro.fragment.AppFragment_;
import com.branoro.fragment.AppMapFragment_;
import com.branoro.fragment.AppMmpFragment_;
import com.branoro.fragment.ContactFragment_;
import com.branoro.fragment.HomeFragment_;
import com.branoro.fragment.HomeMapFragment_;
import com.branoro.fragment.HomeMmpFragment_;
import com.branoro.fragment.MessageFragment_;
import com.branoro.fragment.NavigationFragment_;
import com.branoro.mmp2.R;
import com.branoro.model.VersionInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.ResultBean.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import de.greenrobot.event.EventBus;
import java.net.MalformedURLException;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Companion of MainActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MainActivity_ extends MainActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier that the setContentView overloads of this instance fire. Listeners registered while
     * it was current during onCreate, including this activity, receive onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Handler on the main looper. Anything posted to it runs on the UI thread after the current
     * message finishes, whichever thread posted it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap happens before init_, so registerOnViewChangedListener calls made by this
        // activity and by the beans it builds land on this notifier. The previous notifier is put
        // back right after super.onCreate, so outer injection keeps its own.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored and goes through the override below, which
        // fires onViewChanged. So slidingMenu is bound and AfterViews has run by the time onCreate
        // returns.
        setContentView(R.layout.slidingmenu_main);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs before any content is set, which requestWindowFeature requires; the framework
        // throws if it is called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        // Both app and appBean receive AppBean instances from the same factory call.
        app = com.branoro.bean.AppBean_.getInstance_(this);
        appBean = com.branoro.bean.AppBean_.getInstance_(this);
        mdLogin = com.branoro.bean.MdLogin_.getInstance_(this);
        mUmengBean = com.branoro.bean.UmengBean_.getInstance_(this);
        discussionBean = com.branoro.bean.DiscussionBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
        moduleBean = com.branoro.bean.ModuleBean_.getInstance_(this);
        moduleDao = com.branoro.database.ModuleDao_.getInstance_(this);
        mEssBean = com.branoro.bean.EssBean_.getInstance_(this);
        mdRestErrorHandler = com.branoro.rest.MdRestErrorHandler_.getInstance_(this);
        httpBean = com.branoro.bean.HttpBean_.getInstance_(this);
        // Extras are read last, after every bean field is set and before super.onCreate, so
        // MainActivity.onCreate already sees from.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the view is installed. Any later setContentView call
        // therefore binds slidingMenu again and runs AfterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // slidingMenu stays null if the current layout has no view with this id. AfterViews runs
        // right after and uses this field.
        slidingMenu = (SlidingMenu) hasViews.findViewById(R.id.slidingMenu);
        AfterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The base handling runs first. Only request code 2 is routed on, to
        // onResultContactChooser with the result code and data; every other code stops after
        // super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                MainActivity_.this.onResultContactChooser(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, and the guard then leaves from
        // unchanged. A missing "from" key also keeps the earlier value instead of clearing it.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-reading the extras here keeps from in step with any intent set later.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void startChat(final String roomJid) {
        // This always posts, even from the main thread, so the chat opens on a later loop pass
        // after the caller returns. roomJid is captured final for the runnable.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.startChat(roomJid);
            }
        });
    }

    @Override
    void showDownloadDialog(final VersionInfo mNewVersionInfo) {
        // Same deferral as startChat: the dialog is shown on the UI thread after the caller has
        // returned.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showDownloadDialog(mNewVersionInfo);
            }
        });
    }

    @Override
    void createDiscussionRoom(final String[] jids) {
        // The room is created off the UI thread. The caller gets no value back and returns at
        // once.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.createDiscussionRoom(jids);
                } catch (final Throwable e) {
                    // Any failure is handed to the process default uncaught-exception handler
                    // rather than being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkForUpgrade(final String sessionKey) {
        // The upgrade check with the given session key runs on a background thread, and the caller
        // returns immediately. UI work started from it has to go through posted methods such as
        // showDownloadDialog.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.checkForUpgrade(sessionKey);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * One key is shared by injectExtras_ and IntentBuilder_.from, so the value written by one is
     * the value read by the other.
     */
    public static final String FROM_EXTRA = "from";

    /**
     * Builds intents aimed at MainActivity_. The constructor used decides which object
     * startForResult launches from.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * The fragment must be attached, because getActivity supplies the context and returns null
         * otherwise.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then an activity
            // context. Any other context, such as an application, gets startActivity with no
            // request code, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ from(String from) {
            // Stores the value under FROM_EXTRA and returns this builder for chaining, e.g.
            // MainActivity_.intent(ctx).from(x).start().
            return super.extra(FROM_EXTRA, from);
        }
    }
}
