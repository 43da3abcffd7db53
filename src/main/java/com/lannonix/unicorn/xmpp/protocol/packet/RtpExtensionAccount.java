/*
 * Carries a list of RTP accounts, each pairing a jid with a user name, inside an account element.
 * toXML writes one item per account with both attributes. fromElement reads the items back in
 * document order.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;
import com.lannonix.unicorn.xmpp.protocol.rtp.RtpAccount;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Maps jids to RTP accounts: the request lists the jids, the reply adds each one's user name.
 */
public class RtpExtensionAccount implements PacketExtension {

    public static final String ELEMENT_NAME = "account";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:account";

    /**
     * Kept in insertion order; toXML writes items in this order.
     */
    private final List<RtpAccount> items = new ArrayList<RtpAccount>();

    /**
     * Package-private so a provider in this package can build the extension from an already-read
     * element.
     */
    static RtpExtensionAccount fromElement(XmlElement e) {
        RtpExtensionAccount extension = new RtpExtensionAccount();
        for (XmlElement item : e.children("item")) {
            // Each item is read with its jid and username attributes; a request item may carry no
            // username.
            extension.items.add(new RtpAccount(item.attr("jid"), item.attr("username")));
        }
        return extension;
    }

    public void addItem(RtpAccount account) {
        items.add(account);
    }

    public List<RtpAccount> getItems() {
        return items;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE);
        for (RtpAccount item : items) {
            // Both attributes are written for every item, including a username that is null in a
            // request.
            xml.start("item").attr("jid", item.getJid()).attr("username", item.getUserName()).end("item");
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
