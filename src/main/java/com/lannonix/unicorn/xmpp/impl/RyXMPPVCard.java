/*
 * Wraps a Smack VCard for one jid and caches its XML in the "vcard" table of the system database.
 * The constructor fills the card from that cache, or uses an empty card when there is no row or
 * the row can't be parsed. load replaces the card with the copy fetched from the server, and save
 * sends the in-memory card to the server; both then rewrite the cache and post events. Getters and
 * chained setters touch only the in-memory card, so edits reach the server and cache only when
 * save is called. mIsCached records whether a cache row exists and picks update or replace when
 * writing.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RyXMPPVCard extends RyXMPPBaseObject implements RyVCard {
    private VCard vCard;
    /**
     * True once a cache row was found or written for this jid.
     */
    private boolean mIsCached;
    private RyDatabaseHelper databaseHelper;
    private String jid;

    public RyXMPPVCard(final RyXMPPConnection connection, final RyDatabaseHelper databaseHelper, final String jid) {
        super(connection);

        this.databaseHelper = databaseHelper;
        mIsCached = false;
        this.jid = jid;
        this.vCard = loadFromDB();

        if (connection.isConnected()) {
            afterConnected(false);
        }
    }

    protected void afterConnected(boolean resumed) {
    }

    protected void afterDisconnected(boolean resumed) {
    }

    /**
     * Reads the normal column for this jid, feeds its UTF-8 bytes to an XmlPullParser, and lets
     * VCardProvider.parseIQ build the card. Any parsing exception is swallowed, and an empty VCard
     * is returned, just as when no row exists.
     */
    private VCard loadFromDB() {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(false);
        String selection = String.format("%s=?", "jid");
        String[] selectionArgs = new String[]{jid};
        Cursor cursor = db.query("vcard", new String[]{"id",
                        "normal"},
                selection, selectionArgs, null, null, null, null);

        try {
            if (cursor.moveToNext()) {
                String xml = cursor.getString(1);
                // Set before parsing, so a row whose XML fails to parse still counts as cached,
                // and the next write updates that row in place.
                mIsCached = true;

                try {
                    XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser xmlPullParser = pullFactory.newPullParser();

                    InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                    xmlPullParser.setInput(stream, "UTF-8");
                    VCardProvider provider = new VCardProvider();
                    return (VCard) provider.parseIQ(xmlPullParser);
                } catch (Exception e) {
                    // unparsable cached card: fall back to an empty one
                }
            } else {
                mIsCached = false;
            }
        } finally {
            cursor.close();
        }

        return new VCard();
    }

    /**
     * Being synchronized, two calls on the same object can't run at once, so one call's avatar
     * clear-and-restore isn't interleaved with another's serialization.
     */
    private synchronized void saveVCardToDB() {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(true);

        // Serialize the VCard
        byte[] sav = vCard.getAvatar();
        // Blanking the avatar keeps the image bytes out of the cached XML; the real bytes are held
        // in sav.
        vCard.setAvatar(new byte[]{});

        String xml = vCard.getChildElementXML();

        // Restore the vCard fields prior to serialization
        vCard.setAvatar(sav);

        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("normal", xml);

        String selection = String.format("%s=?", "jid");
        String[] selectionArgs = new String[]{jid};

        // Uses update when a row is known to exist. Otherwise it uses replace, which inserts a new
        // row or replaces one clashing on a unique constraint.
        if (mIsCached) {
            db.update("vcard", values, selection, selectionArgs);
        } else {
            db.replace("vcard", null, values);
        }
    }

    //region RyVcard INTERFACE

    @Override
    public void load() throws RyXMPPException {
        // The card is fetched into a fresh VCard and swapped in only after the fetch succeeds, so
        // a failed fetch leaves the current card untouched. XMPPException is converted by
        // buildXMPPException; every other exception, whatever its cause, is reported as "not
        // connected".
        try {
            VCard vcard = new VCard();
            vcard.load(connection.getXMPPConnection(), jid);
            this.vCard = vcard;
            saveVCardToDB();
            // Set after the write, so on a card that had no cache row the first load goes through
            // replace.
            mIsCached = true;

            postEvent(new RyEventXMPPVCardLoaded(connection, this));
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        } catch (Exception e2) {
            throw new RyXMPPException("not connected");
        }
    }

    @Override
    public void save() throws RyXMPPException {
        // The server call comes first, so the cache is written and events posted only if it
        // returns. A commit event is followed by a loaded event. Exceptions are mapped as in load.
        try {
            vCard.save(connection.getXMPPConnection());
            saveVCardToDB();

            postEvent(new RyEventXMPPVCardCommit(connection, this));
            postEvent(new RyEventXMPPVCardLoaded(connection, this));
        } catch (XMPPException e) {
            throw RyXMPPException.buildXMPPException(e);
        } catch (Exception e2) {
            throw new RyXMPPException("not connected");
        }
    }

    @Override
    public boolean isCached() {
        return mIsCached;
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public String getNickName() {
        return vCard.getNickName();
    }

    @Override
    public RyVCard setNickName(String nickname) {
        vCard.setNickName(nickname);

        return this;
    }

    /**
     * The name maps to the vCard first name only.
     */
    @Override
    public String getName() {
        return vCard.getFirstName();
    }

    @Override
    public RyVCard setName(String name) {
        vCard.setFirstName(name);

        return this;
    }

    @Override
    public String getMobile() {
        return vCard.getField("MOBILE");
    }

    @Override
    public RyVCard setMobile(String mobile) {
        vCard.setField("MOBILE", mobile);

        return this;
    }

    @Override
    public String getSip() {
        return vCard.getField("SIP");
    }

    @Override
    public RyVCard setSip(String Sip) {
        vCard.setField("SIP", Sip);

        return this;
    }

    @Override
    public String getSex() {
        return vCard.getField("SEX");
    }

    @Override
    public RyVCard setSex(String sex) {
        vCard.setField("SEX", sex);

        return this;
    }

    @Override
    public String getBirthday() {
        return vCard.getField("BDAY");
    }

    @Override
    public RyVCard setBirthday(String birth) {
        vCard.setField("BDAY", birth);

        return this;
    }

    @Override
    public String getOrganization() {
        return vCard.getOrganization();
    }

    @Override
    public RyVCard setOrganization(String organization) {
        vCard.setOrganization(organization);

        return this;
    }

    @Override
    public String getOrganizationUnit() {
        return vCard.getOrganizationUnit();
    }

    @Override
    public RyVCard setOrganizationUnit(String organizationUnit) {
        vCard.setOrganizationUnit(organizationUnit);

        return this;
    }

    /**
     * Reads the VOICE number from the work set when the flag is true, otherwise from the home set.
     */
    @Override
    public String getPhone(boolean work) {
        String phone;

        if (work) {
            phone = vCard.getPhoneWork("VOICE");
        } else {
            phone = vCard.getPhoneHome("VOICE");
        }

        return phone;
    }

    @Override
    public RyVCard setPhone(boolean work, String phone) {
        if (work) {
            vCard.setPhoneWork("VOICE", phone);
        } else {
            vCard.setPhoneHome("VOICE", phone);
        }

        return this;
    }

    /**
     * Only the home email is read or written.
     */
    @Override
    public String getEmail() {
        return vCard.getEmailHome();
    }

    @Override
    public RyVCard setEmail(String EMail) {
        vCard.setEmailHome(EMail);

        return this;
    }

    @Override
    public String getAddressField(boolean work, String field) {
        return work ? vCard.getAddressFieldWork(field) : vCard.getAddressFieldHome(field);
    }

    @Override
    public RyVCard setAddressField(boolean work, String field, String value) {
        if (work) {
            vCard.setAddressFieldWork(field, value);
        } else {
            vCard.setAddressFieldHome(field, value);
        }

        return this;
    }

    /**
     * The description is kept in the DESC field through the generic field accessors.
     */
    @Override
    public String getDescription() {
        return getField("DESC");
    }

    @Override
    public RyVCard setDescription(String value) {
        return setField("DESC", value);
    }

    @Override
    public String getField(String field) {
        return vCard.getField(field);
    }

    @Override
    public RyVCard setField(String field, String value) {
        vCard.setField(field, value);

        return this;
    }

    @Override
    public byte[] getAvatar() {
        return vCard.getAvatar();
    }

    @Override
    public String getAvatarHash() {
        return vCard.getAvatarHash();
    }

    @Override
    public RyVCard setAvatar(byte[] bytes) {
        vCard.setAvatar(bytes);

        return this;
    }

    //endregion
}
