package com.lannonix.unicorn.xmpp.protocol;

import android.content.Context;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.xmpp.protocol.provider.RooyeeProviders;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

/**
 * The Smack connection of this client: registers the client's packet parsers and can keep the
 * link alive with XMPP pings (XEP-0199) to the server.
 */
public class RooyeeXMPPConnection extends XMPPConnection {

    /** How often a ping is sent while pinging is on. */
    private static final long PING_INTERVAL_MS = 60000L;

    static {
        RooyeeProviders.register();
    }

    private final Context context;
    private Timer pingTimer;

    public RooyeeXMPPConnection(ConnectionConfiguration configuration, Context context) {
        super(configuration);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Sends a ping to the server every minute until the connection is shut down. */
    public synchronized void startPing() {
        stopPing();
        pingTimer = new Timer("xmpp ping", true);
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isConnected()) {
                    sendPacket(new Ping(getServiceName()));
                } else {
                    stopPing();
                }
            }
        }, PING_INTERVAL_MS, PING_INTERVAL_MS);
    }

    public synchronized void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    @Override
    protected void shutdown(Presence unavailablePresence) {
        stopPing();
        super.shutdown(unavailablePresence);
    }

    /** An XMPP ping (XEP-0199). */
    static class Ping extends IQ {

        Ping(String to) {
            setTo(to);
            setType(IQ.Type.GET);
        }

        @Override
        public String getChildElementXML() {
            RyLog.v("ping %s", getTo());
            return "<ping xmlns=\"urn:xmpp:ping\"/>";
        }
    }
}
