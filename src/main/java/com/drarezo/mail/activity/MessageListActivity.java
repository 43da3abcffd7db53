/*
 * Builds the default account's folder list: the inbox always comes first, followed by each
 * distinct folder name the local store holds for the account. The list goes into the pager
 * adapter. The dropdown adapter reads its items from the pager adapter, so both show the same
 * folders in the same order. Picking a dropdown entry moves the pager to that position. Without a
 * default account the screen closes at once.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.mail.Account;
import com.drarezo.mail.adapter.MessageDropdownAdapter;
import com.drarezo.mail.adapter.MessagePagerAdapter;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalStore;
import com.branoro.mmp2.R;

import java.util.ArrayList;
import java.util.List;

import app.core.mail.AccountManager;

/** The mailbox of the default account: a page for each of its folders (the inbox first), picked in a dropdown. */
public class MessageListActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // Starting from a non-Activity context, such as the application, needs a new task; without
        // one, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_activity_message_list);
        Account account = AccountManager.getInstance(this).getDefaultAccount();
        if (account == null) {
            finish();
            // finish alone does not stop onCreate, so the return keeps the code below from running
            // without an account.
            return;
        }
        setTitle(account.getDescription());
        List<FolderInfoHolder> folders = new ArrayList<>();
        FolderInfoHolder inbox = new FolderInfoHolder();
        inbox.name = account.getInboxFolderName();
        folders.add(inbox);
        for (LocalFolder folder : LocalStore.getInstance(this).getFolders(account.getUuid())) {
            FolderInfoHolder holder = new FolderInfoHolder();
            holder.name = folder.name;
            // FolderInfoHolder equality is by name, so a store folder named like the inbox, or a
            // repeated name, is not added twice.
            if (!folders.contains(holder)) {
                folders.add(holder);
            }
        }
        final ViewPager pager = findViewById(R.id.mail_pager);
        MessagePagerAdapter pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), account);
        MessageDropdownAdapter dropdownAdapter = new MessageDropdownAdapter(pagerAdapter);
        pagerAdapter.setDropdownAdapter(dropdownAdapter);
        pagerAdapter.setFolders(folders);
        pager.setAdapter(pagerAdapter);
        Spinner dropdown = findViewById(R.id.mail_folders);
        dropdown.setAdapter(dropdownAdapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Dropdown and pager positions match because both adapters read the same folder
                // list.
                pager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
