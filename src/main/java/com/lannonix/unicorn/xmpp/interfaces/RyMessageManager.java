/*
 * Declares storage and lookup of messages per jid, plus events raised when messages are read,
 * change state, get a receipt, are sent or are received. The state, receipt, sent and received
 * events hold the manager and a message id rather than the message. They fetch the message through
 * getMessage(long) on first request, so building an event performs no lookup. Queries come as int
 * counts, unread counts and collections paged by offset and every.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.util.Collection;

public interface RyMessageManager {
    /**
     * Carries only the jid whose messages were read, with no message ids.
     */
    public static class RyEventMessageRead extends RyXMPPEventBase{
        private String jid;

        public RyEventMessageRead(RyConnection connection, String jid){
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    public static class RyEventMessageState extends RyXMPPEventBase{
        private RyMessage message;
        private RyMessageManager messageManager;
        /**
         * messageId is the key later passed to messageManager.getMessage(long); the message field
         * stays null until getMessage is first called.
         */
        private long messageId;
        private String jid;
        private RyMessage.State state;

        public RyEventMessageState(RyConnection connection, RyMessageManager messageManager, long messageId, String jid, RyMessage.State state){
            super(connection);
            this.messageManager = messageManager;
            this.messageId = messageId;
            this.jid = jid;
            this.state = state;
        }

        public long getMessageId() {
            return messageId;
        }

        /**
         * Loads once and caches the result: the first call asks the manager by id and keeps what
         * it returns. If the manager returns null, the field stays null and the next call repeats
         * the lookup.
         */
        public RyMessage getMessage() {
            if(message == null){
                message = messageManager.getMessage(messageId);
            }

            return message;
        }

        public String getJid() {
            return jid;
        }

        public RyMessage.State getState() {
            return state;
        }
    }

    /**
     * Uses the same lazy lookup as the state event, but carries no state value.
     */
    public static class RyEventMessageReceipt extends RyXMPPEventBase{
        private RyMessage message;
        private RyMessageManager messageManager;
        private long messageId;
        private String jid;

        public RyEventMessageReceipt(RyConnection connection, RyMessageManager messageManager, long messageId, String jid){
            super(connection);
            this.messageManager = messageManager;
            this.messageId = messageId;
            this.jid = jid;
        }

        public long getMessageId(){
            return messageId;
        }

        public RyMessage getMessage(){
            if(message == null){
                message = messageManager.getMessage(messageId);
            }

            return message;
        }

        public String getJid(){
            return jid;
        }
    }

    /**
     * The sent and received events add a resource string next to the jid.
     */
    public static class RyEventMessageSent extends RyXMPPEventBase{
        private RyMessage message;
        private RyMessageManager messageManager;
        private long messageId;
        private String jid;
        private String resource;

        public RyEventMessageSent(RyConnection connection, RyMessageManager messageManager, long messageId, String jid, String resource){
            super(connection);
            this.messageManager = messageManager;
            this.messageId = messageId;
            this.jid = jid;
            this.resource = resource;
        }

        public long getMessageId(){
            return messageId;
        }

        /**
         * Uses the same cache-on-first-call lookup as RyEventMessageState.getMessage.
         */
        public RyMessage getMessage(){
            if(message == null){
                message = messageManager.getMessage(messageId);
            }

            return message;
        }

        public String getJid(){
            return jid;
        }

        public String getResource(){
            return resource;
        }
    }

    public static class RyEventMessageReceived extends RyXMPPEventBase{
        private RyMessage message;
        private RyMessageManager messageManager;
        private long messageId;
        private String jid;
        private String resource;

        public RyEventMessageReceived(RyConnection connection, RyMessageManager messageManager, long messageId, String jid, String resource){
            super(connection);
            this.messageManager = messageManager;
            this.messageId = messageId;
            this.jid = jid;
            this.resource = resource;
        }

        public long getMessageId(){
            return messageId;
        }

        /**
         * The lookup runs at this call, not when the event was built, so it sees whatever the
         * manager holds at that moment.
         */
        public RyMessage getMessage(){
            if(message == null){
                message = messageManager.getMessage(messageId);
            }

            return message;
        }

        public String getJid(){
            return jid;
        }

        public String getResource(){
            return resource;
        }
    }
    
    void clear(String jid);
    
    /**
     * Sets the read flag of every message of a jid to isRead.
     */
    void read(String jid, boolean isRead);

    /**
     * Per-message counterpart of read(String, boolean), addressed by the same long id the events
     * carry.
     */
    void read(long messageId, boolean isRead);

    RyMessage getLastMessage(String jid);

    void remove(long messageId);

    RyMessage getMessage(long messageId);

    /**
     * Overload keyed by a stanza id string instead of the long stored id.
     */
    RyMessage getMessage(String stanzaId);

    Collection<String> getUnreadJids();

    int getCount(String jid);

    int getUnread(String jid);

    void sendReceipt(long messageId) throws RyXMPPException;

    /**
     * Paged by offset and every; the read flag has no counterpart in the three-argument
     * overload.
     */
    Collection<RyMessage> getMessages(String jid, boolean read, int offset, int every);

    Collection<RyMessage> getMessages(String jid, int offset, int every);

    /**
     * Gives the total for paging getImageMessages with offset and every.
     */
    int getImageMessagesCount(String jid);
    
    Collection<RyMessage> getImageMessages(String jid, int offset, int every);

    /**
     * Search narrowed by jid, matching subject or body, paged by offset and every.
     */
    Collection<RyMessage> search(String jid, String subject, String body, int offset, int every);

	/**
	 * File messages are paged like image messages, by offset and every, but no count method is
	 * declared for them.
	 */
	Collection<RyMessage> getFileMessages(String jid, int offset, int every);
}
