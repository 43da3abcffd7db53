/*
 * Base type for the contact picker's purpose-specific handlers. It keeps the ChooseEnv, reaches
 * the activity through it, and answers the picker's feature queries with defaults that subclasses
 * override. checkSelect enforces the selection limit and the self-selection rule before an item is
 * added. getOriginalSelectedItems seeds the shared SelectedViewModel from the launch extras. The
 * default result paths put the chosen ids into an Intent and finish the activity. Subclasses must
 * supply handleResult and requestCode.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import com.drarezo.widget.dialog.McTipsDialog;

/**
 * 选人操作接口
 */
public abstract class SelectHandler {
    /**
     * Values passed as the type argument of onFragmentStackChange.
     */
    public static final int FRAGMENT_STACK_CHANGE_TYPE_ADD = 0;
    public static final int FRAGMENT_STACK_CHANGE_TYPE_REMOVE = 1;

    /**
     * Keys shared by handlers for reading launch extras and writing result intents.
     */
    public static final String EXTRA_CN = "cn";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_AT_ALL = "all";
    public static final String EXTRA_SUPPORT_SELECT_ALL = "supportSelectAll";
    public static final String EXTRA_APPKEY = "appkey";
    public static final String EXTRA_MEMBER_COUNT = "memberCount";
    public static final String EXTRA_UID_APPKEY_MAP_JSON = "uidAppkeyMapJson";

    /**
     * The same object that env() returns; it is fixed at construction.
     */
    public final ChooseEnv env;

    public SelectHandler(@NonNull ChooseEnv env) {
        this.env = env;
    }

    @NonNull
    public ChooseEnv env() {
        return env;
    }

    public BaseActivity context() {
        return env.context();
    }

    public McChooseFragment getIndexFragment(@NonNull Bundle extras) {
        return ChooseIndexFragment.newInstance(extras);
    }

    /**
     * Items already in the selected set always pass, so deselecting is never blocked by the limit
     * or the self rule. A failed check shows a tip and returns false.
     */
    public boolean checkSelect(@NonNull SelectedItem selectedItem) {
        // 仅对尚未选中的项做检查
        if (!env().getSelectedItemSet().contains(selectedItem)) {
            // The limit counts set entries: with a max of 3 and 3 already chosen, a fourth item is
            // refused.
            boolean reach = env().getSelectedItemSet().size() >= maxSelectedCount();
            // 自建群部门计算人数
            if (this instanceof CreateGroupHandler && selectedItem instanceof DeptSelectedItem) {
                // For departments in group creation, people are counted instead of entries. With a
                // max of 100, 95 already counted and a 10-person department, 105 > 100 is refused;
                // a 5-person department gives exactly 100 and is allowed.
                reach = env().getSelectedItemTotalCount(useSelectedSetCount()) + selectedItem.count() > maxSelectedCount();
            }
            // 判断选人是否达到上限
            if (reach) {
                String s = context().getString(R.string.p_contacts_cannot_select_limit_tip_format, maxSelectedCount());
                context().showTips(McTipsDialog.ICON_FAIL, s);
                return false;
            }

            // 是否可以选择自己，不可以的，选择自己直接返回
            if (!env().canChooseOwn() &&
                    selectedItem instanceof UserSelectedItem &&
                    TextUtils.equals(selectedItem.uniqueKey(), MucSdk.uid()) &&
                    TextUtils.equals(selectedItem.appkey(), MucSdk.appKey())) {
                String s = context().getString(R.string.p_contacts_cannot_select_yourself_tip);
                context().showTips(McTipsDialog.ICON_FAIL, s);
                return false;
            }
        }
        return true;
    }

    /**
     * This and the following switches are defaults read by the picker UI. A handler overrides only
     * the ones that differ.
     */
    public boolean groupVisible() {
        return true;
    }

    public boolean privateGroupVisible() {
        return false;
    }

    public boolean orgVisible() {
        return true;
    }

    public boolean startVisible() {
        return true;
    }

    public boolean deptVisible() {
        return false;
    }

    public boolean showRecentChat() {
        return true;
    }

    public boolean showRecentGroup() {
        return false;
    }

