/*
 * Shows the user's roster as a pull-to-refresh swipe list with a header of shortcut rows and a
 * pop-up panel of add actions. handleData runs in the background, keeps subscribed entries other
 * than the connection's own JID, sorts them with online contacts first and then by nickname, and
 * always passes the result to refreshView on the UI thread. handleData and fetchData share one
 * serial background queue, keyed by TAG, so they run one at a time in the order they were called.
 * Event-bus callbacks either rebuild the list through handleData or only ask adapterBean to redraw
 * the current adapter. checkOrg asks the organization service whether to show the update marker in
 * the header.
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

@EFragment(R.layout.fragment_contact)
public class ContactFragment extends MdBaseFragment {

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;
    @ViewById(R.id.common_title_tv)
    TextView title_tv;
    @ViewById(R.id.common_right_ibtn)
    ImageView rightBtn;
    @ViewById(R.id.fragment_contact_function)
    View mFunctionLayout;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    @ViewById(R.id.contact_add_function)
    View contact_function_view;

    View organization_update;

    @Bean
    AdapterBean adapterBean;

    @Bean
    RosterListAdapter adapter;

    @App
    RooyeeApplication application;

    @Bean
    ApplicationBean applicationBean;

    @Inject
    RyContactManager contactManager;

    @Inject
    RyConnection connection;

    @Inject
    RyFeatureManager featureManager;

    @Inject
    RyJidProperty property;

    @Inject
    RyPresenceManager presenceManager;

    @Inject
    RyDiscussionManager discussionManager;

    @Inject
    RyOrganization organization;

    @SystemService
    LayoutInflater inflater;

    /**
     * Taken from pullToRefreshSwipeListView in afterViews; refreshView and the delete dialog use
     * it.
     */
    SwipeListView swipeListView;

    private static final String TAG = "ContactFragment";

    @Override
    public void onStop() {
        super.onStop();

        // Closes the pop-up panel so it is not still open when the fragment comes back.
        showFunctionLayout(false);
    }

    @AfterViews
    void afterViews() {
        title_tv.setText(getString(R.string.home_contact));
        rightBtn.setImageResource(R.drawable.ic_add);
        rightBtn.setVisibility(View.VISIBLE);
        adapter.setActivity(getActivity());
        // Inflated with no parent; the header becomes the list's first row once addHeaderView adds
        // it.
        View header = inflater.inflate(R.layout.view_contact_header, null);
        this.organization_update = header.findViewById(R.id.organization_update);
        header.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RooyeeIntentBuilder.buildContactSearch("all"));
            }
        });
        header.findViewById(R.id.group_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RooyeeIntentBuilder.buildGroup());
            }
        });
        header.findViewById(R.id.discussion_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RooyeeIntentBuilder.buildDiscussion());
            }
        });
        header.findViewById(R.id.organization_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RooyeeIntentBuilder.buildOrganization());
            }
        });
        swipeListView = pullToRefreshSwipeListView.getRefreshableView();
        // The header is added before setAdapter, so the shortcuts are always the first row.
        swipeListView.addHeaderView(header);
        swipeListView.setRightViewWidth(adapter.getRightWidth());
        swipeListView.setAdapter(adapter);

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The item is read through the parent's adapter, which includes the header, so
                // position lines up with the rows on screen; tapping the header gives a null item
                // and nothing opens.
                RyContactEntry xmppContactEntry = (RyContactEntry) parent.getAdapter().getItem(position);
                if (xmppContactEntry != null) {
                    getActivity().startActivity(RooyeeIntentBuilder.buildVCard(xmppContactEntry.getJid()));
                }

            }
        });

        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE: image loading resumes once the list stops
                // and is paused during any scroll or fling.
                if (scrollState == 0)
                    applicationBean.getImageLoader().resume();
                else
                    applicationBean.getImageLoader().pause();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullToRefreshSwipeListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                        // fetchData and checkOrg only queue background work, so the indicator
                        // below closes right away; the list changes when handleData runs later.
                        fetchData();
                        checkOrg();
                        pullToRefreshSwipeListView.onRefreshComplete();
                    }
                });

        adapter.setListListener(new RosterListAdapter.ListListener() {

            @Override
            public void clickDel(final String jid) {
                // Empty or null JIDs are ignored, and no dialog is shown for them.
                if (!TextUtils.isEmpty(jid)) {

                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setTitle(R.string.tips_dialog);
                    b.setMessage(R.string.tips_contact_del);
                    b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the row's swiped-open buttons first and deletes only after
                            // the swipe animation's duration, so the row is back in place before
                            // the data behind it changes.
                            swipeListView.hiddenRight();
                            swipeListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    deleteContact(jid);
                                }
                            }, swipeListView.getDuration());
                        }
                    });
                    b.setNegativeButton(R.string.cancel, null);
                    // Kept in mDialog rather than a local variable, so code outside this listener
                    // can reach the dialog that is showing.
                    mDialog = b.create();
                    mDialog.show();
                }
            }
        });

        handleData();
        checkOrg();
    }

    /**
     * Runs on a background thread. Only an entry that exists and has a subscription is removed;
     * otherwise nothing happens and no message is shown. The list is not rebuilt here; it changes
     * when handleData runs again, for example from a contact-removal event.
     */
    @Background
    void deleteContact(String jid) {
        try {
            RyContactEntry entry = contactManager.getEntry(jid);
            if (entry != null && entry.isSubscription()) {
                contactManager.removeRoster(jid, true);
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            // Any failure in the lookup or the removal is logged and shown to the user as a toast.
            applicationBean.showToast(R.string.remove_friend_failed);
        }
    }

    @Background(serial = TAG)
    void handleData() {
        List<RyContactEntry> listFriend = new ArrayList<RyContactEntry>();
        try {
            for (RyContactEntry xmppContactEntry : contactManager.getEntries()) {
                // Excludes the account's own JID as sameJid judges it and any entry whose
                // isSubscription is false.
                if (!XMPPUtils.sameJid(xmppContactEntry.getJid(), connection.getJid(), false)
                        && xmppContactEntry.isSubscription()) {
                    listFriend.add(xmppContactEntry);
                }
            }

            if (!listFriend.isEmpty()) {
                // A Chinese-locale collator, so named contacts sort by that locale's rules rather
                // than by raw char values.
                final Collator collator = Collator.getInstance(Locale.CHINESE);
                // Online contacts first, then by nickname
                Collections.sort(listFriend, new Comparator<RyContactEntry>() {
                    @Override
                    public int compare(RyContactEntry lhs, RyContactEntry rhs) {
                        int key = 0;
                        final Boolean o1 = presenceManager.isOnline(lhs
                                .getJid());
                        final Boolean o2 = presenceManager.isOnline(rhs.getJid());
                        // Same online state falls through to the nickname comparison below.
                        if (o1 == o2) {
                            final String u1 = property.getNickName(lhs.getJid());
                            final String u2 = property.getNickName(rhs.getJid());
                            // Entries without a nickname sort after named ones and compare equal
                            // among themselves.
                            key = (TextUtils.isEmpty(u1) || TextUtils.isEmpty(u2))
                                    ? Boolean.valueOf(TextUtils.isEmpty(u1)).compareTo(TextUtils.isEmpty(u2))
                                    : collator.compare(u1, u2);
                        } else {
                            // Reversed order puts online first: lhs online and rhs offline gives
                            // FALSE.compareTo(TRUE), which is -1, so lhs comes first.
                            key = o2.compareTo(o1);
                        }
                        return key;
                    }
                });
            }

        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // Runs even after an exception, so the view shows whatever was collected so far, which
            // may be unsorted or empty.
            refreshView(listFriend);
        }
    }

    /**
     * Shares handleData's serial queue, so a fetch never overlaps a list rebuild. Errors are only
     * logged.
     */
    @Background(serial = TAG)
    void fetchData() {
        try {
            contactManager.fetch();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * REUSE runs the body directly when already on the UI thread and posts it there otherwise,
     * which lets background methods call it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyContactEntry> entries) {
        adapter.setData(entries);
        adapter.notifyDataSetChanged();
        pullToRefreshSwipeListView.onRefreshComplete();
        // With no rows the list background is removed and empty_layout is shown; otherwise the
        // list is painted white and empty_layout is hidden.
        if (adapter.getCount() <= 0) {
            swipeListView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            swipeListView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.common_right_ibtn)
    void clickRightButton() {
        // Toggles the panel: isShown also needs every ancestor visible, so a panel inside a hidden
        // parent counts as closed and will be opened.
        showFunctionLayout(!mFunctionLayout.isShown());
    }

    @Click(R.id.fragment_contact_function)
    void clickBackground() {
        showFunctionLayout(false);
    }

    /**
     * The icon changes only when the visibility really changes, so repeated calls with the same
     * value do nothing. Only the hide path tolerates a null mFunctionLayout.
     */
    public void showFunctionLayout(boolean isShow) {
        if (isShow) {
            if (!mFunctionLayout.isShown()) {
                mFunctionLayout.setVisibility(View.VISIBLE);
                rightBtn.setImageResource(R.drawable.ic_contact_cancel);
            }
        } else {
            if (mFunctionLayout != null && mFunctionLayout.isShown()) {
                mFunctionLayout.setVisibility(View.GONE);
                rightBtn.setImageResource(R.drawable.ic_add);
            }
        }
    }

    public boolean isShownFunctionlayout() {
        return mFunctionLayout.isShown();
    }

    @Click(R.id.create_discuss)
    void createDiscuss() {
        // Started through the hosting activity, so the result with request code 2 reaches the
        // activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(RooyeeIntentBuilder.buildContactChooser(null, true), 2);
    }

    @Click(R.id.add_contact)
    void addContact() {
        startActivity(RooyeeIntentBuilder.buildContactChooser(null, false));
    }

    @Click(R.id.scan_QR_code)
    void scanQRCode() {
        startActivity(RooyeeIntentBuilder.buildCapture());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateTitle() {


    }

    /**
     * Not on TAG's serial queue, so it can overlap handleData. Any exception leaves isOrg false,
     * which hides the update marker.
     */
    @Background
    void checkOrg() {
        boolean isOrg = false;
        try {
            isOrg = organization.check();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshSyn(isOrg);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshSyn(boolean isOrg) {
        // organization_update is set in afterViews, so this must not run before the header exists.
        organization_update.setVisibility(isOrg ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(RyConnection.RyEventConnectionState change) {
        // Reconnecting rebuilds and re-sorts the list; any other connection state only redraws the
        // current rows.
        if (change.getState() == RyConnection.State.connected) {
            handleData();
        } else {
            adapterBean.refreshView(adapter, true);
        }
    }

    public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryRemove change) {
        handleData();
    }

    public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryNew change) {
        handleData();
    }

    public void onEventMainThread(RyContactManager.RyEventXMPPContactResult change) {
        handleData();
    }

    public void onEventMainThread(RyContactManager.RyEventXMPPContactEntryChange change) {
        handleData();
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange change) {
        // Only redraws when the changed JID belongs to a roster entry; changes for other JIDs are
        // ignored.
        RyContactEntry xmppContactEntry = contactManager.getEntry(change.getJid());
        if (xmppContactEntry != null) {
            adapterBean.refreshView(adapter, true);
        }
    }

    public void onEventMainThread(RyPresenceManager.RyEventXMPPPresence change) {
        // Redraws the existing rows without calling handleData, so the online-first order is not
        // recomputed by this event.
        adapterBean.refreshView(adapter, true);
    }

    public void onEventMainThread(RyOrganization.RyEventXMPPOrganizationNewVersion change) {
        // A new organization version and an organization change both re-check whether the update
        // marker should show.
        checkOrg();
    }

    public void onEventMainThread(RyOrganization.RyEventXMPPOrganizationChanged change) {
        checkOrg();
    }
}
