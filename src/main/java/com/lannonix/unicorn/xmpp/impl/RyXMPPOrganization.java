/*
 * Keeps a local SQLite copy of the server's organization tree (groups and their users) and exposes
 * it as nodes that load on demand. update compares the server snapshot version with the one stored
 * in config, then rebuilds the organization table inside one transaction. It prefers an XML file
 * fetched from download URLs the server returns, and falls back to per-group IQ requests. After a
 * successful rebuild the version is saved, a fresh root node replaces the old one and a changed
 * event is posted. The volatile mIsUpdating flag is shared by update, the node lookups and
 * organizationChanged: while it is set, lookups return empty results or null instead of reading a
 * table that is being rewritten.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganization;
import com.lannonix.unicorn.xmpp.interfaces.RyOrganizationNode;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationGroup;
import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationV2ExtensionDownload;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationV2IQ;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Uses connection, getReply, postEvent and addPacketListener from RyXMPPBaseObject; the
 * constructor also calls afterConnected itself when the connection is already up.
 */
public class RyXMPPOrganization extends RyXMPPBaseObject implements RyOrganization {
    /**
     * Replaced by newRoot on every connect and after every successful rebuild, so a caller holding
     * an older root keeps the children it cached before the rebuild.
     */
    private RyXMPPOrganizationNode root;
    private boolean autoUpdate;
    /**
     * Set by updateByHttp to the first download stream that opens, and closed there after parsing.
     */
    private InputStream inputStream;
    private RyPresenceManager presenceManager;
    private RyDatabaseHelper databaseHelper;
    /**
     * nodeFromCursor reads these columns by index (0 = id through 15 = weight), so inserting or
     * reordering a name here shifts every field it builds.
     */
    final String[] COLUMNS_ORGANIZATION = new String[]{"id", "groupid", "parent", "jid", "type", "name", "sex", "py", "pyinitials", "sip", "phone", "mobile", "position", "email", "number", "weight"};
    /**
     * True while a rebuild runs. update sets it under the object lock, and organizationChanged or
     * update's finally block clears it.
     */
    private volatile boolean mIsUpdating = false;
    /**
     * Milliseconds that a node's fetched online and member counts stay valid; 60000 is one minute.
     */
    private long countUpdateInterval = 60000;


    /**
     * When the connection is already established, runs the first-connect setup immediately with
     * isReconnected false, which registers the version listener and may start an update.
     */
    public RyXMPPOrganization(RyXMPPConnection aConnection, RyPresenceManager aPresenceManager, RyDatabaseHelper aDatabaseHelper, final boolean aAutoUpdate) {
        super(aConnection);
        presenceManager = aPresenceManager;
        databaseHelper = aDatabaseHelper;
        autoUpdate = aAutoUpdate;
        if (aConnection.isConnected()) {
            afterConnected(false);
        }
    }

