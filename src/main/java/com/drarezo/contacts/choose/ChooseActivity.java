/*
 * Runs a contact-selection screen: a stack of McChooseFragment pages in a content frame, a
 * horizontal strip of chosen items, and a bottom bar with a count and a confirm button. Launch
 * options arrive as intent extras, usually set through IntentBuilder. A SelectHandler from
 * ChooseEnv supplies the title, the first page and the limits, and delivers results. The view
 * model's selected items feed SelectedAdapter, and an observer on that adapter refreshes the
 * bottom bar after each change. getExtras must run before the layout is built so the handler and
 * flags exist when onCreate wires the views.
 */
package com.drarezo.contacts.choose;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.util.KeyboardUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.branoro.model.ShareInfo;

import app.eventbus.analytics.AnalyticsTracker;
import app.eventbus.util.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

public class ChooseActivity extends McBaseActivity implements ChooseEnv, UserAppAccess.Observer {
    /**
     * Tag under which every page is added; the back-stack listener looks pages up by this tag to
     * recover currentFragment after a pop.
     */
    public static final String VISIBLE_TAG = "visible_fragment";
    public static final String ACTION_TYPE_EXTRA = "actionType";
    public static final String SELECTED_ITEMS_EXTRA = "selectedItems";//已选列表
    public static final String FORCE_MULTI = "forceMulti";
    public static final String IS_SINGLE_EXTRA = "isSingle";
    public static final String CANCEL_ABLE_EXTRA = "cancelAble";
    public static final String CAN_CHOOSE_OWN_EXTRA = "canChooseOwn";
    public static final String MAX_SELECTED_COUNT_EXTRA = "maxSelectedCount";
    public static final String EXTRA_MAX_VISIBLE_ITEM = "maxVisibleItem";
    public static final String MAX_SELECTED_COUNT_FORMAT = "%d/%d";
    public static final String MESSAGES_EXTRA = "messages";// 消息透传
    public static final String QR_CODE_PATH_EXTRA = "qrCodePath";
    public static final String SID_EXTRA = "sid";
    public static final String V_CARD_STR_EXTRA = "vCardStr";
    public static final String FILE_EXTRA = "file";
    public static final String IMAGE_FILE_EXTRA = "imageFile";
    public static final String SHARE_EXTRA = "share";
    public static final String FROM_EXTRA = "from";
    public static final String HAS_GROUP_ASSISTANT = "hasGroupAssistant";
    public static final String MIN_SELECTED_COUNT_EXTRA = "mimSelectedCount";
    public static final String SUPPORT_CUSTOM_TITLE_EXTRA = "supportCustomTitle";
    public static final String FINISH_AND_REMOVE_TASK_EXTRA = "finishAndRemoveTask";

    @BindView(R.id.constraintLayout)
    public ConstraintLayout constraintLayout;
    @BindView(R.id.selected_count)
    public TextView selectedCount;
    @BindView(R.id.scale_button)
    public FrameLayout scaleButton;
    @BindView(R.id.selected_list)
    public RecyclerView selectedList;
    @BindView(R.id.ok_btn)
    public Button okBtn;
    @BindView(R.id.multiple_bottom_bar)
    public View multipleBottomBar;
    @BindView(R.id.content_frame)
    public View contentFrame;
    /**
     * Created lazily by getSelectHandler. Several methods read this field directly, so they rely
     * on getExtras having already created it in onCreate.
     */
    public SelectHandler selectHandler;

    public SelectedAdapter selectedAdapter;


    /**
     * Refreshed as a side effect each time getActionType is called.
     */
    public int actionType;
    /**
     * Starts false. The FORCE_MULTI extra can only turn it on (|=), and startMultipleSelect sets
     * it true; nothing in this class turns it back off.
     */
    public boolean isMultiple = false;
    /**
     * Set from IS_SINGLE_EXTRA. It hides the multi-select menu entry and makes forceMultiple do
     * nothing.
     */
    public boolean disableMultiple = false;
    public boolean canChooseOwn;
    public boolean cancelAble;
    /**
     * True only while the back stack is empty; set by the back-stack listener and read by
     * onCreateOptionsMenu.
     */
    public boolean showMultiBtn;
    public boolean supportCustomTitle;
    public McChooseFragment currentFragment;
    /**
     * Items preselected by the caller, as reported by the handler. checkSelected uses them to lock
     * those items when cancelAble is false.
     */
    public Set<SelectedItem> originalSelectedItemSet;

