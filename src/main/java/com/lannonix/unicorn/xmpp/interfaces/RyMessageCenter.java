/*
 * Declares a client for a message-center service covering login, a listener, queue joining,
 * channel detail, attention lists, hot and searched channels, and tags. Every call except
 * setMessageCenterListener and getFamiliar throws Smack's XMPPException. getFamiliar throws
 * RyXMPPException instead, so callers handle both types.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import com.lannonix.unicorn.xmpp.protocol.messagecenter.MessageCenterListener;
import com.lannonix.unicorn.xmpp.protocol.messagecenter.MessageCenterStorage;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterChannel;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterChannelDetail;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQRmphoto;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQTag;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterItem;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public interface RyMessageCenter {
    void login() throws XMPPException;

    void setMessageCenterListener(MessageCenterListener listener);

    void joinQueue(String jid, String queueJid) throws XMPPException;

    /**
     * Same as the two-argument joinQueue, with an added tags string.
     */
    void joinQueue(String jid, String queueJid, String tags) throws XMPPException;

    MessageCenterChannelDetail getDetail(String jid) throws XMPPException;

    List<MessageCenterStorage.Channel> getAttentionChannels() throws XMPPException;

    /**
     * Takes a List of the same Channel type that getAttentionChannels returns, so a caller can
     * read that list, edit it and pass it back.
     */
    void updateAttention(List<MessageCenterStorage.Channel> attentions) throws XMPPException;

    /**
     * Hot channels, channel search and tags are all paged by offset and every.
     */
    Collection<MessageCenterChannel> getHotChannel(int offset, int every) throws XMPPException;

    Collection<MessageCenterChannel> searchChannels(String name, int offset, int every) throws XMPPException;

    MessageCenterIQRmphoto.Data getRmphotoData(String jid) throws XMPPException;

    Collection<MessageCenterItem> getFamiliar(String jid) throws RyXMPPException;
    
    List<MessageCenterIQTag.Tag> getTags(int offset, int every) throws XMPPException;
}
