/*
 * Declares an organization tree reached from getRoot, with check and update calls that can throw
 * RyXMPPException, plus two events that carry the organization itself. getNodeByJid returns a
 * Collection, so one jid can map to several nodes.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

public interface RyOrganization {
    /**
     * The new-version and changed events carry the same organization payload and differ only by
     * class.
     */
    public static class RyEventXMPPOrganizationNewVersion extends RyXMPPEventBase {

        private RyOrganization organization;

        public RyEventXMPPOrganizationNewVersion(RyConnection connection, RyOrganization organization) {
            super(connection);
            this.organization = organization;
        }

        public RyOrganization getOrganization() {
            return organization;
        }
    }

    public static class RyEventXMPPOrganizationChanged extends RyXMPPEventBase {

        private RyOrganization organization;

        public RyEventXMPPOrganizationChanged(RyConnection connection, RyOrganization organization) {
            super(connection);
            this.organization = organization;
        }

        public RyOrganization getOrganization() {
            return organization;
        }
    }

    RyOrganizationNode getRoot();

    boolean check() throws RyXMPPException;

    /**
     * checkVersion is passed straight through by callers; isUpdating reports whether an update is in
     * progress.
     */
    void update(boolean checkVersion) throws RyXMPPException;

    boolean isUpdating();

    Collection<RyOrganizationNode> getNodeByJid(String jid);

	/**
	 * A paired setter and getter for a single long count-update interval value.
	 */
	void setCountUpdateInterval(long countUpdateInterval);
	long getCountUpdateInterval();
}
