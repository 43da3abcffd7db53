package com.lannonix.unicorn.xmpp.protocol.packet;

/**
 * The form leaving a message to a channel that nobody serves: who wrote it and how to reach them.
 */
public class MessageCenterFormLeaveMessage extends RooyeeBaseForm {

    public static final String FORM_TYPE = "urn:xmpp:rooyee:messagecenter:v1:leavemessage";

    public MessageCenterFormLeaveMessage() {
        super(TYPE_SUBMIT, FORM_TYPE);
    }

    public void setContact(String contact) {
        setValue("mc#contact", contact);
    }

    public void setPhone(String phone) {
        setValue("mc#phone", phone);
    }

    public void setMail(String mail) {
        setValue("mc#mail", mail);
    }

    public void setMessage(String message) {
        setValue("mc#message", message);
    }

    public void setChannel(String channel) {
        setValue("mc#channel", channel);
    }
}
