/*
 * Entry screen for searching one chat's history. Typing switches between a category panel and a
 * RecordLoaderFragment in roaming_result_container, which is built anew for each non-empty keyword
 * with a LIKE query over the chat's messages. The category buttons each start another screen with
 * a copy of this activity's intent, so the chat extras travel along. The media screens also get a
 * media type, and the member search first loads the group's members and lets the user pick one.
 * The member button only shows for group chats.
 */
package com.drarezo.session.roaming;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branoro.activity.McBaseActivity;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.search.fragment.RecordLoaderFragment;
import com.drarezo.widget.McSearchView;

import java.util.Date;
import java.util.List;

import app.im.managers.ChatSessionManager;
import app.im.managers.GroupManagerProvider;
import butterknife.BindView;
import butterknife.ButterKnife;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Finding a chat's history (extras of the chat: "sid", "name", ...): by text, by member, by
 * month, or its files, images and videos.
 */
public class RoamingIndexActivity extends McBaseActivity {
    @BindView(R.id.search_view)
    public McSearchView searchView;
    @BindView(R.id.search_group_member_btn)
    public TextView searchGroupMemberBtn;
    @BindView(R.id.search_date_btn)
    public TextView searchDateBtn;
    @BindView(R.id.search_file_btn)
    public TextView searchFileBtn;
    @BindView(R.id.search_image_btn)
    public TextView searchImageBtn;
    @BindView(R.id.search_video_btn)
    public TextView searchVideoBtn;
    @BindView(R.id.category_layout)
    public View categoryLayout;

    /**
     * The current result fragment; it is null while the keyword is empty, and search checks it to
     * know whether there is a fragment to remove.
     */
    private RecordLoaderFragment resultFragment;

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_roaming_index);
        ButterKnife.bind(this);
        String sid = getIntent().getStringExtra("sid");
        // A null sid hides the member search, and so does any chat that ChatSessionManager does
        // not report as a group chat.
        searchGroupMemberBtn.setVisibility(sid != null && ChatSessionManager.getInstance().isGroupChat(sid) ? View.VISIBLE : View.GONE);
        searchGroupMemberBtn.setOnClickListener(v -> chooseMember(sid));
        // The month dialog starts from the current date and is given the chat's extras unchanged.
        searchDateBtn.setOnClickListener(v -> SyncMonthDialogFragment.showDialog(this, getSupportFragmentManager(), new Date(), getIntent().getExtras()));
        // Copying the intent keeps every extra, sid included; setClass only changes the target
        // screen.
        searchFileBtn.setOnClickListener(v -> startActivity(new Intent(getIntent()).setClass(this, RoamingFileActivity.class)));
        searchImageBtn.setOnClickListener(v -> openMedia(RoamingMediaActivity.TYPE_IMAGE));
        searchVideoBtn.setOnClickListener(v -> openMedia(RoamingMediaActivity.TYPE_VIDEO));
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // sid was read once in onCreate and is captured here, so every search targets the
                // same chat.
                search(sid, s.toString());
            }
        });
    }

    /** Lists the chat's messages containing keyword, newest first; an empty keyword shows the categories. */
    private void search(String sid, String keyword) {
        // TextUtils.isEmpty is true for both null and "", so clearing the field brings the
        // categories back.
        categoryLayout.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(keyword)) {
            if (resultFragment != null) {
                // commitAllowingStateLoss lets the removal go through even after the state has
                // been saved, though it may then be lost on restore. The field is set to null so
                // that the next empty keyword does nothing.
                getSupportFragmentManager().beginTransaction().remove(resultFragment).commitAllowingStateLoss();
                resultFragment = null;
            }
            return;
        }
        // Copying into a new Bundle keeps the puts below from changing the intent's own extras.
        Bundle args = new Bundle(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        args.putString(RecordLoaderFragment.ARG_PATH, "/message");
        args.putString(RecordLoaderFragment.ARG_SELECTION, "sid = ? AND Message.msgDeliveryState <> 3 AND type = 1 AND body LIKE ?");
        // The keyword is wrapped for a substring match: "abc" becomes "%abc%". A "%" or "_" that
        // the user types acts as a LIKE wildcard.
        args.putStringArray(RecordLoaderFragment.ARG_SELECTION_ARGS, new String[]{sid, "%" + keyword + "%"});
        args.putString(RecordLoaderFragment.ARG_SORT_ORDER, "timestamp desc");
        // Every keystroke with text builds a new fragment that replaces the previous one in the
        // container, rather than updating it.
        resultFragment = RecordLoaderFragment.newInstance();
        resultFragment.setKeyword(keyword);
        resultFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.roaming_result_container, resultFragment).commitAllowingStateLoss();
    }

    private void openMedia(int type) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, RoamingMediaActivity.class);
        // The media screen gets the chat extras plus the type, TYPE_IMAGE or TYPE_VIDEO.
        intent.putExtra(RoamingMediaActivity.EXTRA_MEDIA_TYPE, type);
        startActivity(intent);
    }

    /** Picks a member of the group, then shows that member's messages. */
    private void chooseMember(String sid) {
        // The members are fetched on io with LOCAL_REMOTE, and the picker dialog is built on the
        // main thread once they arrive.
        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getMembers(sid, DataFetchType.LOCAL_REMOTE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((List<Member> members) -> {
                    String[] names = new String[members.size()];
                    for (int i = 0; i < names.length; i++) {
                        Member member = members.get(i);
                        // A member with no nickname in the group is listed by account, so names
                        // has one entry per member and index which points at the member in the
                        // same position.
                        names[i] = TextUtils.isEmpty(member.nick_in_team) ? member.getAccount() : member.nick_in_team;
                    }
                    new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
                        Intent intent = new Intent(getIntent());
                        intent.setClass(this, RoamingRecordActivity.class);
                        // The chosen display name and account are added to a copy of this intent,
                        // so the record screen also receives the chat extras.
                        intent.putExtra(RoamingRecordActivity.EXTRA_MEMBER_NAME, names[which]);
                        intent.putExtra(RoamingRecordActivity.EXTRA_MEMBER_UID, members.get(which).getAccount());
                        startActivity(intent);
                    }).show();
                }, MLog::e);
    }
}
