/*
 * Picks members, taking them from one group when a "sid" extra is given, and returns them as a
 * JSON array of account, appKey and name together with an at-all flag. The flag lives on the
 * activity's intent: onAddSelectedItem sets it once the selection reaches the member count minus
 * the current user, any removal clears it, and isSelectAll reads it back. The limit defaults to
 * the member count minus one. Results are delivered through setResult, which finishes the
 * activity.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.StringUtils;
import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarezo.widget.dialog.McTipsDialog;

public class SelectMemberHandler extends SelectHandler {

    /**
     * Read by resource name; setResult uses it to leave group-assistant accounts out of an at-all
     * result.
     */
    public final String mAssistantAppkey;

    public SelectMemberHandler(@NonNull ChooseEnv env) {
        super(env);
        mAssistantAppkey = StringUtils.getStringByName(env.context(), "group_assistant_app_key");
    }

    @Override
    public void handleResult(Bundle extras) {
        setResult(extras, env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent data) {
        Bundle extras = data.getExtras();
        Collection<SelectedItem> selectedItems = Collections.singletonList(selectedItem);
        setResult(extras, selectedItems);
    }

    /**
     * The at-all flag is read from the passed extras, which must not be null. Each item becomes
     * one JSON object. Only member items can be filtered: when the flag is true, a member whose
     * account app equals the assistant appkey is skipped. A JSONException drops only that item,
     * and the rest are still returned.
     */
    private void setResult(Bundle extras, Collection<SelectedItem> selectedItems) {
        JSONArray jsonArray = new JSONArray();
        boolean isSelectedAllGroupMemeber = extras.getBoolean(EXTRA_AT_ALL);
        for (SelectedItem selectedItem : selectedItems) {
            try {
                if (selectedItem instanceof MemberSelectedItem) {
                    MemberSelectedItem memberSelectedItem = (MemberSelectedItem) selectedItem;
                    if (isSelectedAllGroupMemeber) {
                        if (!TextUtils.equals(memberSelectedItem.getMember().getAccountApp(), mAssistantAppkey)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("account", selectedItem.uniqueKey());
                            jsonObject.put("appKey", selectedItem.appkey());
                            jsonObject.put("name", selectedItem.name());
                            jsonArray.put(jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("account", selectedItem.uniqueKey());
                        jsonObject.put("appKey", selectedItem.appkey());
                        jsonObject.put("name", selectedItem.name());
                        jsonArray.put(jsonObject);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("account", selectedItem.uniqueKey());
                    jsonObject.put("appKey", selectedItem.appkey());
                    jsonObject.put("name", selectedItem.name());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_AT_ALL, isSelectedAllGroupMemeber);
        intent.putExtra(EXTRA_UID_APPKEY_MAP_JSON, jsonArray.toString());
        context().setResult(Activity.RESULT_OK, intent);
        context().finish();
    }

    @Override
    public boolean checkSelect(@NonNull SelectedItem selectedItem) {
        if (!env().getSelectedItemSet().contains(selectedItem)) {
            boolean reach = env().getSelectedItemSet().size() >= maxSelectedCount();
            if (reach) {
                String s = context().getString(R.string.p_contacts_cannot_select_limit_tip_format, maxSelectedCount());
                context().showTips(McTipsDialog.ICON_FAIL, s);
                return false;
            }
            // 是否可以选择自己，不可以的，选择自己直接返回
            if (!env().canChooseOwn() && selectedItem instanceof UserSelectedItem && TextUtils.equals(selectedItem.uniqueKey(), MucSdk.uid()) && TextUtils.equals(selectedItem.appkey(), MucSdk.appKey())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle extras) {
        final String sid = extras.getString("sid");
        final boolean hasGroupAssistant = extras.getBoolean("hasGroupAssistant", false);
        // With a group sid, the group member list is shown, and clicking a member ends the pick at
        // once through env().setResult. Without a sid, the base index fragment is used.
        if (!TextUtils.isEmpty(sid)) {
            GroupMemberFragment f = GroupMemberFragment.newInstance(sid, hasGroupAssistant);
            f.setOnMemberItemClickListener((adapter, selectedItem) -> env().setResult(selectedItem));
            return f;
        } else {
            return super.getIndexFragment(extras);
        }
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_member);
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        // Offered only in multi-select mode; the supportSelectAll extra can turn it off, and it
        // defaults to on.
        return env().isMultiple() && context().getIntent().getBooleanExtra(EXTRA_SUPPORT_SELECT_ALL, true);
    }

    @Override
    public String selectAllGroupMemberText() {
        return context().getString(R.string.p_contacts_at_all_format, env().maxSelectedCount());
    }


    @Override
    public void onAddSelectedItem(@NonNull SelectedItem item) {
        // 选满除自己外的全部成员时视为@全体
        int totalCount = Math.min(env().maxSelectedCount(), env().getIntent().getIntExtra(EXTRA_MEMBER_COUNT, Integer.MAX_VALUE)) - 1;
        int memberCount = env().totalCount();
        // The flag is only set at the exact count, so an addition that jumps past the threshold
        // does not set it.
        if (memberCount == totalCount) {
            env().context().getIntent().putExtra(EXTRA_AT_ALL, true);
        }
    }

    @Override
    public void onRemoveSelectedItem(@NonNull SelectedItem item) {
        // Any single removal means not everyone is chosen any more.
        env().context().getIntent().putExtra(EXTRA_AT_ALL, false);
    }

    @Override
    public int maxSelectedCount() {
        // Order of precedence: an explicit maxSelectedCount, then memberCount - 1, then the group
        // limit, never below 1. For example, memberCount 20 gives 19, and memberCount 1 gives 0,
        // which is raised to 1.
        return Math.max(env().getIntent().hasExtra("maxSelectedCount") ? env().getIntent().getIntExtra("maxSelectedCount", UserAppAccess.getGroupLimit()) : env().getIntent().hasExtra(EXTRA_MEMBER_COUNT) ? (env().getIntent().getIntExtra(EXTRA_MEMBER_COUNT, UserAppAccess.getGroupLimit()) - 1) : UserAppAccess.getGroupLimit(), 1);
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle extras) {
        // Same seeding as the base class, except that string ids are wrapped as they are, without
        // lowercasing.
        SelectedViewModel viewModel = SelectedViewModel.Companion.attachViewModelProvider(context());
        if (extras.containsKey("selectedItems")) {
            Set<SelectedItem> selectedItemSet = new LinkedHashSet<>();
            ArrayList serializable = (ArrayList) extras.getSerializable("selectedItems");
            if (serializable != null && serializable.size() > 0) {
                for (int i = 0; i < serializable.size(); i++) {
                    Object o = serializable.get(i);
                    if (o instanceof String) {
                        selectedItemSet.add(UserSelectedItem.compact((String) o));
                    } else if (o instanceof SelectedItem) {
                        selectedItemSet.add((SelectedItem) o);
                    }
                }
            }
            viewModel.setSelectedItems(selectedItemSet, extras.getBoolean("cancelAble"));
        }
        return viewModel.getReadOnlySelectedItems();
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public boolean isSelectAll() {
        // Reflects the flag kept up to date by onAddSelectedItem and onRemoveSelectedItem.
        return context().getIntent().getBooleanExtra(EXTRA_AT_ALL, false);
    }

    @Override
    public void updateUI(@NonNull Bundle extras) {
        // If the layout has no count view this does nothing; otherwise it shows the selected total
        // against this handler's limit through the count format string.
        TextView count = env().context().findViewById(R.id.selected_count);
        if (count != null) {
            int n = env().totalCount();
            String sizeText = String.format(Locale.getDefault(), env().context().getResources().getString(R.string.p_contacts_choose_count), n, maxSelectedCount());
            count.setText(sizeText);
        }
    }
}