    public boolean onlySelectUser() {
        return false;
    }

    public boolean supportFileTransfer() {
        return false;
    }

    public boolean isSelectAll() {
        return false;
    }

    /**
     * The extras must not be null. Only when "selectedItems" is present is the view model's
     * selection replaced. Strings are lowercased and wrapped as user items, SelectedItems are
     * kept, and other element types are dropped. The LinkedHashSet keeps the given order and
     * removes duplicates. Without the key, the view model's existing selection is returned.
     */
    @Nullable
    public Set<SelectedItem> getOriginalSelectedItems(Bundle extras) {

        SelectedViewModel viewModel = SelectedViewModel.attachViewModelProvider(context());
        if (extras.containsKey("selectedItems")) {
            Set<SelectedItem> selectedItemSet = new LinkedHashSet<>();
            ArrayList serializable = (ArrayList) extras.getSerializable("selectedItems");
            if (serializable != null && serializable.size() > 0) {
                for (Object o : serializable) {
                    if (o instanceof String) {
                        selectedItemSet.add(UserSelectedItem.compact(((String) o).toLowerCase()));
                    } else if (o instanceof SelectedItem) {
                        selectedItemSet.add((SelectedItem) o);
                    }
                }
            }
            // A missing "cancelAble" extra reads as false.
            viewModel.setSelectedItems(selectedItemSet, extras.getBoolean("cancelAble"));
        }
        return viewModel.getReadOnlySelectedItems();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    public void onFragmentStackChange(int type, int size) {

    }

    /**
     * An explicit "maxSelectedCount" extra wins; otherwise the limit is
     * UserAppAccess.getGroupLimit().
     */
    public int maxSelectedCount() {
        return env.getIntent().hasExtra("maxSelectedCount") ? env.getIntent().getIntExtra("maxSelectedCount", UserAppAccess.getGroupLimit()) : UserAppAccess.getGroupLimit();
    }

    public String title() {
        return context().getString(R.string.p_contacts_select_forward_title);
    }

    public boolean ignoreManagePower() {
        return false;
    }

    /**
     * 部门/群 是否支持全员选择显示
     */
    public boolean supportSelectAllGroupMember() {
        return false;
    }

    public boolean useSelectedSetCount() {
        return false;
    }

    public String selectAllGroupMemberText() {
        return null;
    }

    public boolean enableSelectAllGroupMember(int count) {
        return true;
    }

    /**
     * 点击完成
     */
    public abstract void handleResult(Bundle extras);

    /**
     * 结果页显示
     */
    public void updateUI(@NonNull Bundle extras) {

    }

    public void handleActivityResult() {
        // Action types 4 and 3 return without setting a result or finishing.
        if (env().getActionType() != 4 && env().getActionType() != 3) {
            List<String> uids = new ArrayList<>();
            for (SelectedItem item : env().getSelectedItemSet()) {
                uids.add(item.uniqueKey());
            }
            Intent intent = new Intent();
            // The same ids, in selection order, are sent twice: once as a String array and once as
            // a JSON list.
            intent.putExtra("uids", uids.toArray(new String[0]));
            intent.putExtra("uids_identifier_json", new Gson().toJson(uids));
            context().setResult(Activity.RESULT_OK, intent);
            context().finish();
        }
    }

    /**
     * The display name is stored under both EXTRA_CN and EXTRA_NAME.
     */
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        Intent newIntent = new Intent();
        newIntent.putExtra(EXTRA_UID, selectedItem.uniqueKey());
        newIntent.putExtra(EXTRA_APPKEY, selectedItem.appkey());
        newIntent.putExtra(EXTRA_CN, selectedItem.name());
        newIntent.putExtra(EXTRA_NAME, selectedItem.name());

        context().setResult(Activity.RESULT_OK, newIntent);
        context().finish();
    }

    public abstract int requestCode();

    /**
     * No-op hooks called around selection changes and errors; subclasses override the ones they
     * need.
     */
    public void onAddSelectedItem(@NonNull SelectedItem item) {

    }

    public void onRemoveSelectedItem(@NonNull SelectedItem item) {

    }

    public void onError(Throwable throwable) {

    }
}
