/*
 * Extends ModuleSearchActivity with the wiring its annotations call for. It injects the adapter,
 * beans and DAO before the superclass onCreate. Once the layout is set, it binds the search field,
 * list and empty layout, and hooks the cancel view to cancel(). Search work runs on a background
 * executor, list refreshes move onto the main thread, and keyword handling is posted with a
 * one-second delay. onViewChangedNotifier_ ties these steps together: init_ registers this
 * activity on it, and each setContentView fires it so onViewChanged binds views and calls
 * afterViews. IntentBuilder_ starts the activity from a context or from either kind of fragment.
 */
package com.branoro.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.branoro.adapter.ModuleListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of ModuleSearchActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ModuleSearchActivity_ extends ModuleSearchActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listener that init_ registers; setContentView fires it so the view fields are
     * refreshed after every layout change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler shared by handleDelay and refreshView, so the work they post always runs
     * on the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // With this activity's notifier made current, the registration in init_ lands on it. The
        // previous notifier is put back after super.onCreate, so later registrations go to their
        // own notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate, so the superclass can already use adapter,
        // moduleDao and the beans there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The override below then triggers onViewChanged,
        // which binds views and calls afterViews.
        setContentView(R.layout.activity_common_search);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is onViewChangedNotifier_ only because
        // onCreate swapped it in first; calling init_ outside that window would register
        // elsewhere.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = com.branoro.adapter.ModuleListAdapter_.getInstance_(this);
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        mSpeakBean = com.branoro.bean.SpeakBean_.getInstance_(this);
        moduleDao = com.branoro.database.ModuleDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the super call means the new views exist when onViewChanged looks them
        // up. A second setContentView rebinds every field and runs afterViews again.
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
        // Plain pass-through that satisfies HasViews, so onViewChanged can look views up on this
        // activity.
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
        // Each lookup yields null if the layout lacks the id, and a view of another type fails the
        // cast with ClassCastException.
        search = (DrawableEditText) hasViews.findViewById(R.id.search);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        {
            android.view.View view = hasViews.findViewById(R.id.cancel);
            // The listener is set only when the layout has a cancel view; without one, no click
            // reaches cancel().
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ModuleSearchActivity_.this.cancel();
                    }
                });
            }
        }
        // Called last, so afterViews sees every field above already bound.
        afterViews();
    }

    @Override
    void handleDelay(final String keyword) {
        // Each call posts its own runnable 1000 ms ahead and none is removed. Three calls with
        // "a", "ab" and "abc" therefore give three later runs of the superclass method, one per
        // keyword.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ModuleSearchActivity_.super.handleDelay(keyword);
            }
        }, 1000L);
    }

    @Override
    void refreshView(final Collection<ModuleInfo> lists) {
        // Runs inline when already on the main thread. From another thread, such as the background
        // task in search, the update is posted to handler_ and happens later.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ModuleSearchActivity_.super.refreshView(lists);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ModuleSearchActivity_.super.refreshView(lists);
            }
        });
    }

    @Override
    void search(final String searchContent) {
        // The superclass search runs on the shared background executor with no delay, so this call
        // returns at once; any view update from it has to go through a main-thread method such as
        // refreshView.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleSearchActivity_.super.search(searchContent);
                } catch (final Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Keeps the fragment it was built from, if any, so startForResult can route the result back to
     * that fragment.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ModuleSearchActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleSearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ModuleSearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: support fragment, platform fragment, Activity context. Only the
            // support-fragment path leaves out lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so this branch just
                // starts the activity and requestCode goes unused.
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
