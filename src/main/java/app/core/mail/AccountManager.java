/*
 * Stores the device's mail accounts as one Gson JSON list in private preferences, behind a
 * synchronized instance for each application context. Each read parses the list again, and each
 * change writes back the whole list.
 */
package app.core.mail;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarezo.mail.Account;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The mail accounts set up on this device, kept in the mail client's preferences; the first is the default. */
public class AccountManager {
    private static final String PREFERENCES = "mail_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static AccountManager instance;
    private final Context context;
    private final Gson gson = new Gson();

    private AccountManager(Context context) {
        this.context = context;
    }

    public static synchronized AccountManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Builds a new instance when it is first used, or when a different application context is
        // passed.
        if (instance == null || instance.context != appContext) {
            instance = new AccountManager(appContext);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized List<Account> getAccounts() {
        // A missing entry reads as an empty list. A stored JSON null makes Gson return null, which
        // also becomes an empty list.
        List<Account> accounts = gson.fromJson(preferences().getString(KEY_ACCOUNTS, "[]"), new TypeToken<List<Account>>() {}.getType());
        return accounts == null ? new ArrayList<>() : accounts;
    }

    public synchronized Account getDefaultAccount() {
        List<Account> accounts = getAccounts();
        // Returns null when no account is stored.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** Keeps an account; one set up again for the same address takes the old one's place. */
    public synchronized void addAccount(Account account) {
        List<Account> accounts = getAccounts();
        // A new account goes at the end of the list, while a replacing account keeps its old
        // place. For example, in [a, b, c], re-adding b puts it back at index 1, and a stays the
        // default.
        int index = accounts.size();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getDescription().equals(account.getDescription())) {
                accounts.remove(i);
                index = i;
                break;
            }
        }
        accounts.add(index, account);
        // commit writes synchronously before returning.
        preferences().edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).commit();
    }

    public synchronized void clear() {
        // Removes the whole list, so the default account becomes null.
        preferences().edit().remove(KEY_ACCOUNTS).commit();
    }
}
