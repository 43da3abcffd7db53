/*
 * Message list screen: view setup builds a list with a search header, swipe-to-delete rows and
 * pull-to-refresh, then starts the first load. Loading and deleting go through MessageDao on
 * background threads. Every load ends in refreshView on the UI thread, which hands the list to the
 * adapter and toggles the empty view. A pull, a finished delete and a push-message-change event
 * all trigger the same reload. Tapping a row opens either a service chat or a message list, chosen
 * by the message's type.
 */
package com.branoro.map.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.map.R;
import com.branoro.map.adapter.MessageAdapter;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.widget.SwipeListView;

import de.greenrobot.event.EventBus;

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

/**
 * 消息fragment
 * 
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment extends MdBaseFragment {

	@SystemService
	LayoutInflater                          inflater;
	@ViewById(R.id.common_title_tv)
	TextView                                common_title_tv;
	@ViewById(R.id.empty_layout)
	View                                    empty_layout;
	@ViewById(R.id.pullToRefreshSwipeListView)
	PullToRefreshSwipeListView              pullToRefreshSwipeListView;
	SwipeListView                           listView;

	@Inject
	EventBus                                eventBus;

	@Bean
	MessageAdapter                          adapter;
	@Bean
	ApplicationBean                         applicationBean;
	@Bean
	MessageDao                              messageDao;

	/**
	 * init view
	 */
	@AfterViews
	void afterView() {
		common_title_tv.setText(getString(R.string.message));
		View headView = inflater.inflate(R.layout.view_common_search, null);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MapIntentBuilder.buildMessageSearch());
			}
		});

		listView = pullToRefreshSwipeListView.getRefreshableView();
		listView.addHeaderView(headView);
		// The list is given the adapter's width for the swiped-open right view.
		listView.setRightViewWidth(adapter.getRightWidth());
		listView.setAdapter(adapter);
		/* 滚动时暂停加载图片，停止后恢复 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses parent.getAdapter() rather than the adapter field because addHeaderView
				// wraps the adapter and positions count the header. The header's position yields
				// null, which the next check skips.
				MessageInfo item = (MessageInfo) parent.getAdapter().getItem(position);
				if (item != null) {
					// Only SER_NO items open a chat by identifier; every other type opens the
					// message list for the item.
					if (item.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
						startActivity(MapIntentBuilder.buildServiceChat(item.getIdentifier()));
					} else {
						startActivity(MapIntentBuilder.buildMessageList(item));
					}
				}
			}
		});

		pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
		pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				handleData();
			}
		});
		adapter.setListListener(new MessageAdapter.ListListener() {
			@Override
			public void clickDel(final int position) {
				final MessageInfo item = adapter.getItem(position);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.tips_dialog);
				builder.setMessage(R.string.del_message);
				builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listView.hiddenRight();
						// The delete waits for the list's reported duration after hiddenRight, so
						// the row closes before the data is reloaded.
						listView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The item was read from the adapter when the delete was clicked,
								// not when the delay ends.
								handleDel(item);
							}
						}, listView.getDuration());
					}
				});
				// Cancel has no listener, so it only closes the dialog and hiddenRight is not
				// called.
				builder.setNegativeButton(R.string.cancel, null);
				builder.create().show();
			}
		});
		this.handleData();
	}

	/**
	 * Runs off the UI thread. If the query throws, lists can stay null, and the finally still
	 * passes whatever lists holds to refreshView, so every load stops the pull spinner.
	 */
	@Background
	void handleData() {
		/* data */
		List<MessageInfo> lists = null;
		try {
			lists = messageDao.queryForLasetUpdate();
			if (!lists.isEmpty()) {
				Collections.sort(lists, new Comparator<MessageInfo>() {
					@Override
					public int compare(MessageInfo lhs, MessageInfo rhs) {
						// A null element counts as time 0 and sorts last. Order is newest first:
						// with lhs at 100 and rhs at 200, 200 compared to 100 is positive, so lhs
						// sorts after rhs.
						Long lhs_Time = new Long(0);
						Long rhs_Time = new Long(0);
						if (lhs != null) {
							lhs_Time = lhs.getUpdateTime().getTime();
						}
						if (rhs != null) {
							rhs_Time = rhs.getUpdateTime().getTime();
						}
						// 降序
						return rhs_Time.compareTo(lhs_Time);
					}
				});
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(lists);
		}
	}

	@Background
	void handleDel(MessageInfo item) {
		try {

			// SYS and WALLET deletes take no identifier, while APP and SER_NO pass the item's. A
			// type matching none deletes nothing but still reloads.
			if (item.getType().equals(MessageDao.MessageType.SYS.toString())) {
				messageDao.deleteForSys();
			} else if (item.getType().equals(MessageDao.MessageType.APP.toString())) {
				messageDao.deleteForApp(item.getIdentifier());
			} else if (item.getType().equals(MessageDao.MessageType.WALLET.toString())) {
				messageDao.deleteForWallet();
			} else if (item.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
				messageDao.deleteForSerNo(item.getIdentifier());
			}

		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			// The reload runs whether or not the delete threw.
			handleData();
		}
	}

	/**
	 * REUSE runs the method at once when already on the UI thread and posts it otherwise, since
	 * handleData calls it from a background thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshView(Collection<MessageInfo> lists) {
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
		// Called on every load, not only on pulls, to end a refresh spinner if one is showing.
		pullToRefreshSwipeListView.onRefreshComplete();
		if (adapter.getCount() <= 0) {
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			empty_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * event
	 */
	public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
		// Reloads the list in the background on each push message change.
		handleData();
	}

}
