/*
 * Supplies the XMPP layer to a Dagger 1 graph, with one provides method per interface. Each method
 * builds the matching RyXMPP implementation from the shared connection, the database helper and,
 * where needed, managers the graph has already built. The connection is cached in a field, so the
 * RyXMPPConnection and RyConnection keys yield the same object. Every other method constructs a
 * new object and relies on @Singleton to be called once per graph. A few managers get inline
 * Configuration objects that fix their behaviour.
 */
package com.lannonix.unicorn.inject;

import android.content.Context;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.xmpp.impl.RyXMPPChat;
import com.lannonix.unicorn.xmpp.impl.RyXMPPConnection;
import com.lannonix.unicorn.xmpp.impl.RyXMPPContactManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPDictionary;
import com.lannonix.unicorn.xmpp.impl.RyXMPPDiscussionManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPFeatureManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPFileSessionManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPGroupChatManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPInviteManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPJidProperty;
import com.lannonix.unicorn.xmpp.impl.RyXMPPMessageManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPNoticeManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPOrganization;
import com.lannonix.unicorn.xmpp.impl.RyXMPPOutbandAccounts;
import com.lannonix.unicorn.xmpp.impl.RyXMPPPresenceManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPRTPManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPSearch;
import com.lannonix.unicorn.xmpp.impl.RyXMPPSessionManager;
import com.lannonix.unicorn.xmpp.impl.RyXMPPVCardManager;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyDictionary;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyNoticeManager;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOutbandAccounts;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRTPManager;
import com.lannonix.unicorn.xmpp.interfaces.RySearch;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false is needed because the Context and RyDatabaseHelper parameters are bound by
 * other modules. library = true allows provides methods that no entry point reaches.
 */
@dagger.Module(complete = false, library = true)
public class XMPPModule {
    /**
     * Filled in lazily by getXMPPConnection and shared by both connection provides methods. It
     * belongs to this module instance, so a second module instance would build a second
     * connection.
     */
    private RyXMPPConnection xmppConnection;

    private RyXMPPConnection getXMPPConnection(Context context, RyDatabaseHelper databaseHelper) {
        // Only the first call's arguments are used; later calls return the cached connection and
        // ignore the Context and helper they receive.
        if (xmppConnection == null) {
            xmppConnection = new RyXMPPConnection(context, databaseHelper);
        }
        return xmppConnection;
    }

    @Provides
    @Singleton
    RyXMPPConnection provideXMPPConnection(Context context, RyDatabaseHelper databaseHelper) {
        // The concrete type that eighteen of the provides methods below take as their connection
        // parameter.
        return getXMPPConnection(context, databaseHelper);
    }

    @Provides
    @Singleton
    RyConnection provideConnection(Context context, RyDatabaseHelper databaseHelper) {
        // Returns the same object as provideXMPPConnection once it exists, exposed under the
        // interface.
        return getXMPPConnection(context, databaseHelper);
    }

