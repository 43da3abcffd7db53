/*
 * Subclass of ContactFragment that builder() creates, which wires in its beans, views and threads.
 * Before the parent's onCreate, init_ fills the inflater, the application and three beans, and
 * registers for view-change callbacks. onCreateView keeps the parent's view or inflates
 * fragment_contact in its place. onViewCreated then makes onViewChanged look up the views, attach
 * five click handlers and call afterViews. Three methods are moved onto the main thread and four
 * onto BackgroundExecutor, so callers of these methods may be on any thread.
 */
package com.branoro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.adapter.RosterListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of ContactFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ContactFragment_ extends ContactFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Per-instance notifier; onViewCreated fires it, and init_ registers this fragment with it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Bound to the main looper when the instance is made, so posted work always runs on the UI
     * thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one for the registration in
        // init_, and returns the previous one so it can be put back.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The fields are filled before this call, so the parent's onCreate can already use them.
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from landing on this
        // fragment's notifier.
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
        // A parent that returns null gets the fragment_contact layout instead; attachToRoot is
        // false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is nulled, so nothing touches the destroyed tree; the fields stay null
        // until the next onViewChanged.
        contentView_ = null;
        pullToRefreshSwipeListView = null;
        title_tv = null;
        rightBtn = null;
        mFunctionLayout = null;
        empty_layout = null;
        contact_function_view = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity must be non-null here, which holds during onCreate.
        inflater = ((LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(getActivity());
        adapter = com.branoro.adapter.RosterListAdapter_.getInstance_(getActivity());
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged, which searches contentView_ through findViewById;
        // onCreateView has already set that field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Any of these is null when the layout lacks its id, and a cast throws if the id belongs
        // to a view of another type.
        pullToRefreshSwipeListView = (PullToRefreshSwipeListView) hasViews.findViewById(R.id.pullToRefreshSwipeListView);
        title_tv = (TextView) hasViews.findViewById(R.id.common_title_tv);
        rightBtn = (ImageView) hasViews.findViewById(R.id.common_right_ibtn);
        mFunctionLayout = hasViews.findViewById(R.id.fragment_contact_function);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        contact_function_view = hasViews.findViewById(R.id.contact_add_function);
        {
            android.view.View view = hasViews.findViewById(R.id.common_right_ibtn);
            // Each handler is attached only when its view exists, so a layout without a button
            // simply leaves it unbound.
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactFragment_.this.clickRightButton();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.fragment_contact_function);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactFragment_.this.clickBackground();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.create_discuss);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactFragment_.this.createDiscuss();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.add_contact);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactFragment_.this.addContact();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.scan_QR_code);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ContactFragment_.this.scanQRCode();
                    }
                });
            }
        }
        // Runs last, so every view field and click handler is already set.
        afterViews();
    }

    @Override
    void refreshView(final Collection<RyContactEntry> entries) {
        // On the main thread the call runs at once and has finished when this method returns; from
        // any other thread it is posted and runs later.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ContactFragment_.super.refreshView(entries);
            return;
        }
        // The entries collection is passed as it is, not copied, so the posted call sees any
        // change the caller makes before it runs.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.refreshView(entries);
            }
        });
    }

    @Override
    void updateTitle() {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ContactFragment_.super.updateTitle();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.updateTitle();
            }
        });
    }

    @Override
    void refreshSyn(final boolean isOrg) {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ContactFragment_.super.refreshSyn(isOrg);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.refreshSyn(isOrg);
            }
        });
    }

    @Override
    void deleteContact(final String jid) {
        // Returns at once; the deletion runs on BackgroundExecutor, and the caller gets no result
        // or error back.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactFragment_.super.deleteContact(jid);
                } catch (final Throwable e) {
                    // A failure reaches the default uncaught exception handler, as an uncaught
                    // crash on that thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleData() {
        // handleData and fetchData share the serial "ContactFragment", so BackgroundExecutor runs
        // them one at a time in submission order and they never overlap.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ContactFragment") {
            @Override
            public void execute() {
                try {
                    ContactFragment_.super.handleData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchData() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ContactFragment") {
            @Override
            public void execute() {
                try {
                    ContactFragment_.super.fetchData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void checkOrg() {
        // The id and serial are empty, so this task is not queued behind the serial ones.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactFragment_.super.checkOrg();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, ContactFragment> {

        @Override
        public ContactFragment build() {
            // args is the base builder's Bundle, set before the fragment is attached.
            ContactFragment_ fragment_ = new ContactFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