    /**
     * Missing boolean extras read as false, except cancelAble and supportCustomTitle, which
     * default to true. With no extras at all, every field keeps its initial value.
     */
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isMultiple |= extras.getBoolean(FORCE_MULTI);
            disableMultiple = extras.getBoolean(IS_SINGLE_EXTRA);
            cancelAble = extras.getBoolean(CANCEL_ABLE_EXTRA, true);
            canChooseOwn = extras.getBoolean(CAN_CHOOSE_OWN_EXTRA);
            supportCustomTitle = extras.getBoolean(SUPPORT_CUSTOM_TITLE_EXTRA, true);
        }
        // Sits outside the null check, so the handler is always created here and may receive a
        // null bundle.
        originalSelectedItemSet = getSelectHandler().getOriginalSelectedItems(extras);
    }

    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean isSupportDarkMode() {
        return true;
    }

    /**
     * The bar is made visible first, then slides up from an offset equal to its height down to 0
     * while fading alpha from 0 to 1. Both animations play together for 300 ms.
     */
    private void showBottomBar() {
        multipleBottomBar.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(multipleBottomBar, View.TRANSLATION_Y, getResources().getDimension(R.dimen.p_contacts_multiple_bottom_bar_height), 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(multipleBottomBar, View.ALPHA, 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.play(animator).with(animator1);
        animSet.start();
    }

    /**
     * Order matters: the flag is set before the menu is invalidated, so onCreateOptionsMenu clears
     * the multi-select entry; then the page switches mode and the bar appears.
     */
    private void startMultipleSelect() {
        isMultiple = true;
        supportInvalidateOptionsMenu();
        currentFragment.setMultiMode(true);
        showBottomBar();
    }

    /**
     * The count text formats totalCount against maxSelectedCount, for example 3 and 9 under a
     * "%d/%d"-style resource. The confirm button's enabled state and text color both follow
     * isEnableConfirm.
     */
    private void updateBottomBar() {
        selectedCount.setText(String.format(Locale.getDefault(), getString(R.string.p_contacts_choose_count), totalCount(), maxSelectedCount()));
        okBtn.setEnabled(isEnableConfirm());
        okBtn.setTextColor(getResources().getColor(isEnableConfirm() ? com.exmidea.R.color.white : R.color.p_contacts_choose_search_confirm));
    }

    /**
     * The first page replaces the frame without a back-stack entry, so pressing back on it leaves
     * the activity. Each later page is pushed, so back returns to the previous page. Visibility
     * hints move from the old page to the new one, and the handler is told of the change with
     * source 0.
     */
    @Override
    public void addFragment(McChooseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(com.drarezo.contacts.R.anim.slide_in_right, com.drarezo.contacts.R.anim.slide_out_left, com.drarezo.contacts.R.anim.slide_in_left, com.drarezo.contacts.R.anim.slide_out_right);
        transaction.replace(R.id.content_frame, fragment, VISIBLE_TAG);

        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
            transaction.addToBackStack(null);
        }

        transaction.commit();
        currentFragment = fragment;
        currentFragment.setUserVisibleHint(true);
        getSelectHandler().onFragmentStackChange(0, getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Runs the ChooseEnv default behaviour first, then mirrors the item into the strip adapter.
     */
    @Override
    public void addSelected(SelectedItem item) {
        ChooseEnv.super.addSelected(item);
        selectedAdapter.addSelectedItem(item);
    }

    @Override
    public boolean canChooseOwn() {
        return canChooseOwn;
    }

    @Override
    public boolean canRemoveOrigin() {
        return getViewModel().getCanRemove();
    }

    /**
     * Returns false whenever the handler rejects the item. Otherwise it returns true unless all
     * three hold: cancelAble is false, the original set is non-empty, and the item is in it. For
     * example, with cancelAble false and the item preselected, the result is false, so preselected
     * items stay locked.
     */
    @Override
    public boolean checkSelected(SelectedItem item) {
        if (selectHandler.checkSelect(item)) {
            return originalSelectedItemSet == null || originalSelectedItemSet.isEmpty() || cancelAble || !originalSelectedItemSet.contains(item);
        }
        return false;
    }

    /**
     * Empties the strip, then redraws the page and the bottom bar so check marks and the count
     * match the empty selection.
     */
    @Override
    public void clearSelected() {
        selectedAdapter.clear();
        if (currentFragment != null) {
            currentFragment.notifyDataSetChanged();
        }
        updateBottomBar();
    }

    @Override
    public void forceMultiple() {
        if (!disableMultiple) {
            startMultipleSelect();
        }
    }

    @Override
    public String from() {
        return getIntent().getStringExtra(FROM_EXTRA);
    }

    /**
     * Takes the ChooseEnv default value and also caches it in the actionType field.
     */
    @Override
    public int getActionType() {
        return actionType = ChooseEnv.super.getActionType();
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItemSet() {
        return originalSelectedItemSet;
    }


    @NonNull
    @Override
    public SelectHandler getSelectHandler() {
        if (selectHandler == null) {
            selectHandler = ChooseEnv.super.getSelectHandler();
        }
        return selectHandler;
    }

    @Override
    public Set<SelectedItem> getSelectedItemSet() {
        return selectedAdapter.getSelectedItemSet();
    }

    @Override
    public int getSelectedItemTotalCount(boolean useSelectedSetCount) {
        return selectedAdapter.getSelectedItemTotalCount(useSelectedSetCount);
    }

    @Override
    public boolean isMultiple() {
        return isMultiple;
    }

    @Override
    public int maxSelectedCount() {
        return selectHandler.maxSelectedCount();
    }

    /**
     * Defaults to 1 when the extra is absent.
     */
    @Override
    public int minSelectedCount() {
        return getIntent().getIntExtra(MIN_SELECTED_COUNT_EXTRA, 1);
    }

    @Override
    public void notifyItemChange(SelectedItem item) {
        if (currentFragment != null) {
            currentFragment.notifyItemChange(item);
        }
    }

    /**
     * The request code is compared with the search constant. After a search, both the view model
     * and the page are refreshed so check states match. On RESULT_OK with a non-empty selection,
     * multi mode confirms through the OK button's handler, while single mode returns the first
     * selected item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChooseEnv.SEARCH_SELECT_RESULT_CODE) {
            getViewModel().notifyDataSetChanged();
            if (currentFragment != null) {
                currentFragment.notifyDataSetChanged();
            }
            if (resultCode == Activity.RESULT_OK && !getViewModel().getSelectedItems().isEmpty()) {
                if (isMultiple()) {
                    okBtn.performClick();
                } else {
                    setResult(getViewModel().getSelectedItems().iterator().next());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends an analytics event only when the launch action type is 3; the bundle's labels are
        // fixed strings.
        if (getIntent().getIntExtra(ACTION_TYPE_EXTRA, -1) == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name1", "消息");
            bundle.putString("module_name2", "群聊右上角组件");
            bundle.putString("module_name3", "群设置");
            bundle.putString("page_name", "群设置");
            bundle.putString("page_eng_name", "page_groupsetup");
            bundle.putString("element_id", "click_button_addgroupmember");
            bundle.putString("element_content", "群成员_添加成员");
            bundle.putString("object_type", "add_members_number");
            bundle.putString("object_name", "0");
            bundle.putString("ext_info", "取消");
            bundle.putString("unique_id", "10000242");
            AnalyticsTracker.track("user_behavior_event", bundle);
        }

        // With this extra set and no pages stacked, the activity removes its whole task on API 21
        // and above and otherwise just finishes. In every other case the default back handling
        // pops a page or finishes.
        boolean finishAndRemoveTask = getIntent().getBooleanExtra(FINISH_AND_REMOVE_TASK_EXTRA, false);
        if (finishAndRemoveTask && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede the layout and the title because it creates selectHandler and reads the
        // flags used below.
        getExtras();

        setContentView(R.layout.p_contacts_activity_choose);
        setToolbarTitle(getSelectHandler().title());
        // Fills the @BindView fields; every view access after this line depends on it.
        ButterKnife.bind(this);
        UserAppAccess.addObserver(getLifecycle(), this);
        getSelectHandler().onCreate(savedInstanceState);
        TextViewCompat.setTextAppearance(getNavigationButton(), com.drarezo.contacts.R.style.Widget_AppCompat_ActionButton);
        // Runs after each push or pop. It hides the keyboard and resets the navigation button
        // color. A stacked page gets a back icon and hides the multi-select menu entry; the root
        // page gets close text and the handler's title. currentFragment is then re-read by tag and
        // its multi mode re-synced.
        FragmentManager.OnBackStackChangedListener listener = () -> {
            KeyboardUtils.hideSoftInput(ChooseActivity.this.getActivity());
            getNavigationButton().setTextColor(getResources().getColor(com.exmidea.R.color.mc_common_t9));
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                showMultiBtn = false;
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
                getNavigationButton().setText(null);
            } else {
                showMultiBtn = true;
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_contacts_close_btn);
                setToolbarTitle(selectHandler.title());
            }
            supportInvalidateOptionsMenu();
            currentFragment = (McChooseFragment) getSupportFragmentManager().findFragmentByTag(VISIBLE_TAG);
            if (currentFragment != null && currentFragment.isAdded()) {
                currentFragment.setMultiMode(isMultiple());
            }
            getSelectHandler().onFragmentStackChange(1, getSupportFragmentManager().getBackStackEntryCount());

        };
        getSupportFragmentManager().addOnBackStackChangedListener(listener);
        // Called once immediately so the toolbar starts in the root-page state before any page is
        // added.
        listener.onBackStackChanged();
        // The handler chooses the first page from the launch extras; the cast requires it to be a
        // McChooseFragment.
        Fragment fragment = selectHandler.getIndexFragment(getIntent().getExtras());
        addFragment((McChooseFragment)fragment);
        // The adapter wraps the view model's selected items and observes the view model for this
        // activity's lifecycle.
        selectedAdapter = new SelectedAdapter(this, getViewModel().getSelectedItems());
        getViewModel().observe(this, selectedAdapter);
        selectedAdapter.showFileTransfer(supportFileTransfer());
        // The initial count uses the adapter's item count; later updates go through
        // updateBottomBar and totalCount.
        selectedCount.setText(String.format(Locale.getDefault(), getString(R.string.p_contacts_choose_count), selectedAdapter.getItemCount(), maxSelectedCount()));
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateBottomBar();
            }

            // After an insert, the list scrolls toward the adapter's end so the newly added item
            // comes into view, then the bar refreshes.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                selectedList.smoothScrollToPosition(selectedAdapter.getItemCount());
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        // Horizontal, reversed and stacked from the end, so items are laid out from the trailing
        // edge.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        selectedList.setLayoutManager(manager);
        selectedList.setAdapter(selectedAdapter);
        selectedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Glide image loads pause during a fling's settling phase and resume in any other
                // scroll state.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                } else {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        scaleButton.setOnClickListener(v -> showSelected());
        // Confirm hands the launch extras to the handler, which builds and delivers the
        // multi-select result.
        okBtn.setOnClickListener(v -> {
            selectHandler.handleResult(getIntent().getExtras());
        });
        // When FORCE_MULTI started the screen in multi mode, the bar is shown at once instead of
        // waiting for the menu action.
        if (isMultiple) {
            showBottomBar();
            updateBottomBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The multi-select entry appears only on the root page, when multi mode is allowed and not
        // yet active; otherwise the menu is cleared. Returning true keeps the menu shown.
        if (showMultiBtn && !disableMultiple && !isMultiple) {
            getMenuInflater().inflate(R.menu.p_contacts_menu_multiple_select, menu);
        } else {
            menu.clear();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_multiple_select) {
            startMultipleSelect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // Posted so the styling runs after the toolbar has built the action view. If the item is
        // absent, nothing changes.
        getToolbar().post(() -> {
            TextView textView = getToolbar().findViewById(R.id.action_multiple_select);
            if (textView != null) {
                textView.setTextColor(Color.parseColor("#2496FF"));
                textView.setTypeface(Typeface.DEFAULT);
            }
        });
        return result;
    }

    @Override
    public boolean onlySelectUser() {
        return selectHandler.onlySelectUser();
    }

    /**
     * Removes the current page synchronously and dismisses an open selected-items dialog before
     * the activity recreates. Any exception is swallowed so that super.recreate still runs.
     */
    @Override
    public void recreate() {
        if (currentFragment != null && !currentFragment.isDetached()) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(currentFragment);
                transaction.commitNow();
                SelectedBottomDialogFragment fragment = (SelectedBottomDialogFragment) getSupportFragmentManager().findFragmentByTag("SelectedBottomDialog");
                if (fragment != null) {
                    fragment.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
        super.recreate();
    }

    /**
     * Observer callback from UserAppAccess; it refreshes only the count text.
     */
    @Override
    public void refreshAccess() {
        selectedCount.setText(String.format(Locale.getDefault(), getString(R.string.p_contacts_choose_count), selectedAdapter.getItemCount(), maxSelectedCount()));
    }

    /**
     * Unlike addSelected, this also refreshes the bottom bar directly.
     */
    @Override
    public void removeSelected(SelectedItem item) {
        ChooseEnv.super.removeSelected(item);
        selectedAdapter.removeSelectedItem(item);
        updateBottomBar();
    }

    /**
     * Single-select results go through the handler together with the full launch intent.
     */
    @Override
    public void setResult(SelectedItem item) {
        selectHandler.handleSingleSelect(item, getIntent());
    }

    @Override
    public void setResultForMulti() {
        selectHandler.handleResult(getIntent().getExtras());
    }

    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtils.setColor(this, color);
    }

    @Override
    public void showSelected() {
        SelectedBottomDialogFragment.newInstance(this).show(getSupportFragmentManager());
    }

    @Override
    public boolean supportCustomTitle() {
        return supportCustomTitle;
    }

    @Override
    public boolean supportFileTransfer() {
        return selectHandler.supportFileTransfer();
    }

    /**
     * Returns 0 until onCreate creates the adapter. The handler decides whether the count is taken
     * from the selected set.
     */
    @Override
    public int totalCount() {
        return selectedAdapter == null ? 0 : selectedAdapter.getSelectedItemTotalCount(selectHandler.useSelectedSetCount());
    }

    @Override
    public BaseActivity context() {
        return this;
    }

    /**
     * Fluent builder: each setter writes one extra into an Intent aimed at ChooseActivity and
     * returns the builder, and get, start or startForResult finish the chain.
     */
    public static class IntentBuilder {
        public Intent intent;
        public Context context;

        public IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ChooseActivity.class);
        }

        public IntentBuilder actionType(int actionType) {
            intent.putExtra(ACTION_TYPE_EXTRA, actionType);
            return this;
        }

        public IntentBuilder canChooseOwn(boolean canChooseOwn) {
            intent.putExtra(CAN_CHOOSE_OWN_EXTRA, canChooseOwn);
            return this;
        }

        @Deprecated
        public IntentBuilder cancelAble(boolean cancelAble) {
            intent.putExtra(CANCEL_ABLE_EXTRA, cancelAble);
            return this;
        }

        public IntentBuilder file(String filePath) {
            intent.putExtra(FILE_EXTRA, filePath);
            return this;
        }

        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder forceMulti(boolean forceMulti) {
            intent.putExtra(FORCE_MULTI, forceMulti);
            return this;
        }

        public IntentBuilder from(String from) {
            intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public IntentBuilder hasGroupAssistant(boolean hasGroupAssistant) {
            intent.putExtra(HAS_GROUP_ASSISTANT, hasGroupAssistant);
            return this;
        }

        public IntentBuilder imageFile(String imagePath) {
            intent.putExtra(IMAGE_FILE_EXTRA, imagePath);
            return this;
        }

        public IntentBuilder isSingle(boolean isSingle) {
            intent.putExtra(IS_SINGLE_EXTRA, isSingle);
            return this;
        }

        public IntentBuilder maxSelectedCount(int maxSelectedCount) {
            intent.putExtra(MAX_SELECTED_COUNT_EXTRA, maxSelectedCount);
            return this;
        }

        public IntentBuilder maxVisibleCount(int maxVisibleCount) {
            intent.putExtra(EXTRA_MAX_VISIBLE_ITEM, maxVisibleCount);
            return this;
        }

        /**
         * Rejects an empty collection. The cast needs the runtime collection to be Serializable,
         * for example an ArrayList, or it throws ClassCastException.
         */
        public IntentBuilder messages(@NonNull Collection<IMMessage> messages) {
            if (messages.isEmpty()) {
                throw new IllegalArgumentException("Forward message list can not be empty");
            }
            intent.putExtra(MESSAGES_EXTRA, (Serializable) messages);

            return this;
        }

        public IntentBuilder minSelectedCount(int minSelectedCount) {
            intent.putExtra(MIN_SELECTED_COUNT_EXTRA, minSelectedCount);
            return this;
        }

        public IntentBuilder qrCodePath(String qrCodePath) {
            intent.putExtra(QR_CODE_PATH_EXTRA, qrCodePath);
            return this;
        }

        @Deprecated
        public IntentBuilder selectedItems(ArrayList<SelectedItem> selectedItems) {
            intent.putExtra(SELECTED_ITEMS_EXTRA, selectedItems);
            return this;
        }

        public IntentBuilder share(ShareInfo share) {
            intent.putExtra(SHARE_EXTRA, share);
            return this;
        }

        public IntentBuilder sid(String sid) {
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Does nothing when the builder was created with a non-Activity context.
         */
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        }

        public IntentBuilder supportCustomerTitle(boolean supportCustomTitle) {
            intent.putExtra(SUPPORT_CUSTOM_TITLE_EXTRA, supportCustomTitle);
            return this;
        }

        public IntentBuilder vCardStr(String vCardStr) {
            intent.putExtra(V_CARD_STR_EXTRA, vCardStr);
            return this;
        }
    }
}
