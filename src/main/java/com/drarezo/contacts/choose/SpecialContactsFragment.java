/*
 * Shows the contact groups loaded from Organization as one sticky-header RecyclerView list, and
 * lets the user search and pick people from them. doOnViewCreated builds the search header, the
 * shared item listener, the search adapter and the search empty overlay. fetchData then builds one
 * SpecialContactsAdapter per group and wraps them all in headerAdapter under that header. It
 * relies on doOnViewCreated having run first, because the group adapters take onItemClickListener
 * and searchView from it. A search swaps the list to searchHeaderAdapter, and clearing the text
 * swaps it back. Checks and clicks go to env(), while notifyItemChange and setMultiMode push
 * changes back into the adapters.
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

import com.drarezo.contacts.adapter.SpecialContactsAdapter;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.mmp2.R;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SpecialContactsFragment extends McChooseFragment {

    @BindView(R.id.contacts_list)
    public RecyclerView contactsList;

    /**
     * This stays null until a load finds at least one member, so the text watcher and
     * notifyDataSetChanged check it first.
     */
    public HeaderAdapter headerAdapter;
    /**
     * This overlay belongs to the search results. It is separate from empty_layout, which shows
     * the state of the group load.
     */
    public McEmptyLayout emptyLayout;

    /**
     * There is one adapter per server group, in server order. The array is null until the first
     * non-empty load succeeds.
     */
    public SpecialContactsAdapter[] contactsAdapters;
    public SpecialContactsAdapter.OnItemClickListener onItemClickListener;
    public McSearchView searchView;

    public SpecialContactsAdapter searchAdapter;
    public HeaderAdapter searchHeaderAdapter;
    @BindView(com.exmidea.R.id.empty_layout)
    public McEmptyLayout empty_layout;
    /**
     * Inflates the search box with attachToRoot false, because HeaderAdapter places it as the
     * list's header row rather than the inflater.
     */
    private McSearchView createSearchView() {
        McSearchView searchView = (McSearchView) LayoutInflater.from(getContext()).inflate(R.layout.p_contacts_recycle_header_search, contactsList, false);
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
                // Only an emptied box restores the groups; other edits leave the current results
                // until the next search action. Nothing is restored when no group had members,
                // since headerAdapter is then null.
                if (s.length() == 0 && headerAdapter != null) {
                    emptyLayout.setVisibility(View.GONE);
                    contactsList.setAdapter(headerAdapter);
                }
            }
        });
        searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // An empty box returns false, so the search key is not consumed and no search runs on
            // empty input.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
                filterByKeyword(v.getText().toString());
                KeyboardUtils.hideSoftInput(v);
                return true;
            }
            return false;
        });
        return searchView;
    }


    /**
     * Requests the groups with department, position and extra fields, shows loading on subscribe,
     * and handles the result on the main thread.
     */
    private void fetchContactsData() {
        Organization.getInstance(getContext())
                .getListContactsGroup(OrgRequestHeaderBuilder.min().withDepartmentName().withDepartmentNameEn().withPositionName().withPositionNameEn()
                        .withContactExtras())
                .doOnSubscribe(disposable ->
                        showLoading()
                )
                .compose(this.<Result<List<ContactGroup>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<List<ContactGroup>>>(getContext()) {
                               @Override
                               public void onFailed(Throwable e) {
                                    // A failed load keeps whatever list was shown and puts the
                                    // network-failure tip in empty_layout.
                                    empty_layout.setStateAppearance(2,getString(com.branoro.mmp2.R.string.tips_network_fail));
                                   empty_layout.setVisibility(View.VISIBLE);
                                   MLog.e(e);
                               }

                               @Override
                               public void onFinal() {
                                   hideTipsDialog();
                               }

                               @Override
                               public void onSuccess(Result<List<ContactGroup>> listResult) throws Exception {
                                   // With no groups, empty_layout is shown as it is and
                                   // contactsAdapters keeps its earlier value.
                                   if(listResult.getData().size() == 0){
                                       empty_layout.setVisibility(View.VISIBLE);
                                       return;
                                   }
                                   // Groups without members still get an adapter, just with an
                                   // empty contacts list.
                                   contactsAdapters = new SpecialContactsAdapter[listResult.getData().size()];
                                   // isEmpty stays true only when every group has zero members.
                                   // For example, groups of 0 and 0 members show the no-contact
                                   // state, while 0 and 3 show both groups.
                                   boolean isEmpty = true;
                                   for (int i = 0; i < listResult.getData().size(); i++) {
                                       ContactGroup contactGroup = listResult.getData().get(i);
                                       List<UserSelectedItem> contacts = new ArrayList<>();
                                       if(contactGroup.getContactUserMaps().size() > 0){
                                           for (ContactUserMap contactUserMap : contactGroup.getContactUserMaps()) {
                                               contacts.add(new UserSelectedItem(contactUserMap.getUser()));
                                           }
                                           isEmpty = false;
                                       }
                                       String contactsName = "";
                                       // Type 1 groups take their title from the
                                       // p_contacts_focused string instead of the server name.
                                       if(contactGroup.getType() == 1){
                                           contactsName = getString(R.string.p_contacts_focused);
                                       }else{
                                           contactsName = contactGroup.getName();
                                       }
                                       contactsAdapters[i] = new SpecialContactsAdapter(contactsName, contacts, env());
                                       contactsAdapters[i].setOnItemClickListener(onItemClickListener);
                                   }
                                   if(isEmpty){
                                       empty_layout.setStateAppearance(0, R.string.p_contacts_no_contact, R.drawable.p_contacts_ic_empty_star);
                                       empty_layout.setVisibility(View.VISIBLE);
                                   }else{
                                       empty_layout.setVisibility(View.GONE);
                                       // searchView heads this list, so it scrolls with the
                                       // groups. The same view also heads searchHeaderAdapter, and
                                       // only one of the two adapters is set at a time.
                                       headerAdapter = new HeaderAdapter(searchView, contactsAdapters);
                                       contactsList.setAdapter(headerAdapter);
                                   }
                               }
                           }
                );
    }

    /**
     * Collects, on an io thread, every group member whose name or uid contains keyword, using
     * case-sensitive String.contains. A member listed in two groups appears twice. A null
     * contactsAdapters yields an empty result.
     */
    private void filterByKeyword(final String keyword) {
        Observable.fromCallable(new Callable<List<UserSelectedItem>>() {
            @Override
            public List<UserSelectedItem> call() throws Exception {
                final List<UserSelectedItem> list = new ArrayList<>();
                if (null != contactsAdapters) {
                    for (final SpecialContactsAdapter adapter : contactsAdapters) {
                        if (null == adapter) {
                            continue;
                        }
                        for (UserSelectedItem item : adapter.getContactList()) {
                            final String name = item.getUser().getName();
                            // A name match skips the uid test, so each item is added at most once
                            // per group. With keyword "li", a user named "li" and uid "li" is
                            // added once.
                            if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                                list.add(item);
                                continue;
                            }

                            final String uid = item.getUser().getUid();
                            if (uid.contains(keyword)) {
                                list.add(item);
                            }
                        }
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).compose(this.<List<UserSelectedItem>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<List<UserSelectedItem>>(getContext()) {
            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(List<UserSelectedItem> list) throws Exception {
                // searchAdapter is reused for every search, and setData replaces the earlier
                // results.
                searchAdapter.setData(list);
                contactsList.setAdapter(searchHeaderAdapter);
            }

            @Override
            public void report(Context context, Throwable e) {
            }
        });
    }

    public SpecialContactsFragment() {
    }

    public static SpecialContactsFragment newInstance() {
        return new SpecialContactsFragment();
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in fragmentView and reused, so ButterKnife binds only on the
        // first creation.
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_special_contacts, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StickyHeadersLinearLayoutManager linearLayoutManager = new StickyHeadersLinearLayoutManager<>(getContext());
        contactsList.setHasFixedSize(true);
        contactsList.setLayoutManager(linearLayoutManager);
        // searchView must exist before searchHeaderAdapter, and later headerAdapter, take it as
        // their header.
        searchView = createSearchView();

        searchAdapter = new SpecialContactsAdapter(env());
        searchHeaderAdapter = new HeaderAdapter(searchView, searchAdapter);

        // Every group adapter and searchAdapter share this one listener. A check adds the item to
        // or removes it from the env() selection, a click sets it as the result, and a title click
        // collapses or expands that group.
        onItemClickListener = new SpecialContactsAdapter.OnItemClickListener() {
            @Override
            public void onCheckChangeListener(SpecialContactsAdapter.ItemHolder itemHolder, SelectedItem item, boolean isChecked) {
                if (isChecked) {
                    env().addSelected(item);
                } else {
                    env().removeSelected(item);
                }
            }

            @Override
            public void onItemClick(SpecialContactsAdapter.ItemHolder itemHolder, SelectedItem item) {
                if(env() != null) {
                    env().setResult(item);
                }
            }

            @Override
            public void onTitleClickListener(SpecialContactsAdapter adapter, boolean isCollapse) {
                adapter.setCollapse(isCollapse);
            }
        };

        searchAdapter.setOnItemClickListener(onItemClickListener);

        // The overlay wraps contactsList, uses the no-result tip and follows searchAdapter;
        // requestShowTargetView starts with the list itself visible.
        emptyLayout = McEmptyLayout.bindTarget(contactsList);
        emptyLayout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);
        emptyLayout.bindAdapter(searchAdapter);
        emptyLayout.requestShowTargetView();

    }

    @Override
    public void fetchData() {
        fetchContactsData();
    }

    @Override
    public void notifyDataSetChanged() {
        // Before any groups are loaded there is nothing to refresh.
        if (null != headerAdapter) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem item) {
        // Until groups load the array is null and no adapter is told.
        if (contactsAdapters != null) {
            for (SpecialContactsAdapter adapter : contactsAdapters) {
                // Every adapter is told, so a user listed in two groups is refreshed in each.
                adapter.notifyItemChange(item);
            }
        }
    }

    @Override
    public void setMultiMode(boolean isMultiMode) {
        if (contactsAdapters != null) {
            for (SpecialContactsAdapter adapter : contactsAdapters) {
                // The group adapters change here; searchAdapter follows below.
                adapter.setMultiple(isMultiMode);
            }
        }
        // The search adapter is created in doOnViewCreated, so this check covers calls made before
        // the view exists.
        if (searchAdapter != null) {
            searchAdapter.setMultiple(isMultiMode);
        }
    }
}