    @Provides
    @Singleton
    RyPresenceManager providePresenceManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        // Because of @Singleton, this log line appears once per graph, when presence is first
        // built for a consumer such as the contact manager.
        RyLog.i("create RyPresenceManager");
        return new RyXMPPPresenceManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyContactManager provideContactManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyPresenceManager presenceManager) {
        RyLog.i("create contact manager");
        // Fixed configuration: isShowInRosterBeforeAgree always answers true for this contact
        // manager, and nothing else feeds the value.
        RyContactManager.Configuration configuration = new RyContactManager.Configuration() {
            @Override
            public boolean isShowInRosterBeforeAgree() {
                return true;
            }
        };
        return new RyXMPPContactManager(connection, databaseHelper, presenceManager, configuration);
    }

    @Provides
    @Singleton
    RyVCardManager provideVCardManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyVCardManager");
        return new RyXMPPVCardManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyJidProperty provideJidProperty(final Context context, RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyVCardManager vCardManager, RyContactManager contactManager, RyDiscussionManager discussionManager, RyGroupChatManager groupChatManager, RyOrganization organization) {
        // The anonymous configuration captures context, which is why the parameter is final. It
        // reads the string resource on every getDefaultDiscussName call rather than once at
        // construction.
        RyJidProperty.Configuration configuration = new RyJidProperty.Configuration() {
            @Override
            public String getDefaultDiscussName() {
                return context.getString(R.string.discussion_default_name);
            }

            @Override
            public boolean isPreferenceShowOrgName() {
                // Fixed to true for every JidProperty this module builds.
                return true;
            }
        };
        RyLog.i("create RyJidProperty");
        return new RyXMPPJidProperty(configuration, connection, databaseHelper, vCardManager, contactManager, discussionManager, groupChatManager, organization);
    }

    @Provides
    @Singleton
    RyChat provideChat(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyFeatureManager featureManager, RyFileSessionManager fileSessionManager) {
        // The feature and file session managers are parameters, so the graph builds both before
        // the chat instance.
        return new RyXMPPChat(connection, databaseHelper, featureManager, fileSessionManager);
    }

    @Provides
    @Singleton
    RyMessageManager provideMessageManager(RyXMPPConnection connection, RyPresenceManager presenceManager, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyMessageManager");
        // Parameter order here is connection, presence, database helper, and the adapter's get
        // mirrors it.
        return new RyXMPPMessageManager(connection, presenceManager, databaseHelper);
    }

    @Provides
    @Singleton
    RyNoticeManager provideNoticeManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyNoticeManager");
        return new RyXMPPNoticeManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyInviteManager provideInviteManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyContactManager contactManager, RyGroupChatManager groupChatManager) {
        RyLog.i("create RyInviteManager");
        return new RyXMPPInviteManager(connection, databaseHelper, contactManager, groupChatManager);
    }

    @Provides
    @Singleton
    RySessionManager provideSessionManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyMessageManager messageManager, RyInviteManager inviteManager) {
        // Fixed settings for the session manager: getMaxSessions returns 500 and
        // ignoreRosterInvite returns true. Changing either here changes every session manager this
        // module creates.
        final RySessionManager.Configuration configuration = new RySessionManager.Configuration() {
            @Override
            public int getMaxSessions() {
                return 500;
            }

            @Override
            public boolean ignoreRosterInvite() {
                return true;
            }
        };
        RyLog.i("create RySessionManager");
        // The configuration is passed first, before the connection and the other collaborators.
        return new RyXMPPSessionManager(configuration, connection, databaseHelper, messageManager, inviteManager);
    }

    @Provides
    @Singleton
    RyOrganization provideOrganization(RyXMPPConnection connection, RyPresenceManager presenceManager, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyOrganization");
        // Presence is passed before the database helper, the same order as this method's
        // parameters.
        return new RyXMPPOrganization(connection, presenceManager, databaseHelper, true);
    }

    @Provides
    @Singleton
    RyGroupChatManager provideGroupChatManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyGroupChatManager");
        // The invite manager and JidProperty both receive this one instance through the singleton
        // binding.
        return new RyXMPPGroupChatManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyDiscussionManager provideDiscussionManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyDiscussionManager");
        return new RyXMPPDiscussionManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyFeatureManager provideFeatureManager(RyXMPPConnection connection) {
        RyLog.i("create RyFeatureManager");
        // Built from the connection alone, with no database helper.
        return new RyXMPPFeatureManager(connection);
    }

    @Provides
    @Singleton
    RyFileSessionManager provideFileSessionManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyFileSessionManager");
        // Consumed by provideChat, so the graph builds it before the chat instance.
        return new RyXMPPFileSessionManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyDictionary provideDictionary(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyDictionary");
        // Built from the connection and helper; nothing in this module consumes it.
        return new RyXMPPDictionary(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RyOutbandAccounts provideOutbandAccounts(RyXMPPConnection connection) {
        RyLog.i("create RyOutbandAccounts");
        // Built from the connection alone, with no database helper.
        return new RyXMPPOutbandAccounts(connection);
    }

    @Provides
    @Singleton
    RyRTPManager provideRTPManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        RyLog.i("create RyRTPManager");
        // Built from the connection and helper; nothing in this module consumes it.
        return new RyXMPPRTPManager(connection, databaseHelper);
    }

    @Provides
    @Singleton
    RySearch provideSearch(RyXMPPConnection connection) {
        RyLog.i("create RySearch");
        // Built from the connection alone; nothing in this module consumes it.
        return new RyXMPPSearch(connection);
    }
}
