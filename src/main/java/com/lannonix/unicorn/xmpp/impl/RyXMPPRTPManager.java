/*
 * Keeps the current user's RTP applications and server configuration, caching the application list
 * in a per-user SQLite "application" table and refreshing it from the server. Once connected,
 * whether at construction or later through afterConnected, a task submitted to the connection
 * first fills the map from the table and then asks the server for config, SDK buttons and cloud
 * apps. It then swaps the in-memory map and rewrites the table. List and config changes are
 * announced as sticky events, which are dropped on disconnect so later subscribers never see a
 * previous session's data.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyRTPApplication;
import com.lannonix.unicorn.xmpp.interfaces.RyRTPManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionAccount;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionApps;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionConfig;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpExtensionPassport;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpIQ;
import com.lannonix.unicorn.xmpp.protocol.rtp.RtpAccount;
import com.lannonix.unicorn.xmpp.protocol.rtp.RtpApp;
import com.lannonix.unicorn.xmpp.protocol.rtp.RtpSdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.IQ;

public class RyXMPPRTPManager extends RyXMPPBaseObject implements RyRTPManager {
    /**
     * A concurrent map because getApplications hands out a live view of its values while the
     * submitted task clears and refills it.
     */
    private Map<String, RyRTPApplication> applicationMap = new ConcurrentHashMap<String, RyRTPApplication>();
    private RyDatabaseHelper databaseHelper;
    /**
     * Stays null until a server config reply carries at least one item; an empty or missing reply
     * leaves the previous map in place.
     */
    private Map<String, String> configs;
    private RtpSdk sdk;

    public RyXMPPRTPManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
        // If the connection is already up, loading starts at once; otherwise it waits for the base
        // class to call afterConnected.
        if (this.connection.isConnected()) {
            afterConnected(false);
        }
    }

    @Override
    protected void afterConnected(boolean isReconnected) {
        connection.submitTask(new Runnable() {
            @Override
            public void run() {
                // The cached list is loaded and announced first, so listeners get something before
                // the server round trips finish and replace it.
                loadFromDB();
                loadApplicationFromServer();
            }
        });
    }

    @Override
    protected void afterDisconnected(boolean willReconnect) {
        // Sticky events would otherwise be replayed to subscribers that register after the
        // disconnect.
        getEventBus().removeStickyEvent(RyEventApplicationListChange.class);
        getEventBus().removeStickyEvent(RyEventRTPConfigsLoaded.class);
    }

    @Override
    public Collection<RyRTPApplication> getApplications() {
        // The collection is a view backed by the map, so it reflects later clears and refills
        // rather than a snapshot.
        return applicationMap.values();
    }

    @Override
    public Map<String, String> getConfigs() {
        return configs;
    }

    public RtpSdk getSdk() {
        return sdk;
    }

    public void setSdk(RtpSdk sdk) {
        // The old SDK's live task is stopped before the reference is dropped, so at most one SDK
        // instance set here keeps running.
        if (this.sdk != null) {
            this.sdk.stopLiveTask();
        }
        this.sdk = sdk;
    }

    private void setConfigs(Map<String, String> configs) {
        this.configs = configs;
        postSingletonStickyEvent(new RyEventRTPConfigsLoaded(connection));
    }

    private void loadFromDB() {
        applicationMap.clear();
        // Reads pass false and writes pass true for the last argument; when no database comes
        // back, nothing is loaded and no event is posted.
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, false);
        if (db != null) {
            Cursor cursor = db.query("application", new String[] {
                    "appid", "title", "url",
                    "image", "tags",
                    "loadtype", "type" }, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    // Column 6 is "type", where 1 marks a cloud app, the same encoding
                    // saveApplicationToDB writes.
                    RyXMPPRTPApplication application = new RyXMPPRTPApplication(connection, this, cursor.getString(0), cursor.getShort(6) == 1);
                    application.setTitle(cursor.getString(1));
                    application.setUrl(cursor.getString(2));
                    application.setImage(cursor.getString(3));
                    application.setTags(cursor.getString(4));
                    // Stored as the enum ordinal, so reordering LoadType changes what existing
                    // rows mean.
                    application.setLoadType(RyRTPApplication.LoadType.values()[cursor.getShort(5)]);
                    applicationMap.put(cursor.getString(0), application);
                }
            }
            finally {
                cursor.close();
            }

            // Posted even when the table is empty, so listeners learn the list was cleared.
            postSingletonStickyEvent(new RyEventApplicationListChange(connection));
        }
    }

    private void clearApplicationFromDB() {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db != null) {
            // Removes every row; saveApplicationToDB then re-inserts the new set.
            db.delete("application", null, null);
        }
    }

    private void saveApplicationToDB(RyXMPPRTPApplication application) {
        SQLiteDatabase db = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, true);
        if (db != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("appid", application.getId());
            contentValues.put("title", application.getTitle());
            // The original URL and image are stored, not the values the getters return, so
            // reloading goes through the same setters as a fresh server load.
            contentValues.put("url", application.getOriginalUrl());
            contentValues.put("tags", application.getTags());
            contentValues.put("image", application.getOriginalImage());
            contentValues.put("loadtype", application.getLoadType().ordinal());
            contentValues.put("type", application.isCloudApp() ? 1 : 0);

            db.insert("application", null, contentValues);
        }
    }

    /**
     * Sends one RtpAccount for the given JID and returns the first account in the reply, or null
     * when the reply has no account extension or no items.
     */
    public RtpAccount mapAccount(String jid) throws RyXMPPException {
        RtpIQ request = new RtpIQ();
        RtpExtensionAccount ext = new RtpExtensionAccount();
        ext.addItem(new RtpAccount(jid));
        request.addExtension(ext);

        IQ reply = (IQ) getReply(request);
        RtpExtensionAccount replyExt = (RtpExtensionAccount) reply.getExtension(ext.getElementName(), ext.getNamespace());
        return (replyExt != null && replyExt.getItems().size() > 0) ? replyExt.getItems().iterator().next() : null;
    }

    public String getPassport() throws RyXMPPException {
        RtpIQ request = new RtpIQ();

        RtpExtensionPassport ext = new RtpExtensionPassport();
        request.addExtension(ext);

        IQ reply = (IQ) getReply(request);
        RtpExtensionPassport replyExt = (RtpExtensionPassport) reply.getExtension(ext.getElementName(), ext.getNamespace());
        // Null when the reply carries no passport extension.
        return replyExt != null ? replyExt.getPassport() : null;
    }

    private void loadCloudApp(Map<String, RyXMPPRTPApplication> applicationMap) throws RyXMPPException {
        RtpIQ request = new RtpIQ();
        request.setTo(connection.getServiceName());
        request.setType(IQ.Type.GET);

        RtpExtensionApps ext = new RtpExtensionApps();
        request.addExtension(ext);
        IQ reply = (IQ) getReply(request);
        RtpExtensionApps replyExt = (RtpExtensionApps) reply.getExtension(ext.getElementName(), ext.getNamespace());
        if (replyExt != null) {
            for (RtpApp app : replyExt.getApps()) {
                RyXMPPRTPApplication application = new RyXMPPRTPApplication(connection, this, app.getId(), true);
                application.setTitle(app.getTitle());
                application.setUrl(app.getUrl());
                application.setImage(app.getIcon());
                application.setTags(app.getTags());
                // Converts the protocol enum to the interface enum by ordinal, so both enums must
                // list their constants in the same order.
                application.setLoadType(RyRTPApplication.LoadType.values()[app.getLoadType().ordinal()]);
                // Keyed by id; cloud apps are loaded after SDK buttons, so a cloud app with the
                // same id replaces the SDK entry.
                applicationMap.put(app.getId(), application);
            }
        }
    }

    private void loadSDKApp(Map<String, RyXMPPRTPApplication> applicationMap) throws RyXMPPException {
        RtpIQ request = new RtpIQ();
        request.setTo(connection.getServiceName());

        RtpExtensionConfig ext = new RtpExtensionConfig();
        request.addExtension(ext);
        IQ reply = (IQ) getReply(request);
        RtpExtensionConfig replyExt = (RtpExtensionConfig) reply.getExtension(ext.getElementName(), ext.getNamespace());

        if (replyExt != null && !replyExt.getItems().isEmpty()) {
            Map<String, String> configs = replyExt.getItems();
            // Configs are published before the SDK steps, so they stay set even if account mapping
            // or the passport request later throws.
            setConfigs(configs);

            String sdkUrl = configs.get("sdk");
            if (!TextUtils.isEmpty(sdkUrl)) {
                // The new SDK replaces the old one even if connecting fails below, leaving an
                // unconnected SDK in place.
                setSdk(new RtpSdk(sdkUrl));
                // The chain runs JID to RTP account, then passport, then SDK connect; a missing
                // account or a failed connect adds no buttons.
                RtpAccount rtpAccount = mapAccount(connection.getJid());
                if (rtpAccount != null) {
                    String userName = rtpAccount.getUserName();
                    String passport = getPassport();
                    if (sdk.connect(userName, passport)) {
                        sdk.startLiveTask();
                        for (RtpSdk.SdkButton button : sdk.getButtons()) {
                            // SDK buttons become non-cloud apps with empty tags and per-click
                            // loading.
                            RyXMPPRTPApplication application = new RyXMPPRTPApplication(connection, this, button.getId(), false);
                            application.setTitle(button.getHint());
                            application.setUrl(button.getUrl());
                            application.setImage(button.getImage());
                            application.setTags("");
                            application.setLoadType(RyRTPApplication.LoadType.per_click);
                            applicationMap.put(application.getId(), application);
                        }
                    }
                }
            }
        }
    }

    private void loadApplicationFromServer() {
        // Results are gathered in a local map so the shared map changes only once, after both
        // loads; a failure in one load still keeps the other's apps.
        Map<String, RyXMPPRTPApplication> applicationMap = new HashMap<String, RyXMPPRTPApplication>();
        try {
            loadSDKApp(applicationMap);
        }
        catch (RyXMPPException e) {
            e.printStackTrace();
        }
        try {
            loadCloudApp(applicationMap);
        }
        catch (RyXMPPException e) {
            e.printStackTrace();
        }

        // The shared map is replaced in two calls, clear then putAll.
        this.applicationMap.clear();
        this.applicationMap.putAll(applicationMap);
        postSingletonStickyEvent(new RyEventApplicationListChange(connection));

        // The table is rewritten to match the new list; if both server loads fail, the list and
        // the table both end up empty.
        clearApplicationFromDB();
        for (RyXMPPRTPApplication application : applicationMap.values()) {
            saveApplicationToDB(application);
        }
    }
}
