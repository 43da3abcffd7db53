/*
 * Lists the service-number modules of one session group that have messages, and keeps that list
 * current. afterViews wires the pull-to-refresh swipe list and starts getAppList, which runs on a
 * serial background thread. getAppList turns each session of the group into a module through its
 * service number, keeps modules whose jid has a message count above zero, and hands the result to
 * refreshView on the UI thread. Message read and received events for listed jids, and any session
 * removal, are batched through a counter and a delayed preRefresh, while a session add for a
 * service number reloads at once.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.adapter.MessageAppAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.database.SessionDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.model.SessionInfo;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.view_common_pulltorefresh_swipelistview)
public class MessageAppActivity extends MdBaseActivity {

    private static final String TAG = "MessageAppActivity";

    @Extra("title")
    String mTitle;
    @Extra("session")
    SessionInfo mSession;

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshSwipeListView pullToRefreshListView;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    @App
    RooyeeApplication application;

    @Bean
    MessageAppAdapter mAdapter;
    @Bean
    SettingBean mSettingBean;
    @Bean
    SessionDao mSessionDao;
    @Bean
    ModuleDao mModuleDao;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    AdapterBean adapterBean;
    @Bean
    SessionBean mSessionBean;
    @Inject
    RyMessageManager mRyMessageManager;
    @Inject
    RySessionManager mRySessionManager;
    @Inject
    EventBus eventBus;
    @Inject
    RyJidProperty property;
    @Inject
    RyConnection mRyConnection;
    @Bean
    ServiceNoBean mServiceNoBean;

    private String mServiceName;

    SwipeListView listView;
    private int mRefreshCount;

    private Set<String> mJidSet;

    @AfterViews
    void afterViews() {
        // Synchronized because getAppList adds to it on a background thread while event handlers
        // read it on the main thread. It holds jids in lowercase.
        mJidSet = Collections.synchronizedSet(new HashSet<String>());
        mServiceName = mRyConnection.getServiceName();
        getCustomActionBar().setTitle(mTitle);
        // Only a pull down from the top triggers a refresh, and that reloads the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setFadingEdgeLength(0);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        // The swipe list reveals a right-side view as wide as the adapter reports.
        listView.setRightViewWidth(mAdapter.getRightWidth());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleInfo module = (ModuleInfo) parent.getAdapter().getItem(position);
                if (module != null) {
                    // The jid is the service number, '@' and the connection's service name; unlike
                    // in getAppList, it is not lowercased here.
                    String jid = module.getServiceNo() + "@" + mServiceName;
                    String title = module.getName() + context.getString(R.string.home_message);
                    Intent intent = new Intent(RooyeeIntentBuilder.buildMessageList(jid, title));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed once it is idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Starting a remark closes the swiped-open row, and finishing one refreshes the session
        // list through SessionBean.
        mAdapter.setOnClickRemarkListener(new MessageAppAdapter.OnClickRemarkListener() {
            @Override
            public void clickRemark() {
                listView.hiddenRight();
            }

            @Override
            public void completeRemark() {
                mSessionBean.refreshSessionList();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                getAppList();
            }
        });

        mAdapter.setSwipeListView(listView);

        getAppList();
    }

    /**
     * Calls with this serial id run one after another in call order, so overlapping reloads never
     * interleave.
     */
    @Background(serial = "MessageAppActivity")
    void getAppList() {
        // Without a session or a group id, nothing is queried and refreshView is not called.
        if (mSession == null || TextUtils.isEmpty(mSession.getGroupId())) {
            return;
        }
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        try {
            List<SessionInfo> sessionInfos = mSessionDao.queryListByGroupId(mSession.getGroupId());
            ModuleInfo module;
            String jid;
            for (SessionInfo session : sessionInfos) {
                if (session != null) {
                    module = mModuleDao.queryByServiceNo(session.getServiceNo());
                    if (module != null) {
                        // Null sessions, and service numbers with no module, are skipped. The jid
                        // is lowercased before the count lookup and before it goes into mJidSet.
                        jid = (module.getServiceNo() + "@" + mServiceName).toLowerCase();
                        if (hasMessages(jid)) {
                            list.add(module);
                            mJidSet.add(jid);
                        }
                    }
                }

            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // This sits in finally, so the view is redrawn even when a query throws; it then shows
            // the modules gathered before the exception.
            refreshView(list);
        }
    }

    private boolean hasMessages(String jid) {
        return mRyMessageManager.getCount(jid) > 0;
    }

    /**
     * REUSE runs the method at once when already on the UI thread and posts it otherwise, as when
     * called from getAppList. An empty adapter shows empty_layout instead of the list.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(List<ModuleInfo> lists) {
        mAdapter.setData(lists);
        mAdapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        if (mAdapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.TRANSPARENT);
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call is scheduled 1000 ms after it is requested and lowers the counter. Only the call
     * that brings it to zero or below reloads, and the counter is then reset to zero. For example,
     * three quick events raise it to 3, and the three delayed calls lower it to 2, 1 and 0, so
     * just one reload runs, about a second after the last event.
     */
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void preRefresh(){
        mRefreshCount--;
        if (mRefreshCount<=0){
            getAppList();
            mRefreshCount=0;
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageRead event) {
        // Only jids added by an earlier load count. The match is exact, so the event jid must be
        // lowercase to be found.
        if(event != null && mJidSet.contains(event.getJid())){
            mRefreshCount++;
            preRefresh();
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event) {
        if(event != null && mJidSet.contains(event.getJid())){
            mRefreshCount++;
            preRefresh();
        }
    }

    public void onEventMainThread(RySessionManager.RyEventSessionRemove event) {
        // Every session removal is counted, with no null or jid check.
        mRefreshCount++;
        preRefresh();
    }

    public void onEventMainThread(RySessionManager.RyEventSessionAdd event) {
        // getAppList is queued on the background thread at once, without going through the
        // counter.
        if(event != null && mServiceNoBean.isServiceNoByJid(event.getJid()) && !TextUtils.isEmpty(event.getJid())){
            try {
                getAppList();
            } catch (Exception e) {
                FxLog.e(e.getLocalizedMessage());
            }
        }
    }
}
