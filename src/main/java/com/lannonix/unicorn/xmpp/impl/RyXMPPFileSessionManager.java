/*
 * Sends and receives files through an offline file service and records every transfer in the
 * "transfer" table of the user's database. An upload hashes the file with MD5, streams it to the
 * service over an in-band bytestream (XEP-0047) whose session id is the hash, then sends the
 * contact a chat message carrying a Jingle session-initiate that describes the file. A download
 * sends a fetch IQ asking the service to open a bytestream with the hash as session id, waits for
 * that incoming request in a one-slot queue, accepts it and copies the stream to a local file.
 * Running sessions are kept in live, so lookups during a transfer return the same object with
 * current progress, and every state change is saved and posted as an event. sendFile and recvFile
 * only create and save a session; the transfer starts when start() is called on it.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.protocol.jingle.JingleActionEnum;
import com.lannonix.unicorn.protocol.packet.JingleContent;
import com.lannonix.unicorn.protocol.packet.JingleExtension;
import com.lannonix.unicorn.protocol.packet.JingleOfflineFileDescription;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSession;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.OfflineFileExtension;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bytestreams.BytestreamListener;
import org.jivesoftware.smackx.bytestreams.BytestreamRequest;
import org.jivesoftware.smackx.bytestreams.BytestreamSession;
import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamManager;

/**
 * Files through the offline file service, kept in the "transfer" table. A file is uploaded to
 * the service under its MD5 hash over an in-band bytestream (XEP-0047) whose session id is the
 * hash, and then offered to the contact in a message carrying the Jingle offer of the file. To
 * download, the client asks the service (an IQ "fetch" of urn:xmpp:rooyee:offlinefile:v1) to open
 * a bytestream with the hash as its session id, and reads it.
 */
public class RyXMPPFileSessionManager extends RyXMPPBaseObject implements RyFileSessionManager {

    static final String NAMESPACE = "urn:xmpp:rooyee:offlinefile:v1";
    /**
     * How long getInputStream waits, in seconds, for the service to open the bytestream after the
     * fetch was answered.
     */
    private static final long FETCH_TIMEOUT_S = 30;
    /**
     * Cursor indices used in query follow this order: session 0, jid 1, send 2, local 3, service
     * 4, hash 5, state 6, size 7, mime 8.
     */
    private static final String[] COLUMNS = {"session", "jid", "send", "local", "service", "hash", "state", "size", "mime"};

    private final RyDatabaseHelper databaseHelper;
    /**
     * Sessions between start() and the end of their task, keyed by session id; this map is the
     * only place done and progress are kept, since neither is saved.
     */
    private final Map<String, RyXMPPFileSession> live = new ConcurrentHashMap<String, RyXMPPFileSession>();
    /**
     * Stream id to the one-slot queue of a download that is waiting for the service's bytestream;
     * the incoming listener hands requests over through it.
     */
    private final Map<String, ArrayBlockingQueue<BytestreamRequest>> waiting = new ConcurrentHashMap<String, ArrayBlockingQueue<BytestreamRequest>>();

