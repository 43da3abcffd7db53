/*
 * Base callback type for mail events. Apart from onListFoldersError and destroy, every method has
 * an empty body, so a subclass overrides only the events it needs. It is also a lifecycle
 * observer: when it is registered with a lifecycle, the ON_DESTROY event unregisters it from the
 * shared MessagingController, so a screen's listener stops getting events once that screen is
 * destroyed. MemorizingMessagingListener stores a subset of these events and replays them to
 * another instance of this type.
 */
package com.drarezo.mail.controller;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.Part;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountStats;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.mailstore.LocalFolder;

import sdk.mail.core.StatsSource;
import app.core.mail.controller.MessagingController;
import sdk.mail.core.model.AttachmentInfo;

import java.util.List;
import java.util.Map;

public class MessagingListener implements LifecycleObserver {

    public void onMessageSaved(Context context, Account account, String uid) {

    }

    public void onFolderOpenedForPush(Account account, String folderName) {

    }

    public void onAccountPolled(Account account) {

    }

    public void onFolderSyncProgress(Account account, String folderName, int progress) {


    }

    public void onConnectivityChanged(boolean connected) {

    }

    public void onOutboxChecked(Account account) {

    }

    public void onPendingCommandAdded(Account account, String folderName, String command) {
    }

    public void onFoldersListed(Account account, List<LocalFolder> folders) {

    }

    public void onAttachmentsLoaded(final Account account, final String folder, final List<AttachmentInfo> attachments) {


    }

    public void onBackgroundSyncChanged(boolean enable) {
    }

    /**
     * Forwards to onListFoldersFailed, so a subclass that overrides only that method also handles
     * errors; the throwable is dropped unless this method is overridden.
     */
    public void onListFoldersError(Account account, Throwable t) {
        onListFoldersFailed(account);
    }

    public void onFolderHidden(Account account, String remoteFolderName) {
        //隐藏文件夹
    }

    public void onStatsUpdated(StatsSource source, AccountStats stats) {
    }

    public void onPollingFinished() {
    }

    public void onSyncError(Account account, String folderName, String errorMessage, Throwable t) {
    }

    public void onQuotaUpdated(Account account, long usage, long limit) {
    }

    public void onNotificationCancelled(Context context, Account account) {
    }

    public void onMessagePreviewReady(final Account account, final String folder, final Message message) {
    }

    public void onMessagePreviewRemoved(final Account account, final String folder, final String preview) {
    }

    public void onMessageDeleted(final Account account, String folder, Message message) {

    }

    public void onMessageFlagged(final Account account, String folder, Message message) {

    }

    public void onMessageRead(final Account account, String folder, Message message) {

    }


    public void onFolderRenamed(String oldName, String newName) {
    }

    public void onRemoteSearchResults(String accountUuid, int fetchType, int filterType, Map<String, List<Message>> folderMap) {

    }

    public void onAccountSetupCompleted(Context context, Account account) {
    }

    public void onFolderOperationStarted(Account account, String action, String folderName, String status) {
    }

    public void onMessageFetchProgress(String fetchTag, Message message, int total, int current) {
    }

    /**
     * Only runs if the instance was added as an observer to a lifecycle; otherwise removal from
     * the controller is left to the caller.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        MessagingController.getInstance(MailSDK.getContext()).removeListener(this);
    }

    public void onMessageDownloadProgress(Account account, String folderName, int total, int current) {

    }

    public void onMessageMoved(Account account, String folderName, Message message) {

    }

    /**
     * MemorizingMessagingListener keeps completed and total per folder and replays them only when
     * total is above zero, together with a running operation.
     */
    public void onSynchronizeProgress(Account account, String folderName, int completed, int total) {

    }

    public void onMessageUploadProgress(Account account, String folderName, int completed, int total) {

    }

    /**
     * When replayed, enable is true for a push stored as running and false for one stored as
     * stopped.
     */
    public void onPushStateChanged(Account account, String folderName, boolean enable) {

    }

    public void onFolderPurged(Account account, String folder) {

    }

    public void onFolderEmptied(Account account, String folder) {

    }

    public void onAccountRefreshed(Account account) {

    }

    public void onAccountIdle(Account account) {

    }

    /**
     * folderName can be null: the replay sends null, and the memorizing listener ignores this
     * argument.
     */
    public void onStatusTextCleared(Account account, String folderName) {

    }

    /**
     * The replay passes the error message stored with the failure, which may be null.
     */
    public void onSynchronizeFailed(Account account, String folderName, String message) {

    }

    public void onMessageAdded(Account account, String folderName, Message message) {

    }

    /**
     * Both counts are stored as they arrive and sent back unchanged when the state is replayed.
     */
    public void onSynchronizeFinished(Account account, String folderName, int totalMessagesInMailbox, int numNewMessages) {

    }

    public void onStatusTextChanged(Account account, String statusText) {
    }

    public void onListFoldersFinished(Account account) {

    }

    public void onAccountStatsUpdated(AccountStats accountStats) {

    }

    public void onListFoldersFailed(Account account) {

    }

    /**
     * During replay this also stands for an account sync whose stored state is FAILED, since no
     * separate failure callback exists for it.
     */
    public void onAccountSyncFinished(Account account) {

    }

    /**
     * The replay sends this for at most one account whose folder listing is still running.
     */
    public void onListFoldersStarted(Account account) {

    }

    /**
     * During replay, an account sync start is followed by a status-text change or clear for the
     * same account.
     */
    public void onAccountSyncStarted(Account account) {

    }

    public void onPartDownloadStarted(Account account, Message message, Part part) {

    }

    public void onPartDownloadProgress(Account account, Message message, Part part, String loadedContent) {

    }

    public void onPartDownloadFinished(Account account, Message message, Part part) {

    }

    public void onFolderChecked(String folderName) {
    }

    public void onFolderSynced(String folderName, int checkNewCount, int totalMsg) {

    }

    /**
     * The replay sends this for at most one folder that is still syncing, before any listing or
     * account start events.
     */
    public void onSynchronizeStarted(Account account, String folderName) {

    }
}
