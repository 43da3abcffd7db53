package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

/**
 * A contact of the user's roster.
 */
public interface RyContactEntry {

    String getJid();

    String getName();

    /** Whether the two users agreed to see each other (subscription "both"). */
    boolean isSubscription();

    Collection<String> getGroupNames();
}
