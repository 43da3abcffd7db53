/*
 * Lists the user's group chats, most recently active first, and opens a member chooser for the
 * group the user taps. afterViews wires the list, click and scroll listeners, then starts
 * handleData. handleData loads the groups off the UI thread, sorts them by each group's session
 * update time and passes the list to refreshView on the UI thread. A group-manager change reloads
 * the whole list. Message and nickname events that concern a known group only redraw the current
 * adapter data.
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

@EFragment(R.layout.view_common_listview)
public class GroupChooseFragment extends MdBaseChooserFragment{
    private static final String TAG = GroupChooseFragment.class.getSimpleName();

    @ViewById(R.id.empty_layout)
    View empty_layout;
    @ViewById(R.id.listView)
    ListView listView;

    @Bean
    ApplicationBean applicationBean;
    @Bean
    AdapterBean adapterBean;
    @Bean
    GroupListAdapter adapter;

    @Inject
    RyGroupChatManager groupChatManager;
    @Inject
    RySessionManager sessionManager;

    @AfterViews
    void afterViews() {
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item for the tapped row does nothing.
                RyGroupChat item = (RyGroupChat)parent.getAdapter().getItem(position);
                if(null != item){
                    // The group's jid is passed as the "jid" argument. The host is then asked to
                    // switch fragments, which requires it to be a ContactChooserActivity, or the
                    // cast fails.
                    MdBaseChooserFragment fragment = new GroupMemberListChooserFragment_();
                    Bundle data = new Bundle();
                    data.putString("jid", item.getJid());
                    fragment.setArguments(data);
                    ((ContactChooserActivity)getActivity()).changeFragment(fragment);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list is touched or flinging and resumed only
                // once it settles to idle.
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
        handleData();
    }

    @Override
    public void refresh(){
        // Redraws the existing adapter data without reloading groups from the manager.
        adapterBean.refreshView(adapter, false);
    }

    /**
     * The serial key queues calls on one background executor, so two loads never overlap and their
     * results reach the list in call order.
     */
    @Background(serial = "GroupChooseFragment")
    void handleData() {
        showLoading();
        // If loading throws before the conversion, lists stays null, and refreshView still
        // receives that null from the finally block.
        List<RyGroupChat> lists = null;
        try {
            final Collection<RyGroupChat> groupChats = groupChatManager
                    .getGroupChats();
            lists = JavaUtils.collectionToList(groupChats);
            if(!lists.isEmpty()){
                Collections.sort(lists, new Comparator<RyGroupChat>() {
                    @Override
                    public int compare(RyGroupChat group1, RyGroupChat group2) {
                        // A group without a session counts as time 0 and so sorts last. The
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
            // Failures are only logged, and no message is shown to the user.
            FxLog.e(e.getMessage());
        } finally {
            refreshView(lists);
        }
        hideLoading();
    }

    /**
     * REUSE runs the method directly when it is already on the UI thread and posts it otherwise,
     * as it is when called from handleData.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyGroupChat> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        //处理空结果显示
        if(adapter.getCount() <= 0){
            // With no rows the list background is cleared. Otherwise the list gets a white
            // background behind the items.
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        }else{
            listView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Any change to the group chat set triggers a full reload and re-sort.
     */
    public void onEventMainThread(RyGroupChatManager.RyEventXMPPGroupChatManagerChanged event) {
        handleData();
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event) {
        // Only messages whose jid resolves to a known group chat cause a redraw. Messages for
        // other jids are ignored.
        RyGroupChat chat = groupChatManager.getGroupChat(event.getJid());
        if (chat != null) {
            adapterBean.refreshView(adapter, true);
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageSent event) {
        RyGroupChat chat = groupChatManager.getGroupChat(event.getJid());
        if (chat != null) {
            adapterBean.refreshView(adapter, true);
        }
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange change) {
        // Only nickname changes redraw the list, and only when the jid belongs to a known group.
        if (change.isNickNameChanged()) {
            RyGroupChat chat = groupChatManager.getGroupChat(change.getJid());
            if (chat != null){
                adapterBean.refreshView(adapter, true);
            }
        }
    }
}
