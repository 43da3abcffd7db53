/*
 * Shows the user's discussion groups in a pull-to-refresh swipe list, ordered by most recent
 * activity, with a search header, tap-to-chat and swipe-to-quit. afterViews wires the list and its
 * listeners, then starts the first load. handleData fetches and sorts the groups on a background
 * queue and hands the result to refreshView on the UI thread. Message, discussion and property
 * events arrive on the main thread and go through the shared count field and the delayed
 * handleDelay, so a burst of events causes one reload. Quitting runs in quitDiscussion, which does
 * not reload the list itself.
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

@EFragment(R.layout.view_common_pulltorefresh_swipelistview)
public class DiscussionFragment extends MdBaseFragment {
	
	/**
	 * Names the serial background queue shared by handleData and refreshData, so a reload and a
	 * server refresh run one after the other and never overlap.
	 */
	private static final String TAG = "DiscussionFragment";
	
    @App
    RooyeeApplication application;
    
    @Inject
    RyFeatureManager featureManager;

    @Inject
    RyDiscussionManager discussionManager;
    
    @Inject
    RySessionManager sessionManager;
    
    @Bean
    ApplicationBean applicationBean;

    @Inject
    RyMessageManager messageManager;

    @Inject
    RyConnection connection;

    @SystemService
    LayoutInflater inflater;
    
    @ViewById(R.id.pullToRefreshSwipeListView)
	PullToRefreshSwipeListView pullToRefreshSwipeListView;

	/**
	 * Taken from the pull-to-refresh wrapper in afterViews rather than bound by annotation, so it
	 * is null until views are set up.
	 */
	SwipeListView swipeListView;

    @ViewById(R.id.empty_layout)
    View empty_layout;
    
    
    @Bean
    AdapterBean adapterBean;
    @Bean
    DiscussionListAdapter adapter;
   
    /**
     * Number of handleDelay calls still pending; only the main-thread event handlers and
     * handleDelay change it.
     */
    private int count;

    @AfterViews
    void afterViews() {
        
        // 搜索
        View headView = inflater.inflate(R.layout.view_common_search, null);
        // The header row opens contact search, passing "discussion" to the intent builder.
        headView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(RooyeeIntentBuilder.buildContactSearch("discussion"));
			}
		});
        
        // The swipe list is the inner view of the pull-to-refresh wrapper. The header is added
        // before setAdapter, which older ListView versions require.
        swipeListView = pullToRefreshSwipeListView.getRefreshableView();
        swipeListView.addHeaderView(headView);
        // The adapter supplies the right-side view width, so the swipe distance matches each row's
        // action area.
        swipeListView.setRightViewWidth(adapter.getRightWidth());
        swipeListView.setAdapter(adapter);
        
        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The wrapping adapter accounts for the search header, whose item is null, so the
				// null check skips that row.
				RyDiscussion discussion = (RyDiscussion)parent.getAdapter().getItem(position);
				if(discussion != null){
					Intent intent = RooyeeIntentBuilder.buildChat(discussion.getJid());
					startActivity(intent);
				}
			}
		});
     
        pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// Only queues the background refresh; the pull indicator is closed immediately
				// rather than when the refresh finishes.
				refreshData();
				pullToRefreshSwipeListView.onRefreshComplete();
			}
		});
        
        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes once it is idle.
				if(scrollState == SCROLL_STATE_IDLE){
					applicationBean.getImageLoader().resume();
				}else{
					applicationBean.getImageLoader().pause();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
        adapter.setListListener(new DiscussionListAdapter.ListListener() {
			
			@Override
			public void clickDel(final String jid) {
				// An empty jid shows no dialog.
				if(!TextUtils.isEmpty(jid)){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.tips_dialog);
					builder.setMessage(R.string.tips_dicussion_del);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							swipeListView.hiddenRight();
							// The quit waits for the swipe-close duration so the row finishes
							// closing before the data changes.
							swipeListView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									quitDiscussion(jid);
								}
							}, swipeListView.getDuration());
							
						}
					});
					builder.setNegativeButton(R.string.cancel, null);
					builder.create().show();
				}
				
			}
		});
        // 数据初始化
        handleData();
    }

    /**
     * Runs on the TAG queue. refreshView sits in finally so the list and empty state update even
     * when fetching or sorting throws; if collectionToList throws, list is still null when passed
     * on.
     */
    @Background(serial = TAG)
    void handleData() {
    	showLoading(false);
    	List<RyDiscussion> list = null;
    	try {
			list = JavaUtils.collectionToList(discussionManager.getDiscussions());
			if (!list.isEmpty()) {
				// 排序讨论组
				Collections.sort(list, new Comparator<RyDiscussion>() {
					public int compare(RyDiscussion lhs, RyDiscussion rhs) {
						// 实现最后发送消息最新的讨论组在最前面
						Long lhsTime = new Long(0);
						Long rhsTime = new Long(0);
						RySession lhsSession = sessionManager.getSession(lhs.getJid());
						if(lhsSession != null){
							lhsTime = lhsSession.getLastUpdateTime().getTime();
						}
						RySession rhsSession = sessionManager.getSession(rhs.getJid());
						if(rhsSession != null){
							rhsTime = rhsSession.getLastUpdateTime().getTime();
						}
						return rhsTime.compareTo(lhsTime);
					}
				});
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}finally{
			refreshView(list);
		}
    	hideLoading();
    }

    @Background(serial = TAG)
	void refreshData() {
		try {
			// Asks the manager to refresh using the feature manager's discussion value; the list
			// here is not reloaded by this call.
			discussionManager.refresh(featureManager.getDiscussion());
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
	}
    
    /**
     * REUSE runs the body directly when the caller is already on the UI thread, instead of posting
     * it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<RyDiscussion> list) {
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		pullToRefreshSwipeListView.onRefreshComplete();
		if(adapter.getCount() <= 0){
			swipeListView.setBackgroundDrawable(null);
			empty_layout.setVisibility(View.VISIBLE);
		}else{
			swipeListView.setBackgroundColor(Color.WHITE);
			empty_layout.setVisibility(View.GONE);
		}
	}
    
    /**
     * Not on the TAG queue, so it can run alongside a reload. Steps run in order: quit the group,
     * clear its messages, then remove its session. If any step throws, the remaining steps are
     * skipped and a failure toast is shown.
     */
    @Background
	void quitDiscussion(String jid) {
    	showLoading(false);
    	try {
    		RyDiscussion discussion = discussionManager.getDiscussion(jid);
    		if(discussion != null){
    			discussion.quit();
    			// 清除discussion message
    			messageManager.clear(jid);
    			// 清除discussion session
    			sessionManager.remove(jid);
    		}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
			applicationBean.showToast(R.string.tips_dicussion_del_fail);
		}
		
		hideLoading();
	}

    /**
     * Each event adds one to count and schedules this call one second later, so only the last
     * pending call brings count to 0 and reloads. Example: three quick messages give count 3, the
     * three calls leave 2, 1 and 0, and only the third reloads. Resetting to 0 also absorbs a
     * stray extra call.
     */
    @UiThread(delay = 1000L, propagation = UiThread.Propagation.REUSE)
	void handleDelay() {
		count--;
		if (count <= 0) {
			handleData();
			count = 0; // reset count
		}
	}
    
	/**
	 * Only messages belonging to a group known to discussionManager schedule a reload.
	 */
	public void onEventMainThread(RyMessageManager.RyEventMessageReceived event){
		if (discussionManager.getDiscussion(event.getJid()) != null) {
			count++;
			handleDelay();
		}
	}
	
	public void onEventMainThread(RyMessageManager.RyEventMessageSent event) {
		if (discussionManager.getDiscussion(event.getJid()) != null) {
			count++;
			handleDelay();
		}
	}

	/**
	 * Any change to the set of groups schedules a reload, with no jid check.
	 */
	public void onEventMainThread(RyDiscussionManager.RyEventXMPPDiscussionManagerChanged event) {
		count++;
		handleDelay();
	}
	
	/**
	 * Only nickname changes of a known group redraw the rows through adapterBean. The list is not
	 * fetched again, and other property changes are ignored.
	 */
	public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
		RyDiscussion discussion = discussionManager.getDiscussion(event.getJid());
		if (discussion != null) {
			// 刷新讨论组名称
			if (event.isNickNameChanged()) {
				adapterBean.refreshView(adapter, true);
			}
		}
	}
}
