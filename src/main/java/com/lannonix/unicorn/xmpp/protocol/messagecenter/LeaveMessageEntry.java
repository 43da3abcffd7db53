/*
 * Immutable holder of a left message: the channel it was left to, and the writer's contact name,
 * phone and mail; it has only a constructor and getters.
 */
package com.lannonix.unicorn.xmpp.protocol.messagecenter;

/**
 * A message left to a channel and how to reach its writer.
 */
public class LeaveMessageEntry {

    private String contact;
    private String phone;
    private String mail;
    private String message;
    private String channel;

    /**
     * The channel comes first in the parameters, ahead of the contact details and the message.
     */
    public LeaveMessageEntry(String channel, String contact, String phone, String mail, String message) {
        this.channel = channel;
        this.contact = contact;
        this.phone = phone;
        this.mail = mail;
        this.message = message;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getMessage() {
        return message;
    }

    public String getChannel() {
        return channel;
    }
}
