/*
 * Message overview screen that loads message entries from MessageDao on a background thread, sorts
 * them newest first, and hands them to MessageAdapter on the UI thread, showing an empty layout
 * when nothing is left. The list reloads on start, on pull-to-refresh, after each delete and on
 * every PushMessageChangeEvent. Deleting starts from the adapter's swipe-revealed right view, asks
 * for confirmation, then removes the entry's category or identifier in the background and reloads.
 * A header row opens message search and tapping an entry opens its message list.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.map.R;
import com.branoro.map.activity.MdBaseActivity;
import com.branoro.map.adapter.MessageAdapter;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.widget.SwipeListView;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_annto_message)
public class MessageActivity extends MdBaseActivity {

    @Bean
    ApplicationBean applicationBean;

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshSwipeListView pullToRefreshSwipeListView;

    @SystemService
    LayoutInflater inflater;
    @Bean
    MessageAdapter adapter;
    @Bean
    MessageDao messageDao;
    SwipeListView listView;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    @AfterViews
    void afterView() {
        getCustomActionBar().setTitle(getString(R.string.message));
        getCustomActionBar().setBackgroundColor(0xFF6285ED);

        View headView = inflater.inflate(com.branoro.map.R.layout.view_common_search, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MapIntentBuilder.buildMessageSearch());
            }
        });

        listView = pullToRefreshSwipeListView.getRefreshableView();
        // The header shifts list positions by one; the click listener reads items through
        // parent.getAdapter(), the header-aware wrapper, so positions still map to the right
        // entry.
        listView.addHeaderView(headView);
        listView.setRightViewWidth(adapter.getRightWidth());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle state: image loading resumes only when scrolling stops and
                // pauses while the list moves.
                if (scrollState == 0) {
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
                MessageInfo messageInfo = ((MessageInfo) parent.getAdapter().getItem(position));
                // The header row yields a null item, so tapping it here does nothing; the header's
                // own click listener handles it.
                if (messageInfo != null)
                    startActivity(MapIntentBuilder.buildMessageList(messageInfo));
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
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(R.string.tips_dialog);
                b.setMessage(R.string.del_message);
                b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The right view is closed first and the delete waits
                        // listView.getDuration() so it starts after that close; the position here
                        // is the adapter's own, without the header offset.
                        listView.hiddenRight();
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageInfo messageInfo = adapter.getItem(position);
                                handleDel(messageInfo);
                            }
                        }, listView.getDuration());
                    }
                });
                b.setNegativeButton(R.string.cancel, null);
                b.create().show();
            }
        });

        handleData();
    }

    @Background
    void handleData() {
        List<MessageInfo> lists = null;
        try {
            lists = messageDao.queryForLasetUpdate();
            if (!lists.isEmpty()) {
                // Sorts by update time, newest first: times 100 and 200 come out as 200, then 100;
                // a null entry counts as time 0 and so sorts last.
                Collections.sort(lists, new Comparator<MessageInfo>() {
                    @Override
                    public int compare(MessageInfo m1, MessageInfo m2) {
                        Long l1 = new Long(0);
                        Long l2 = new Long(0);
                        if (m1 != null) {
                            l1 = m1.getUpdateTime().getTime();
                        }
                        if (m2 != null) {
                            l2 = m2.getUpdateTime().getTime();
                        }
                        return l2.compareTo(l1);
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
    void handleDel(MessageInfo messageInfo) {
        try {
            // SYS and WALLET entries delete their whole category, while APP and SER_NO delete by
            // the entry's identifier; any other type deletes nothing but still reloads.
            if (messageInfo.getType().equals(MessageDao.MessageType.SYS.toString())) {
                messageDao.deleteForSys();
            } else if (messageInfo.getType().equals(MessageDao.MessageType.APP.toString())) {
                messageDao.deleteForApp(messageInfo.getIdentifier());
            } else if (messageInfo.getType().equals(MessageDao.MessageType.WALLET.toString())) {
                messageDao.deleteForWallet();
            } else if (messageInfo.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                messageDao.deleteForSerNo(messageInfo.getIdentifier());
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // Reload in finally so the list reflects the store whether or not the delete
            // succeeded.
            handleData();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<MessageInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        pullToRefreshSwipeListView.onRefreshComplete();
        // An empty adapter shows the empty layout; otherwise it is removed from the layout
        // entirely.
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the anonymous listeners the activity itself, since inside them this refers to the
     * listener.
     */
    public Activity getActivity() {
        return MessageActivity.this;
    }

    public void onEventMainThread(MdEvent.PushMessageChangeEvent msg) {
        handleData();
    }
}
