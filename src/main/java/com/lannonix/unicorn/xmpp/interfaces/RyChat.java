/*
 * Declares a messaging contract and the value types it carries. Sending goes through chat,
 * groupChat and notice overloads that take a target jid and either plain text or a collection of
 * RichObject parts, some also taking a receipt flag and a string-to-string extra map. Every send
 * returns a String and is declared to throw RyXMPPException. Media is addressed by a service and a
 * hash, and three event classes report media and stream progress along with the RyConnection
 * handed to RyXMPPEventBase. Font getters and setters hold formatting state on the implementing
 * object.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;
import java.util.Map;

public interface RyChat {
	
	/**
	 * Value set returned by getMediaState; none is a separate constant from failed, so the two
	 * outcomes stay distinguishable.
	 */
	static enum MediaState {
		failed,
		uploading,
		success,
		none
	}
	
	/**
	 * Fields are set only in the constructor and have no setters, so every listener sees the hash
	 * and success flag fixed at creation.
	 */
	static class RyEventMediaFileComplete extends RyXMPPEventBase {
		
		private String hash;
		private boolean success;
		
		public RyEventMediaFileComplete(RyConnection connection, String hash, boolean success) {
			super(connection);
			this.hash = hash;
			this.success = success;
		}
		
		public String getHash() {
			return hash;
		}
		
		public boolean isSuccess() {
			return success;
		}
	}
	
	/**
	 * Has the same hash and mime type fields as RyEventOutputStreamComplete, so a start and a
	 * completion can be matched by hash.
	 */
	static class RyEventOutputStreamStart extends RyXMPPEventBase {
		
		private String hash;
		private String mimeType;
		
		public RyEventOutputStreamStart(RyConnection connection, String hash, String mimeType) {
			super(connection);
			this.hash = hash;
			this.mimeType = mimeType;
		}
		
		public String getHash() {
			return hash;
		}
		
		public String getMimeType() {
			return mimeType;
		}
	}
	
	static class RyEventOutputStreamComplete extends RyXMPPEventBase {
		
		private String hash;
		private String mimeType;
		
		public RyEventOutputStreamComplete(RyConnection connection, String hash, String mimeType) {
			super(connection);
			this.hash = hash;
			this.mimeType = mimeType;
		}
		
		public String getHash() {
			return hash;
		}
		
		public String getMimeType() {
			return mimeType;
		}
	}
	
	/**
	 * The chat overloads differ only in whether receipt and extra are passed; the interface fixes
	 * no default for the omitted ones.
	 */
	String chat(String jid, Collection<RichObject> content) throws RyXMPPException;
	
	String chat(String jid, Collection<RichObject> content, boolean receipt) throws RyXMPPException;
	
	String chat(String jid, Collection<RichObject> content, boolean receipt, Map<String, String> extra) throws RyXMPPException;
	
	/**
	 * Unlike the collection form, the text form has no overload taking receipt without extra.
	 */
	String chat(String jid, String text) throws RyXMPPException;
	
	String chat(String jid, String text, boolean receipt, Map<String, String> extra) throws RyXMPPException;
	
	/**
	 * No groupChat overload takes a receipt flag.
	 */
	String groupChat(String jid, Collection<RichObject> content) throws RyXMPPException;
	
	String groupChat(String jid, Collection<RichObject> content, Map<String, String> extra) throws RyXMPPException;
	
	String groupChat(String jid, String text) throws RyXMPPException;
	
	String notice(String jid, String subject, Collection<RichObject> content) throws RyXMPPException;
	
	String notice(String jid, String subject, String text) throws RyXMPPException;
	
	/**
	 * Both deprecated notice forms take receipt before the content; the current forms take the
	 * same values with receipt after the content.
	 */
	@Deprecated
	String notice(String jid, String subject, boolean receipt, String text) throws RyXMPPException;
	
	@Deprecated
	String notice(String jid, String subject, boolean receipt, Collection<RichObject> content) throws RyXMPPException;
	
	String notice(String jid, String subject, Collection<RichObject> content, boolean receipt) throws RyXMPPException;
	
	String notice(String jid, String subject, Collection<RichObject> content, boolean receipt, Map<String, String> extra) throws RyXMPPException;
	
	String notice(String jid, String subject, String text, boolean receipt) throws RyXMPPException;
	
	/**
	 * Media lookups key on both service and hash, while the deprecated isMediaUploading takes the
	 * hash alone.
	 */
	MediaState getMediaState(String service, String hash);
	
	String getMediaLocalFile(String service, String hash);
	
	void uploadMediaFile(String service, String localFile, String hash);
	
	/**
	 * Adds a mime type; the three-argument form passes none, leaving its handling to the
	 * implementation.
	 */
	void uploadMediaFile(String service, String localFile, String hash, String mimeType);
	
	@Deprecated
	boolean isMediaUploading(String hash);
	
	/**
	 * Plain getter and setter pairs for formatting state; the int font color and size have no
	 * range or encoding fixed here.
	 */
	boolean isBold();
	void setBold(boolean value);
	
	int getFontColor();
	void setFontColor(int value);
	
	String getFontName();
	void setFontName(String value);
	
	int getFontSize();
	void setFontSize(int value);
	
	boolean isItalic();
	void setItalic(boolean value);
	
	boolean isUnderline();
	void setUnderline(boolean value);
	
	/**
	 * Empty base with no methods, so code reading a content collection has to check each element's
	 * runtime subclass to get at its data.
	 */
	static class RichObject {
	}
	
	static class RichText extends RichObject {
		
		private String text;
		
		public RichText(String text) {
			this.text = text;
		}
		
		public String getText() {
			return text;
		}
		
		/**
		 * Returns the raw text, which is null if the object was built with null.
		 */
		@Override
		public String toString() {
			return text;
		}
	}
	
	static class RichImage extends RichObject {
		
		private boolean isSmileyAdd;
		private String hash;
		
		public RichImage(boolean isSmileyAdd, String hash) {
			this.isSmileyAdd  = isSmileyAdd;
			this.hash = hash;
		}
		
		public String getHash() {
			return hash;
		}
		
		public boolean isSmileyAdd() {
			return isSmileyAdd;
		}
	}
	
	static class RichAudio extends RichObject {
		
		private String hash;
		private long length;
		private String mimeType;
		
		public RichAudio(String hash, long length, String mimeType) {
			this.hash = hash;
			this.length = length;
			this.mimeType = mimeType;
		}
		
		public String getHash() {
			return hash;
		}
		
		public long getLength() {
			return length;
		}
		
		public String getMimeType() {
			return mimeType;
		}
	}
	
	/**
	 * Unlike the other Rich types this one is mutable through setters, so an instance already
	 * placed in a content collection can still change afterwards.
	 */
	static class RichLocation extends RichObject {
		
		private double lat;
		private double lon;
		private int accuracy;
		private String description;
		
		public RichLocation(double lat, double lon, int accuracy, String description) {
			this.lat = lat;
			this.lon = lon;
			this.accuracy = accuracy;
			this.description = description;
		}
		
		public double getLat() {
			return lat;
		}
		
		public void setLat(double lat) {
			this.lat = lat;
		}
		
		public double getLon() {
			return lon;
		}
		
		public void setLon(double lon) {
			this.lon = lon;
		}
		
		public int getAccuracy() {
			return accuracy;
		}
		
		public void setAccuracy(int accuracy) {
			this.accuracy = accuracy;
		}
		
		public String getDescription() {
			return description;
		}
		
		public void setDescription(String description) {
			this.description = description;
		}
	}
}
