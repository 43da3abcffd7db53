package com.drarezo.mail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drarezo.log.MLog;
import com.drarezo.mail.activity.MessageListActivity;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.provider.EmailProvider;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.store.RemoteStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.mail.AccountManager;
import app.core.mail.controller.MessagingController;
import app.core.mail.helper.FolderIdHelper;
import app.core.mail.message.MessageReference;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The mail client. init takes the app's Config; the account is set up from the mail config the app's server
 * keeps for the user (its IMAP server, the user's address, the user's password) once the server accepts the
 * login, then its inbox is synchronised into the local store that EmailProvider serves.
 */
public class MailSDK {
    private static Context sContext;
    private static Config sConfig;
    /** The account set-up under way (shared by whoever waits for it), or null. */
    private static Observable<Account> sSetup;

    public static void init(Context context, Config config) {
        sContext = context.getApplicationContext();
        sConfig = config;
        setUp().subscribe(account -> MessagingController.getInstance(sContext).synchronizeMailbox(account, account.getInboxFolderName(), null, null),
                MLog::e);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }

    /** The default account, or the one set up now from the mail config. */
    private static synchronized Observable<Account> setUp() {
        Account account = AccountManager.getInstance(sContext).getDefaultAccount();
        if (account != null) {
            return Observable.just(account);
        }
        if (sSetup == null) {
            final Object[] setup = new Object[1];
            sSetup = sConfig.config()
                    .observeOn(Schedulers.io())
                    .map(MailSDK::setUpAccount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(MailSDK::report)
                    .doFinally(() -> setupEnded(setup[0]))
                    .cache();
            setup[0] = sSetup;
        }
        return sSetup;
    }

    private static synchronized void setupEnded(Object setup) {
        if (sSetup == setup) {
            sSetup = null;
        }
    }

    /** Logs in to the config's IMAP server with the user's address and password and keeps the account. */
    private static Account setUpAccount(String configJson) throws JSONException, MessagingException {
        JSONObject config = new JSONObject(configJson);
        String email = config.optString("emailAddr");
        if (email.isEmpty()) {
            email = sConfig.getUsername();
        }
        String storeUri = (config.optInt("useSSL") == 1 ? "imap+ssl+" : "imap") + "://PLAIN:" + encode(email) + ":" + encode(sConfig.getPassword())
                + "@" + config.getString("emailServer") + ":" + config.getInt("serverPort");
        RemoteStore.getInstance(storeUri).checkSettings();
        Account account = new Account(email, storeUri, config.optString("id"));
        AccountManager.getInstance(sContext).addAccount(account);
        sConfig.onSetupComplete();
        return account;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server refused the account or could not be reached: the app tells the user. */
    private static void report(Throwable e) {
        MLog.e(e);
        if (e instanceof MessagingException || e instanceof IOException) {
            sConfig.reportException(e);
        }
    }

    /** Opens the mailbox of the default account (set up first if there is none). */
    public static void openMail(final Context context) {
        if (AccountManager.getInstance(context).getDefaultAccount() != null) {
            MessageListActivity.start(context);
        } else if (sConfig != null) {
            setUp().subscribe(account -> MessageListActivity.start(context), MLog::e);
        }
    }

    public static void openMailFromSn(Context context, String accountUuid, String folderName, String uid) {
        MessageViewActivity.start(context, new MessageReference(accountUuid, folderName, uid, null), 0);
    }

    /** The unread messages in the default account's inbox. */
    public static int getUnreadCount(Context context) {
        Account account = AccountManager.getInstance(context).getDefaultAccount();
        if (account == null) {
            return 0;
        }
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"id"}, "folder_id = ? AND read = 0",
                new String[]{String.valueOf(FolderIdHelper.getFolderId(account, account.getInboxFolderName()))}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /** Forgets the synchronised messages (the next sync fetches them again). */
    public static void clearCache(Context context) {
        LocalStore.getInstance(context).clear();
        context.getContentResolver().notifyChange(EmailProvider.CONTENT_URI, null);
    }

    /** Forgets the accounts set up here; the next init sets the account up again from the mail config. */
    public static synchronized void reset() {
        sSetup = null;
        if (sContext != null) {
            AccountManager.getInstance(sContext).clear();
        }
    }
}
