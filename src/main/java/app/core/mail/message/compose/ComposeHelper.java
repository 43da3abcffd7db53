/*
 * Reads one stored draft through the mail content provider, selecting it by folder name and uid.
 * Its addresses, subject and text then go to whichever app handles a mailto: intent.
 */
package app.core.mail.message.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.drarezo.mail.provider.EmailProvider;
import com.fsck.k9.mail.Address;

import java.util.ArrayList;
import java.util.List;

import app.core.mail.message.MessageReference;

/** Writing mail goes to the system's mail app, as MailUtil.sendMail does. */
public class ComposeHelper {
    /** Opens a kept draft for editing: its recipients, subject and text go to the composer. */
    public static void editDraft(Context context, MessageReference reference) {
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + reference.getAccountUuid() + "/messages");
        String to = "", subject = "", text = "";
        // When the cursor is null or has no row, the empty defaults above stay, and the composer
        // opens blank.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"to_list", "subject", "text"},
                "folder_name = ? AND uid = ?", new String[]{reference.getFolderName(), reference.getUid()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                List<String> addresses = new ArrayList<>();
                for (Address address : Address.unpack(cursor.getString(0))) {
                    addresses.add(address.getAddress());
                }
                // Display names are dropped and only each address part is kept; several recipients
                // are joined with commas into one mailto list.
                to = String.join(",", addresses);
                subject = cursor.getString(1) == null ? "" : cursor.getString(1);
                text = cursor.getString(2) == null ? "" : cursor.getString(2);
            }
        }
        // Uri.encode leaves "@" and "," unencoded so the list still reads as recipients; every
        // other special character is percent-encoded.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to, "@,")));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Android refuses to start an activity from a context that is not an Activity unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
