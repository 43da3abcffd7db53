package com.lannonix.unicorn.xmpp.protocol.packet;

/**
 * The search form finding the message centre's channels by a keyword.
 */
public class MessageCenterFormSearchChannel extends RooyeeBaseForm {

    public static final String FORM_TYPE = "urn:xmpp:rooyee:messagecenter:v1:searchchannel";

    public MessageCenterFormSearchChannel() {
        super(TYPE_SUBMIT, FORM_TYPE);
    }

    public void setKeyword(String keyword) {
        setValue("mc#keyword", keyword);
    }
}
