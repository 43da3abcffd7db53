/*
 * Wraps OrganizationFragment so its injected fields, bound views and thread rules take effect.
 * onCreate fills the adapters and beans through init_ and registers the fragment on its own
 * notifier. onViewCreated fires that notifier, so onViewChanged looks up the views in the content
 * view kept by onCreateView, attaches the two click handlers and then runs afterViews. refreshView
 * and refreshSyn are moved to the main thread, while checkOrg, loadData and setOrganizationAdapter
 * run the parent's code on a background executor. Instances come from builder(), which yields this
 * subclass rather than the bare parent.
 */
package com.branoro.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMideaScrollView;
import com.branoro.activity.OrganizationActivity;
import com.branoro.adapter.OrganizationAdapter;
import com.branoro.adapter.OrganizationTitleAdapterHolder;
import com.branoro.adapter.OrganizationTitleIndexAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.MideaListView;
import com.branoro.widget.MideaScrollView;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of OrganizationFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class OrganizationFragment_ extends OrganizationFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Notifier owned by this instance; init_ registers the fragment on it, and onViewCreated fires
     * it to bind the views.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Handler on the main looper, used to post UI-thread work from background threads.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the static register call in init_ lands on it, then
        // puts the previous notifier back. init_ runs before super.onCreate, so the parent already
        // sees its injected beans.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up views in the kept content view; before onCreateView or after onDestroyView there is
     * none, so every lookup gives null.
     */
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The parent's own view wins; only when it returns null is the organisation layout
        // inflated, unattached (false) because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_organization, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the content view and every bound view so the destroyed hierarchy is not held or
        // touched; onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        pullToRefreshMideaScrollView = null;
        container = null;
        recyclerView = null;
        titleListView = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity(), so the fragment must already be attached, which holds during
        // onCreate.
        inflater = ((LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        adapter = com.branoro.adapter.OrganizationAdapter_.getInstance_(getActivity());
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(getActivity());
        // The title holder is a plain adapter made with its context, not a generated bean.
        titleAdapter = new com.branoro.adapter.OrganizationTitleAdapterHolder(getActivity());
        indexTitleAdapter = com.branoro.adapter.OrganizationTitleIndexAdapter_.getInstance_(getActivity());
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for this fragment after the parent's onViewCreated, once contentView_
        // holds the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup goes through findViewById above; an id missing from the layout leaves its
        // field null rather than failing here, but a cast fails if the id names a view of another
        // type.
        listView = (MideaListView) hasViews.findViewById(R.id.listView);
        pullToRefreshMideaScrollView = (PullToRefreshMideaScrollView) hasViews.findViewById(R.id.pullToRefreshMideaScrollView);
        container = hasViews.findViewById(R.id.container);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.recyclerView);
        titleListView = (ListView) hasViews.findViewById(R.id.title_list_view);
        {
            // Click targets are optional: if the layout lacks the view, no handler is set.
            android.view.View view = hasViews.findViewById(R.id.iv_groupFind);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        OrganizationFragment_.this.clickSearch();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.rl_titleLayout);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        OrganizationFragment_.this.clickPullDown();
                    }
                });
            }
        }
        // Called last, so afterViews sees every field bound and both clicks wired.
        afterViews();
    }

    @Override
    void refreshView(final Collection<RyOrganizationNode> lists) {
        // On the main thread the parent runs at once and synchronously; from any other thread the
        // call is posted and returns before the view changes.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            OrganizationFragment_.super.refreshView(lists);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrganizationFragment_.super.refreshView(lists);
            }
        });
    }

    @Override
    void refreshSyn() {
        // Same dispatch as refreshView: direct on the main thread, posted otherwise.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            OrganizationFragment_.super.refreshSyn();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                OrganizationFragment_.super.refreshSyn();
            }
        });
    }

    @Override
    void checkOrg() {
        // Runs the parent's check on the background executor and returns to the caller at once.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrganizationFragment_.super.checkOrg();
                } catch (final Throwable e) {
                    // Errors are not swallowed by the executor: each one goes to the process's
                    // default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // loadData and setOrganizationAdapter share the serial named here, so the executor runs
        // them one after another in the order they were queued, never side by side.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "OrganizationChooserFragment") {
            @Override
            public void execute() {
                try {
                    OrganizationFragment_.super.loadData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setOrganizationAdapter(final RyOrganizationNode node) {
        // Queued behind any pending loadData under the same serial; node is handed to the parent
        // when the task runs.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "OrganizationChooserFragment") {
            @Override
            public void execute() {
                try {
                    OrganizationFragment_.super.setOrganizationAdapter(node);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Its build gives this subclass, so fragments made through builder() get the injection and
     * view binding; args are the arguments collected by the base builder.
     */
    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, OrganizationFragment> {

        @Override
        public OrganizationFragment build() {
            OrganizationFragment_ fragment_ = new OrganizationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
