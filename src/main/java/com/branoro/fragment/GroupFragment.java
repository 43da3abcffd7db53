/*
 * Shows the user's group chats in a pull-to-refresh swipe list with a search header. A tapped row
 * opens that group's chat, and swiping a row reveals a delete action that leaves or destroys the
 * group. afterViews wires the views, listeners and delete callback, then starts handleData.
 * handleData loads the groups, sorts them by session time and posts them to refreshView.
 * Pull-to-refresh asks the group manager to refresh. Group and message events raise count and
 * schedule handleDelay, which reloads one second after the last event of a burst, so bursts cost a
 * single reload.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.JavaUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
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
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_common_pulltorefresh_swipelistview)
public class GroupFragment extends MdBaseFragment {
    /**
     * This field is not view-injected. It is read from the pull-to-refresh wrapper in afterViews
     * and is null before then.
     */
    SwipeListView swipeListView;

    @SystemService
    LayoutInflater inflater;
    private static final String TAG = GroupFragment.class.getSimpleName();

    @Inject
    RyMessageManager messageManager;

    @Bean
    ApplicationBean applicationBean;
    @Bean
    AdapterBean adapterBean;
    @Bean
    GroupListAdapter adapter;

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    /**
     * Counts pending delayed reload requests. Each event increments it and each handleDelay run
     * decrements it, always on the UI thread.
     */
    private int count;
    @Inject
    RyGroupChatManager groupChatManager;
    @Inject
    RySessionManager sessionManager;
    @Inject
    RyFeatureManager featureManager;
    @Inject
    RyConnection connection;

    @AfterViews
    void afterViews() {
        View headView = inflater.inflate(R.layout.view_common_search, null);
        headView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search header opens contact search with the "group" argument.
                startActivity(RooyeeIntentBuilder.buildContactSearch("group"));
            }
        });
        swipeListView = pullToRefreshSwipeListView.getRefreshableView();
        // With a header added, the click listener's adapter wraps the header, so getItem returns
        // null for the header row, which the click handler's null check skips.
        swipeListView.addHeaderView(headView);
        // The swipe reveal distance is taken from the adapter's right-side width.
        swipeListView.setRightViewWidth(adapter.getRightWidth());
        swipeListView.setAdapter(adapter);
        // Refresh is allowed only from the top, and overscroll is disabled.
        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);

        pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RyGroupChat item = (RyGroupChat)parent.getAdapter().getItem(position);
                if(null != item)
                   startActivity(RooyeeIntentBuilder.buildChat(item.getJid()));
            }
        });

        pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                refreshData();
                pullToRefreshSwipeListView.onRefreshComplete();
            }
        });

        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        adapter.setListListener(new GroupListAdapter.ListListener() {

            @Override
            public void clickDel(final String jid) {
                // An empty jid does nothing, so no dialog appears.
                if (!TextUtils.isEmpty(jid)) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setTitle(R.string.tips_dialog);
                    b.setMessage(R.string.tips_group_del);
                    b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The swiped row is closed first, and quitGroup is posted after the
                            // list's getDuration delay so the row closes before the group is
                            // removed.
                            swipeListView.hiddenRight();
                            swipeListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    quitGroup(jid);
                                }
                            }, swipeListView.getDuration());
                        }
                    });
                    b.setNegativeButton(R.string.cancel, null);
                    b.create().show();
                }
            }

        });

        handleData();
    }

    /**
     * Runs in the background without the serial key, so it can overlap a load or refresh.
     */
    @Background
    void quitGroup(String groupJid) {
        showLoading(false);
        try {
            RyGroupChat groupChat = groupChatManager.getGroupChat(groupJid);
            if (groupChat != null) {
                // If the connection's own jid matches a member of type owner, the group is
                // destroyed. Otherwise the user quits it.
                for (RyGroupChat.Member member : groupChat.getMembers()) {
                    // The current user owns the group: destroy it instead of leaving
                    if (XMPPUtils.sameJid(member.getJid(),
                            connection.getJid(), false)
                            &&
                            member.getType() == RyGroupChat.MemberType.owner) {
                        groupChat.destroy();
                        clearMessagesAndSession(groupJid);
                        return;
                    }
                }
                // Reached when no owner entry matches the current user.
                groupChat.quit();
                clearMessagesAndSession(groupJid);
            }
        } catch (Exception e) {
            // On failure the error is logged and a toast is shown, then hideLoading still runs.
            FxLog.e(e.getMessage());
            applicationBean.showToast(R.string.tips_group_del_fail);
        }
        hideLoading();
    }

    /**
     * Drops the group's stored messages and its session, so it loses its ordering time.
     */
    void clearMessagesAndSession(String jid) {
        messageManager.clear(jid);
        sessionManager.remove(jid);
    }

    /**
     * Shares the serial key with handleData, so a refresh and a load never run at once.
     */
    @Background(serial = "GroupFragment")
    void refreshData() {
        try {
            // Passes the feature manager's group chat value to the manager's refresh. Errors are
            // only logged.
            groupChatManager.refresh(featureManager.getGroupChat());
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Background(serial = "GroupFragment")
    void handleData() {
        showLoading(false);
        List<RyGroupChat> lists = null;
        try {
            final Collection<RyGroupChat> groupChats = groupChatManager
                    .getGroupChats();
            lists = JavaUtils.collectionToList(groupChats);
            if(!lists.isEmpty()){
                Collections.sort(lists, new Comparator<RyGroupChat>() {
                    @Override
                    public int compare(RyGroupChat group1, RyGroupChat group2) {
                        // A group without a session counts as time 0 and sorts last, and the
                        // reversed compareTo gives newest first. For example, A at 5000, B at 9000
                        // and C without a session sort as B, A, C.
                        Long time1 = new Long(0);
                        Long time2 = new Long(0);
                        RySession session1 = sessionManager.getSession(group1
                                .getJid());
                        if (session1 != null) {
                            time1 = session1.getLastUpdateTime().getTime();
                        }
                        RySession session2 = sessionManager.getSession(group2
                                .getJid());
                        if (session2 != null) {
                            time2 = session2.getLastUpdateTime().getTime();
                        }
                        return time2.compareTo(time1);
                    }
                });
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // refreshView runs even after a failure, receiving null if the list was never built.
            refreshView(lists);
        }
        hideLoading();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyGroupChat> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator whenever a load finishes.
        pullToRefreshSwipeListView.onRefreshComplete();
        //处理空结果显示
        if(adapter.getCount()<=0){
            // With no rows the background is cleared. Otherwise the list gets a white background.
            swipeListView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        }else{
            swipeListView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Each call runs one second after being scheduled. For events at 0 ms and 500 ms, count goes 2
     * to 1 at 1000 ms with no reload, then 1 to 0 at 1500 ms, which reloads once.
     */
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void handleDelay() {
        count--;
        if (count <= 0) {
            handleData();
            // Resetting pins the counter at zero, so later events start counting from one.
            count = 0;
        }
    }

    /**
     * Any group chat set change schedules a delayed reload instead of loading at once.
     */
    public void onEventMainThread(RyGroupChatManager.RyEventXMPPGroupChatManagerChanged event) {
        count++;
        handleDelay();
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event) {
        // Only messages whose jid resolves to a known group schedule a reload.
        RyGroupChat chat = groupChatManager.getGroupChat(event.getJid());
        if (chat != null) {
            count++;
            handleDelay();
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageSent event) {
        RyGroupChat chat = groupChatManager.getGroupChat(event.getJid());
        if (chat != null) {
            count++;
            handleDelay();
        }
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange change) {
        // Property changes for jids that are not group chats are ignored. For groups, a nickname
        // change redraws the current data without a reload.
        RyGroupChat chat = groupChatManager.getGroupChat(change.getJid());
        if (chat == null){
            return;
        }
        if (change.isNickNameChanged()) { // 群名称变更情况
                adapterBean.refreshView(adapter, true);
        }
    }
}
