/*
 * Keeps the user's discussion list as private data under storage:discussion and converts it
 * between DiscussionStorage objects and XML. The Provider reads each discussion child into the
 * list. addItem and removeItem edit the list keyed by jid. toXML writes every entry back inside
 * one storage element in list order, so entries the caller did not touch survive a read, edit and
 * write.
 */
package com.lannonix.unicorn.xmpp.protocol.discussion;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.packet.PrivateData;
import org.jivesoftware.smackx.provider.PrivateDataProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The user's discussions in the server's private storage (XEP-0049):
 * {@code <storage xmlns="storage:discussion"><discussion .../></storage>}.
 */
public class DiscussionStorageList implements PrivateData {

    public static final String ELEMENT_NAME = "storage";
    public static final String NAMESPACE = "storage:discussion";

    private final List<DiscussionStorage> items = new ArrayList<DiscussionStorage>();

    /** Adds a discussion; one already listed under the same jid is replaced. */
    public void addItem(DiscussionStorage item) {
        // Removing first keeps at most one entry per jid among those added here, and moves a
        // replaced discussion to the end of the list.
        removeItem(item.getJid());
        items.add(item);
    }

    public void removeItem(String jid) {
        // An explicit iterator lets entries be removed while walking the list; every entry with a
        // matching jid goes, not just the first.
        for (Iterator<DiscussionStorage> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getJid().equals(jid)) {
                it.remove();
            }
        }
    }

    public List<DiscussionStorage> getItems() {
        // Callers get a read-only view, so edits must go through addItem and removeItem.
        return Collections.unmodifiableList(items);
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
        for (DiscussionStorage item : items) {
            xml.raw(item.toXML());
        }
        return xml.end(ELEMENT_NAME).toString();
    }

    public static class Provider implements PrivateDataProvider {

        @Override
        public PrivateData parsePrivateData(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            DiscussionStorageList list = new DiscussionStorageList();
            for (XmlElement item : e.children("discussion")) {
                // Adds straight to the list and bypasses addItem, so duplicate jids sent by the
                // server are kept as they are.
                list.items.add(new DiscussionStorage(item.attr("jid"), item.attr("subject")));
            }
            return list;
        }
    }
}
