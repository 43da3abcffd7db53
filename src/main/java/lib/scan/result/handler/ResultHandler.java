/*
 * Wraps a parsed scan result together with the activity that acts on it. The getters pass the
 * result's type and display text straight through. setAddressBookFields turns a contact's fields
 * into an insert intent and starts it from that activity.
 */
package lib.scan.result.handler;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;

/** Acts on a scanned code's parsed content for the scanner screen. */
public class ResultHandler {
    /**
     * Extra keys for the first, second and third phone. The loop below pairs phoneNumbers[i] with
     * PHONE_KEYS[i], so at most three numbers are passed.
     */
    private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
    /**
     * Email keys follow the same three-slot pairing as PHONE_KEYS.
     */
    private static final String[] EMAIL_KEYS = {ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};

    private final Activity activity;
    private final ParsedResult result;

    public ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResultType getType() {
        return result.getType();
    }

    public CharSequence getDisplayResult() {
        return result.getDisplayResult();
    }

    public ParsedResult getParsedResult() {
        return result;
    }

    /** Opens the system's new-contact screen filled with a scanned card's fields (up to three phones and emails). */
    public final void setAddressBookFields(String[] names, String[] nicknames, String pronunciation, String[] phoneNumbers,
                                           String[] phoneTypes, String[] emails, String[] emailTypes, String note,
                                           String instantMessenger, String address, String addressType, String org,
                                           String title, String[] urls, String birthday, String[] geo) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        // Only the first name is used. A null or empty names array puts a null name.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, names != null && names.length > 0 ? names[0] : null);
        intent.putExtra(ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
        // The null check sits in the loop condition, so a null array adds nothing. Given five
        // numbers, only the first three are put.
        for (int i = 0; phoneNumbers != null && i < Math.min(phoneNumbers.length, PHONE_KEYS.length); i++) {
            intent.putExtra(PHONE_KEYS[i], phoneNumbers[i]);
        }
        // Emails are capped at three the same way, and a null emails array adds none.
        for (int i = 0; emails != null && i < Math.min(emails.length, EMAIL_KEYS.length); i++) {
            intent.putExtra(EMAIL_KEYS[i], emails[i]);
        }
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
        intent.putExtra(ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
        // If no app on the device handles the insert action, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
