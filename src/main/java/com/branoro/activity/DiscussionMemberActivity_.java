/*
 * Subclasses DiscussionMemberActivity to wire its members and threads. onCreate loads a warning
 * string, the member adapter, three beans and the jid extra. Setting activity_group_member then
 * fires onViewChanged, which binds the dialog text, sidebar, empty layout and sticky-header list,
 * hooks the search click and calls afterViews. Results for request code RESULT_FIRST_USER + 1 go
 * to onResultContactChooser. initDataInBackground and inviteDiscussion run on the background
 * executor, while refreshView and goToChat are brought back to the main thread, so both may be
 * called from a worker thread.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.branoro.adapter.DiscussionMemberAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.DiscussionBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.widget.sidebar.DiscussionMemberSortModel;
import com.lannonix.unicorn.widget.sidebar.PinyinComparator;
import com.lannonix.unicorn.widget.sidebar.Sidebar;
import com.lannonix.unicorn.widget.sidebar.SortModel;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.inject.Inject;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Companion of DiscussionMemberActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class DiscussionMemberActivity_ extends DiscussionMemberActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Every setContentView variant notifies through it; the one listener registered in init_ is
     * this activity.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler that refreshView and goToChat use to hop back to the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // This activity's notifier is current while init_ and the parent onCreate run, so
        // registrations in that window attach to it. The previous notifier is put back afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the string, adapter, beans and jid already exist when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the list and sidebar before afterViews runs.
        setContentView(R.layout.activity_group_member);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        warning_create_discussion_failure = resources_.getString(R.string.warning_create_discussion_failure);
        // The adapter and beans are obtained with this activity as context, before any view
        // exists.
        adapter = com.branoro.adapter.DiscussionMemberAdapter_.getInstance_(this);
        discussionBean = com.branoro.bean.DiscussionBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(this);
        // Last step of init_, so jid is read from the launching intent before the parent onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds the views and runs afterViews again.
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
        // Each lookup leaves its field null when the id is missing. The casts fail if the widget
        // at that id has another type, and empty_layout is kept as a plain View.
        dialogView = (TextView) hasViews.findViewById(R.id.dialog);
        sidebar = (Sidebar) hasViews.findViewById(R.id.sidebar);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        listView = (StickyListHeadersListView) hasViews.findViewById(R.id.group_member_list);
        {
            android.view.View view = hasViews.findViewById(R.id.locality_search);
            // The search click is bound only when the layout has locality_search.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        DiscussionMemberActivity_.this.clickSearch();
                    }
                });
            }
        }
        // Runs after all four view fields are set.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code RESULT_FIRST_USER + 1, that is 2, goes to onResultContactChooser.
        // Other codes end after the parent's handler.
        switch (requestCode) {
            case Activity.RESULT_FIRST_USER + 1:
                DiscussionMemberActivity_.this.onResultContactChooser(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        // Without extras, or without the key, jid keeps whatever value it had, also across
        // setIntent.
        if (extras_ != null) {
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Re-reads the extras from newIntent so jid follows the replacement. Android does not call
        // setIntent on a new intent by itself, so jid changes only when code calls this.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshView(final Collection<DiscussionMemberSortModel> lists) {
        // On the main thread the refresh runs at once, so it is done when the call returns. From
        // any other thread it is posted and the call returns immediately, with the same lists
        // reference used later. The caller must therefore not change that collection after handing
        // it over.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            DiscussionMemberActivity_.super.refreshView(lists);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DiscussionMemberActivity_.super.refreshView(lists);
            }
        });
    }

    @Override
    void goToChat() {
        // Posted even from the main thread, so goToChat always runs after the current message
        // rather than inside its caller.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DiscussionMemberActivity_.super.goToChat();
            }
        });
    }

    @Override
    void initDataInBackground() {
        // Uses the serial "DiscussionMemberActivity", so tasks under this serial run one at a time
        // in submission order and two loads never overlap. inviteDiscussion uses an empty serial
        // and is not ordered against them.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "DiscussionMemberActivity") {
            @Override
            public void execute() {
                try {
                    DiscussionMemberActivity_.super.initDataInBackground();
                } catch (final Throwable e) {
                    // Exceptions are passed to the default uncaught exception handler rather than
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteDiscussion(final String jid, final String[] invitees) {
        // Runs the invite off the main thread with no delay and no serial. jid and invitees are
        // captured as given.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DiscussionMemberActivity_.super.inviteDiscussion(jid, invitees);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Key shared by injectExtras_ and the builder's jid(...).
     */
    public static final String JID_EXTRA = "jid";

    /**
     * Always targets DiscussionMemberActivity_, so launches made through it get the wiring above.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, DiscussionMemberActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionMemberActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DiscussionMemberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, Activity context. A plain
            // Context starts the screen without a result, so requestCode is never delivered back.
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

        public IntentBuilder_ jid(String jid) {
            // Puts the string under JID_EXTRA, where injectExtras_ looks for it, and returns this
            // builder.
            return super.extra(JID_EXTRA, jid);
        }
    }
}
