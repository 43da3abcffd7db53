/*
 * Lets the user search one conversation's chat history and pick a message from the results. Each
 * edit in the search box bumps a counter and schedules a check one second later, so only the last
 * keystroke in a burst starts a query. The query runs on a background thread and hands its results
 * to the UI thread, which fills the list or shows the empty layout. Tapping a result finishes the
 * screen with RESULT_OK and the message id under "messageId".
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.ChatHistorySearchAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import java.util.Collection;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_history_search)
public class ChatHistorySearchActivity extends MdBaseActivity {

    @Extra("jid")
    String jid;

    @ViewById(R.id.listView)
    ListView listView;

    @ViewById(R.id.search)
    DrawableEditText searchEditText;

    @ViewById(R.id.empty_layout)
    View empty_layout;

    @Bean
    ChatHistorySearchAdapter adapter;

    @Bean
    ApplicationBean applicationBean;
    private RyJidProperty.Type type;
    @Inject
    RyJidProperty property;
    @Inject
    RyMessageManager messageManager;

    @Bean
    AdapterBean adapterBean;
    @Bean
    RichTextStringBuilder stringBuilder;
    /**
     * Number of delayed checks still pending from handleDelay; it goes up on each text change and
     * down as each delayed check fires.
     */
    int count;
    private boolean searchCountThreadStarted = false;
    private int searchActionTimeSecond = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds when the base class's onCreate
        // runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterView() {
        // Relies on the jid extra and the injected property being set before @AfterViews runs.
        type = property.getType(jid);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 延迟1秒去查 。
                count++;
                // Every edit schedules its own delayed check; the count lets the earlier ones see
                // that newer text followed and skip the search.
                handleDelay(s.toString());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are RyMessage objects; a null item is ignored and the screen
                // stays open.
                RyMessage message = (RyMessage) parent.getAdapter().getItem(position);
                if (message != null) {
                    Intent intent = new Intent();
                    intent.putExtra("messageId", message.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @Background
    void searchMessage(String highlightStr) {
        // Runs off the UI thread. refreshView is in finally, so the list is redrawn even when
        // search throws, and then with a null collection.
        showLoading();
        Collection<RyMessage> lists = null;
        try {
            lists = messageManager.search(jid, "", highlightStr, 0, 100);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshView(lists);
        }
        hideLoading();
    }

    /**
     * REUSE runs the body at once when already on the UI thread, and otherwise posts it there.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<RyMessage> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // An empty adapter drops the list background and shows empty_layout; any result restores a
        // white list background and hides it.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the UI thread one second after the edit. Typing "a", "b", "c" within that second
     * raises count to 3; the first two checks lower it to 2 and 1 and do nothing, and the third
     * reaches 0 and searches "abc".
     */
    @UiThread(delay = 1000)
    void handleDelay(String keyword) {
        count--;
        if (count <= 0) {
            // Clearing the box empties the results locally and resets the highlight, without
            // querying.
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.setHighlightStr(keyword);
                adapter.notifyDataSetChanged();
            } else {
                searchMessage(keyword);
                count = 0;
            }
        }
    }


}