    public RyXMPPFileSessionManager(RyXMPPConnection connection, RyDatabaseHelper databaseHelper) {
        super(connection);
        this.databaseHelper = databaseHelper;
        // Registers the bytestream listener now, because afterConnected will not be called for a
        // connection that was already up.
        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    class RyXMPPFileSession implements RyFileSession {

        private final String sessionId;
        private final String jid;
        private final boolean send;
        private final String service;
        private String local;
        private String hash;
        private String mime;
        private long size;
        /**
         * Bytes copied so far in this object; rows read back from the table start at 0.
         */
        private long done;
        private State state;

        RyXMPPFileSession(String sessionId, String jid, boolean send, String service, String local, String hash, long size, String mime, State state) {
            this.sessionId = sessionId;
            this.jid = jid;
            this.send = send;
            this.service = service;
            this.local = local;
            this.hash = hash;
            this.size = size;
            this.mime = mime;
            this.state = state;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getLocalFile() {
            return local;
        }

        @Override
        public boolean isSend() {
            return send;
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public float getProgress() {
            // Percent done, e.g. 2048 of 8192 bytes gives 25.0; a size of 0 or less (unknown)
            // reports 0 instead of dividing by zero.
            return size <= 0 ? 0f : done * 100f / size;
        }

        @Override
        public void start() {
            // Registered before the task is queued, so getFileSession and query return this
            // running object from the first moment.
            live.put(sessionId, this);
            connection.submitTask(new Runnable() {
                @Override
                public void run() {
                    // Each state change is written to the table and posted; any exception from the
                    // transfer ends in failed instead of escaping the task.
                    setState(RyXMPPFileSession.this, State.transferring);
                    try {
                        if (send) {
                            upload();
                        } else {
                            download();
                        }
                        setState(RyXMPPFileSession.this, State.complete);
                    } catch (Exception e) {
                        RyLog.e("file session %s failed", sessionId, e);
                        setState(RyXMPPFileSession.this, State.failed);
                    } finally {
                        // Runs on success and failure alike, so a finished session leaves live and
                        // listeners always get a list change.
                        live.remove(sessionId);
                        postEvent(new RyEventFileSessionListChange(connection, jid));
                    }
                }
            });
        }

        private void upload() throws Exception {
            File file = new File(local);
            // Size and hash are taken from the file now rather than at sendFile, and saved before
            // streaming, so the row holds the hash while the bytes are sent.
            size = file.length();
            hash = AlgorithmUtils.md5File(local);
            save(this);
            InputStream in = new FileInputStream(file);
            try {
                // The service receives the bytes over a bytestream named by the hash; copy closes
                // both streams, and that close ends the bytestream.
                copy(in, getOutputStream(service, hash, file.getName(), mime));
            } finally {
                RyFileUtils.closeQuietly(in);
            }
            JingleExtension jingle = new JingleExtension();
            jingle.setAction(JingleActionEnum.SESSION_INITIATE);
            jingle.setInitiator(connection.getFullJid());
            jingle.setSid(sessionId);
            // The offer carries the hash, mime, name and size that the receiver needs to call
            // recvFile; its sid is this session's id, not the hash.
            jingle.addContent(new JingleContent("initiator", "file", new JingleOfflineFileDescription(hash, mime, file.getName(), size)));
            OfflineFileExtension extension = new OfflineFileExtension();
            extension.setJingle(jingle);
            Message message = new Message(jid, Message.Type.chat);
            message.setBody("[file]");
            message.addExtension(extension);
            sendPacket(message);
        }

        private void download() throws Exception {
            // The hash doubles as the stream id the service will use, and the target path was
            // chosen by recvFile.
            copy(getInputStream(service, hash, new File(local).getName()), new FileOutputStream(local));
        }

        /**
         * Closes both streams when it ends, so callers must not use them afterwards; a progress
         * event is posted after every chunk of up to 4096 bytes.
         */
        private void copy(InputStream in, OutputStream out) throws IOException {
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    postEvent(new RyEventFileSessionProgress(connection, this));
                }
                out.flush();
            } finally {
                RyFileUtils.closeQuietly(in);
                RyFileUtils.closeQuietly(out);
            }
        }
    }

    /** Asks the offline file service to send a stored file over a bytestream of that session id. */
    static class FetchIQ extends IQ {

        private final String hash;
        private final boolean encrypt;

        FetchIQ(String service, String hash, boolean encrypt) {
            this.hash = hash;
            this.encrypt = encrypt;
            setTo(service);
            setType(IQ.Type.SET);
        }

        @Override
        public String getChildElementXML() {
            // Builds <fetch xmlns=NAMESPACE hash=...>, with the encrypt attribute given "true"
            // only when encryption is asked for.
            return new XmlBuilder().start("fetch").xmlns(NAMESPACE).attr("hash", hash).attr("encrypt", encrypt ? "true" : null).end("fetch").toString();
        }
    }

    @Override
    protected void afterConnected(boolean reconnect) {
        // Incoming in-band bytestreams are matched to waiting downloads by session id; a request
        // for an id nobody waits for, or a second one while the slot is still full, is rejected.
        InBandBytestreamManager.getByteStreamManager(getXMPPConnection()).addIncomingBytestreamListener(new BytestreamListener() {
            @Override
            public void incomingBytestreamRequest(BytestreamRequest request) {
                ArrayBlockingQueue<BytestreamRequest> queue = waiting.get(request.getSessionID());
                if (queue == null || !queue.offer(request)) {
                    request.reject();
                }
            }
        });
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    private SQLiteDatabase database(boolean writable) {
        return databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.other, writable);
    }

    /**
     * Writes the whole session as one row with replace, so each state change rewrites the row for
     * that session.
     */
    private void save(RyXMPPFileSession session) {
        SQLiteDatabase db = database(true);
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("session", session.sessionId);
        values.put("jid", session.jid);
        values.put("send", session.send ? 1 : 0);
        values.put("local", session.local);
        values.put("service", session.service);
        values.put("hash", session.hash);
        // The state is stored as its ordinal and read back with State.values(), so the order of
        // the State constants must not change or stored rows will decode to other states.
        values.put("state", session.state.ordinal());
        values.put("size", session.size);
        values.put("mime", session.mime);
        db.replace("transfer", null, values);
    }

    private void setState(RyXMPPFileSession session, RyFileSession.State state) {
        session.state = state;
        save(session);
        postEvent(new RyEventFileSessionStateChange(connection, session));
    }

    /**
     * Builds sessions from matching rows ordered by id descending, but returns the live object for
     * any session still running so that its progress is current.
     */
    private List<RyFileSession> query(String selection, String[] args) {
        List<RyFileSession> result = new ArrayList<RyFileSession>();
        SQLiteDatabase db = database(false);
        if (db == null) {
            return result;
        }
        Cursor cursor = db.query("transfer", COLUMNS, selection, args, null, null, "id desc");
        try {
            while (cursor.moveToNext()) {
                RyXMPPFileSession running = live.get(cursor.getString(0));
                // The constructor takes service before local, hence index 4 before 3.
                result.add(running != null ? running : new RyXMPPFileSession(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0,
                        cursor.getString(4), cursor.getString(3), cursor.getString(5), cursor.getLong(7), cursor.getString(8),
                        RyFileSession.State.values()[cursor.getInt(6)]));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public RyFileSession getFileSession(String sessionId) {
        // A running session is found without touching the database; otherwise the first stored row
        // with that id is used, or null when none exists.
        RyXMPPFileSession running = live.get(sessionId);
        if (running != null) {
            return running;
        }
        List<RyFileSession> sessions = query("session=?", new String[]{sessionId});
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    @Override
    public Collection<RyFileSession> getFileSessions(String jid) {
        return query("jid=?", new String[]{jid});
    }

    @Override
    public boolean isSessionSuccess(String sessionId) {
        RyFileSession session = getFileSession(sessionId);
        return session != null && session.getState() == RyFileSession.State.complete;
    }

    /**
     * A new upload: the file at localFile goes to the offline file service and is then offered to
     * the contact jid. (filename names the file when given, else the local file's name.)
     */
    @Override
    public RyFileSession sendFile(String service, String localFile, String filename, String jid) {
        // The name is used only to guess the mime type; the upload itself sends the local file's
        // own name in the offer.
        String name = TextUtils.isEmpty(filename) ? new File(localFile).getName() : filename;
        // A random session id; the hash stays null until upload computes it.
        RyXMPPFileSession session = new RyXMPPFileSession(AlgorithmUtils.randomString(), jid, true, service, localFile, null,
                new File(localFile).length(), RyFileUtils.getMimeType(name), RyFileSession.State.prepare);
        save(session);
        postEvent(new RyEventFileSessionListChange(connection, jid));
        return session;
    }

    /**
     * A new download of the file offered under streamId (its hash) by the service jid, into a file
     * named by filename's own name part (with ext when the name has none) in the app's download folder.
     */
    @Override
    public RyFileSession recvFile(String jid, String streamId, String filename, String mime, String ext, long len, String md5) {
        // Downloads go to a "download" folder under the external files directory, or under
        // internal storage when no external directory is available.
        File folder = new File(connection.getContext().getExternalFilesDir(null) != null
                ? connection.getContext().getExternalFilesDir(null) : connection.getContext().getFilesDir(), "download");
        folder.mkdirs();
        // getName keeps only the last path part, so a sent name cannot point outside the folder;
        // e.g. "a/b/report" with ext "pdf" becomes "report.pdf", while "report.txt" keeps its own
        // extension.
        String name = new File(TextUtils.isEmpty(filename) ? streamId : filename).getName();
        if (!TextUtils.isEmpty(ext) && !name.contains(".")) {
            name = name + "." + ext;
        }
        // The md5 is the session id when given, else the stream id; the sender jid is stored as
        // the service, and the stream id as the hash that download fetches by.
        RyXMPPFileSession session = new RyXMPPFileSession(TextUtils.isEmpty(md5) ? streamId : md5, jid, false, jid,
                new File(folder, name).getAbsolutePath(), streamId, len, mime, RyFileSession.State.prepare);
        save(session);
        postEvent(new RyEventFileSessionListChange(connection, jid));
        return session;
    }

    @Override
    public OutputStream getOutputStream(String jid, String streamId, String filename, String mime) throws IOException {
        if (!connection.isConnected()) {
            throw new IOException("xmpp session is not connected!");
        }
        try {
            // Opens an in-band bytestream to jid with streamId as its session id; filename and
            // mime are not sent.
            return InBandBytestreamManager.getByteStreamManager(getXMPPConnection()).establishSession(jid, streamId).getOutputStream();
        } catch (XMPPException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public InputStream getInputStream(String jid, String streamId, String filename) throws IOException {
        return getInputStream(jid, streamId, filename, false);
    }

    @Override
    public InputStream getInputStream(String jid, String streamId, String filename, boolean encrypt) throws IOException {
        if (!connection.isConnected()) {
            throw new IOException("xmpp session is not connected!");
        }
        // The queue is registered before the fetch is sent, so a bytestream the service opens
        // right after answering already finds it and is not rejected.
        ArrayBlockingQueue<BytestreamRequest> queue = new ArrayBlockingQueue<BytestreamRequest>(1);
        waiting.put(streamId, queue);
        try {
            getReply(new FetchIQ(jid, streamId, encrypt));
            // Waits up to FETCH_TIMEOUT_S for the request; a timeout becomes an IOException naming
            // the stream and the service.
            BytestreamRequest request = queue.poll(FETCH_TIMEOUT_S, TimeUnit.SECONDS);
            if (request == null) {
                throw new IOException("no stream " + streamId + " from " + jid);
            }
            BytestreamSession session = request.accept();
            return session.getInputStream();
        } catch (RyXMPPException e) {
            throw new IOException(e.getMessage(), e);
        } catch (XMPPException e) {
            throw new IOException(e.getMessage(), e);
        } catch (InterruptedException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            // Runs on every path, so a bytestream that arrives after a timeout or failure is
            // rejected by the listener.
            waiting.remove(streamId);
        }
    }

    /** The downloaded or uploaded file of the completed session with that hash, null if none. */
    @Override
    public String getSessionLocalFile(String streamId) {
        // Completed sessions for the hash are tried newest first, and only one whose file still
        // exists on disk is returned.
        for (RyFileSession session : query("hash=? and state=?", new String[]{streamId, String.valueOf(RyFileSession.State.complete.ordinal())})) {
            if (new File(session.getLocalFile()).exists()) {
                return session.getLocalFile();
            }
        }
        return null;
    }

    @Override
    public int getLiveCount(String jid) {
        int count = 0;
        // Counts only sessions still running, not stored rows in prepare state.
        for (RyXMPPFileSession session : live.values()) {
            if (TextUtils.equals(session.jid, jid)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void clear(String jid) {
        SQLiteDatabase db = database(true);
        if (db != null) {
            // Removes stored rows only; a session of that jid still running writes its row back at
            // its next state change.
            db.delete("transfer", "jid=?", new String[]{jid});
        }
        postEvent(new RyEventFileSessionListChange(connection, jid));
    }
}
