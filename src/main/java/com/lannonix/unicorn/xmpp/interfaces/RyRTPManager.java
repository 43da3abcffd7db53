/*
 * Declares access to the application list and a string-to-string config map. Both events carry
 * only the connection, so listeners read the new data back through these getters.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;
import java.util.Map;

public interface RyRTPManager {
    public static class RyEventRTPConfigsLoaded extends RyXMPPEventBase {
        public RyEventRTPConfigsLoaded(RyConnection connection) {
            super(connection);
        }
    }

    public static class RyEventApplicationListChange extends RyXMPPEventBase {
        public RyEventApplicationListChange(RyConnection connection) {
            super(connection);
        }
    }

    Collection<RyRTPApplication> getApplications();

    Map<String, String> getConfigs();
}
