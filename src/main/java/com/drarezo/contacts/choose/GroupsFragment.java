/*
 * Shows the current user's groups for the chooser in three sections under a search header, and
 * passes checks and clicks on to env(). doOnViewCreated first builds the search view, the search
 * adapter and the shared click listener. fetchData then loads local teams on an IO thread, splits
 * them into local-category, owned and other groups, and puts the three section adapters behind one
 * HeaderAdapter. A search swaps the list to a second HeaderAdapter over searchAdapter, filled from
 * the section adapters' data, and clearing the text swaps it back. The groupsAdapters array is the
 * state that search, item-change and multi-mode calls all walk.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.contacts.adapter.GroupsAdapter;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.mmp2.R;

import app.im.managers.GroupManagerProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsFragment extends McChooseFragment {

    @BindView(R.id.group_list)
    public RecyclerView groupList;
    /**
     * Three slots, each null until getGroupData's map step fills it, so every loop over the array
     * skips null entries.
     */
    public GroupsAdapter[] groupsAdapters=new GroupsAdapter[3];
    public GroupsAdapter searchAdapter;
    /**
     * One listener is shared by every section adapter and searchAdapter, so a check or click acts
     * the same in either list. It is created in doOnViewCreated, which must run before
     * getGroupData uses it.
     */
    public GroupsAdapter.OnItemClickListener groupListItemListener;
    /**
     * Full list with the search view on top. It is assigned on the IO thread inside getGroupData
     * and used to restore the list when the search text is emptied.
     */
    public HeaderAdapter headerAdapter;
    /**
     * Wraps the same search view around searchAdapter, so the field stays at the top while results
     * are shown.
     */
    public HeaderAdapter searchHeaderAdapter;
    public McSearchView searchView;
    /**
     * Created only when group data first loads and null before that, which is why the text watcher
     * checks it.
     */
    public McEmptyLayout emptyLayout;

    /**
     * Inflated without attaching (attachToRoot false) because the HeaderAdapters place the view in
     * the list themselves.
     */
    private McSearchView createSearchView() {
        McSearchView searchView = (McSearchView) LayoutInflater.from(getContext()).inflate(R.layout.p_contacts_recycle_header_search, groupList, false);
        searchView.setInputEnable(true);
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field restores the full list. The empty view is rechecked only
                // while it is visible: with 2 items in headerAdapter it stays visible, and with 3
                // or more it is hidden.
                if (s.length() == 0 && headerAdapter != null) {
                    groupList.setAdapter(headerAdapter);
                    if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(headerAdapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        // A search runs only on the keyboard's search action, not on each keystroke. An empty
        // field returns false, so the action is not consumed.
        searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.getText().length() > 0) {
                    filterByKeyword(v.getText().toString());
                    KeyboardUtils.hideSoftInput(v);
                    return true;
                }
            }
            return false;
        });
        return searchView;
    }


    /**
     * Builds results on an IO thread from the section adapters' current lists, so it finds nothing
     * before getGroupData has run. Matching is a case-sensitive substring test on the team name,
     * and teams with an empty name never match.
     */
    private void filterByKeyword(final String query) {
        Observable.fromCallable(() -> {
            // Keyed by team id, so a team found in more than one section is listed once.
            Map<String, GroupSelectedItem> ret = new HashMap<>();
            if (groupsAdapters != null){
                for (GroupsAdapter tAdapter : groupsAdapters) {
                    if (tAdapter == null) {
                        continue;
                    }
                    List<GroupSelectedItem> mData = tAdapter.getGroupList();
                    for (GroupSelectedItem item : mData) {
                        TeamInfo teamInfo = item.getTeamInfo();
                        String name = teamInfo.getName();
                        String key = teamInfo.getTeam_id();
                        if (!TextUtils.isEmpty(name) && name.contains(query)) {
                            // A later duplicate replaces the earlier item only when its TeamInfo
                            // has a non-null tag. For example, a team seen first in slot 0 and
                            // again in slot 1 with its tag set keeps the slot 1 item.
                            if(ret.containsKey(key)){
                                if(teamInfo.getTag()!=null){
                                    ret.put(key,item);
                                }
                            }else{
                                ret.put(key,item);
                            }
                        }
                    }
                }
            }

            // Result order comes from the HashMap, not from the section order.
            return new ArrayList<>(ret.values());
        }).subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<GroupSelectedItem>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(@NonNull List<GroupSelectedItem> groupChatList) throws Exception {
                        // Runs on the main thread after observeOn. The results replace
                        // searchAdapter's data before the list switches to the search header
                        // adapter.
                        searchAdapter.setData(groupChatList);
                        groupList.setAdapter(searchHeaderAdapter);
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * showLoading runs when the chain is subscribed, and hideTipsDialog runs in the observer's
     * onFinal. The map step runs on the IO thread chosen by subscribeOn.
     */
    private void getGroupData() {

        Observable.fromCallable(() -> GroupManagerProvider.getInstance().getTeams(DataFetchType.LOCAL))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .map(it -> {
                    List<GroupSelectedItem> my = new ArrayList<>();
                    List<GroupSelectedItem> other = new ArrayList<>();
                    List<GroupSelectedItem> localCategoryGroups = new ArrayList<>();

                    final Collection<TeamInfo> localCategoryGroupList = GroupManagerProvider.getInstance().getLocalCategoryGroupList();
                    for (TeamInfo info : localCategoryGroupList) {
                        localCategoryGroups.add(new GroupSelectedItem(info));
                    }

                    // Each team's tag is set to true when the local category list contains it (so
                    // equals decides) and false otherwise. The team is then placed in owned or
                    // other by comparing its owner with MucSdk.uid(), so a local-category team
                    // also shows in one of those sections.
                    for (TeamInfo t : it) {
                        GroupSelectedItem groupSelectedItem = new GroupSelectedItem(t);
                        if(localCategoryGroupList.contains(t)){
                            t.setTag(true);
                        }else{
                            t.setTag(false);
                        }
                        if (TextUtils.equals(t.getOwner(), MucSdk.uid())) {
                            my.add(groupSelectedItem);
                        } else {
                            other.add(groupSelectedItem);
                        }
                    }
                    // section types: 2 local category groups, 0 owned groups, 1 joined groups
                    groupsAdapters[0] = new GroupsAdapter(2, localCategoryGroups, env());
                    groupsAdapters[1] = new GroupsAdapter(0, my, env());
                    groupsAdapters[2] = new GroupsAdapter(1, other, env());
                    // Every section gets the shared listener and env's onlySelectUser flag, the
                    // same as searchAdapter in doOnViewCreated.
                    groupsAdapters[0].setOnItemClickListener(groupListItemListener);
                    groupsAdapters[1].setOnItemClickListener(groupListItemListener);
                    groupsAdapters[2].setOnItemClickListener(groupListItemListener);
                    groupsAdapters[0].setFilterUser(env().onlySelectUser());
                    groupsAdapters[1].setFilterUser(env().onlySelectUser());
                    groupsAdapters[2].setFilterUser(env().onlySelectUser());
                     // headerAdapter is written here on the IO thread and read later on the main
                     // thread by the text watcher.
                     return headerAdapter = new HeaderAdapter(searchView, groupsAdapters);
                })
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<MergeAdapter>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void onSuccess(@NonNull MergeAdapter adapter) throws Exception {
                        // The empty layout is bound only after the first load. Its visibility
                        // follows the merged adapter's count, shown below 3 items, and the
                        // observer registered below refreshes it on every change.
                        groupList.setAdapter(adapter);

                        emptyLayout = McEmptyLayout.bindTarget(groupList);

                        emptyLayout.setStateAppearance(0, getString(R.string.p_session_no_group_tip));
                        emptyLayout.requestShowTargetView();
                        emptyLayout.bindAdapter(searchAdapter);
                        emptyLayout.setVisibility(adapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                        // Each range callback delegates to onChanged, so any insert, move, removal
                        // or change re-applies the below-3 rule.
                        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                emptyLayout.setVisibility(adapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                onChanged();

                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                onChanged();
                            }
                        });
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });


    }


    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in fragmentView and reused, so ButterKnife binds only on the
        // first inflate.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_groups, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StickyHeadersLinearLayoutManager mLayoutManager = new StickyHeadersLinearLayoutManager<>(this.getContext());
        groupList.setLayoutManager(mLayoutManager);
        groupList.setHasFixedSize(true);
        // searchView must exist before searchHeaderAdapter is built here and before getGroupData
        // builds headerAdapter, since both wrap it.
        searchView = this.createSearchView();

        searchAdapter = new GroupsAdapter(env());
        searchAdapter.setFilterUser(env().onlySelectUser());
        searchHeaderAdapter = new HeaderAdapter(searchView, searchAdapter);
        groupListItemListener = new GroupsAdapter.OnItemClickListener() {
            @Override
            public void onItemCheckChange(GroupsAdapter.ItemHolder holder, GroupSelectedItem item, boolean isChecked) {
                // Checks and clicks that arrive while env() returns null are ignored.
                if (env() == null) {
                    return;
                }
                if (isChecked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

            @Override
            public void onItemClick(GroupsAdapter adapter, GroupsAdapter.ItemHolder holder, GroupSelectedItem item) {
                if (env() == null) {
                    return;
                }
                // When only users may be chosen, a group opens its member list and the member
                // picked there becomes the result. Otherwise the group itself is the result.
                if (env().onlySelectUser()) {
                    GroupMemberFragment fragment = GroupMemberFragment.newInstance(item.uniqueKey(), false);
                    fragment.setOnMemberItemClickListener((adapter1, item1) -> {
                        env().setResult(item1);
                    });
                    env().addFragment(fragment);
                } else {
                    env().setResult(item);
                }
            }

            @Override
            public void onTitleClickListener(GroupsAdapter adapter, int viewType, boolean isCollapse) {
                // Collapsing acts only on the clicked section's adapter.
                adapter.setCollapse(isCollapse);
            }
        };

        searchAdapter.setOnItemClickListener(groupListItemListener);
    }

    @Override
    public void fetchData() {
        getGroupData();
    }

    @Override
    public void notifyDataSetChanged() {
        // RecyclerView rejects adapter notifications during a layout pass, so in that case the
        // call is posted to run after it. Both branches notify whichever adapter is set at that
        // moment, the full list or the search list.
        if(groupList.isComputingLayout()){
            groupList.post(new Runnable() {
                @Override
                public void run() {
                    groupList.getAdapter().notifyDataSetChanged();
                }
            });
        }else{
            groupList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem item) {
        // Only the three section adapters are notified here, and null slots are skipped before
        // data has loaded.
        if(groupsAdapters!=null) {
            for (GroupsAdapter adapter : groupsAdapters) {
                if (adapter == null) {
                    continue;
                }
                adapter.notifyItemChange(item);
            }
        }
    }

    @Override
    public void setMultiMode(boolean isMulti) {
        if(groupsAdapters!=null) {
            for (GroupsAdapter adapter : groupsAdapters) {
                if (adapter == null) {
                    continue;
                }
                adapter.setMultiple(isMulti);
            }
        }
        // searchAdapter is not null-checked, so this call needs doOnViewCreated to have run first.
        searchAdapter.setMultiple(isMulti);
    }

}
