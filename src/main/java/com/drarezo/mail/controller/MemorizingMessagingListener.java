/*
 * Records the latest sync, folder-listing, push and status events for each account and folder, so
 * a listener attached later can be brought up to date through replayTo. Each event handler is
 * synchronized and updates one SyncState, found or created under a key built from the account
 * description and the folder name. Account-wide events use a null folder. replayTo sends the
 * finished and failed outcomes of all stored states, then announces one running operation of each
 * kind and the progress of one of them. removeAccountStates drops every state of an account,
 * matched by uuid.
 */
package com.drarezo.mail.controller;

import com.drarezo.mail.Account;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MemorizingMessagingListener extends MessagingListener {

    /**
     * Keys come from getStateKey: description "Work" with folder "INBOX" gives "Work:INBOX", and
     * account-wide state is kept under "Work:null", since StringBuilder appends a null string as
     * "null".
     */
    public Map<String, SyncState> mSyncStates = new HashMap<>(31);


    /**
     * Not synchronized itself; every caller here is a synchronized method.
     */
    private SyncState getOrCreateSyncState(Account account, String folder) {
        SyncState syncState = mSyncStates.get(getStateKey(account, folder));
        if (syncState == null) {
            syncState = new SyncState(account, folder);
            // The key is rebuilt from the new state's fields, which equal the lookup arguments, so
            // a later lookup finds the same entry.
            mSyncStates.put(getStateKey(syncState.account, syncState.folderName), syncState);
        }
        return syncState;
    }

    public static String getStateKey(Account account, String folder) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(account.getDescription());
        buffer.append(':');
        buffer.append(folder);
        return buffer.toString();
    }

    @Override
    public synchronized void onStatusTextCleared(Account account, String folder) {
        // The folder argument is ignored; status text lives on the account-wide state.
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.statusText = null;
    }

    @Override
    public synchronized void onStatusTextChanged(Account account, String statusText) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.statusText = statusText;
    }

    @Override
    public synchronized void onAccountSyncFinished(Account account) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.accountSync = MemorizingState.FINISHED;
    }

    @Override
    public synchronized void onAccountSyncStarted(Account account) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.accountSync = MemorizingState.STARTED;
        // Progress is reset when work starts, so a replay does not report numbers from an earlier
        // run.
        syncState.progress = 0;
        syncState.progressMax = 0;
    }

    @Override
    public synchronized void onListFoldersFinished(Account account) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.accountStatus = MemorizingState.FINISHED;
    }

    @Override
    public synchronized void onListFoldersFailed(Account account) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.accountStatus = MemorizingState.FAILED;
    }

    @Override
    public synchronized void onListFoldersStarted(Account account) {
        SyncState syncState = getOrCreateSyncState(account, null);
        syncState.accountStatus = MemorizingState.STARTED;
        syncState.progress = 0;
        syncState.progressMax = 0;
    }

    @Override
    public synchronized void onPushStateChanged(Account account, String folder, boolean pushActive) {
        SyncState syncState = getOrCreateSyncState(account, folder);
        // An active push is stored as STARTED and an inactive one as FINISHED, and replay turns
        // these back into true and false.
        syncState.pushStatus = pushActive ? MemorizingState.STARTED : MemorizingState.FINISHED;
    }

    @Override
    public synchronized void onSynchronizeFailed(Account account, String folder, String message) {
        SyncState syncState = getOrCreateSyncState(account, folder);
        syncState.folderStatus = MemorizingState.FAILED;
        syncState.errorMessage = message;
    }

    @Override
    public synchronized void onSynchronizeFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
        SyncState syncState = getOrCreateSyncState(account, folder);
        syncState.folderStatus = MemorizingState.FINISHED;
        syncState.totalCount = totalMessagesInMailbox;
        syncState.newCount = numNewMessages;
    }

    @Override
    public synchronized void onSynchronizeProgress(Account account, String folder, int completed, int total) {
        SyncState syncState = getOrCreateSyncState(account, folder);
        // Progress goes to the folder's own state, not to the account-wide state that the start
        // handlers above reset.
        syncState.progress = completed;
        syncState.progressMax = total;
    }

    @Override
    public synchronized void onSynchronizeStarted(Account account, String folder) {
        SyncState syncState = getOrCreateSyncState(account, folder);
        syncState.folderStatus = MemorizingState.STARTED;
        syncState.progress = 0;
        syncState.progressMax = 0;
    }

    public synchronized void replayTo(MessagingListener listener) {
        if (listener == null) {
            return;
        }

        // Each holds the state whose operation is still running; when several are running, the
        // last one visited wins, and HashMap iteration order is not defined.
        SyncState activeSync = null;
        SyncState activeAccount = null;
        SyncState activeRequest = null;

        Set<String> states = mSyncStates.keySet();
        for (String key : states) {
            SyncState syncState = mSyncStates.get(key);

            if (syncState.folderStatus != null) {
                boolean loading = false;
                // STARTED falls through to break: it only marks loading and remembers the state,
                // and the start event is sent after the loop.
                switch (syncState.folderStatus) {
                    case STARTED:
                        loading = true;
                        activeSync = syncState;
                    case FAILED:
                    case FINISHED:
                        break;
                }
                // Outcomes that are not running are replayed at once, with the stored error
                // message or counts.
                if (loading == false) {
                    switch (syncState.folderStatus) {
                        case FAILED:
                            listener.onSynchronizeFailed(syncState.account, syncState.folderName, syncState.errorMessage);
                            break;

                        case FINISHED:
                            listener.onSynchronizeFinished(syncState.account, syncState.folderName,
                                    syncState.totalCount, syncState.newCount);
                            break;
                    }
                }

            }

            if (syncState.accountStatus != null) {
                boolean loading = false;
                switch (syncState.accountStatus) {
                    case STARTED:
                        loading = true;
                        activeRequest = syncState;
                    case FAILED:
                    case FINISHED:
                        break;
                }
                if (loading == false) {
                    switch (syncState.accountStatus) {
                        case FINISHED:
                            listener.onListFoldersFinished(syncState.account);
                            break;

                        case FAILED:
                            listener.onListFoldersFailed(syncState.account);
                            break;
                    }
                }

            }

            // Push state is replayed for every state that has one, running or not.
            if (syncState.pushStatus != null) {
                switch (syncState.pushStatus) {
                    case STARTED:
                        listener.onPushStateChanged(syncState.account, syncState.folderName, true);
                        break;

                    case FINISHED:
                        listener.onPushStateChanged(syncState.account, syncState.folderName, false);
                        break;
                }

            }

            if (syncState.accountSync != null) {
                // FINISHED and FAILED both replay as onAccountSyncFinished; only a running account
                // sync is kept for later.
                switch (syncState.accountSync) {
                    case STARTED:
                        activeAccount = syncState;
                        break;
                    case FINISHED:
                    case FAILED:
                        listener.onAccountSyncFinished(syncState.account);
                        break;
                }
            }

        }
        // the last started operation (account sync, then folder listing, then folder sync) reports the progress
        SyncState somethingStarted = null;
        // Later blocks overwrite somethingStarted. For example, if INBOX is at 3 of 10 and an
        // account sync is also running, the account-wide state wins; its progressMax was reset to
        // 0 at start and folder progress is stored elsewhere, so no progress event is sent.
        if (activeSync != null) {
            listener.onSynchronizeStarted(activeSync.account, activeSync.folderName);
            somethingStarted = activeSync;
        }
        if (activeRequest != null) {
            listener.onListFoldersStarted(activeRequest.account);
            somethingStarted = activeRequest;
        }
        if (activeAccount != null) {
            listener.onAccountSyncStarted(activeAccount.account);
            // Status text is replayed only together with a running account sync, and a null text
            // becomes a clear event.
            if (activeAccount.statusText != null) {
                listener.onStatusTextChanged(activeAccount.account, activeAccount.statusText);
            } else {
                listener.onStatusTextCleared(activeAccount.account, null);
            }
            somethingStarted = activeAccount;
        }
        // progressMax stays 0 until a progress event reaches that state, so states that have had
        // none send nothing here.
        if (somethingStarted != null && somethingStarted.progressMax > 0) {
            listener.onSynchronizeProgress(somethingStarted.account, somethingStarted.folderName,
                    somethingStarted.progress, somethingStarted.progressMax);
        }


    }

    public synchronized void removeAccountStates(Account account) {
        Iterator<Map.Entry<String, SyncState>> iterator = mSyncStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SyncState> next = iterator.next();
            // Matches by uuid, while the map keys use the description, so entries for this account
            // are found whatever description they were stored under.
            if (next.getValue().account.getUuid().equals(account.getUuid())) {
                iterator.remove();
            }
        }
    }

    /**
     * One per key. Each status field stays null until the first event of its kind, and a null
     * field is skipped by replayTo.
     */
    public static class SyncState {
        public Account account;
        public String folderName;

        public MemorizingState folderStatus = null;
        public MemorizingState accountStatus = null;
        public MemorizingState pushStatus = null;
        public MemorizingState accountSync = null;
        public String errorMessage = null;
        public int totalCount;
        public int newCount;
        public int progress = 0;
        public int progressMax = 0;

        public String statusText = null;

        public SyncState(Account nAccount, String nFolder) {
            account = nAccount;
            folderName = nFolder;
        }
    }

    /**
     * Shared by all four status fields of SyncState; an operation moves from STARTED to FINISHED
     * or FAILED.
     */
    public enum MemorizingState {
        STARTED, FINISHED, FAILED
    }
}
