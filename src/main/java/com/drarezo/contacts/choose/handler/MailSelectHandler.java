/*
 * Returns the picked people to the calling screen as JSON. On confirm, each selected user, plus
 * each selected session whose tag is an OrganizationUser, goes into one list. The list is
 * serialised with Gson under the users extra and set as the RESULT_OK result before the picker
 * finishes. Only users can be picked and file transfer is off.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.branoro.mmp2.R;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

public class MailSelectHandler extends SelectHandler {

    public static final String REQUEST_CODE = "mail";

    public MailSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public void handleResult(Bundle data) {
        // With nothing selected, no result is set and the picker stays open.
        if (env().getSelectedItemSet().size() > 0) {
            List<OrganizationUser> users = new ArrayList<>();
            for (SelectedItem item : env().getSelectedItemSet()) {
                if (item instanceof UserSelectedItem) {
                    users.add(((UserSelectedItem) item).getUser());
                }
                // A session is included only when its tag is an OrganizationUser; any other
                // session is left out.
                if (item instanceof SessionSelectedItem) {
                    if (((SessionSelectedItem) item).getTag() instanceof OrganizationUser){
                        users.add((OrganizationUser) ((SessionSelectedItem) item).getTag());
                    }
                }
            }

            Intent data2 = new Intent();
            data2.putExtra("users", new Gson().toJson(users));
            context().setResult(Activity.RESULT_OK, data2);
            context().finish();
        }
    }

    /**
     * Empty, so a single selection produces no result here; results come only from handleResult.
     */
    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {

    }

    @Override
    public String title() {
        return context().getString(R.string.lm_choose_member_to_send);
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @NonNull
    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }
}
