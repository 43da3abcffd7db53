package com.lannonix.unicorn.xmpp.protocol.packet;

/**
 * The search form asking the message centre's popular channels.
 */
public class MessageCenterFormHotChannel extends RooyeeBaseForm {

    public static final String FORM_TYPE = "urn:xmpp:rooyee:messagecenter:v1:hotchannel";

    public MessageCenterFormHotChannel() {
        super(TYPE_SUBMIT, FORM_TYPE);
    }
}
