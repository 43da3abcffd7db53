/*
 * Looks up one message by the account uuid, folder name and uid in the MessageReference extra. It
 * queries that account's messages in EmailProvider and shows the first matching row. If the row's
 * read flag is 0, it asks MessagingController to set the read flag for the account whose uuid
 * matches.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarezo.mail.Account;
import com.drarezo.mail.provider.EmailProvider;
import com.fsck.k9.mail.Address;
import com.branoro.mmp2.R;

import java.util.Date;

import app.core.mail.AccountManager;
import app.core.mail.controller.MessagingController;
import app.core.mail.message.MessageReference;

/** Shows one message of the local store (subject, sender, date and text) and marks it read. */
public class MessageViewActivity extends AppCompatActivity {
    private static final String EXTRA_MESSAGE_REFERENCE = "messageReference";

    /** flags: Intent flags to start the screen with (0: none). */
    public static void start(Context context, MessageReference reference, int flags) {
        // start is the expected way in, because onCreate reads the reference from this extra.
        Intent intent = new Intent(context, MessageViewActivity.class);
        intent.putExtra(EXTRA_MESSAGE_REFERENCE, reference);
        // addFlags ORs, so the caller's flags and NEW_TASK are both kept; 0 adds nothing.
        intent.addFlags(flags);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_message_view);
        // Expects the extra put by start; without it, the next line throws a NullPointerException.
        MessageReference reference = (MessageReference) getIntent().getSerializableExtra(EXTRA_MESSAGE_REFERENCE);
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + reference.getAccountUuid() + "/messages");
        try (Cursor cursor = getContentResolver().query(uri, new String[]{"subject", "sender_list", "date", "text", "read"},
                "folder_name = ? AND uid = ?", new String[]{reference.getFolderName(), reference.getUid()}, null)) {
            // With no cursor or no matching row, the screen closes without showing anything.
            if (cursor == null || !cursor.moveToFirst()) {
                finish();
                return;
            }
            // Column indices follow the projection order above: 0 subject, 1 sender_list, 2 date,
            // 3 text, 4 read.
            String subject = cursor.getString(0);
            ((TextView) findViewById(R.id.mail_subject)).setText(TextUtils.isEmpty(subject) ? getString(R.string.general_no_subject) : subject);
            // sender_list holds the addresses packed into one string; only the first one is shown.
            Address[] senders = Address.unpack(cursor.getString(1));
            ((TextView) findViewById(R.id.mail_sender)).setText(senders.length == 0 ? getString(R.string.general_no_sender) : senders[0].toString());
            ((TextView) findViewById(R.id.mail_date)).setText(DateFormat.getDateFormat(this).format(new Date(cursor.getLong(2)))
                    + " " + DateFormat.getTimeFormat(this).format(new Date(cursor.getLong(2))));
            ((TextView) findViewById(R.id.mail_text)).setText(cursor.getString(3));
            // Only an unread row (read is 0) is marked read. If no account has the reference's
            // uuid, nothing is marked.
            if (cursor.getInt(4) == 0) {
                for (Account account : AccountManager.getInstance(this).getAccounts()) {
                    if (account.getUuid().equals(reference.getAccountUuid())) {
                        MessagingController.getInstance(this).setFlagRead(account, reference.getFolderName(), reference.getUid(), true);
                    }
                }
            }
        }
    }
}
