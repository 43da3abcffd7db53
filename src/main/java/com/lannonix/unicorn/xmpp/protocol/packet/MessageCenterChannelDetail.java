/*
 * Read-only details of one message-centre channel, built only by fromElement from a channel
 * element's attributes and text.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * The details of a message-centre channel: {@code <channel id="" name="" status="">note</channel>}.
 */
public class MessageCenterChannelDetail {

    private String id;
    private String name;
    private String note;
    private String status;

    /**
     * Package-private, so only code in this package creates details. The note comes from the
     * element's text, while id, name and status are attributes.
     */
    static MessageCenterChannelDetail fromElement(XmlElement e) {
        MessageCenterChannelDetail detail = new MessageCenterChannelDetail();
        detail.id = e.attr("id");
        detail.name = e.attr("name");
        detail.status = e.attr("status");
        detail.note = e.getText();
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getStatus() {
        return status;
    }
}
