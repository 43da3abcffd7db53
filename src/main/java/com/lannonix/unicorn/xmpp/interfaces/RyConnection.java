/*
 * Declares a connection contract: connect takes a Profile of credentials and transport options,
 * getState, isConnected and getLastError report the outcome, and RyEventConnectionState carries a
 * State together with its connection for listeners.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import android.content.Context;

public interface RyConnection {
	
	public static class RyEventConnectionState extends RyXMPPEventBase {
		
		private RyConnection.State state;
		
		public RyEventConnectionState(RyConnection connection, RyConnection.State state) {
			super(connection);
			this.state = state;
		}
		
		public RyConnection.State getState() {
			return state;
		}
	}
	
	static enum Error {
		networkError,
		authFailed,
		resourceConflict,
		other
	}
	
	public static enum State {
		disconnected,
		connecting,
		reconnecting,
		connected
	}
	
	public Context getContext();
	
	public String getJid();
	public String getFullJid();
	
	public String getServiceName();
	public String getResource();	

	public boolean isConnected();
	
	public void connect(Profile profile);
	
	public void disconnect();
	public State getState();
	public Error getLastError();
	
	public static class Profile {
		public String username;
		public String password;
		public String domain;
		public String resource;
		
		/**
		 * Defaults hold unless a caller overwrites these public fields before connect: port 5222,
		 * an empty host, ssl and compress on, ping and username escaping off.
		 */
		public boolean escapeUsername = false;
		public String host = "";
		public int port = 5222;
		public boolean ping = false;
		public boolean ssl = true;
		public boolean compress = true;
		
		public Profile(String username, String password, String domain, String resource) {
			super();
			this.username = username;
			this.password = password;
			this.domain = domain;
			this.resource = resource;
		}
	}
}
