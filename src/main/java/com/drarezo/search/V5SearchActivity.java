/*
 * Drives a search screen whose tabs come from a menu resource chosen by launch extras, and
 * optionally acts as a picker that returns selected items to the caller. Typing in the search view
 * feeds three streams. An immediate one toggles the empty-state panels and clears results. One
 * debounced at 500 ms adds the keyword to history and runs the selected tab's search. One
 * debounced at 2 s reports whether any tab found results. Selection state is shared between the
 * view model, the SelectedAdapter at the bottom and every live SearchResultFragment, so each add,
 * remove or clear refreshes all of them. Search history is a most-recent-first list of strings,
 * persisted as JSON in per-user preferences and rendered as chips.
 */
package com.drarezo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.SelectedBottomDialogFragment;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.TabPagerAdapter;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.activity.GroupNoticeActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.activity.V5AidActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McSearchView;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;

import androidx.transition.TransitionManager;
import androidx.constraintlayout.widget.ConstraintSet;

import app.eventbus.analytics.AnalyticsTracker;
import app.im.managers.AidUnreadManager;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class V5SearchActivity extends McBaseActivity implements SearchEnv {
    /**
     * Enforced through an InputFilter.LengthFilter on the search box, and used to clamp the cursor
     * position when a history chip fills the box.
     */
    public static final int MAX_KEYWORD_LENGTH = 50;
    /**
     * Passed as the page size to every first-page search, always with offset 0.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Upper bound for the history list; addHistory drops the oldest entry once a new one pushes
     * the size past this.
     */
    public static final int MAX_HISTORY_COUNT = 20;

    /**
     * Intent extra keys read back by this activity and written by IntentBuilder; the string values
     * are what travel in the Intent, so they must stay stable between caller and callee.
     */
    public static final String EXTRA_TYPE = "type_extra";
    public static final String EXTRA_MENU = "menu_extra";
    public static final String EXTRA_SELECT = "select";
    public static final String EXTRA_MULTI_SELECT = "isMulti";
    public static final String EXTRA_FINAL_SELECTED_ITEMS = "finalSelectedItems";
    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    public static final String EXTRA_MIN_SELECTED_COUNT = "mimSelectedCount";
    public static final String EXTRA_MAX_SELECTED_COUNT = "maxSelectedCount";
    public static final String EXTRA_MAX_VISIBLE_ITEM = "maxVisibleItem";
    public static final String EXTRA_CAN_CHOOSE_OWN = "canChooseOwn";
    public static final String EXTRA_TAB_POSITION = "tabPosition";
    public static final String SELECT_ACTION_TYPE = "selectActionType";
    public static final String EXTRA_SUPPORT_SEARCH_RECENT_SESSION = "supportSearchRecentSession";
    public static final String EXTRA_HIDE_TAB_BAR = "hideTabBar";
    public static final String EXTRA_SHOW_SHORTCUT = "showShortcut";
    public static final String EXTRA_COME_FROM_TYPE = "comeFromType";

    /**
     * 全部
     */
    public static final int TYPE_ALL = 0;
    /**
     * 联系人
     */
    public static final int TYPE_CONTACTS = 1;
    /**
     * 关注列表
     */
    public static final int TYPE_SUBSCRIPTION = 1 << 5;
    /**
     * 部门
     */
    public static final int TYPE_DEPT = 1 << 1;
    /**
     * 群组
     */
    public static final int TYPE_GROUP = 1 << 2;
    /**
     * 任务卡
     */
    public static final int TYPE_MISSION_CARD = 1 << 6;
    /**
     * 关注信息中的任务卡
     */
    public static final int TYPE_SUBSCRIPTIONS_MISSION_CARD = 1 << 7;
    /**
     * app应用任务卡
     */
    public static final int TYPE_APP_MISSION_CARD = 1 << 2;
    /**
     * 聊天记录
     */
    public static final int TYPE_CHAT_RECORD = 1 << 3;
    /**
     * app应用
     */
    public static final int TYPE_APP = 1 << 4;


    /**
     * Only the low eight bits of EXTRA_TYPE are used to pick a tab menu; higher bits are stripped
     * before the switch in createTabMenu.
     */
    public static final int TYPE_MASK = 0xFF;


    /**
     * Bit flags for the comeFromType extra; in the shown code the extra is only checked for
     * presence before a search-bar click is reported.
     */
    public static final int TYPE_COME_FROM_MESSAGE = 1;
    public static final int TYPE_COME_FROM_CONTACTS = 1 << 1;
    public static final int TYPE_COME_FROM_ORGANIZATION = 1 << 2;
    public static final int TYPE_COME_FROM_WORKPLACE = 1 << 3;
    public static final int TYPE_COME_FROM_WORKPLACE_ALL_APP = 1 << 4;

    public static final int TYPE_COME_FROM_WORK_CENTER = 1 << 6;


    /**
     * Panel shown only while the search box is empty (history and shortcuts), toggled by the
     * text-change stream in onCreate.
     */
    @BindView(R.id.ext_layout)
    public View extLayout;

    @BindView(R.id.scale_button) public FrameLayout scaleButton;
    @BindView(R.id.selected_count) public TextView selectedCount;
    @BindView(R.id.selected_list) public RecyclerView selectedList;
    @BindView(R.id.pager) public ViewPager pager;
    @BindView(R.id.search_view) public McSearchView searchView;
    @BindView(R.id.label) public TextView label;
    @BindView(R.id.icon_description) public TextView iconDescription;
    @BindView(R.id.history_group) public Group historyGroup;
    @BindView(R.id.history_list) public FlexboxLayout historyList;
    @BindView(R.id.history_layout) public ConstraintLayout historyLayout;
    @BindView(R.id.shortcut_layout) public View shortcutLayout;
    @BindView(R.id.file_transfer_btn) public View fileTransferBtn;
    @BindView(R.id.subscription_btn) public View subscriptionBtn;
    @BindView(R.id.notice_btn) public View noticeBtn;
    @BindView(R.id.group_btn) public View groupBtn;

    @BindView(R.id.tab_layout) public TabLayout tabLayout;
    @BindView(R.id.multiple_bottom_bar) public View multipleBottomBar;
    @BindView(R.id.ok_btn) public McButton okBtn;

    /**
     * True until the first-search guide has been recorded in ConfigBean; computed in onCreate and
     * consumed by showGuideView.
     */
    public boolean showGuide = false;

    public SelectHandler mSelectHandler;
    public SelectedAdapter mSelectedAdapter;
    public TabPagerAdapter pagerAdapter;
    /**
     * The view model's own selected-item set, handed to SelectedAdapter so the bottom list shows
     * and edits the same items.
     */
    public Set<SelectedItem> originalSelectedItemSet;
    /**
     * A LinkedHashSet copy of the view model's read-only items, built only in picker mode; while
     * it is non-null, items in it cannot be picked again (see checkSelected) and canRemoveOrigin
     * returns false.
     */
    public Set<SelectedItem> finalSelectedItemSet;
    /**
     * Most recent keyword first, at most MAX_HISTORY_COUNT entries; may be replaced wholesale by
     * the JSON loaded in getSearchHistory.
     */
    public List<String> mHistory = new ArrayList<>();

    /**
     * Opens the screen with the group-search tab menu; EXTRA_MENU takes priority over any
     * EXTRA_TYPE in createTabMenu.
     */
    public static void searchGroup(Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        intent.putExtra(EXTRA_MENU, R.menu.p_search_menu_group);
        context.startActivity(intent);
    }

    /**
     * Same as searchGroup but with the remote-group tab menu.
     */
    public static void searchRemoteGroup(Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        intent.putExtra(EXTRA_MENU, R.menu.p_search_menu_remote_group);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The literal key here has the same value as EXTRA_SHOW_SHORTCUT, so the shortcut row is shown
     * once text changes in the search box.
     */
    public static void startWithShortcut(Context context){
        Intent intent = new Intent(context, V5SearchActivity.class);
        intent.putExtra("showShortcut", true);
        context.startActivity(intent);
    }

    /**
     * Builds a standalone menu whose items become the pager's tabs. MenuBuilder is a restricted
     * AppCompat class, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    private Menu createTabMenu() {
        int menuId = R.menu.p_search_menu_tab;
        // An explicit menu resource wins; EXTRA_TYPE is only consulted when no EXTRA_MENU was
        // passed.
        if (getIntent().hasExtra(EXTRA_MENU)) {
            menuId = getIntent().getIntExtra(EXTRA_MENU, R.menu.p_search_menu_tab);
        } else if (getIntent().hasExtra(EXTRA_TYPE)) {
            // A missing type reads as -1, and -1 & 0xFF is 255, which matches no case and keeps
            // the default tab menu. Example: TYPE_CONTACTS | TYPE_DEPT is 1 | 2 = 3, which selects
            // the contacts-and-department menu.
            int type = getIntent().getIntExtra(EXTRA_TYPE, -1) & TYPE_MASK;
            switch (type) {
                case TYPE_CONTACTS:
                    menuId = R.menu.p_search_menu_contacts;
                    break;
                case TYPE_SUBSCRIPTION:
                    menuId = R.menu.p_search_menu_suscriptions;
                    break;
                case TYPE_MISSION_CARD:
                    menuId = R.menu.p_search_menu_mission_card;
                    break;
                case TYPE_DEPT:
                    menuId = R.menu.p_search_menu_dept;
                    break;
                case TYPE_SUBSCRIPTIONS_MISSION_CARD:
                    menuId = R.menu.p_search_sub_menu_mission_card;
                    break;
                case TYPE_APP_MISSION_CARD:
                    menuId = R.menu.p_search_app_menu_mission_card;
                    break;
                case TYPE_CONTACTS | TYPE_DEPT:
                    menuId = R.menu.p_search_menu_contacts_and_dept;
                    break;
                case TYPE_CONTACTS | TYPE_GROUP:
                    menuId = R.menu.p_search_menu_contacts_and_group;
                    break;
                case TYPE_APP:
                    menuId = R.menu.p_search_menu_app;
                    break;
                default:
                    break;
            }
        }
        // The inflated item count decides later whether the tab strip is shown and whether tabs
        // are fixed or scrollable.
        MenuBuilder menu = new MenuBuilder(this);
        getMenuInflater().inflate(menuId, menu);
        return menu;
    }

    /**
     * Fluent builder for launching this screen, typically as a picker. It starts from the caller
     * activity's extras, so every setter overrides an inherited value of the same key rather than
     * adding to it.
     */
    public static class IntentBuilder {
        public final Context context;
        public final Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, V5SearchActivity.class);
            // Copying the calling activity's extras forwards its picker settings unchanged when
            // search is opened from another picker. Setters called afterwards replace those
            // inherited values.
            if (context instanceof Activity) {
                Bundle extras = ((Activity) context).getIntent().getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
        }

        public IntentBuilder type(int menuType){
            intent.putExtra(EXTRA_TYPE, menuType);
            return this;
        }

        public IntentBuilder toSelect() {
            intent.putExtra(EXTRA_SELECT, true);
            return this;
        }

        public IntentBuilder multiSelect(boolean multiSelect) {
            intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
            return this;
        }

        /**
         * These items are stored in the Intent, and their presence also tells the OK button to put
         * the final selection into the result Intent.
         */
        public IntentBuilder selectedItems(@NonNull ArrayList<SelectedItem> selectedItems) {
            intent.putExtra(EXTRA_SELECTED_ITEMS, selectedItems);
            return this;
        }

        public IntentBuilder minSelectedCount(int count) {
            intent.putExtra(EXTRA_MIN_SELECTED_COUNT, count);
            return this;
        }

        public IntentBuilder maxSelectedCount(int count) {
            intent.putExtra(EXTRA_MAX_SELECTED_COUNT, count);
            return this;
        }

        public IntentBuilder maxVisibleCount(int count) {
            intent.putExtra(EXTRA_MAX_VISIBLE_ITEM, count);
            return this;
        }

        public IntentBuilder canChooseOwn(boolean can) {
            intent.putExtra(EXTRA_CAN_CHOOSE_OWN, can);
            return this;
        }

        public IntentBuilder tabPosition(int position) {
            intent.putExtra(EXTRA_TAB_POSITION, position);
            return this;
        }

        public IntentBuilder selectActionType(int actionType) {
            intent.putExtra(SELECT_ACTION_TYPE, actionType);
            return this;
        }

        /**
         * Stored under the finalSelectedItems key, alongside the selected items set above.
         */
        public IntentBuilder finalSelectedItems(@NonNull ArrayList<SelectedItem> selectedItems) {
            intent.putExtra(EXTRA_FINAL_SELECTED_ITEMS, selectedItems);
            return this;
        }

        public IntentBuilder supportSearchRecentSession(boolean searchRecentSession) {
            intent.putExtra(EXTRA_SUPPORT_SEARCH_RECENT_SESSION, searchRecentSession);
            return this;
        }

        public IntentBuilder hideTabBar(boolean hideTabBar) {
            intent.putExtra(EXTRA_HIDE_TAB_BAR, hideTabBar);
            return this;
        }

        public IntentBuilder showShortcut(boolean showShortcut){
            intent.putExtra(EXTRA_SHOW_SHORTCUT, showShortcut);
            return this;
        }

        public IntentBuilder comeFromType(int comeFromType){
            intent.putExtra(EXTRA_COME_FROM_TYPE, comeFromType);
            return this;
        }

        /**
         * Starts the activity directly with the builder's context, without a request code. Callers
         * that need a result should take the Intent from get() instead.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Returns the built Intent itself, so a caller can launch it for a result.
         */
        public Intent get() {
            return intent;
        }

    }

    /**
     * Order matters here: views must be bound before picker mode wires them up, and the text
     * streams reference pagerAdapter, which is assigned further down. The 500 ms and 2 s
     * subscriptions read it only after the debounce has elapsed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_search_activity_index);
        ButterKnife.bind(this);
        // The guide is wanted only if the stored flag is not yet true. showGuideView sets it on
        // the first run.
        showGuide = !ConfigBean.getInstance().getBoolean("show_first_search_guide");

        // The picker UI (bottom bar, selected list, OK button) is wired up only when the launch
        // intent sets EXTRA_SELECT.
        if (selectable()) {
            mSelectHandler = getSelectHandler();

            // The confirm bar appears only for multi-select; single-select returns as soon as an
            // item is picked, through setResult(SelectedItem).
            multipleBottomBar.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
            // The adapter is given the view model's own set, while finalSelectedItemSet is a
            // separate copy of the read-only items.
            originalSelectedItemSet = getViewModel().getSelectedItems();
            finalSelectedItemSet = new LinkedHashSet<>(getViewModel().getReadOnlySelectedItems());
            mSelectedAdapter = new SelectedAdapter(this, originalSelectedItemSet);
            mSelectedAdapter.showFileTransfer(supportFileTransfer());
            selectedList.setAdapter(mSelectedAdapter);
            // Reverse layout combined with stackFromEnd keeps the horizontal chip list anchored to
            // one edge as items are added.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            selectedList.setLayoutManager(layoutManager);
            // Glide image loads are paused only while a fling is settling and resumed in every
            // other scroll state.
            selectedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        Glide.with(recyclerView.getContext()).pauseRequests();
                    } else {
                        Glide.with(recyclerView.getContext()).resumeRequests();
                    }
                }
            });
            // Every change, insert or remove in the selected list recomputes the count label and
            // the OK button's enabled state via updateBottomBar.
            mSelectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateBottomBar();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            });
            // The picked items are copied into the result only if the caller passed selectedItems
            // at launch. Otherwise the result Intent is empty and the selection is carried by the
            // shared view model.
            okBtn.setOnClickListener(v -> {
                Intent intent = new Intent();
                if (getIntent().hasExtra(EXTRA_SELECTED_ITEMS)) {
                    intent.putExtra(EXTRA_SELECTED_ITEMS, new ArrayList<>(getSelectedItemSet()));
                }
                setResult(RESULT_OK, intent);
                finish();
            });
            scaleButton.setOnClickListener(v -> {
                showSelected();
            });

            // Initial "count / max" label. Later updates come from updateBottomBar, which uses
            // totalCount instead of the raw adapter item count.
            selectedCount.setText(String.format(Locale.getDefault(), getString(R.string.p_contacts_choose_count), mSelectedAdapter.getItemCount(), maxSelectedCount()));
        }

        searchView.setInputEnable(true);
        searchView.showCancelButton(true);
        // Caps typed or pasted keywords at 50 characters; the chip-click cursor clamp relies on
        // this limit.
        searchView.getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_KEYWORD_LENGTH)
        });
        // Cancel goes through onBackPressed, so multi-select pickers still report RESULT_CANCELED.
        searchView.setOnCancelListener(view -> onBackPressed());

        // Taps on the text field are reported only when the launch intent carries comeFromType.
        searchView.getEditText().setOnClickListener(view -> searchBarClickReport());
        searchView.setOnClearListener(new McSearchView.OnClearListener() {
            @Override
            public void onClear(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_id", "click_icon_clear");
                bundle.putString("element_content", "清除");
                bundle.putString("unique_id", "30000011"); //埋点id
                bundle.putString("object_type", "tab");//对象类型
                bundle.putString("object_name", getCurrentTab());//对象名称
                bundle.putString("page_eng_name", "page_search");
                AnalyticsTracker.track("user_behavior_event", bundle);
            }
        });
        // Runs on every text change without debounce. When the box empties it shows the history
        // panel, clears the data of all live result fragments and hides the pager. INVISIBLE
        // rather than GONE keeps the pager's layout space.
        RxTextView.textChangeEvents(searchView.getEditText())
                .subscribe(event -> {
                    // Shortcut visibility is re-read from the intent on every change, so it
                    // depends only on the launch extra and not on the current text.
                    shortcutLayout.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_SHORTCUT, false) ? View.VISIBLE : View.GONE);
                    extLayout.setVisibility(event.view().length() == 0 ? View.VISIBLE : View.GONE);
                    // Clearing each fragment stops results for an old keyword from reappearing
                    // when text is typed again. SparseArray.get(i) returns null for positions that
                    // have no fragment yet, hence the null check.
                    if (event.view().length() == 0) {
                        if (pagerAdapter != null) {
                            SparseArray<SearchResultFragment> fragmentArrayMap = pagerAdapter.getFragmentArrayMap();
                            for (int i = 0; i < fragmentArrayMap.size(); i++) {
                                SearchResultFragment fragment = fragmentArrayMap.get(i);
                                if (fragment != null) {
                                    fragment.clearData();
                                }
                            }
                        }
                        pager.setVisibility(View.INVISIBLE);
                    } else {
                        pager.setVisibility(View.VISIBLE);
                    }
                });
        // After 500 ms of no typing, a non-empty keyword is recorded in history and the visible
        // tab searches from offset 0 with PAGE_SIZE rows. Empty text is skipped because the
        // immediate stream has already cleared the results.
        RxTextView.textChanges(searchView.getEditText())
                .debounce(500, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    if (!TextUtils.isEmpty(charSequence)) {
                        addHistory();
                        // Only the currently selected tab searches here. Other tabs search on
                        // selection through onPageSelected, which passes false instead of true.
                        getSelectedFragment().search(PAGE_SIZE, 0, true);
                    }
                });

        // After 2 s of no typing, scans every tab's converge adapter on the io scheduler. The
        // first tab holding any item reports "success" and returns early; if none has items,
        // "none" is reported.
        RxTextView.textChanges(searchView.getEditText())
                .debounce(2000, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe(charSequence -> {
                    if (!TextUtils.isEmpty(charSequence)) {
                        for(int i=0;i<pagerAdapter.getCount();i++){
                            SearchResultFragment fragment=pagerAdapter.getItem(i);
                            if(fragment.getConvergeAdapter(getActivity()) != null && fragment.getConvergeAdapter(getActivity()).getItemCount() > 0){
                                reportSearchResult("success");
                                return;
                            }
                        }
                        reportSearchResult("none");
                    }
                });

        // Menu items become pager pages. The tab strip's parent container is hidden when there is
        // only one item, because a single tab needs no switcher.
        Menu menu = createTabMenu();
        pagerAdapter = new TabPagerAdapter(getActivity(), menu);
        ((View) tabLayout.getParent()).setVisibility(menu.size() > 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(pagerAdapter);

        // Three tabs or fewer share the width equally; more than three keep TabLayout's default
        // mode.
        if (menu.size() <= 3) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Keeping every page alive lets the loops over getFragmentArrayMap reach and refresh all
        // tabs, not just the visible one and its neighbours.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(pager);

        iconDescription.setOnClickListener(view -> clearHistory());

        // Starting tab comes from EXTRA_TAB_POSITION and defaults to the first one.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB_POSITION, 0));

        // Hides only the TabLayout itself. The parent may still be visible, and paging still works
        // because tabLayout stays linked to the pager.
        boolean hideTabBar = getIntent().getBooleanExtra(EXTRA_HIDE_TAB_BAR, false);
        if (hideTabBar) {
            tabLayout.setVisibility(View.GONE);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Switching tabs re-runs the search for the newly selected tab only when text is
            // present, then reports the switch using the label for the new position.
            @Override
            public void onPageSelected(int position) {
                if (searchView.getEditText().length() > 0) {
                    getSelectedFragment().search(PAGE_SIZE, 0, false);
                }
                tabSwitchReport(getCurrentTab());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Loads history asynchronously, then the guide check runs; neither step waits for the
        // other.
        getSearchHistory();
        showGuideView();

        // Each shortcut opens its target screen and then logs its own element id and unique id
        // through buttonClickReport.
        fileTransferBtn.setOnClickListener(view -> {
            clickFileTransfer();
            buttonClickReport("文件传输助手","click_button_filetransfer","30000012");
        });
        subscriptionBtn.setOnClickListener(view -> {clickSubscriptAid();
            buttonClickReport("服务号助手","click_button_subscription","30000013");});
        noticeBtn.setOnClickListener(view -> {clickGroupNotice();
            buttonClickReport("群通知","click_button_group_notice","30000014");});
        groupBtn.setOnClickListener(view -> {clickGroupAid();
            buttonClickReport("群助手","click_button_groupaide","30000015");});
    }

    /**
     * Opens a chat whose session id joins the user's own uid to itself with the SDK's delimiter,
     * giving a chat with oneself.
     */
    private void clickFileTransfer() {
        String fileHelperId = MucSdk.uid() + BuildConfigHelper.sidDelimiter() + MucSdk.uid();
        V5ChatActivity.intent(getActivity())
                .sid(fileHelperId)
                .name(getString(R.string.p_contacts_file_transfer))
                .appkey(MucSdk.appKey())
                .rollback(1)
                .uid(MucSdk.uid())
                .start();
    }

    /**
     * Looks up the user's "team|uid" session on the io scheduler. If the unread manager has no
     * record, a bare session with only that sid is built so the notice screen can still open.
     * Errors are logged instead of shown.
     */
    @SuppressLint("CheckResult")
    private void clickGroupNotice() {
        Observable.fromCallable(() -> {
            String sid = "team|" + MucSdk.uid();
            IMSession session = AidUnreadManager.getInstance().query(sid);
            if (session == null) {
                session = IMSession.builder().sid(sid).build();
            }
            return session;
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(session -> GroupNoticeActivity.intent(getActivity()).sid(session.getSid()).start(), throwable -> MLog.e("Click group notice error:" + throwable.getMessage()));
    }

    /**
     * Opens the aid screen with type 1; clickSubscriptAid uses type 2 for the same screen.
     */
    private void clickGroupAid(){
        Intent intent = new Intent(getActivity(), V5AidActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    private void clickSubscriptAid() {
        Intent intent = new Intent(getActivity(), V5AidActivity.class);
        intent.putExtra("type",2);
        startActivity(intent);
    }

    /**
     * Reads saved history from per-user preferences only when the in-memory list is empty, then
     * redraws the chips on the main thread. The UI refresh also runs when nothing is loaded, so
     * the empty hint still appears.
     */
    @SuppressLint("CheckResult")
    private void getSearchHistory() {
        // The emptiness flag is computed at assembly time, while the preference read and JSON
        // parse inside doOnNext run on the io scheduler.
        Observable.just(mHistory == null || mHistory.isEmpty())
                .doOnNext(b -> {
                    if (b) {
                        String historyStr = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().getLastUid()).getString("user_search_history", null);
                        // A missing or empty stored value, which clearHistory writes, leaves
                        // mHistory as it is instead of parsing it.
                        if (TextUtils.isEmpty(historyStr)) {
                            return;
                        }
                        // The TypeToken gives Gson the generic ArrayList<String> type, so entries
                        // come back as Strings.
                        mHistory = new Gson().fromJson(historyStr, new TypeToken<ArrayList<String>>() {
                        }.getType());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new McObserver<Boolean>(getContext()) {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) throws Exception {
                        refreshHistoryUI();
                    }

                    @Override
                    public void onFailed(@NonNull Throwable t) {
                        MLog.e(t);
                    }
                });
    }

    /**
     * Rebuilds the history chips from scratch. With no history it shows a single centred hint
     * (16sp, 76dp tall, 16dp top padding) instead of chips.
     */
    private void fillFlexLayout() {
        historyList.removeAllViews();
        if (mHistory == null || mHistory.isEmpty()) {
            TextView hint = new TextView(this);
            hint.setText(getString(R.string.p_search_has_not_history));
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            hint.setTextColor(getResources().getColor(com.exmidea.R.color.mc_common_t6));
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(this, 76));
            hint.setPadding(0, SizeUtils.dp2px(this, 16), 0, 0);
            hint.setGravity(Gravity.CENTER_HORIZONTAL);
            historyList.addView(hint, lp);
            return;
        }
        // One chip per history entry, styled by SearchChipStyle through a themed context.
        for (int i = 0, len = mHistory.size(); i < len; i++) {
            TextView textView = (TextView) historyList.getChildAt(i);
            if (textView == null) {
                textView = new TextView(new ContextThemeWrapper(getContext(), R.style.SearchChipStyle));
                historyList.addView(textView);
            }
            textView.setText(mHistory.get(i));
            // Tapping a chip puts its text in the search box, which fires the text streams and so
            // a debounced search. It also moves the keyword to the front of history and logs the
            // tap with the keyword.
            textView.setOnClickListener(view -> {
                TextView textView1 = (TextView) view;
                CharSequence searchString = textView1.getText();

                searchView.getEditText().setText(searchString);
                // Math.min keeps the cursor inside the text the length filter allowed. For
                // example, a 60-character entry would be cut to 50 characters, so the cursor lands
                // at 50.
                searchView.getEditText().setSelection(Math.min(searchString.length(), MAX_KEYWORD_LENGTH));
                addHistory();
                Bundle bundle = new Bundle();
                bundle.putString("module_name1", "基础服务");
                bundle.putString("module_name2", "搜索");
                bundle.putString("page_name", "搜索");
                bundle.putString("element_content", "搜索历史");
                bundle.putString("unique_id", "30000016"); //埋点id
                bundle.putString("page_eng_name", "page_search");
                bundle.putString("object_type", "tab");//对象类型
                bundle.putString("object_name", getCurrentTab());//对象名称
                bundle.putString("ext_info", searchString.toString());//搜索的关键字
                bundle.putString("element_id", "click_label_hist_words");
                AnalyticsTracker.track("user_behavior_event", bundle);

            });
        }

    }

    /**
     * Redraws the chips, then makes the history group visible and sets the label through a cloned
     * ConstraintSet. beginDelayedTransition must run before applyTo so the constraint change is
     * animated.
     */
    private void refreshHistoryUI() {
        fillFlexLayout();
        ConstraintSet set = new ConstraintSet();
        set.clone(historyLayout);
        set.setVisibility(R.id.history_group, View.VISIBLE);
        label.setText(R.string.p_search_history);
        TransitionManager.beginDelayedTransition(historyLayout);
        set.applyTo(historyLayout);
    }

    /**
     * Empties the list in memory, redraws it (showing the hint) and stores an empty string.
     * getSearchHistory treats an empty stored value as no history.
     */
    private void clearHistory() {
        mHistory.clear();
        refreshHistoryUI();
        PreferencesBean.getInstance().getUserPreferences(getAppContext().getLastUid()).edit().putString("user_search_history", "").apply();
    }

    /**
     * Moves the current keyword to the front, removing any earlier copy so it appears once.
     * Example: ["a","b"] plus "b" becomes ["b","a"]. A 21st entry drops index 20, the oldest. The
     * list is then saved as JSON and the chips are redrawn.
     */
    public void addHistory() {
        CharSequence searchString = searchView.getEditText().getText().toString();
        // The value is a String at runtime, so remove(Object) matches an equal entry by equals and
        // drops it before re-insertion.
        mHistory.remove(searchString);
        mHistory.add(0, searchString.toString());
        if (mHistory.size() > MAX_HISTORY_COUNT) {
            mHistory.remove(MAX_HISTORY_COUNT);
        }
        PreferencesBean.getInstance().getUserPreferences(getAppContext().getLastUid()).edit().putString("user_search_history", new Gson().toJson(mHistory)).apply();
        refreshHistoryUI();
    }

    /**
     * Uses TabLayout's selected position, which setupWithViewPager keeps in step with the pager
     * even when the tab strip is hidden.
     */
    private SearchResultFragment getSelectedFragment() {
        return pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
    }

    /**
     * Uses totalCount rather than the adapter's item count, so the label follows the handler's
     * counting rule. Confirm is enabled according to isEnableConfirm.
     */
    private void updateBottomBar() {
        selectedCount.setText(String.format(Locale.getDefault(), getString(R.string.p_contacts_choose_count), totalCount(), maxSelectedCount()));
        okBtn.setEnabled(isEnableConfirm());
    }

    @Override
    public BaseActivity context() {
        return this;
    }

    @Override
    public boolean canChooseOwn() {
        return getIntent().getBooleanExtra(EXTRA_CAN_CHOOSE_OWN, false);
    }

    /**
     * Items already chosen can be removed only when there is no finalSelectedItemSet, which is the
     * case whenever the screen was not opened in picker mode.
     */
    @Override
    public boolean canRemoveOrigin() {
        return null == finalSelectedItemSet;
    }

    /**
     * Without an explicit limit, the group limit from UserAppAccess is used as the maximum.
     */
    @Override
    public int maxSelectedCount() {
        return getIntent().getIntExtra(EXTRA_MAX_SELECTED_COUNT, UserAppAccess.getGroupLimit());
    }

    @Override
    public int minSelectedCount() {
        return getIntent().getIntExtra(EXTRA_MIN_SELECTED_COUNT, 0);
    }

    /**
     * Returns 0 outside picker mode, where no adapter exists.
     */
    @Override
    public int getSelectedItemTotalCount(boolean countContain) {
        if (mSelectedAdapter != null) {
            return mSelectedAdapter.getSelectedItemTotalCount(countContain);
        }
        return 0;
    }

    /**
     * Whether the count includes the selected set is decided by the select handler. Outside picker
     * mode the count is 0.
     */
    @Override
    public int totalCount() {
        if (mSelectedAdapter == null) {
            return 0;
        }
        return mSelectedAdapter.getSelectedItemTotalCount(mSelectHandler.useSelectedSetCount());
    }

    @Override
    public boolean selectable() {
        return getIntent().getBooleanExtra(EXTRA_SELECT, false);
    }

    @Override
    public boolean isMultiple() {
        return getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false);
    }

    @Override
    public int getActionType() {
        return getIntent().getIntExtra(SELECT_ACTION_TYPE, 0);
    }

    @Override
    public boolean onlySelectUser() {
        if (mSelectHandler != null) {
            return mSelectHandler.onlySelectUser();
        }
        return false;
    }

    @Override
    public String from() {
        return null;
    }

    /**
     * Lazily creates the handler from SearchEnv's default once and then reuses it, so onCreate and
     * later callers share the same instance.
     */
    @NonNull
    @Override
    public SelectHandler getSelectHandler() {
        if (mSelectHandler == null) {
            mSelectHandler = SearchEnv.super.getSelectHandler();
        }
        return mSelectHandler;
    }

    /**
     * Returns the read-only snapshot built in onCreate, or null outside picker mode.
     */
    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItemSet() {
        return finalSelectedItemSet;
    }

    /**
     * Single-select replaces the view model's selection and multi-select adds to it; either way
     * the activity finishes with RESULT_OK and an empty Intent. The caller reads the choice from
     * the shared view model.
     */
    @Override
    public void setResult(SelectedItem selectedItem) {
        Intent intent = new Intent();
        if (isMultiple()) {
            getViewModel().addSelectedItem(selectedItem);
        } else {
            getViewModel().replaceSelectedItem(selectedItem);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reuses the OK button's click handler so a programmatic confirm behaves exactly like a tap.
     */
    @Override
    public void setResultForMulti() {
        okBtn.performClick();
    }

    /**
     * Opens a bottom sheet listing the current selection; the scale button also leads here.
     */
    @Override
    public void showSelected() {
        SelectedBottomDialogFragment.newInstance(this).show(getSupportFragmentManager());
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    @Override
    public boolean isSupportFontScale() {
        return true;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Detaches the pager's adapter and clears the fragment back stack before recreating the
     * activity.
     */
    @Override
    public void recreate() {
        if (pager != null) {
            //清空fragment
            pager.setAdapter(null);
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.recreate();
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    /**
     * An item can be picked only if the handler allows it. When a read-only snapshot exists, items
     * already in it are also refused. Example: with the snapshot {A}, A is refused and B is
     * allowed if the handler permits it.
     */
    @Override
    public boolean checkSelected(SelectedItem selectedItem) {
        if (!mSelectHandler.checkSelect(selectedItem)) {
            return false;
        }
        return canRemoveOrigin() || !finalSelectedItemSet.contains(selectedItem);
    }

    /**
     * Updates the shared selection, then the bottom list, then redraws every live result fragment
     * so their check marks match. The bottom bar is refreshed through the adapter's data observer.
     */
    @Override
    public void addSelected(SelectedItem selectedItem) {
        SearchEnv.super.addSelected(selectedItem);
        if (mSelectedAdapter != null) {
            mSelectedAdapter.addSelectedItem(selectedItem);
        }
        // valueAt walks the stored fragments by index, so it works whatever positions they are
        // keyed by.
        SparseArray<SearchResultFragment> fragments = getFragmentArrayMap();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment fragment = fragments.valueAt(i);
                fragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Mirrors addSelected, but also calls updateBottomBar directly so the count and OK button
     * change at once.
     */
    @Override
    public void removeSelected(SelectedItem selectedItem) {
        SearchEnv.super.removeSelected(selectedItem);
        if (mSelectedAdapter != null) {
            mSelectedAdapter.removeSelectedItem(selectedItem);
        }
        updateBottomBar();
        SparseArray<SearchResultFragment> fragments = getFragmentArrayMap();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment fragment = fragments.valueAt(i);
                fragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Empties the bottom list and redraws every fragment. Unlike add and remove, it does not call
     * SearchEnv's default first.
     */
    @Override
    public void clearSelected() {
        if (mSelectedAdapter != null) {
            mSelectedAdapter.clear();
        }
        SparseArray<SearchResultFragment> fragments = getFragmentArrayMap();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment fragment = fragments.valueAt(i);
                fragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Only the visible tab is redrawn for a single item change; hidden tabs keep their current
     * rows.
     */
    @Override
    public void notifyItemChange(SelectedItem item) {
        getSelectedFragment().notifyDataSetChange();
    }

    /**
     * A multi-select picker that is backed out of reports RESULT_CANCELED, so the caller can tell
     * it apart from a confirmed selection.
     */
    @Override
    public void onBackPressed() {
        if (isMultiple()) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    /**
     * Assumes picker mode: mSelectedAdapter is only created when EXTRA_SELECT is set.
     */
    @Override
    public Set<SelectedItem> getSelectedItemSet() {
        return mSelectedAdapter.getSelectedItemSet();
    }

    /**
     * Raw text of the search box; never null in practice, and empty when nothing is typed.
     */
    @Nullable
    @Override
    public String getKeyword() {
        return searchView.getEditText().getText().toString();
    }

    @Override
    public SparseArray<SearchResultFragment> getFragmentArrayMap() {
        return pagerAdapter.getFragmentArrayMap();
    }

    @Override
    public void setCurrentTab(int typePosition) {
        pager.setCurrentItem(typePosition);
    }


    /**
     * Every touch anywhere hides the soft keyboard first, then is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs only on the first search ever: it immediately stores the flag as true so later launches
     * skip the guide, then registers a one-shot layout listener.
     */
    private void showGuideView(){
        if(!showGuide){
            return;
        }

        // Saved before any layout happens, so the guide is marked as seen even if this screen
        // closes right away.
        ConfigBean.getInstance().config("show_first_search_guide", true, true);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Maps the pager position to a fixed Chinese label for analytics, regardless of which menu
     * built the tabs; positions outside 0 to 6 give an empty string.
     */
    public String getCurrentTab(){
        String currentTabPositionReport = "";
        switch (pager.getCurrentItem()){
            case 0://全部
                currentTabPositionReport = "全部";
                break;
            case 1://联系人
                currentTabPositionReport = "联系人";
                break;
            case 2://部门
                currentTabPositionReport = "部门";
                break;
            case 3://群组
                currentTabPositionReport = "群组";
                break;
            case 4://聊天记录
                currentTabPositionReport = "聊天记录";
                break;
            case 5://服务号

                currentTabPositionReport = "服务号";
                break;
            case 6://应用
                currentTabPositionReport = "应用";
                break;
            default:
                break;
        }
        return currentTabPositionReport;
    }

    /**
     * Logs whether the 2-second check found results. When the tab position is not recognised,
     * object_name is left out of the bundle instead of being sent empty.
     */
    private void reportSearchResult(String status){
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "基础服务");
        bundle.putString("module_name2", "搜索");
        bundle.putString("element_id", "display_result_search");
        bundle.putString("element_content", "搜索结果返回");

        // 对象名称，未知的标签页不上报
        switch (pager.getCurrentItem()){
            case 0://全部
                bundle.putString("object_name", "全部");
                break;
            case 1://联系人
                bundle.putString("object_name", "联系人");
                break;
            case 2://部门
                bundle.putString("object_name", "部门");
                break;
            case 3://群组
                bundle.putString("object_name", "群组");
                break;
            case 4://聊天记录
                bundle.putString("object_name", "聊天记录");
                break;
            case 5:
                bundle.putString("object_name", "服务号");
                break;
            case 6://应用
                bundle.putString("object_name", "应用");
                break;
            default:
                break;
        }
        bundle.putString("object_type", "tab");//对象类型
        bundle.putString("ext_info", status);//搜索结果
        bundle.putString("unique_id", "30000017"); //埋点id
        bundle.putString("page_eng_name", "page_search");
        bundle.putString("page_name", "搜索");
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    /**
     * Reports a search-box tap only when the screen was opened with a comeFromType extra. It uses
     * the same position-to-label table and leaves out object_name for positions it does not know.
     */
    private void searchBarClickReport() {
        if(!getIntent().hasExtra("comeFromType")){
            return;
        }
        int comeFromType=getIntent().getIntExtra("comeFromType",-1);
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "基础服务");
        bundle.putString("module_name2", "搜索");
        bundle.putString("page_name", "搜索");
        bundle.putString("element_content", "点击搜索框");
        bundle.putString("element_id", "click_input_search");
        bundle.putString("unique_id", "30000010"); //埋点id
        bundle.putString("object_type", "tab");//对象类型
        bundle.putString("page_eng_name", "page_search");
        // 对象名称，未知的标签页不上报
        switch (pager.getCurrentItem()){
            case 0://全部
                bundle.putString("object_name", "全部");
                break;
            case 1://联系人
                bundle.putString("object_name", "联系人");
                break;
            case 2://部门
                bundle.putString("object_name", "部门");
                break;
            case 3://群组
                bundle.putString("object_name", "群组");
                break;
            case 4://聊天记录
                bundle.putString("object_name", "聊天记录");
                break;
            case 5:
                bundle.putString("object_name", "服务号");
                break;
            case 6://应用
                bundle.putString("object_name", "应用");
                break;
            default:
                break;
        }
        AnalyticsTracker.track("user_behavior_event", bundle);
    }

    /**
     * Logs a tab switch with the label passed in by onPageSelected. The bundle keeps an empty
     * object_name for unknown positions rather than leaving the key out.
     */
    private void tabSwitchReport(String objName){
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "基础服务");
        bundle.putString("module_name2", "搜索");
        bundle.putString("element_id", "click_input_search");
        bundle.putString("element_content", "点击搜索框");
        bundle.putString("object_name", objName);//对象名称
        bundle.putString("page_name", "搜索");
        bundle.putString("object_type", "tab");//对象类型
        bundle.putString("unique_id", "30000010"); //埋点id
        bundle.putString("page_eng_name", "page_search");
        AnalyticsTracker.track("user_behavior_event", bundle);

    }

    /**
     * Shared bundle for the four shortcut buttons, with only the content, element id and unique id
     * differing; unlike the tab reports, it carries no object_name.
     */
    private void buttonClickReport(String content,String elementId,String uniqueId) {
        Bundle bundle = new Bundle();
        bundle.putString("module_name1", "基础服务");
        bundle.putString("module_name2", "搜索");
        bundle.putString("page_name", "搜索");
        bundle.putString("element_content", content);
        bundle.putString("element_id", elementId);
        bundle.putString("unique_id", uniqueId); //埋点id
        bundle.putString("page_eng_name", "page_search");
        bundle.putString("object_type", "tab");//对象类型
        AnalyticsTracker.track("user_behavior_event", bundle);
    }
}
