/*
 * Declares a contact roster contract: entries looked up by jid, groups by name or GroupType, and
 * edits such as subscribing, renaming, moving and removing, all of which except newGroup are
 * declared to throw RyXMPPException. Eight event classes report a result, group creation and
 * removal, entries entering or leaving a group, and entry creation, change and removal, each built
 * on RyXMPPEventBase with its connection.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;
import java.util.List;

public interface RyContactManager {
	
	/**
	 * Holds the manager itself rather than a snapshot, so a listener reading through its getters
	 * sees whatever the manager holds at that moment.
	 */
	static class RyEventXMPPContactResult extends RyXMPPEventBase {
		
		private RyContactManager contactManager;
		
		public RyEventXMPPContactResult(RyConnection connection, RyContactManager contactManager) {
			super(connection);
			this.contactManager = contactManager;
		}

		public RyContactManager getContactManager() {
			return contactManager;
		}
	}
	
	static class RyEventXMPPContactGroupNew extends RyXMPPEventBase {
		
		private RyContactGroup group;
		
		public RyEventXMPPContactGroupNew(RyConnection connection, RyContactGroup group) {
			super(connection);
			this.group = group;
		}
		
		public RyContactGroup getGroup() {
			return group;
		}
	}
	
	static class RyEventXMPPContactGroupRemove extends RyXMPPEventBase {
		
		private RyContactGroup group;
		
		public RyEventXMPPContactGroupRemove(RyConnection connection, RyContactGroup group) {
			super(connection);
			this.group = group;
		}
		
		public RyContactGroup getGroup() {
			return group;
		}
	}
	
	/**
	 * Carries both sides of the membership change; the remove counterpart below has the same
	 * shape.
	 */
	static class RyEventXMPPGroupAddEntry extends RyXMPPEventBase {
	
		private RyContactGroup group;
		private RyContactEntry entry;
		
		public RyEventXMPPGroupAddEntry(RyConnection connection, RyContactGroup group, RyContactEntry entry) {
			super(connection);
			this.group = group;
			this.entry = entry;
		}
		
		public RyContactGroup getGroup() {
			return group;
		}
		
		public RyContactEntry getEntry() {
			return entry;
		}
	};

	
	static class RyEventXMPPGroupRemoveEntry extends RyXMPPEventBase {
		
		private RyContactGroup group;
		private RyContactEntry entry;
		
		public RyEventXMPPGroupRemoveEntry(RyConnection connection, RyContactGroup group, RyContactEntry entry) {
			super(connection);
			this.group = group;
			this.entry = entry;
		}
		
		public RyContactGroup getGroup() {
			return group;
		}
		
		public RyContactEntry getEntry() {
			return entry;
		}
	};

	
	static class RyEventXMPPContactEntryChange extends RyXMPPEventBase {
		
		private RyContactEntry entry;
		
		public RyEventXMPPContactEntryChange(RyConnection connection, RyContactEntry entry) {
			super(connection);
			this.entry = entry;
		}
		
		public RyContactEntry getEntry() {
			return entry;
		}
	}

	
	static class RyEventXMPPContactEntryNew extends RyXMPPEventBase {
		
		private RyContactEntry entry;
		
		public RyEventXMPPContactEntryNew(RyConnection connection, RyContactEntry entry) {
			super(connection);
			this.entry = entry;
		}
		
		public RyContactEntry getEntry() {
			return entry;
		}
	}

	
	static class RyEventXMPPContactEntryRemove extends RyXMPPEventBase {
		
		private RyContactEntry entry;
		
		public RyEventXMPPContactEntryRemove(RyConnection connection, RyContactEntry entry) {
			super(connection);
			this.entry = entry;
		}
		
		public RyContactEntry getEntry() {
			return entry;
		}
	}
	
	/**
	 * A single flag read from whatever implements it; nothing in this interface consumes it.
	 */
	public static interface Configuration {
		boolean isShowInRosterBeforeAgree();
	}
	
	/**
	 * Among the reads, only fetch and searchEntries declare RyXMPPException; getEntries, getEntry
	 * and the counts declare none.
	 */
	public void fetch() throws RyXMPPException;
	public Collection<RyContactEntry> getEntries();
	
	/**
	 * The interface fixes no behaviour for a zero or negative maxcandidateCount.
	 */
	public List<RyContactEntry> searchEntries(String keyword, int maxcandidateCount)  throws RyXMPPException;
	
	public RyContactEntry getEntry(String jid);
	public int getEntryCount();
	
	public Collection<RyContactGroup> getGroups();
	
	public RyContactGroup getGroup(RyContactGroup.GroupType type);
	public RyContactGroup getGroup(String name);
	public int getGroupCount();
	
	/**
	 * newGroup is the one group or roster edit here declared without RyXMPPException.
	 */
	public RyContactGroup newGroup(String name);
	
	public void unSubscribed(String jid) throws RyXMPPException;
	public void subscribed(String jid) throws RyXMPPException;
	
	public void addRoster(String jid) throws RyXMPPException;
	
	public void changeName(String jid, String name) throws RyXMPPException;
	public void changeGroupName(RyContactGroup group, String name) throws RyXMPPException;
	
	/**
	 * Takes entry and group objects where most other edits take jid strings.
	 */
	public void moveToGroup(RyContactEntry entry,RyContactGroup group) throws RyXMPPException;
	
	/**
	 * The notify flag is passed through to the implementation; the interface gives it no default.
	 */
	public void removeRoster(String jid, boolean notify) throws RyXMPPException;
}
