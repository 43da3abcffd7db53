/*
 * Subclass of MessageAppActivity that injects its adapter, beans and DAOs, reads the "title" and
 * "session" extras, and binds the pull-to-refresh list and empty view. It also moves three methods
 * onto the right thread: getAppList runs on a background executor, refreshView delivers its list
 * on the UI thread, and preRefresh runs one second after it is called. onCreate keeps a fixed
 * order: notifier swapped in, fields filled, base onCreate, notifier restored, then setContentView
 * binds the views and calls afterViews.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.adapter.MessageAppAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.database.SessionDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.model.SessionInfo;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MessageAppActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MessageAppActivity_ extends MessageAppActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Fired by each setContentView overload. It calls onViewChanged on this activity, which
     * registered while this notifier was current.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler shared by refreshView and preRefresh.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped before init_, so registrations made while filling fields go to
        // this instance, and the previous notifier is restored after the base onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout must hold pullToRefreshSwipeListView and empty_layout, or those fields are
        // still null when afterViews runs.
        setContentView(R.layout.view_common_pulltorefresh_swipelistview);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        mAdapter = com.branoro.adapter.MessageAppAdapter_.getInstance_(this);
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(this);
        mSessionDao = com.branoro.database.SessionDao_.getInstance_(this);
        mModuleDao = com.branoro.database.ModuleDao_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(this);
        mSessionBean = com.branoro.bean.SessionBean_.getInstance_(this);
        mServiceNoBean = com.branoro.bean.ServiceNoBean_.getInstance_(this);
        // Extras are injected before super.onCreate, so the base onCreate already sees mTitle and
        // mSession.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        pullToRefreshListView = (PullToRefreshSwipeListView) hasViews.findViewById(R.id.pullToRefreshSwipeListView);
        // empty_layout is kept as a plain View. afterViews runs only after both fields are set.
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        afterViews();
    }

    private void injectExtras_() {
        // A null bundle or an absent key leaves the field at its previous value.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_TITLE_EXTRA)) {
                mTitle = extras_.getString(M_TITLE_EXTRA);
            }
            if (extras_.containsKey(M_SESSION_EXTRA)) {
                // The stored object is cast to SessionInfo, so any other type under "session"
                // throws ClassCastException here.
                mSession = ((SessionInfo) extras_.get(M_SESSION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-injects the extras so mTitle and mSession follow an intent set later.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshView(final List<ModuleInfo> lists) {
        // On the main thread the base method runs at once and synchronously. From any other
        // thread, such as the getAppList task, the list is posted and shown on a later loop pass.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAppActivity_.super.refreshView(lists);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAppActivity_.super.refreshView(lists);
            }
        });
    }

    @Override
    void preRefresh() {
        // Each call schedules its own run 1000 ms later, and nothing cancels earlier ones. For
        // example, calls at 0, 200 and 400 ms give three base preRefresh runs at about 1000, 1200
        // and 1400 ms.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageAppActivity_.super.preRefresh();
            }
        }, 1000L);
    }

    @Override
    void getAppList() {
        // Tasks sharing the serial "MessageAppActivity" run one after another on the executor, so
        // overlapping getAppList calls queue up instead of running in parallel.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageAppActivity") {
            @Override
            public void execute() {
                try {
                    MessageAppActivity_.super.getAppList();
                } catch (final Throwable e) {
                    // A thrown error goes to the default uncaught-exception handler rather than
                    // being lost in the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The key "title" is the same one MessageListSearchActivity_ uses for its own mTitle.
     */
    public static final String M_TITLE_EXTRA = "title";
    public static final String M_SESSION_EXTRA = "session";

    /**
     * Intent builder for MessageAppActivity_. Its mTitle and mSession methods write the same keys
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, MessageAppActivity_.class);
        }

        /**
         * Needs an attached fragment, because getActivity supplies the context.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MessageAppActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessageAppActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then activity context. Any
            // other context starts the activity without a request code, so no result is delivered.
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

        public IntentBuilder_ mTitle(String mTitle) {
            return super.extra(M_TITLE_EXTRA, mTitle);
        }

        public IntentBuilder_ mSession(SessionInfo mSession) {
            // The session is read back by the SessionInfo cast in injectExtras_. Each call returns
            // this builder for chaining.
            return super.extra(M_SESSION_EXTRA, mSession);
        }
    }
}
