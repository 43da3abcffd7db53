/*
 * Fills GroupChooseFragment's beans and adapter before its onCreate. Once the view exists, it
 * binds the empty layout and the list view and calls afterViews. refreshView is moved to the main
 * thread and handleData to a background queue keyed by the class name. Unlike the list fragments
 * with pull-to-refresh, this one has no inflater to fill and no delayed or quit calls.
 */
package com.branoro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.tools.JavaUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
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
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of GroupChooseFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class GroupChooseFragment_ extends GroupChooseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives this fragment's registration from init_ and calls onViewChanged when the view is
     * created.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Main-looper handler used by refreshView when called from another thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapped in only for init_ and the parent's onCreate, then the previous notifier is
        // restored.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Plain list layout, used only when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.view_common_listview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all three view references after the parent's teardown, so none outlives the view.
        contentView_ = null;
        empty_layout = null;
        listView = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans are obtained with the activity, so init_ needs getActivity() to be non-null,
        // as it is during onCreate.
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(getActivity());
        adapter = com.branoro.adapter.GroupListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the two fields are bound anew each time the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        // Called once both lookups are done; either field is null if its id is absent.
        afterViews();
    }

    @Override
    void refreshView(final Collection<RyGroupChat> lists) {
        // On the main thread the parent runs now and synchronously; otherwise it is posted and
        // runs after this returns.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            GroupChooseFragment_.super.refreshView(lists);
            return;
        }
        // The same collection object is handed over, so later changes to it before the post runs
        // are what the parent sees.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupChooseFragment_.super.refreshView(lists);
            }
        });
    }

    @Override
    void handleData() {
        // Serial key "GroupChooseFragment": repeated loads run one after another, and a failure
        // goes to the default uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "GroupChooseFragment") {
            @Override
            public void execute() {
                try {
                    GroupChooseFragment_.super.handleData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, GroupChooseFragment> {

        @Override
        public GroupChooseFragment build() {
            // The builder's bundle becomes the new instance's arguments.
            GroupChooseFragment_ fragment_ = new GroupChooseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
