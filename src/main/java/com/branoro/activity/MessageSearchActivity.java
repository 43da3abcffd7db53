/*
 * Searches the sessions shown in the conversation list by display name and opens the chosen one.
 * After the views are ready, createSessionNameList builds a name list in the background,
 * index-aligned with the session list. Each edit to the search box bumps count and schedules
 * handleDelay, which after a one-second pause lets only the last pending edit start search. search
 * matches names on a serial background queue, and refresh puts the hits into the adapter on the UI
 * thread. A tap routes by session type, and subscription sessions are looked up in the background
 * before their page opens.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.MessageAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.SessionInfo;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_search)
public class MessageSearchActivity extends MdBaseActivity {

    /**
     * TAG also names the serial queue that search runs on, so searches run one at a time in call
     * order.
     */
    public static final String TAG = "MessageSearchActivity";

    @ViewById(R.id.search)
    DrawableEditText search;
    @Bean
    MessageAdapter adapter;
    @ViewById(R.id.listView)
    ListView listView;

    @ViewById(R.id.empty_layout)
    View empty_layout;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    SessionBean sessionBean;

    @Bean
    SpeakBean mSpeakBean;

    @Bean
    ServiceNoBean mServiceNoBean;

    @Inject
    RyJidProperty property;

    @Inject
    RyInviteManager mRyInviteManager;

    @Inject
    RyMessageManager mRyMessageManager;

    /**
     * Number of text changes whose delayed handleDelay call has not run yet; only the call that
     * brings it back to zero acts.
     */
    private int count;

    /**
     * Display name for each entry of sessionBean's shown session list at the same index, with null
     * where no name was found.
     */
    private List<String> mSearchNameList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the flag is already in place while the base activity's
        // creation runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech input that the search box drawable can start.
        mSpeakBean.destroy();
    }

    @AfterViews
    void afterViews() {
        mSearchNameList = new ArrayList<>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionInfo entity = (SessionInfo) parent.getAdapter().getItem(position);
                if (entity != null) {
                    switch (entity.getType()) {
                        case CHAT:
                            startActivity(RooyeeIntentBuilder.buildChat(entity.getJid()));
                            break;
                        case NOTICE:
                        case SYS_NOTICE:
                            startActivity(RooyeeIntentBuilder.buildNoticeActivity(entity.getJid()));
                            break;
                        case SUBSCRIBE:
                            // Subscription sessions need a service-number lookup first, so they go
                            // through the background step instead of starting an intent here.
                            gotoServiceNoPage(entity);
                            break;
                        case INVITE:
                            startActivity(RooyeeIntentBuilder.buildInviteList());
                            break;
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed once it settles.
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
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counted before scheduling, so a burst of edits keeps count above zero until the
                // last delayed call runs.
                count++;
                handleDelay(s.toString());
            }
        });
        search.setOnCompoundDrawableClick(new DrawableEditText.DrawableClickListener() {
            @Override
            public void onClick(int position, Drawable drawable) {
                switch (position) {
                    // right-hand drawable starts voice input
                    case 2:
                        mSpeakBean.start(MessageSearchActivity.this, search);
                        break;
                }
            }
        });
        createSessionNameList();
    }

    @Click(R.id.cancel)
    void cancel() {
        this.finish();
    }

    /**
     * Debounce example: typing a then b quickly moves count to 1 then 2; the first delayed call
     * drops it to 1 and does nothing, the second drops it to 0 and searches "ab". An empty box
     * clears the results instead of searching.
     */
    @UiThread(propagation=UiThread.Propagation.REUSE, delay = 1000)
    void handleDelay(String keyword) {
        count--;
        if (count <= 0) {
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                search(keyword);
                count = 0;
            }
        }
    }

    @Background(serial = TAG)
    void search(String keyword) {
        List<SessionInfo> sessionList = null;
        try {
            List<SessionInfo> showSessionList = this.sessionBean.getShowSessionList();
            // Only the first nameListCount sessions are checked, and name i selects session i,
            // which relies on the alignment createSessionNameList keeps. contains is a
            // case-sensitive substring test.
            int nameListCount = mSearchNameList.size();
            List<SessionInfo> filterSessionList = new ArrayList<SessionInfo>();
            sessionList = filterSessionList;
            for (int i = 0; i < nameListCount; i++) {
                if (mSearchNameList.get(i) != null && mSearchNameList.get(i).contains(keyword)) {
                    filterSessionList.add(showSessionList.get(i));
                }
            }
        } catch (Exception e) {
            // The finally block still refreshes after a failure, with the hits gathered so far, or
            // with null if the failure came before the result list was created.
            FxLog.e(e.getMessage());
        } finally {
            refresh(sessionList);
        }
    }

    @UiThread(propagation=UiThread.Propagation.REUSE)
    void refresh(Collection<SessionInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // An empty result clears the list background and shows the empty layout; any hit sets a
        // transparent background and hides that layout.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.TRANSPARENT);
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the service number by jid off the UI thread, then hands over to
     * gotoServiceNoIntent, which starts the activity on the UI thread.
     */
    @Background
    void gotoServiceNoPage(SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            ServiceNoInfo serviceNoInfo = mServiceNoBean.getServiceNoInfoByJid(sessionInfo.getJid());
            gotoServiceNoIntent(sessionInfo, serviceNoInfo);
        }
    }

    @UiThread(propagation=UiThread.Propagation.REUSE)
    void gotoServiceNoIntent(SessionInfo sessionInfo, ServiceNoInfo serviceNoInfo) {
        Intent intent;

        // Multi-type service numbers open an app list with their group name; single-type ones, or
        // a session with no info found, open the message list, with an empty group name when there
        // is no info.
        if (serviceNoInfo != null && !serviceNoInfo.isSingleType()) {
            intent = new Intent(RooyeeIntentBuilder.buildMessageAppList(sessionInfo, serviceNoInfo.getGroupNameCN()));
            startActivity(intent);
        } else {
            String groupName = serviceNoInfo == null ? "" : serviceNoInfo.getGroupNameCN();
            intent = new Intent(RooyeeIntentBuilder.buildMessageList(sessionInfo.getJid(), groupName));
            startActivity(intent);
        }

    }

    /**
     * 创建一份1:1 的名字列表
     */
    @Background
    void createSessionNameList() {
        // Walks the shown sessions in order and appends exactly one entry per session, taking the
        // name from the nickname, the service-number group name or the latest invite, depending on
        // the type.
        List<SessionInfo> showSessionList = this.sessionBean.getShowSessionList();
        if (showSessionList != null && !showSessionList.isEmpty()) {
            for (SessionInfo sessionInfo : showSessionList) {
                int sizeBefore = mSearchNameList.size();
                // A null session, an unhandled type or an empty name adds nothing here and gets a
                // null placeholder below.
                if (sessionInfo != null) {
                    switch (sessionInfo.getType()) {
                        case CHAT:
                        case SYS_NOTICE:
                        case NOTICE:
                            String name = property.getNickName(sessionInfo.getJid());
                            if (TextUtils.isEmpty(name) == false) {
                                mSearchNameList.add(name);
                            }
                            break;
                        case SUBSCRIBE:
                            ServiceNoInfo serviceNoInfo = mServiceNoBean.getServiceNoInfoByGroupId(sessionInfo.getGroupId());
                            if (serviceNoInfo != null && TextUtils.isEmpty(serviceNoInfo.getGroupNameCN()) == false) {
                                mSearchNameList.add(serviceNoInfo.getGroupNameCN());
                            }
                            break;
                        case INVITE:
                            // Invite sessions are named by the nickname for the jid of the latest
                            // invite of either group type, not by the session's own jid.
                            RyInvite invite = mRyInviteManager.getLastInvite(new RyInvite.Type[]{
                                    RyInvite.Type.groupChat,
                                    RyInvite.Type.groupChat_register});
                            if (invite != null) {
                                name = property.getNickName(invite.getJid());
                                if (TextUtils.isEmpty(name) == false) {
                                    mSearchNameList.add(name);
                                }
                            }
                            break;
                        default:
                    }
                }
                if (mSearchNameList.size() == sizeBefore) {
                    // keep the name list index-aligned with the session list
                    mSearchNameList.add(null);
                }
            }
        }
    }
}
