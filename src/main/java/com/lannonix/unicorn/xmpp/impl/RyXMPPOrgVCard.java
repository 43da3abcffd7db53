/*
 * Holds one jid's organization card as a JSONObject. The constructor fills it from the cached JSON
 * in the "org" column of the vcard table. load() replaces it by asking the server with an
 * OrganizationIQVCard, rewrites the cache and posts RyEventXMPPVCardOrgLoaded. The getters read
 * whatever card is current, so before the first load they return the cached values, or null for
 * every field when nothing was cached. The connection hooks do nothing.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQVCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person's organization card, asked from the person's jid and cached (as JSON) in the "org"
 * column of the system database's vcard table.
 */
public class RyXMPPOrgVCard extends RyXMPPBaseObject implements RyOrgVCard {

    private final RyDatabaseHelper databaseHelper;
    private final String jid;
    /**
     * Never null: it starts empty and is only ever replaced whole by loadFromDB or load.
     */
    private JSONObject card = new JSONObject();

    public RyXMPPOrgVCard(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, String jid) {
        super(connection);
        this.databaseHelper = databaseHelper;
        this.jid = jid;
        // Reading the cache here lets the getters answer at once, without a server round trip, at
        // the cost of a database query on the constructing thread.
        loadFromDB();
    }

    @Override
    protected void afterConnected(boolean reconnect) {
    }

    @Override
    protected void afterDisconnected(boolean reconnect) {
    }

    private void loadFromDB() {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(false);
        Cursor cursor = db.query("vcard", new String[]{"org"}, "jid=?", new String[]{jid}, null, null, null);
        try {
            // A missing row or a null column leaves the card empty.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                card = new JSONObject(cursor.getString(0));
            }
        } catch (JSONException e) {
            // Unparsable cached JSON is dropped and treated as no card.
            card = new JSONObject();
        } finally {
            cursor.close();
        }
    }

    private void saveToDB() {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(true);
        ContentValues values = new ContentValues();
        values.put("org", card.toString());
        // Update first and insert only when no row matched, so this method adds no second row for
        // a jid that already has one.
        if (db.update("vcard", values, "jid=?", new String[]{jid}) == 0) {
            values.put("jid", jid);
            db.insert("vcard", null, values);
        }
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public void load() throws RyXMPPException {
        OrganizationIQVCard request = new OrganizationIQVCard();
        request.setTo(jid);
        OrganizationIQVCard reply = (OrganizationIQVCard) getReply(request);
        JSONObject loaded = new JSONObject();
        try {
            // putOpt skips null values, so a field the reply leaves out is absent from the card
            // and its getter returns null rather than a Field.
            loaded.putOpt("organization", reply.getOrganization());
            loaded.putOpt("group", reply.getGroup());
            loaded.putOpt("fullpath", reply.getFullPath());
            loaded.putOpt("number", reply.getNumber());
            loaded.putOpt("email", reply.getEmail());
        } catch (JSONException e) {
            throw new RyXMPPException(e.getMessage(), e);
        }
        // The card and cache change only after every field was copied; a JSONException leaves both
        // as they were.
        card = loaded;
        saveToDB();
        postEvent(new RyEventXMPPVCardOrgLoaded(connection, this));
    }

    private Field field(String name) {
        // has() decides between null and a Field; optString then gives the stored string.
        return card.has(name) ? new Field(card.optString(name)) : null;
    }

    @Override
    public Field getOrganization() {
        return field("organization");
    }

    @Override
    public Field getGroup() {
        return field("group");
    }

    @Override
    public Field getFullpath() {
        return field("fullpath");
    }

    @Override
    public Field getNumber() {
        return field("number");
    }

    @Override
    public Field getEmail() {
        return field("email");
    }
}
