/*
 * Turns each received XMPP message into a system notification, once afterInject has injected the
 * jid property and the event bus and registered with the bus. onEventMainThread skips null
 * messages, messages marked read or sent, and messages from the chat set through setTokenJid. Each
 * notification is tagged with the sender's bare jid and opens the intent
 * RooyeeIntentBuilder.buildChat gives for that jid. release unregisters and removes every
 * notification.
 */
package com.branoro.bean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Shows a notification for each message received, except in the chat the user has open
 * (setTokenJid); unreadNotification counts the ones shown since the app last looked.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NotificationCenter {

    private static final String CHANNEL = "xmpp_messages";
    /**
     * Shared by every notification. The jid tag keeps chats apart, so a newer message replaces the
     * older notification of the same chat.
     */
    private static final int NOTIFICATION_ID = 0x5a11;

    /** Messages notified since the count was last reset. */
    public static int unreadNotification = 0;

    @RootContext
    Context context;
    @App
    RooyeeApplication application;
    @SystemService
    NotificationManager notificationManager;
    @Inject
    RyJidProperty jidProperty;
    @Inject
    EventBus eventBus;

    private String tokenJid = "";

    @AfterInject
    void afterInject() {
        // Must come before registration, because eventBus is one of the fields this injection
        // fills.
        application.inject(this);
        eventBus.register(this);
    }

    /** The jid of the chat on screen ("" when none). */
    public void setTokenJid(String jid) {
        tokenJid = jid == null ? "" : jid;
        if (!TextUtils.isEmpty(tokenJid)) {
            // Opening a chat removes the notification already shown for it.
            notificationManager.cancel(tokenJid, NOTIFICATION_ID);
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event) {
        RyMessage message = event.getMessage();
        // Reduced to the bare address, so the tag, the request code and the comparison with the
        // open chat all use the same form.
        String jid = XMPPUtils.parseBareAddress(event.getJid());
        if (message == null || message.isRead() || message.isSent() || XMPPUtils.sameJid(jid, tokenJid, false)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called for each notification; creating a channel that already exists does not change
            // its importance.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.xmpp_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = RooyeeIntentBuilder.buildChat(jid);
        // Using the jid's hash as the request code gives each chat its own pending intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras for the newest message.
        PendingIntent pending = PendingIntent.getActivity(context, jid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.xmpp_ic_notification)
                .setContentTitle(jidProperty.getNickName(jid))
                .setContentText(message.getBody())
                .setAutoCancel(true)
                .setContentIntent(pending);
        notificationManager.notify(jid, NOTIFICATION_ID, builder.build());
        // Counts only messages that reached a notification; this class never resets it.
        unreadNotification++;
    }

    /** Stops notifying and removes the notifications shown. */
    public void release() {
        eventBus.unregister(this);
        notificationManager.cancelAll();
    }
}
