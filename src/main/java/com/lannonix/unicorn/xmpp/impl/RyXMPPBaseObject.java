/*
 * Base for XMPP feature objects that share one RyXMPPConnection. It registers each instance on the
 * default EventBus, receives connection state events and forwards the ones for its own connection
 * to afterConnected or afterDisconnected. Subclasses send stanzas through sendPacket, block for
 * answers with getReply, answer IQs with replyResult or replyItemNotFoundPacket, and attach
 * listeners or interceptors. The send and reply calls throw, and the attach calls do nothing, when
 * the connection is not connected.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.os.SystemClock;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.RooyeeXMPPConnection;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.SyncPacketSend;

public abstract class RyXMPPBaseObject {

    protected RyXMPPConnection connection;

    public RyXMPPBaseObject(RyXMPPConnection connection) {
        this.connection = connection;
        // Registration happens here, so the instance can start receiving events before a subclass
        // constructor body has run.
        EventBus.getDefault().register(this);
    }

    public RooyeeXMPPConnection getXMPPConnection() {
        return connection.getXMPPConnection();
    }

    public void onEvent(RyConnection.RyEventConnectionState connectionState) {
        // The connection is compared by reference, so events for any other connection object are
        // ignored; both hooks receive reconnect as false from this method.
        if (connectionState.getConnection() == connection) {
            Long.valueOf(SystemClock.uptimeMillis());
            if (connectionState.getState() == RyConnection.State.connected) {
                afterConnected(false);
            } else if (connectionState.getState() == RyConnection.State.disconnected) {
                afterDisconnected(false);
            }
        }
    }

    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    protected void postEvent(Object event) {
        // Logs the event class name at verbose level before posting it to the default bus.
        RyLog.v("post event %s", event.getClass().getName());
        EventBus.getDefault().post(event);
    }
    /**
     * Removing the stored sticky event of the same class before posting leaves one stored
     * instance, which subscribers that register later receive.
     */
    protected void postSingletonStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event.getClass());
        EventBus.getDefault().postSticky(event);
    }

    protected abstract void afterConnected(boolean reconnect);

    protected abstract void afterDisconnected(boolean reconnect);

    protected void sendPacket(Packet packet) throws RyXMPPException {

        // Throws instead of queuing when offline, so nothing is sent until the connection is up.
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }

        connection.getXMPPConnection().sendPacket(packet);

    }

    protected Packet getReply(Packet packet) throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }

        try {
            // Blocks the calling thread for up to 10000 ms waiting for the matching reply; a
            // timeout or an error reply arrives as an XMPPException and is rethrown as a
            // RyXMPPException.
            return SyncPacketSend.getReply(connection.getXMPPConnection(), packet, 10000L);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    /**
     * Same as the overload above, but with a timeout in milliseconds chosen by the caller.
     */
    protected Packet getReply(Packet packet, int timeout) throws RyXMPPException {
        if (!connection.isConnected()) {
            throw new RyXMPPException("xmpp session is not connected!");
        }

        try {
            return SyncPacketSend.getReply(connection.getXMPPConnection(), packet, timeout);
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        }
    }

    /**
     * Answers the given IQ with an item-not-found error built from it, so the sender still gets a
     * reply to its request.
     */
    protected void replyItemNotFoundPacket(IQ iq) throws RyXMPPException {
        XMPPError xmppError = new XMPPError(XMPPError.Condition.item_not_found);
        IQ errorIQ = IQ.createErrorResponse(iq, xmppError);
        sendPacket(errorIQ);
    }

    /**
     * Sends an empty result IQ in answer to the given one.
     */
    protected void replyResult(IQ iq) throws RyXMPPException {
        IQ resultIQ = IQ.createResultIQ(iq);
        sendPacket(resultIQ);
    }

    protected void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        // When not connected, the listener is not added and nothing reports it, so register it
        // from afterConnected or after checking the connection state.
        if (connection.isConnected()) {
            connection.getXMPPConnection().addPacketListener(packetListener, packetFilter);
        }
    }

    protected void addPacketInterceptor(PacketInterceptor packetInterceptor, PacketFilter packetFilter) {
        // As with listeners, nothing is attached while disconnected.
        if (connection.isConnected()) {
            connection.getXMPPConnection().addPacketInterceptor(packetInterceptor, packetFilter);
        }
    }

}
