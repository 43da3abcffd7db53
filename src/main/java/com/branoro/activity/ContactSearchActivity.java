/*
 * Searches the local dictionary for contacts, groups, discussions or organization entries as the
 * user types, then opens the detail screen for a tapped result. Keystrokes are debounced through a
 * counter and a delayed UI-thread call. The query runs serially on a background thread, sorts the
 * hits, and posts them back to refreshView. The searchType extra selects which dictionary record
 * type codes go into types, and the speech bean can fill the search field by voice.
 */
package com.branoro.activity;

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

import com.branoro.adapter.ContactSearchAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.SpeakBean;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.widget.DrawableEditText;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyContactEntry;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
public class ContactSearchActivity extends MdBaseActivity {

    public static final String TAG = "ContactSearchActivity";
    public static final String TYPE_ROSTER = "roster";
    public static final String TYPE_DISCUSSION = "discussion";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_ORG = "org";
    /**
     * Selecting this value adds no type codes, so types stays empty and the search receives an
     * empty type array.
     */
    public static final String TYPE_ALL = "all";

    @Inject
    RyDictionary dictionary;
    @Inject
    RyJidProperty property;
    @Inject
    RyContactManager contactManager;

    @Bean
    ContactSearchAdapter adapter;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    SpeakBean mSpeakBean;
    @Bean
    AdapterBean adapterBean;

    @Extra("contact_search_ype")
    String searchType;

    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.search)
    DrawableEditText search;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    /**
     * Record type codes handed to dictionary.search. They are fixed once in afterViews, based on
     * searchType.
     */
    private List<Integer> types;
    /**
     * Number of text changes that are still waiting for their delayed handleDelay run. Only the
     * run that brings it down to zero acts.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while the inherited onCreate runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech bean only after the base class has finished its own teardown.
        mSpeakBean.destroy();
    }

    @AfterViews
    void afterViews() {
        types = new ArrayList<Integer>();

        // dictionary record types to search in
        if (searchType.equals(TYPE_ORG)) {
            types.add(10);
            types.add(20);
            types.add(50);
        } else if (searchType.equals(TYPE_ROSTER)) {
            types.add(20);
        } else if (searchType.equals(TYPE_GROUP)) {
            types.add(30);
        } else if (searchType.equals(TYPE_DISCUSSION)) {
            types.add(40);
        } else if (searchType.equals(TYPE_ALL)) {
        }

        adapter.setActivity(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RyDictionary.Record item = (RyDictionary.Record) parent.getAdapter().getItem(position);
                if (item != null) {
                    String jid = item.getKeyword();
                    if (!TextUtils.isEmpty(jid)) {
                        // The target screen depends on the jid's current property type. Types that
                        // are unknown or null leave a tap without effect.
                        RyJidProperty.Type type = property.getType(jid);
                        if (type != null) {
                            switch (type) {
                                case contact:
                                    startActivity(RooyeeIntentBuilder.buildVCard(jid));
                                    break;
                                case groupchat:
                                    startActivity(RooyeeIntentBuilder.buildGroupMember(jid));
                                    break;
                                case discuss:
                                    startActivity(RooyeeIntentBuilder.buildDiscussionMember(jid));
                                    break;
                                default:
                                    break;
                            }
                        }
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
                // Each edit raises the pending count before scheduling its own delayed check.
                count++;
                handleDelay(s.toString());
            }
        });
        search.setOnCompoundDrawableClick(new DrawableEditText.DrawableClickListener() {
            @Override
            public void onClick(int position, Drawable drawable) {
                switch (position) {
                    // Only this drawable position triggers voice input into the search field.
                    // Clicks at other positions are ignored.
                    case 2:
                        mSpeakBean.start(ContactSearchActivity.this, search);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void handleDelay(String keyword) {
        count--;
        if (count <= 0) {
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                search(keyword);
                // After a search is launched the counter is reset, so it cannot drift below zero.
                count = 0;
            }
        }
    }

    @Background(serial = TAG)
    void search(String s) {
        List<RyDictionary.Record> list = null;
        try {
            int[] arr = new int[types.size()];
            for (int i = 0; i < types.size(); i++) {
                arr[i] = types.get(i);
            }
            list = dictionary.search(s, 100, arr);
            if (!list.isEmpty()) {
                // First pass: records are ordered by property type, and records without a type go
                // last.
                Collections.sort(list, new Comparator<RyDictionary.Record>() {
                    @Override
                    public int compare(RyDictionary.Record lhs, RyDictionary.Record rhs) {
                        RyJidProperty.Type lt = property.getType(lhs.getKeyword());
                        RyJidProperty.Type rt = property.getType(rhs.getKeyword());
                        return lt == rt ? 0 : lt == null ? 1 : rt == null ? -1 : lt.compareTo(rt);
                    }
                });
                final List<String> listFriend = new ArrayList<String>();
                for (RyContactEntry item : contactManager.getEntries()) {
                    if (!XMPPUtils.sameJid(item.getJid(), connection.getJid(), false)) {
                        if (item.isSubscription()) {
                            listFriend.add(item.getJid());
                        }
                    }
                }
                // Second pass: subscribed contacts other than the user move to the front. Because
                // Collections.sort is stable, the type order from the first pass is kept inside
                // each group. For example, [X, Y, Z] with Y and Z as friends becomes [Y, Z, X].
                if (!listFriend.isEmpty()) {
                    Collections.sort(list, new Comparator<RyDictionary.Record>() {
                        @Override
                        public int compare(RyDictionary.Record lhs, RyDictionary.Record rhs) {
                            boolean lf = listFriend.contains(lhs.getKeyword());
                            boolean rf = listFriend.contains(rhs.getKeyword());
                            return lf == rf ? 0 : (lf ? -1 : 1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // The finally block publishes whatever list was obtained. On an exception before the
            // search returned, that is still null.
            refreshView(list);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(List<RyDictionary.Record> result) {
        adapter.setData(result);
        adapter.notifyDataSetChanged();
        // With no rows, the white list background is removed and the empty placeholder is shown
        // instead.
        if (adapter.getCount() <= 0) {
            listView.setBackgroundDrawable(null);
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            listView.setBackgroundColor(Color.WHITE);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
        // Only changes that affect what a row shows are handled. At most one adapter refresh
        // happens per event, as soon as a row with that jid is found.
        if (event.isHeadImageChanged() || event.isNickNameChanged() || event.isGroupChanged() || event.isNumberChanged()) {
            for (RyDictionary.Record item : adapter.getDatas()) {
                if (item.getKeyword().equals(event.getJid())) {
                    adapterBean.refreshView(adapter, true);
                    break;
                }
            }
        }
    }
}
