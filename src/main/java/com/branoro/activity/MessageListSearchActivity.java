/*
 * Search screen that filters one conversation's messages by keyword. afterViews sets up the list,
 * the item click, the scroll and text listeners and voice input, then loads every message for mJid
 * into mMessageList in the background. Each text change raises count and schedules handleDelay one
 * second later; only the run that brings count down to zero searches or clears. search scans
 * mMessageList in the background and refresh puts the matches into the adapter on the UI thread,
 * switching to the empty view when nothing matches. Tapping a result marks it read and opens the
 * web page of the module matched by its service number.
 */
package com.branoro.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.adapter.PushMessageListAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_search)
public class MessageListSearchActivity extends MdBaseActivity {

    public static final String TAG = "MessageListSearchActivity";

    @Bean
    PushMessageListAdapter adapter;

    @ViewById(R.id.search)
    DrawableEditText search;

    @ViewById(R.id.listView)
    ListView listView;

    @Extra("jid")
    String mJid;

    @Extra("title")
    String mTitle;

    @Inject
    RyJidProperty property;

    @Inject
    RyMessageManager messageManager;

    @ViewById(R.id.empty_layout)
    View empty_layout;

    @Bean
    SessionBean sessionBean;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Number of handleDelay runs still pending. Typing "a", "ab", "abc" within a second raises it
     * to 3; the first two runs drop it to 2 and then 1 and do nothing, and the third reaches 0 and
     * searches "abc".
     */
    private int count;
    /**
     * Filled once by getAllMessage; search runs under the same serial key, so it starts only after
     * loading has finished.
     */
    private List<RyMessage> mMessageList;

    @Bean
    SpeakBean mSpeakBean;

    @Bean
    ModuleDao mModuleDao;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while MdBaseActivity's
        // onCreate runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSpeakBean.destroy();
    }

    @AfterViews
    void afterViews() {
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RyMessage message = (RyMessage) parent.getAdapter().getItem(position);
                if (message != null) {
                    // Only unread messages send a read call.
                    if (!message.isRead()) {
                        messageManager.read(message.getId(), true);
                    }
                    try {
                        // The uppercased name part of the jid is used as the service number; when
                        // no module matches nothing opens, and any exception is logged so the
                        // click does nothing more.
                        String serviceNo = XMPPUtils.parseName(message.getJid()).toUpperCase();
                        ModuleInfo module = mModuleDao.queryByServiceNo(serviceNo);
                        if (module != null) {
                            startActivity(
                                    RooyeeIntentBuilder.buildModuleWeb("main", module.getIdentifier()));
                        }
                    } catch (Exception e) {
                        FxLog.e(e.getMessage());
                    }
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
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Incremented before scheduling, so each keystroke has exactly one matching
                // decrement in handleDelay.
                count++;
                handleDelay(s.toString());
            }
        });
        search.setOnCompoundDrawableClick(new DrawableEditText.DrawableClickListener() {
            @Override
            public void onClick(int postion, Drawable drawable) {
                switch (postion) {
                // Only the drawable at position 2 reacts; it starts speech input into the search
                // field.
                case 2:
                    mSpeakBean.start(MessageListSearchActivity.this, search);
                    break;
                default:
                    break;
                }
            }
        });
        // A missing jid becomes an empty string so toLowerCase below cannot throw; the lowercased
        // value is the key for loading messages.
        if (mJid == null) {
            mJid = "";
        }
        mJid = mJid.toLowerCase();
        getAllMessage();
    }

    /**
     * Runs on the UI thread one second after each call, which lets bursts of typing collapse into
     * one search.
     */
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void handleDelay(String keyword) {
        count--;
        // Any earlier pending run sees count above zero and does nothing.
        if (count <= 0) {
            // An empty keyword clears the results without scanning the messages.
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                search(keyword);
                // Reset after searching so the counter starts from zero on the next burst of
                // typing.
                count = 0;
            }
        }
    }

    /**
     * Shares its serial key with getAllMessage, so it never runs alongside the load. The finally
     * block calls refresh even when the scan throws, possibly with a null or partial list.
     */
    @Background(serial = "MessageListSearchActivity")
    void search(String key) {
        List<RyMessage> list = null;
        try {
            int len = mMessageList.size();
            list = new ArrayList<RyMessage>(len);
            for (int i = 0; i < len; i++) {
                RyMessage message = mMessageList.get(i);
                if (searchMessage(message, key)) {
                    list.add(message);
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refresh(list);
        }
    }

    private boolean searchMessage(RyMessage message, String key) {
        boolean result = false;
        if (message != null) {
            String title = message.getSubject();
            String body = message.getBody();
            // Case-sensitive substring match on subject or body, skipping empty or null fields;
            // key "Pay" matches the subject "Payment due" but not "payment due".
            if ((!TextUtils.isEmpty(title) && title.contains(key))
                    || (!TextUtils.isEmpty(body) && body.contains(key))) {
                result = true;
            }
        }
        return result;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refresh(Collection<RyMessage> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // When nothing matches, the list background is dropped and the empty layout shows;
        // otherwise the empty layout is hidden.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.TRANSPARENT);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.back)
    void cancel() {
        finish();
    }

    @Background(serial = "MessageListSearchActivity")
    void getAllMessage() {
        mMessageList = new ArrayList<RyMessage>();
        // The list is replaced before filling, and 0 and Integer.MAX_VALUE are passed as the range
        // so the request is not capped.
        mMessageList.addAll(messageManager.getMessages(mJid, 0, Integer.MAX_VALUE));
    }

}
