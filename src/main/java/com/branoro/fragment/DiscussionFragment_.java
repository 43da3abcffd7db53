/*
 * Fills DiscussionFragment's inflater, application, bean and adapter fields before its onCreate.
 * Once the view exists, it binds the pull-to-refresh swipe list and the empty layout, then calls
 * afterViews. The other overrides only change the thread a parent method runs on. refreshView goes
 * to the main thread and handleDelay runs there one second later. handleData, refreshData and
 * quitDiscussion go to the background executor, with the two loads queued on one serial key.
 */
package com.branoro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.adapter.DiscussionListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.JavaUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySession;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of DiscussionFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class DiscussionFragment_ extends DiscussionFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives onViewChanged listeners registered while it is the current static notifier; this
     * fragment registers itself in init_.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Handler bound to the main looper; the main-thread hop in refreshView and the delayed
     * handleDelay both post through it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while init_ and the parent's onCreate
        // run, so the registration in init_ lands on it. The previous notifier is restored
        // afterwards, so an enclosing component's notifier is not lost.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called before super.onCreate, so the injected fields are already set if the parent's
        // onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only the content view, so it returns null before onCreateView and after
     * onDestroyView, and bindings made at those times are null.
     */
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The default layout is inflated only when the parent supplies no view; with a parent view
        // this layout is never used.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_common_pulltorefresh_swipelistview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent's teardown, the content view and both bound views are dropped, so a
        // fragment kept past its view holds no destroyed views.
        super.onDestroyView();
        contentView_ = null;
        pullToRefreshSwipeListView = null;
        empty_layout = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads from the activity, so getActivity() must be non-null, which holds while onCreate
        // runs.
        inflater = ((LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(getActivity());
        adapter = com.branoro.adapter.DiscussionListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so binding and afterViews follow every view creation, including
        // a re-creation after onDestroyView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Both lookups go through findViewById above; an id missing from the layout leaves its
        // field null, and afterViews runs only after both are assigned.
        pullToRefreshSwipeListView = (PullToRefreshSwipeListView) hasViews.findViewById(R.id.pullToRefreshSwipeListView);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        afterViews();
    }

    @Override
    void refreshView(final Collection<RyDiscussion> list) {
        // On the main thread the parent runs at once and finishes before this returns; on any
        // other thread it is posted and runs later.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            DiscussionFragment_.super.refreshView(list);
            return;
        }
        // The captured list is the same object, not a copy, so the posted run sees any change made
        // to it before it executes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DiscussionFragment_.super.refreshView(list);
            }
        });
    }

    @Override
    void handleDelay() {
        // Always posted, even when called on the main thread, so the parent's handleDelay runs on
        // the main thread 1000 ms after this returns.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                DiscussionFragment_.super.handleDelay();
            }
        }, 1000L);
    }

    @Override
    void handleData() {
        // The third argument is the serial key, so tasks keyed "DiscussionFragment" run one at a
        // time in submission order. The empty id and zero delay give no cancel id and no added
        // wait.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "DiscussionFragment") {
            @Override
            public void execute() {
                try {
                    DiscussionFragment_.super.handleData();
                } catch (final Throwable e) {
                    // A failure in the parent method goes to the default uncaught-exception
                    // handler with the worker thread, rather than being dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshData() {
        // Shares handleData's serial key, so a refresh submitted while a load is running waits for
        // it to finish.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "DiscussionFragment") {
            @Override
            public void execute() {
                try {
                    DiscussionFragment_.super.refreshData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void quitDiscussion(final String jid) {
        // The empty serial key puts this task in no queue, so it is not held behind a running load
        // and may run alongside one.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DiscussionFragment_.super.quitDiscussion(jid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, DiscussionFragment> {

        @Override
        public DiscussionFragment build() {
            // The builder's bundle becomes the arguments of a new instance of this subclass.
            DiscussionFragment_ fragment_ = new DiscussionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
