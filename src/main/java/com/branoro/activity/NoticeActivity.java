/*
 * Lists the stored messages for one jid in a pull-to-refresh list, fetching one page per pull.
 * afterViews reads the page size, sets up the list and does the first load. refreshData asks the
 * message manager for pageSize messages starting at the number the adapter already holds, and
 * refreshView adds them at position 0, marks the conversation read, stops the refresh spinner and
 * toggles the empty layout. The delete menu item asks for confirmation, then clears the messages
 * and the session for the jid and closes the screen.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.adapter.NoticeAdapter;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;

import java.util.Collection;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.view_common_pulltorefresh_listview)
@OptionsMenu(R.menu.delete)
public class NoticeActivity extends MdBaseActivity {
    @Inject
    RyMessageManager messageManager;
    @Inject
    RySessionManager sessionManager;
    @ViewById(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    @Bean
    NoticeAdapter adapter;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    @Extra("jid")
    String jid;
    @Inject
    RyJidProperty property;
    /**
     * Number of messages requested per pull, read from the inherited configuration in afterViews.
     */
    int pageSize;

    @AfterViews
    void afterViews() {
        pageSize = configuration.getInt("user_message_page_size");
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        listView = pullToRefreshListView.getRefreshableView();
        //设置listView的分割线
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        adapter.setJid(jid);
        // refreshData has no background annotation, so the first fetch runs on the UI thread here.
        refreshData();
        getCustomActionBar().setTitle(property.getNickName(jid));
    }

    void refreshData() {
        Collection<RyMessage> lists = null;
        try {
            // The offset is the adapter's current count: with pageSize 20 and 20 rows shown, the
            // next pull asks for 20 messages from offset 20. On failure lists stays null and
            // refreshView still runs so the spinner stops.
            lists = messageManager.getMessages(jid, adapter.getCount(), pageSize);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshView(lists);
        }
    }

    /**
     * With REUSE the method runs inline when already on the UI thread instead of being posted.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyMessage> messages) {
        if (messages != null) {
            for (RyMessage ryMessage : messages) {
                adapter.addData(0, ryMessage);
            }
        }
        // The conversation is marked read on every refresh, including one whose fetch failed.
        messageManager.read(jid, true);
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if (messages != null && messages.size() > 0) {
            // With 20 messages added, selection moves to index 19, the last row of the new batch.
            listView.setSelection(messages.size() - 1);
        }
        // The count includes earlier pages, so the empty layout shows only when nothing has ever
        // been loaded.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(0);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @OptionsItem(R.id.action_delete)
    void clear() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.tips_dialog);
        b.setMessage(getString(R.string.tips_notice_clear_dialog));
        b.setNegativeButton(R.string.cancel, null);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Messages are cleared and the session removed before finishMyself closes the
                // screen.
                messageManager.clear(jid);
                sessionManager.remove(jid);
                finishMyself();
            }
        });
        mDialog = b.create();
        mDialog.show();
    }

    @UiThread
    void finishMyself() {
        finish();
    }
}
