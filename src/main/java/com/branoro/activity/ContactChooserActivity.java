/*
 * Lets the user build a list of contact jids across swappable chooser fragments, shown as a
 * horizontal strip of selected people. Fragments call addJid and removeJid to edit jidList and
 * then refreshSelected to redraw the strip and the current fragment. Jids passed in through the
 * "jids" extra are pre-selected and cannot be removed from the strip. When the "index" extra is
 * set, picking a single contact opens a chat that carries that index instead of building a list.
 * Confirm returns only the newly chosen jids to the caller.
 */
package com.branoro.activity;

import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.branoro.adapter.ContactChooseHorizontalAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.utils.FragmentUtil;
import com.branoro.fragment.ContactCreateFragment_;
import com.branoro.fragment.MdBaseChooserFragment;
import com.branoro.fragment.OrganizationChooserFragment;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_chooser)
public class ContactChooserActivity extends MdBaseActivity {

    /**
     * Extra key used both for the pre-selected jids coming in and for the String[] of chosen jids
     * handed back.
     */
    public static final String EXTRA_JIDS = "jids";
    public static final int LIMIT = 100; // 上限
    public static final int RESULT_CODE = 1;
    public static final int REQUEST_CODE = 2;

    @ViewById(R.id.selected)
    RecyclerView recyclerView;

    //选中的人员
    @Bean
    ContactChooseHorizontalAdapter adapter;

    @Extra(EXTRA_JIDS)
    ArrayList<String> jids;

    @Inject
    RyDiscussionManager discussionManager;
    @Inject
    RyConnection connection;
    @Inject
    RyFeatureManager featureManager;
    @Inject
    RyChat chat;

    @Extra("index")
    String tranMessageIndex; //联系人分享 人员选择

    @Bean
    ApplicationBean applicationBean;

    /**
     * Working selection, which the strip adapter shows directly through getJidList. It starts as a
     * copy of jids and may grow to LIMIT entries.
     */
    List<String> jidList;
    @ViewById(R.id.confirm_layout)
    View confirmLayout;

    @Extra("isChoonse")
    boolean isChoonse;

    /**
     * The fragment most recently placed in R.id.container. refreshSelected and the back-key
     * handling act on it.
     */
    private MdBaseChooserFragment currentFragment;

    @AfterViews
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.add));
        jidList = new ArrayList<String>();
        // With no jids extra, the selection starts empty and the adapter gets no original list.
        if (jids != null) {
            jidList.addAll(jids);
            adapter.setOriginalJids(jids);
        }
        adapter.setData(getJidList());

        // The confirm bar is shown only when the caller asked for choosing through "isChoonse". It
        // is hidden again below in share mode, whatever that flag says.
        confirmLayout.setVisibility(isChoonse ? View.VISIBLE : View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ContactChooseHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String item = adapter.getDatas().get(position);
                // Tapping a chip removes it only if it was added during this session. For example,
                // with jids [a] and a selection of [a, b], tapping b removes it, while tapping a
                // does nothing.
                if (jids == null || !jids.contains(item)) { //不可删除原始的Jid列表
                    if (item != null) {
                        jidList.remove(item);
                        refreshSelected();
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(tranMessageIndex)) { //分享名片时，不允许多选
            confirmLayout.setVisibility(View.GONE);
        }
        // The chooser opens on the contact-create fragment. Later screens are pushed with
        // changeFragment.
        currentFragment = ContactCreateFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, R.id.container);
    }

    @Click(R.id.confirm)
    void clickOk() {
        // The result excludes the pre-selected jids, so with jids [a, b] and a selection of [a, b,
        // c] the caller receives only ["c"].
        if (!jidList.isEmpty()) {
            if (jids != null) {
                jidList.removeAll(jids);
            }
            // 创建返回值
            Intent intent = new Intent();
            intent.putExtra(EXTRA_JIDS, jidList.toArray(new String[jidList.size()]));
            setResult(RESULT_CODE, intent);
            finish();
        } else {
            applicationBean.showToast(getString(R.string.tips_contact_choose_null));
        }
    }

    /**
     * Swaps the visible chooser and adds the transaction to the back stack so the back key returns
     * to the previous fragment. commitAllowingStateLoss keeps the commit from throwing if it comes
     * after the activity state has been saved.
     */
    public void changeFragment(MdBaseChooserFragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, f);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        currentFragment = f;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void refreshSelected() {
        adapter.setData(getJidList());
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }

        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }


    /**
     * Rejects the user's own jid with a toast and leaves the selection unchanged. Jids that are
     * not selected are ignored.
     */
    public void removeJid(String jid) {
        if (XMPPUtils.sameJid(jid, connection.getJid(), false)) {
            applicationBean.showToast(R.string.tips_choose_self);
            return;
        }
        if (jidList.contains(jid)) {
            jidList.remove(jid);
        }
    }

    /**
     * Checks run in order: first the size cap, so the 101st add is refused once 100 are held, then
     * the self check, then share mode, which opens the chat at once instead of adding to the list.
     */
    public void addJid(String jid) {
        if (jidList.size() >= LIMIT) {
            applicationBean.showToast(String.format(getString(R.string.tips_chooser_limit), LIMIT));
            return;
        }
        if (XMPPUtils.sameJid(jid, connection.getJid(), false)) {
            applicationBean.showToast(R.string.tips_choose_self);
            return;
        }
        if (!TextUtils.isEmpty(tranMessageIndex)) {
            tranMessage(jid); //分享名片时直接分享不允许多选
        } else {
            jidList.add(jid);
        }
    }

    @UiThread
    void tranMessage(String jid) {
        Intent intent = RooyeeIntentBuilder.buildChat(jid);
        intent.putExtra("index", tranMessageIndex);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the organization chooser is showing, a back press first goes to preOrgan. Only
            // if that returns false does the default back handling run.
            if (currentFragment instanceof OrganizationChooserFragment) {
                OrganizationChooserFragment org = ((OrganizationChooserFragment) currentFragment);
                if (org.preOrgan()) return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public List<String> getJidList() {
        return jidList;
    }

    /**
     * Creates the original list on first use so callers never get null. After this call, the null
     * checks on jids elsewhere in this class are false.
     */
    public List<String> getOriginalJids() {
        if (jids == null) {
            jids = new ArrayList<String>();
        }
        return jids;
    }

    public boolean getIsChoonse() {
        return isChoonse;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
