/*
 * Declares a manager for file-transfer sessions, looked up by session id or listed per jid.
 * sendFile and recvFile each return a RyFileSession. The progress and state-change events carry
 * that same session object, while the list-change event carries only the jid whose list changed.
 * Stream access is keyed by jid, stream id and file name, and can fail with IOException.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public interface RyFileSessionManager {
    public static class RyEventFileSessionProgress extends RyXMPPEventBase {
        private RyFileSession session;

        public RyEventFileSessionProgress(RyConnection connection, RyFileSession session) {
            super(connection);
            this.session = session;
        }

        public RyFileSession getSession() {
            return session;
        }
    }

    public static class RyEventFileSessionStateChange extends RyXMPPEventBase {
        private RyFileSession session;

        public RyEventFileSessionStateChange(RyConnection connection, RyFileSession session) {
            super(connection);
            this.session = session;
        }

        public RyFileSession getSession() {
            return session;
        }
    }

    public static class RyEventFileSessionListChange extends RyXMPPEventBase {
        private String jid;

        public RyEventFileSessionListChange(RyConnection connection, String jid) {
            super(connection);
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    RyFileSession getFileSession(String sessionId);

    Collection<RyFileSession> getFileSessions(String jid);

    boolean isSessionSuccess(String sessionId);

    RyFileSession sendFile(String service, String localFile, String filename, String jid);

    /**
     * Takes the expected size as a long and an md5 string, in addition to the name, mime type and
     * extension.
     */
    RyFileSession recvFile(String jid, String streamId, String filename, String mime, String ext, long len, String md5);

    OutputStream getOutputStream(String jid, String streamId, String filename, String mime) throws IOException;

    InputStream getInputStream(String jid, String streamId, String filename) throws IOException;

    /**
     * Same as the three-argument getInputStream, with an added encrypt flag.
     */
    InputStream getInputStream(String jid, String streamId, String filename, boolean encrypt) throws IOException;

    String getSessionLocalFile(String streamId);

    int getLiveCount(String jid);

    void clear(String jid);
}
