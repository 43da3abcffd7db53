/*
 * Declares feature checks: isReady, four boolean support flags and four String getters;
 * RyEventFeatureLoaded carries nothing beyond the connection passed to RyXMPPEventBase.
 */
package com.lannonix.unicorn.xmpp.interfaces;

public interface RyFeatureManager {

    public static class RyEventFeatureLoaded extends RyXMPPEventBase {
        public RyEventFeatureLoaded(RyConnection connection) {
            super(connection);
        }
    }

    boolean isReady();

    boolean supportOrganization();

    boolean supportMessageState();

    boolean supportOrganizationVCard();

    boolean supportMessageCenter();

    String getMessageCenter();

    String getOfflineFile();

    String getDiscussion();

    String getGroupChat();
}
