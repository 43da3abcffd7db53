package app.core.mail.controller;

import android.content.Context;

import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.provider.EmailProvider;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.store.RemoteStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the mail client's work with the server, one command after another on its own thread: synchronising a
 * folder of the server into the local store, and setting a message's flag on the server. Listeners added
 * here, and the one a command is given, are told how it goes.
 */
public class MessagingController {
    private static MessagingController instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "MessagingController"));
    private final Set<MessagingListener> listeners = new CopyOnWriteArraySet<>();

    private MessagingController(Context context) {
        this.context = context;
    }

    public static synchronized MessagingController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new MessagingController(appContext);
        }
        return instance;
    }

    public void addListener(MessagingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessagingListener listener) {
        listeners.remove(listener);
    }

    private List<MessagingListener> listeners(MessagingListener listener) {
        List<MessagingListener> all = new ArrayList<>(listeners);
        if (listener != null && !all.contains(listener)) {
            all.add(listener);
        }
        return all;
    }

    /**
     * Fetches the folder from the server (the given remote folder, or the account's) into the local store:
     * new messages are kept, kept ones take the server's flags, and those the server no longer holds go.
     */
    public void synchronizeMailbox(final Account account, final String folder, final MessagingListener listener, final Folder providedRemoteFolder) {
        executor.execute(() -> synchronizeMailboxSynchronous(account, folder, listener, providedRemoteFolder));
    }

    private void synchronizeMailboxSynchronous(Account account, String folder, MessagingListener listener, Folder providedRemoteFolder) {
        for (MessagingListener l : listeners(listener)) {
            l.onSynchronizeStarted(account, folder);
        }
        Folder remoteFolder = null;
        try {
            remoteFolder = providedRemoteFolder != null ? providedRemoteFolder : RemoteStore.getInstance(account.getStoreUri()).getFolder(folder);
            remoteFolder.open();
            List<Message> messages = remoteFolder.getMessages();
            LocalStore store = LocalStore.getInstance(context);
            long folderId = store.getFolderId(account.getUuid(), folder, true);
            Set<String> kept = store.getUids(folderId);
            Set<String> remoteUids = new HashSet<>();
            int newMessages = 0;
            for (Message message : messages) {
                remoteUids.add(message.getUid());
                if (kept.contains(message.getUid())) {
                    store.updateFlags(folderId, message);
                } else {
                    store.saveMessage(folderId, message);
                    newMessages++;
                    for (MessagingListener l : listeners(listener)) {
                        l.onMessageAdded(account, folder, message);
                    }
                }
            }
            store.deleteMessagesNotIn(folderId, remoteUids);
            context.getContentResolver().notifyChange(EmailProvider.CONTENT_URI, null);
            for (MessagingListener l : listeners(listener)) {
                l.onSynchronizeFinished(account, folder, messages.size(), newMessages);
            }
        } catch (Exception e) {
            MLog.e(e);
            for (MessagingListener l : listeners(listener)) {
                l.onSynchronizeFailed(account, folder, e.getMessage());
            }
        } finally {
            if (remoteFolder != null) {
                remoteFolder.close();
            }
        }
    }

    /** Marks a message read (or unread) in the local store at once, and on the server after the commands before. */
    public void setFlagRead(final Account account, final String folder, final String uid, final boolean read) {
        LocalStore.getInstance(context).setRead(account.getUuid(), folder, uid, read);
        context.getContentResolver().notifyChange(EmailProvider.CONTENT_URI, null);
        executor.execute(() -> {
            Folder remoteFolder = null;
            try {
                remoteFolder = RemoteStore.getInstance(account.getStoreUri()).getFolder(folder);
                remoteFolder.open();
                remoteFolder.setFlag(uid, Flag.SEEN, read);
            } catch (Exception e) {
                MLog.e(e);
                LocalStore.getInstance(context).setRead(account.getUuid(), folder, uid, !read);
                context.getContentResolver().notifyChange(EmailProvider.CONTENT_URI, null);
            } finally {
                if (remoteFolder != null) {
                    remoteFolder.close();
                }
            }
        });
    }
}
