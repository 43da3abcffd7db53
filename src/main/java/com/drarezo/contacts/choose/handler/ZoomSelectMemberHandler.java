/*
 * Lets the user pick members and returns them as parallel lists of uids and app keys, plus a list
 * of group ids. When the launch extras carry a "sid", the first screen is that group's member
 * list, and a tap returns the member at once; otherwise the default index is used. Pre-selected
 * uids from "selectedItems" go into the shared SelectedViewModel, and setResult drops those same
 * items so only newly chosen ones are returned. The "canChooseGroup" extra switches between
 * user-only picking and also showing recent groups.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ZoomSelectMemberHandler extends SelectHandler {
    /**
     * Result extra keys; EXTRA_UIDS and EXTRA_APPKEYS hold parallel lists, so index i of each
     * describes the same user.
     */
    public static final String EXTRA_UIDS = "uids";
    public static final String EXTRA_APPKEYS = "appkeys";
    public static final String EXTRA_GROUPIDS = "groupIds";

    public ZoomSelectMemberHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    public static ZoomSelectMemberHandler newInstance(@NonNull ChooseEnv env) {
        return new ZoomSelectMemberHandler(env);
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle extras) {
        String listSid = extras.getString("sid");
        if (!TextUtils.isEmpty(listSid)) {
            GroupMemberFragment fragment = GroupMemberFragment.newInstance(listSid, false);
            fragment.setOnMemberItemClickListener((view, item) -> {
                // The tapped member is returned through env().setResult directly, without passing
                // through handleSingleSelect or setResult here.
                env().setResult(item);
            });
            return fragment;
        } else {
            return super.getIndexFragment(extras);
        }
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle extras) {
        // Obtained the same way as in setResult, so the items stored here are the ones later
        // removed from the result.
        SelectedViewModel minimalSelectedViewModel = SelectedViewModel.attachViewModelProvider(context());
        if (extras.containsKey("selectedItems")) {
            Set<SelectedItem> itemSet = new LinkedHashSet<>();
            String[] selectedUids = extras.getStringArray("selectedItems");
            if (selectedUids != null && selectedUids.length > 0) {
                for (String uid : selectedUids) {
                    // Only uids are known here, so compact items are built from them; they must
                    // compare equal to the items chosen later for removeAll in setResult to drop
                    // them.
                    itemSet.add(UserSelectedItem.compact(uid));
                }
            }
            // cancelAble defaults to false when the extra is absent.
            minimalSelectedViewModel.setSelectedItems(itemSet, extras.getBoolean("cancelAble"));
        }
        // Returned even when "selectedItems" is absent, in which case it holds whatever the view
        // model already had.
        return minimalSelectedViewModel.getReadOnlySelectedItems();
    }

    @Override
    public void handleResult(Bundle bundle) {
        setResult(bundle, env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent sourceIntent) {
        // Wrapped in an ArrayList because setResult calls removeAll, which an immutable singleton
        // list would reject.
        setResult(sourceIntent.getExtras(), new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public boolean onlySelectUser() {
        // True unless the launch extras contain "canChooseGroup"; showRecentGroup returns exactly
        // the opposite.
        return env().getIntent() == null || env().getIntent().getExtras() == null || !env().getIntent().getExtras().containsKey("canChooseGroup");
    }

    @Override
    public String selectAllGroupMemberText() {
        return context().getString(R.string.p_contacts_at_all_format, env().maxSelectedCount());
    }

    public void setResult(Bundle extras, Collection<SelectedItem> items) {
        ArrayList<String> uids = new ArrayList<>();
        ArrayList<String> appkeys = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        // Pre-selected items are removed first. Example: pre-selected {A} and chosen {A, B, self,
        // group G} give uids [B], appkeys [B's app key] and groupIds [G], because the signed-in
        // user is skipped below.
        items.removeAll(SelectedViewModel.attachViewModelProvider(context()).getReadOnlySelectedItems());
        for (SelectedItem item : items) {
            if (item.isUser()) {
                if (!TextUtils.equals(item.uniqueKey(), MucSdk.uid())) {
                    uids.add(item.uniqueKey());
                    appkeys.add(item.appkey());
                }
            } else {
                groupIds.add(item.uniqueKey());
            }
        }
        Intent intent = new Intent();
        // The original extras are copied into the result, so the caller gets back what it passed
        // in alongside the three lists.
        intent.putExtras(extras);
        intent.putExtra(EXTRA_UIDS, uids);
        intent.putExtra(EXTRA_GROUPIDS, groupIds);
        intent.putExtra(EXTRA_APPKEYS, appkeys);
        context().setResult(Activity.RESULT_OK, intent);
        context().finish();
    }

    @Override
    public boolean showRecentGroup() {
        return env().getIntent() != null && env().getIntent().getExtras() != null && env().getIntent().getExtras().containsKey("canChooseGroup");
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        // Select-all is offered only when the chooser runs in multiple mode.
        return env().isMultiple();
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_zoom_title);
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }
}
