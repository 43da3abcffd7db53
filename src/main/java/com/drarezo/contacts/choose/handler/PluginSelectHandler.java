/*
 * Runs the chooser for a micro-app caller. Intent flags decide whether departments or groups can
 * be chosen, and preselected users and departments come from the extras. The chosen items go back
 * in several result extras at once. handleResult and handleSingleSelect both end in finishWith.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses people, departments ("chooseDepart") or groups ("chooseGroup") for a micro-app and
 * hands them back in the extras the organisation plugin reads.
 */
public class PluginSelectHandler extends SelectHandler {

    public PluginSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    /**
     * Department mode. When it is set, groups are hidden and the index page is an
     * OrganizationFragment in department select mode.
     */
    public boolean chooseDepart() {
        return env().getIntent().getBooleanExtra("chooseDepart", false);
    }

    public boolean chooseGroup() {
        return env().getIntent().getBooleanExtra("chooseGroup", false);
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle extras) {
        if (chooseDepart()) {
            // Opens at the department under "navDeptId" and passes all extras on as the fragment's
            // arguments.
            OrganizationFragment fragment = OrganizationFragment.newInstance(OrganizationFragment.MODE_SELECT_DEPT).deptId(extras.getString("navDeptId"));
            fragment.setArguments(extras);
            return fragment;
        }
        return super.getIndexFragment(extras);
    }

    /**
     * The users under "uids" and the departments under "departIds"/"departNames" start selected.
     */
    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle extras) {
        // Without extras the result is null; extras with neither "uids" nor "departIds" fall back
        // to the parent's preselection.
        if (extras == null || !extras.containsKey("uids") && !extras.containsKey("departIds")) {
            return extras == null ? null : super.getOriginalSelectedItems(extras);
        }
        Set<SelectedItem> items = new LinkedHashSet<>();
        // "uids" holds OrganizationUser objects, not id strings.
        ArrayList<OrganizationUser> users = (ArrayList<OrganizationUser>) extras.getSerializable("uids");
        if (users != null) {
            for (OrganizationUser user : users) {
                items.add(new UserSelectedItem(user));
            }
        }
        ArrayList<String> departIds = extras.getStringArrayList("departIds");
        ArrayList<String> departNames = extras.getStringArrayList("departNames");
        if (departIds != null) {
            for (int i = 0; i < departIds.size(); i++) {
                // Names are matched to ids by index, and a missing name becomes null, so ids [a,
                // b] with names [x] give (a, x) and (b, null). The LinkedHashSet keeps this order
                // and drops equal items.
                items.add(DeptSelectedItem.compact(departIds.get(i), departNames != null && i < departNames.size() ? departNames.get(i) : null));
            }
        }
        SelectedViewModel viewModel = SelectedViewModel.attachViewModelProvider(context());
        // The preselection is stored in the context's SelectedViewModel, with "cancelAble"
        // defaulting to true, and the set returned is that model's read-only view.
        viewModel.setSelectedItems(new ArrayList<>(items), extras.getBoolean("cancelAble", true));
        return viewModel.getReadOnlySelectedItems();
    }

    /**
     * Splits the items by kind into departments, groups and users, and sends the users as JSON
     * made by Gson. Every item also goes in EXTRA_CHOOSE_LIST, so items of other kinds appear only
     * there. The result keys "chooseDepart" and "chooseGroup" have the same names as the input
     * flags.
     */
    public void finishWith(Collection<SelectedItem> items) {
        Intent intent = new Intent();
        ArrayList<OrganizationDepart> departs = new ArrayList<>();
        ArrayList<GroupSelectedItem> groups = new ArrayList<>();
        List<OrganizationUser> users = new ArrayList<>();
        for (SelectedItem item : items) {
            if (item instanceof DeptSelectedItem) {
                departs.add(((DeptSelectedItem) item).getDept());
            } else if (item instanceof GroupSelectedItem) {
                groups.add((GroupSelectedItem) item);
            } else if (item instanceof UserSelectedItem) {
                users.add(((UserSelectedItem) item).getUser());
            }
        }
        intent.putExtra("chooseDepart", departs);
        intent.putExtra("chooseGroup", groups);
        intent.putExtra("EXTRA_CHOOSE_RESULT", true);
        intent.putExtra("EXTRA_CHOOSE_USER", new Gson().toJson(users));
        intent.putExtra("EXTRA_CHOOSE_LIST", new ArrayList<>(items));
        context().setResult(Activity.RESULT_OK, intent);
        context().finish();
    }

    @Override
    public void handleResult(Bundle extras) {
        finishWith(env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        finishWith(Collections.singleton(selectedItem));
    }

    @Override
    public boolean deptVisible() {
        return chooseDepart();
    }

    @Override
    public boolean groupVisible() {
        // Groups never show in department mode; otherwise either "chooseGroup" or "canChooseGroup"
        // shows them. For example, chooseDepart=false and canChooseGroup=true give true, and
        // onlySelectUser then gives false.
        return !chooseDepart() && (chooseGroup() || env().getIntent().getBooleanExtra("canChooseGroup", false));
    }

    @Override
    public boolean onlySelectUser() {
        return !groupVisible();
    }

    @Override
    public boolean supportFileTransfer() {
        return env().getIntent().getBooleanExtra("supportFileTransfer", false);
    }

    @Override
    public String title() {
        String title = env().getIntent().getStringExtra("title");
        // An empty or missing "title" extra falls back to the parent's title.
        return TextUtils.isEmpty(title) ? super.title() : title;
    }

    @Override
    public int requestCode() {
        return 0;
    }
}