    /**
     * Only on the first connect, registers a listener for presence packets that carry an x
     * extension in the organization:2 namespace, which the code treats as a new-version signal.
     * Every connect then optionally starts a background update and resets the root.
     */
    @Override
    protected void afterConnected(boolean isReconnected) {
        if (!isReconnected) {
            PacketFilter organizationV2Filter = new AndFilter(new PacketExtensionFilter("x", "urn:xmpp:rooyee:organization:2"), new PacketTypeFilter(Presence.class));
            PacketListener organizationV2Listener = new PacketListener() {
                @Override
                public void processPacket(Packet aPacket) {
                    // The new-version event is posted through the connection's task executor, not
                    // on the thread that delivered the packet.
                    connection.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(new RyOrganization.RyEventXMPPOrganizationNewVersion(connection, RyXMPPOrganization.this));
                        }
                    });
                    // update blocks on server replies and downloads, so it runs on its own daemon
                    // thread, which does not keep the process alive.
                    if (autoUpdate) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                update(true);
                            }
                        }, "organization thread");
                        t.setDaemon(true);
                        t.start();
                    }
                }
            };
            addPacketListener(organizationV2Listener, organizationV2Filter);
        }

        // Each connect or reconnect also looks for a newer version; update(true) returns early
        // when the stored version already matches, and mIsUpdating rejects concurrent runs.
        if (autoUpdate) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    update(true);
                }
            }, "organization thread");
            t.setDaemon(true);
            t.start();
        }
        // A fresh root has no loaded children, so the tree is read again from the database on the
        // next getChildren call.
        newRoot();
    }

    @Override
    protected void afterDisconnected(boolean willReconnect) {
    }


    /**
     * Writes the group row, then asks the server for that group's users (timeout 15000) and writes
     * one user row per item, with parent set to the group id. It then recurses into the subgroups,
     * passing this group as their parent. A reply with no items element adds no users. A failed
     * request throws RyXMPPException up to updateByIQ, which leaves the transaction unsuccessful,
     * so every write rolls back.
     */
    private void writeGroup(SQLiteDatabase aDatabase, OrganizationGroup aGroup, String aParentGroupId) throws RyXMPPException {
        RyLog.d("write group id %s name %s parent %s", aGroup.getId(), aGroup.getTitle(), aParentGroupId);
        ContentValues g = new ContentValues();
        // The node type is stored as the enum ordinal and nodeFromCursor maps it back through
        // NodeType.values(), so the enum order must not change.
        g.put("type", RyOrganizationNode.NodeType.group.ordinal());
        g.put("groupid", aGroup.getId());
        g.put("parent", aParentGroupId);
        g.put("name", aGroup.getTitle());
        g.put("weight", aGroup.getWeight());
        // replace is SQLite INSERT OR REPLACE: a row that collides with an existing unique key
        // overwrites it instead of failing.
        aDatabase.replace("organization", null, g);
        OrganizationV2IQ items = new OrganizationV2IQ();
        items.setTo(connection.getServiceName());
        OrganizationV2IQ.Items is = new OrganizationV2IQ.Items();
        is.setGroupid(aGroup.getId());
        items.setItems(is);
        OrganizationV2IQ reply = (OrganizationV2IQ) getReply(items, 15000);
        if (reply.getItems() != null) {
            for (OrganizationItem i : reply.getItems().getItems()) {
                ContentValues c = new ContentValues();
                c.put("type", RyOrganizationNode.NodeType.user.ordinal());
                c.put("parent", aGroup.getId());
                c.put("name", i.getName());
                c.put("jid", i.getJid());
                c.put("sex", i.getSex());
                c.put("py", i.getPy());
                c.put("pyinitials", i.getPyInitials());
                c.put("phone", i.getPhone());
                c.put("sip", i.getSip());
                c.put("mobile", i.getMobile());
                c.put("position", i.getPosition());
                c.put("email", i.getEmail());
                c.put("number", i.getNumber());
                c.put("weight", aGroup.getWeight());
                aDatabase.replace("organization", null, c);
            }
        }
        // Depth-first: a parent group is written before its children, and every subgroup's item
        // request runs inside the same open transaction.
        for (OrganizationGroup g1 : aGroup.getGroups()) {
            writeGroup(aDatabase, g1, aGroup.getId());
        }
    }

    /**
     * Full rebuild over XMPP. Inside one transaction it empties the table, fetches the top-level
     * group tree (timeout 150000), writes each top-level group through writeGroup with parent "",
     * then marks the transaction successful. Top-level groups get parent "" because the root
     * node's group id is empty and getChildren queries parent = group id. If the writable database
     * cannot be opened, it returns without any change.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateByIQ(String aVersion) throws RyXMPPException {
        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(),RyDatabaseHelper.Type.organization, true);
        if (database == null) return;
        // beginTransactionNonExclusive starts the transaction in IMMEDIATE mode instead of
        // EXCLUSIVE. It exists only from Honeycomb, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            database.beginTransactionNonExclusive();
        } else {
            database.beginTransaction();
        }
        try {
            RyLog.d("clear old organization data");
            // The table is emptied first, so nothing remains unless the transaction commits; an
            // exception before setTransactionSuccessful restores the previous rows at
            // endTransaction.
            database.delete("organization", null, null);
            OrganizationV2IQ organization = new OrganizationV2IQ();
            organization.setTo(connection.getServiceName());
            OrganizationV2IQ.Groups gs = new OrganizationV2IQ.Groups();
            organization.setGroups(gs);
            OrganizationV2IQ reply = (OrganizationV2IQ) getReply(organization, 150000);
            for (OrganizationGroup g : reply.getGroups().getGroups()) {
                writeGroup(database, g, "");
            }
            // The version is stored, the root reset and the changed event posted before
            // endTransaction commits; organizationChanged also clears mIsUpdating.
            database.setTransactionSuccessful();
            RyXMPPConfig.setStringValue(connection,databaseHelper, "organization_version", aVersion);
            RyLog.d("rebuild root node");
            newRoot();
            organizationChanged();
            RyLog.d("update success!");
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * Builds the same user row that writeGroup builds from an OrganizationItem, but from raw
     * attribute strings of the downloaded XML. The weight is stored as given, and an absent
     * attribute (getAttributeValue returns null) becomes a null column.
     */
    private void writeItem(SQLiteDatabase aDatabase, String aParent, String aJid, String aName, String aSex, String aPy, String aPyInitials, String aPhone, String aSip, String aMobile, String aPosition, String aEMail, String aNumber, String aWeight) {
        ContentValues c = new ContentValues();
        c.put("type", RyOrganizationNode.NodeType.user.ordinal());
        c.put("parent", aParent);
        c.put("name", aName);
        c.put("jid", aJid);
        c.put("sex", aSex);
        c.put("py", aPy);
        c.put("pyinitials", aPyInitials);
        c.put("phone", aPhone);
        c.put("sip", aSip);
        c.put("mobile", aMobile);
        c.put("position", aPosition);
        c.put("email", aEMail);
        c.put("number", aNumber);
        c.put("weight", aWeight);
        aDatabase.replace("organization", null, c);
    }

    /**
     * Expects the parser on an items start tag. It reads that tag's groupid once, writes one user
     * row per item start tag with that group as parent, and stops at the closing items tag, where
     * it leaves the parser for the caller's next(). Tags other than item are skipped. Example:
     * <items groupid="g1"><item jid="a"/><item jid="b"/></items> writes two rows whose parent is
     * g1.
     */
    private void parseItems(SQLiteDatabase aDatabase, XmlPullParser aParser, String aVersion) throws Exception {
        boolean done = false;
        String groupid = aParser.getAttributeValue("", "groupid");
        while (!done) {
            int eventType = aParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = aParser.getName();
                if (name.equals("item")) {
                    String jid = aParser.getAttributeValue("", "jid");
                    String name1 = aParser.getAttributeValue("", "name");
                    String sex = aParser.getAttributeValue("", "sex");
                    String py = aParser.getAttributeValue("", "py");
                    String pyinitials = aParser.getAttributeValue("", "pyinitials");
                    String phone = aParser.getAttributeValue("", "phone");
                    String sip = aParser.getAttributeValue("", "sip");
                    String mobile = aParser.getAttributeValue("", "mobile");
                    String position = aParser.getAttributeValue("", "position");
                    String email = aParser.getAttributeValue("", "email");
                    String number = aParser.getAttributeValue("", "number");
                    String weight = aParser.getAttributeValue("", "weight");
                    writeItem(aDatabase, groupid, jid, name1, sex, py, pyinitials, phone, sip, mobile, position, email, number, weight);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = aParser.getName();
                if (name.equals("items")) {
                    done = true;
                }
            }
        }
    }


    /**
     * Expects the parser on a group start tag. It writes that group's row under aParentGroupId,
     * then recurses into each nested group with this id as their parent. items elements nested
     * inside a group are not handled here; only the top-level loop in updateByHttp passes items to
     * parseItems.
     */
    private void parseGroup(SQLiteDatabase aDatabase, XmlPullParser aParser, String aParentGroupId, String aVersion) throws Exception {
        boolean done = false;
        int depth = aParser.getDepth();
        String id = aParser.getAttributeValue("", "id");
        ContentValues c = new ContentValues();
        c.put("type", RyOrganizationNode.NodeType.group.ordinal());
        c.put("groupid", id);
        c.put("parent", aParentGroupId);
        c.put("name", aParser.getAttributeValue("", "title"));
        c.put("weight", aParser.getAttributeValue("", "weight"));
        aDatabase.replace("organization", null, c);

        while (!done) {
            int eventType = aParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = aParser.getName();
                if (name.equals("group")) {
                    parseGroup(aDatabase, aParser, id, aVersion);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = aParser.getName();
                // The depth at an end tag equals the depth at its start tag. Example: for <group
                // id="a"><group id="b"/></group>, the recursive call for b consumes b's end tag,
                // and a's loop stops at its own end tag, where getDepth() again equals the depth
                // recorded for a.
                if (name.equals("group") && depth == aParser.getDepth()) {
                    done = true;
                }
            }
        }
    }

    /**
     * Preferred rebuild path: it asks for download URLs through an IQ carrying the download
     * extension, then parses the XML from the first URL that opens into the table inside one
     * transaction. A failed request, or a reply without the download:2 extension, falls back to
     * updateByIQ. Any exception, including one from that fallback, is logged and still posts the
     * changed event, while the transaction, never marked successful, discards the partial rebuild.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateByHttp(String aVersion) {
        try {
            OrganizationV2IQ organization = new OrganizationV2IQ();
            organization.setTo(connection.getServiceName());
            OrganizationV2ExtensionDownload extension = new OrganizationV2ExtensionDownload();
            organization.addExtension(extension);
            Packet reply;
            try {
                reply = getReply(organization, 150000);
            } catch (RyXMPPException e) {
                updateByIQ(aVersion);
                return;
            }
            extension = (OrganizationV2ExtensionDownload) reply.getExtension("urn:xmpp:rooyee:organization:download:2");
            if (extension == null) {
                updateByIQ(aVersion);
                return;
            }
            SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.organization, true);
            if (database == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                database.beginTransactionNonExclusive();
            } else {
                database.beginTransaction();
            }
            try {
                database.delete("organization", null, null);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // In namespace-aware mode getName returns local names, so the element checks match
                // whatever prefix the document uses.
                factory.setNamespaceAware(true);
                XmlPullParser xmlPullParser = factory.newPullParser();

                CyclicBarrier barrier = new CyclicBarrier(extension.getUrls().size());

                // use the first download url that yields a stream
                this.inputStream = null;
                for (String url : extension.getUrls()) {
                    try {
                        inputStream = new URL(url).openStream();
                        if (this.inputStream == null) {
                            continue;
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // With no usable URL it returns without setTransactionSuccessful, so
                // endTransaction rolls back the delete: the old rows and stored version stay and
                // no changed event is posted, while update's finally still clears mIsUpdating.
                if (this.inputStream == null) {
                    return;
                }
                try {
                    xmlPullParser.setInput(new InputStreamReader(inputStream));
                    // Walks the whole document event by event. Every group start tag reached here
                    // counts as top-level and gets parent "". parseGroup and parseItems consume
                    // their subtree and return on its end tag, and the next() below then moves
                    // past it.
                    while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        int eventType = xmlPullParser.getEventType();
                        String name = xmlPullParser.getName();
                        if (eventType == XmlPullParser.START_TAG) {
                            // getName is null on text and document events, so the literal is the
                            // receiver of equals.
                            if ("group".equals(name)) {
                                parseGroup(database, xmlPullParser, "", aVersion);
                            } else if ("items".equals(name)) {
                                parseItems(database, xmlPullParser, aVersion);
                            }
                        }
                        xmlPullParser.next();
                    }
                } finally {
                    // The stream is closed even when parsing throws; the exception still reaches
                    // the outer catch.
                    RyFileUtils.closeQuietly(inputStream);
                }
                database.setTransactionSuccessful();
                RyXMPPConfig.setStringValue(connection,databaseHelper, "organization_version", aVersion);
                RyLog.d("rebuild root node");
                newRoot();
                organizationChanged();
                RyLog.d("update success!");
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            RyLog.e("update failed! %s", ex.getMessage());
            // Even on failure this clears mIsUpdating and posts the changed event; the table keeps
            // its earlier rows because the transaction was never marked successful.
            organizationChanged();
        }
    }

    /**
     * Entry point for background and manual refresh. It fetches the server version first; with
     * aCheckVersion true it stops when that equals the stored version, so update(false) forces a
     * rebuild. Example: a server reply without a snapshot gives a remote version of "", which
     * equals the empty default of getLocalVersion, so update(true) does nothing while
     * update(false) still rebuilds.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void update(boolean aCheckVersion) {
        if (!connection.isConnected()) return;
        boolean owner = false;
        try {
            String remoteVersion = getRemoteVersion();
            if (remoteVersion == null) {
                RyLog.d("get remote version failed, may be server not support");
                return;
            }
            if (aCheckVersion && TextUtils.equals(remoteVersion, getLocalVersion())) {
                RyLog.d("organization cache is last version");
                return;
            }

            // Check-and-set under the lock lets only one thread run the rebuild; a second caller
            // returns at once, without waiting or any signal.
            synchronized (this) {
                if (mIsUpdating) return;
                mIsUpdating = true;
            }
            // owner records that this call set the flag, so only this call clears mIsUpdating in
            // finally and a rejected caller cannot clear the flag of the running one.
            owner = true;

            updateByHttp(remoteVersion);
        } catch (RyXMPPException ex) {
            return;
        } finally {
            if (owner) {
                mIsUpdating = false;
            }
        }
    }


    @Override
    public RyOrganizationNode getRoot() {
        return root;
    }

    /**
     * Returns every row with this JID, because a user row is written for each group that lists the
     * user. Each node is built with no parent, so getParent loads it later from parentId. While an
     * update runs, or when the database cannot be opened, the list is empty.
     */
    @Override
    public Collection<RyOrganizationNode> getNodeByJid(String aJid) {
        List<RyOrganizationNode> result = new ArrayList<>();
        if (isUpdating()) return result;
        SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(),
                RyDatabaseHelper.Type.organization, false);
        if (database == null) return result;
        String selection = String.format("%s=?", "jid");
        String[] selectionArgs = new String[]{aJid};
        Cursor cursor = database.query("organization", COLUMNS_ORGANIZATION, selection, selectionArgs,
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                RyOrganizationNode temp = nodeFromCursor(null, cursor);
                result.add(temp);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public long getCountUpdateInterval() {
        return countUpdateInterval;
    }

    /**
     * A new interval applies at the next getOnline or getCount check, counts already cached
     * included.
     */
    @Override
    public void setCountUpdateInterval(long aCountUpdateInterval) {
        countUpdateInterval = aCountUpdateInterval;
    }

    @Override
    public boolean isUpdating() {
        return mIsUpdating;
    }

    /**
     * Reports whether the server version differs from the stored one, without changing anything.
     * It returns false when the server gives no version, and unlike update it lets RyXMPPException
     * from the query reach the caller.
     */
    @Override
    public boolean check() throws RyXMPPException {
        boolean result = false;
        String remoteVersion = getRemoteVersion();
        if (remoteVersion == null) {
            RyLog.d("get remote version failed, may be server not support");
        } else if (!TextUtils.equals(remoteVersion, getLocalVersion())) {
            result = true;
        }
        return result;
    }

    /**
     * Empty string when no version has been stored yet, as before the first successful rebuild.
     */
    private String getLocalVersion() {
        return RyXMPPConfig.getStringValue(connection, databaseHelper, "organization_version","");
    }

    /**
     * Asks for the snapshot with getReply's default timeout; a reply without a snapshot yields ""
     * rather than null.
     */
    private String getRemoteVersion() throws RyXMPPException {
        OrganizationV2IQ iq = new OrganizationV2IQ();
        iq.setTo(connection.getServiceName());
        OrganizationV2IQ.Snapshot snapshot = new OrganizationV2IQ.Snapshot();
        iq.setSnapshot(snapshot);
        OrganizationV2IQ reply = (OrganizationV2IQ) getReply(iq);
        return (reply.getSnapshot() != null) ? reply.getSnapshot().getVersion() : "";
    }

    /**
     * mIsUpdating is cleared before the post, so event handlers can reload children and parents at
     * once; those lookups return empty results while the flag is set.
     */
    private void organizationChanged() {
        RyLog.d("post RyEventXMPPOrganizationChanged event");
        mIsUpdating = false;
        postEvent(new RyOrganization.RyEventXMPPOrganizationChanged(connection, this));
    }

    /**
     * Maps a row read with COLUMNS_ORGANIZATION by position. Column 4 holds a NodeType ordinal, so
     * an out-of-range value throws ArrayIndexOutOfBoundsException. aParent may be null, in which
     * case getParent resolves the parent later.
     */
    private RyXMPPOrganizationNode nodeFromCursor(final RyXMPPOrganizationNode aParent, Cursor c) {
        return new RyXMPPOrganizationNode(aParent, c.getLong(0), c.getString(1), c.getString(2), c.getString(3), RyOrganizationNode.NodeType.values()[c.getInt(4)], c.getString(5),
                c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getInt(15));
    }

    /**
     * The root is a group with an empty groupId, so its children are the rows whose parent is "",
     * the top-level groups written by both rebuild paths.
     */
    private synchronized void newRoot() {
        root = new RyXMPPOrganizationNode();
    }

    /**
     * One row of the organization table, or the root. Children and parent are read from the
     * database on demand and cached. Being an inner class, it reads the outer databaseHelper,
     * connection, mIsUpdating and countUpdateInterval.
     */
    class RyXMPPOrganizationNode implements RyOrganizationNode {
        private boolean isRoot = false;
        private long id;
        private String groupId = "";
        private String parentId = "";
        private String jid;
        private RyOrganizationNode.NodeType nodeType;
        private String name = "";
        private String sex;
        private String py;
        private String pyInitials;
        private String sip;
        private String phone;
        private String mobile;
        private String position;
        private String email;
        private String number;
        private int weight;
        /**
         * null until getChildren loads it; isLoaded tests exactly this.
         */
        private List<RyOrganizationNode> nodes;
        /**
         * Cached parent: null until getParent finds it, or when the node was built without one.
         */
        private RyXMPPOrganizationNode parent;
        private boolean isSubscribed = false;
        /**
         * Time in ms when updateNumbers last started. The initial 0 makes counts read as expired
         * until the first fetch.
         */
        private long lastUpdateCount = 0;
        /**
         * Last count reply; null means unknown, and getOnline and getCount then return -1.
         */
        private OrganizationV2IQ.Count orgCount = null;
        /**
         * Re-entry guard for updateNumbers; it is a plain field, not a lock.
         */
        private boolean isUpdateNumbers = false;

        RyXMPPOrganizationNode(final RyXMPPOrganizationNode aParent, long aId, String aGroupId, String aParentId, String aJid, RyOrganizationNode.NodeType aNodeType, String aName, String aSex, String aPy, String aPyInitials, String aSip, String aPhone, String aMobile, String aPosition, String aEMail, String aNumber, int aWeight) {
            id = aId;
            groupId = aGroupId;
            parentId = aParentId;
            jid = aJid;
            nodeType = aNodeType;
            name = aName;
            sex = aSex;
            py = aPy;
            pyInitials = aPyInitials;
            sip = aSip;
            phone = aPhone;
            mobile = aMobile;
            position = aPosition;
            email = aEMail;
            number = aNumber;
            weight = aWeight;
            parent = aParent;
        }

        /**
         * Root node: no table row behind it, empty group and parent ids, and a null jid.
         */
        RyXMPPOrganizationNode() {
            isRoot = true;
            nodeType = RyOrganizationNode.NodeType.group;
        }

        @Override
        public RyOrganizationNode.NodeType getType() {
            return nodeType;
        }

        @Override
        public String getGroupId() {
            return groupId;
        }

        public String getParentId() {
            return parentId;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getSex() {
            return sex;
        }

        public String getPy() {
            return py;
        }

        public String getPyInitials() {
            return pyInitials;
        }

        @Override
        public String getSip() {
            return sip;
        }

        @Override
        public String getPhone() {
            return phone;
        }

        @Override
        public String getMobile() {
            return mobile;
        }

        @Override
        public String getPosition() {
            return position;
        }

        public long getId() {
            return id;
        }

        @Override
        public String getEMail() {
            return email;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String aEmail) {
            email = aEmail;
        }

        @Override
        public String getNumber() {
            return number;
        }

        public void setNumber(String aNumber) {
            number = aNumber;
        }

        @Override
        public int getWeight() {
            return weight;
        }

        /**
         * Users report 0. Groups report the cached online count, or -1 when none was fetched or it
         * has expired. Example: with the default 60000 interval, counts fetched at time t and read
         * at t + 61000 are dropped, and -1 is returned until updateNumbers runs again.
         */
        @Override
        public int getOnline() {
            if (getType() == NodeType.user) return 0;

            if (System.currentTimeMillis() - lastUpdateCount > countUpdateInterval) {
                orgCount = null;
            }
            return orgCount != null ? orgCount.getOnline() : -1;
        }

        /**
         * Same expiry rule as getOnline, but returns the count's max value.
         */
        @Override
        public int getCount() {
            if (getType() == NodeType.user) return 0;

            if (System.currentTimeMillis() - lastUpdateCount > countUpdateInterval) {
                orgCount = null;
            }
            return orgCount != null ? orgCount.getMax() : -1;
        }

        /**
         * True once getChildren has created the list, even if the database was unavailable and the
         * list stayed empty; a call made during an update does not count.
         */
        @Override
        public boolean isLoaded() {
            return nodes != null;
        }

        /**
         * On the first call, queries the rows whose parent equals this group id ("" for the root),
         * builds them with this node as parent and caches the list. Later calls return that same
         * list even after a rebuild. During an update it returns a throwaway empty list without
         * caching it, so a later call tries again.
         */
        @Override
        public synchronized List<RyOrganizationNode> getChildren(boolean aAutoSubscribe) {
            if (getType() == NodeType.user) return new ArrayList<>();

            if (nodes == null) {
                if (mIsUpdating) return new ArrayList<>();
                nodes = new ArrayList<>();
                SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.organization, false);
                if (database == null) return nodes;
                String selection = String.format("%s=?", "parent");
                String[] selectionArgs = new String[]{(getGroupId() != null) ? getGroupId() : ""};
                Cursor cursor = database.query("organization", COLUMNS_ORGANIZATION, selection, selectionArgs, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        RyOrganizationNode temp = nodeFromCursor(this, cursor);
                        nodes.add(temp);
                    }
                } finally {
                    cursor.close();
                }
            }
            // With aAutoSubscribe, submits to the connection's executor a SET IQ carrying a
            // presence element for this group; the root has no group id and never subscribes.
            // isSubscribed is set only after a successful reply, so calls made before that may
            // submit further requests.
            if (aAutoSubscribe && !isSubscribed && !TextUtils.isEmpty(getGroupId())) {
                connection.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        OrganizationV2IQ organization = new OrganizationV2IQ();
                        organization.setType(IQ.Type.SET);
                        organization.setTo(connection.getServiceName());
                        OrganizationV2IQ.Presence presence = new OrganizationV2IQ.Presence();
                        presence.setGroupid(getGroupId());
                        organization.setPresence(presence);
                        try {
                            getReply(organization);
                            isSubscribed = true;
                        } catch (RyXMPPException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return nodes;
        }

        @Override
        public int getLevel() {
            // Counts parent hops up to the root, or to a node without a parent, so children of the
            // root get level 1. Each step may query the database through getParent.
            return (isRoot || getParent() == null) ? 0 : getParent().getLevel() + 1;
        }

        /**
         * Returns null for the root and during updates. Otherwise it loads the group row whose
         * groupid equals parentId once and caches it. The loaded parent has no parent of its own,
         * so walking upward runs a query at each level.
         */
        @Override
        public RyOrganizationNode getParent() {
            if (isRoot || isUpdating()) return null;
            if (parent == null) {
                SQLiteDatabase database = databaseHelper.getUserDatabase(connection.getJid(), RyDatabaseHelper.Type.organization, false);
                if (database == null) return null;
                String selection = String.format("%s=?", "groupid");
                String[] selectionArgs = new String[]{parentId};
                Cursor cursor = database.query("organization", COLUMNS_ORGANIZATION, selection, selectionArgs, null, null, null, null);
                try {
                    if (cursor.moveToNext()) {
                        parent = nodeFromCursor(null, cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return parent;
        }

        @Override
        public boolean isOnline() {
            return presenceManager.isOnline(jid);
        }

        /**
         * Fetches online and maximum member counts for this group synchronously and caches them,
         * stamped with the time the request started. A call made while another is in flight
         * returns at once without waiting. On failure the guard is reset and the exception reaches
         * the caller; the previous count stays, but its timestamp has already moved forward.
         */
        @Override
        public void updateNumbers() throws RyXMPPException {
            if (isUpdateNumbers) return;
            isUpdateNumbers = true;
            try {
                lastUpdateCount = System.currentTimeMillis();
                OrganizationV2IQ organization = new OrganizationV2IQ();
                organization.setTo(connection.getServiceName());
                OrganizationV2IQ.Count count = new OrganizationV2IQ.Count();
                count.setGroupid(getGroupId());
                organization.setCount(count);
                OrganizationV2IQ reply = (OrganizationV2IQ) getReply(organization);
                orgCount = reply.getCount();
            } finally {
                isUpdateNumbers = false;
            }
        }
    }
}
