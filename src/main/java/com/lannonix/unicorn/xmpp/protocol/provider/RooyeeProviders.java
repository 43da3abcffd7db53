/*
 * Registers, once per process, the IQ and extension providers that turn this client's incoming XML
 * into its packet classes, plus one private-data provider. Smack's ProviderManager picks a
 * provider by element name and namespace together, so the several providers under the element
 * names organization and query are told apart only by namespace. The three nested providers build
 * organization group, organization node and discussion member IQs. The first two read the whole
 * query into an XmlElement first, while the discussion one walks the parser event by event.
 */
package com.lannonix.unicorn.xmpp.protocol.provider;

import com.lannonix.unicorn.xmpp.protocol.discussion.DiscussionStorageList;
import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationGroup;
import com.lannonix.unicorn.xmpp.protocol.organization.OrganizationItem;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionExtensionMember;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionIQMember;
import com.lannonix.unicorn.xmpp.protocol.packet.DiscussionItem;
import com.lannonix.unicorn.xmpp.protocol.packet.ForwardExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionMember;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionRoomCreate;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterExtensionUpdateQueue;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQChannelDetail;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQQueue;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQRmphoto;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQTag;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageCenterIQVisitorFamiliar;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageStateReply;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageStateRequest;
import com.lannonix.unicorn.xmpp.protocol.packet.OfflineFileExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQCount;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQGroup;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQNode;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQSearch;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationIQVCard;
import com.lannonix.unicorn.xmpp.protocol.packet.OrganizationV2IQ;
import com.lannonix.unicorn.xmpp.protocol.packet.ReceiptsExtensionReceived;
import com.lannonix.unicorn.xmpp.protocol.packet.ReceiptsExtensionRequest;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeRichTextExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.RtpIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Registers the parsers of this client's packets with Smack, so replies and incoming stanzas
 * arrive as the classes the managers cast them to.
 */
public final class RooyeeProviders {

    /**
     * Guarded by the class lock taken in register; it is set true before the first registration,
     * so later calls return at once.
     */
    private static boolean registered;

    private RooyeeProviders() {
    }

    /**
     * Synchronized so that concurrent first calls check the flag one at a time and only one of
     * them runs the registrations.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        ProviderManager pm = ProviderManager.getInstance();
        pm.addIQProvider(OrganizationV2IQ.ELEMENT_NAME, OrganizationV2IQ.NAMESPACE, new OrganizationV2IQ.Provider());
        // The group and node queries share the element name organization with the count and search
        // queries, so the namespace alone selects which IQ class a reply becomes.
        pm.addIQProvider("organization", "urn:xmpp:rooyee:organization:group", new OrganizationGroupProvider());
        pm.addIQProvider("organization", "urn:xmpp:rooyee:organization:node", new OrganizationNodeProvider());
        pm.addIQProvider("organization", OrganizationIQCount.NAMESPACE, new OrganizationIQCount.Provider());
        pm.addIQProvider("organization", OrganizationIQSearch.NAMESPACE, new OrganizationIQSearch.Provider());
        pm.addIQProvider("vcard", OrganizationIQVCard.NAMESPACE, new OrganizationIQVCard.Provider());
        pm.addIQProvider(RtpIQ.ELEMENT_NAME, RtpIQ.NAMESPACE, new RtpIQ.Provider());
        // The discussion member query is parsed by the nested provider below, because its children
        // mix items, a data form and a discussion x element.
        pm.addIQProvider("query", "urn:xmpp:rooyee:discussion:v1:member", new DiscussionMemberProvider());
        pm.addIQProvider("query", MessageCenterIQChannelDetail.NAMESPACE, new MessageCenterIQChannelDetail.Provider());
        pm.addIQProvider("query", MessageCenterIQQueue.NAMESPACE, new MessageCenterIQQueue.Provider());
        pm.addIQProvider("query", MessageCenterIQRmphoto.NAMESPACE, new MessageCenterIQRmphoto.Provider());
        pm.addIQProvider("query", MessageCenterIQTag.NAMESPACE, new MessageCenterIQTag.Provider());
        pm.addIQProvider("query", MessageCenterIQVisitorFamiliar.NAMESPACE, new MessageCenterIQVisitorFamiliar.Provider());

        pm.addExtensionProvider(RooyeeRichTextExtension.ELEMENT_NAME, RooyeeRichTextExtension.NAMESPACE, new RooyeeRichTextExtensionProvider());
        pm.addExtensionProvider(MessageStateRequest.ELEMENT_NAME, MessageStateRequest.NAMESPACE, new MessageStateRequest.Provider());
        pm.addExtensionProvider(MessageStateReply.ELEMENT_NAME, MessageStateReply.NAMESPACE, new MessageStateReply.Provider());
        pm.addExtensionProvider(ReceiptsExtensionRequest.ELEMENT_NAME, ReceiptsExtensionRequest.NAMESPACE, new ReceiptsExtensionRequest.Provider());
        pm.addExtensionProvider(ReceiptsExtensionReceived.ELEMENT_NAME, ReceiptsExtensionReceived.NAMESPACE, new ReceiptsExtensionReceived.Provider());
        pm.addExtensionProvider(ForwardExtension.ELEMENT_NAME, ForwardExtension.NAMESPACE, new ForwardExtension.Provider());
        pm.addExtensionProvider(OfflineFileExtension.ELEMENT_NAME, OfflineFileExtension.NAMESPACE, new OfflineFileExtension.Provider());
        pm.addExtensionProvider(DiscussionExtensionMember.ELEMENT_NAME, DiscussionExtensionMember.NAMESPACE, new DiscussionExtensionMember.Provider());
        pm.addExtensionProvider(MessageCenterExtensionMember.ELEMENT_NAME, MessageCenterExtensionMember.NAMESPACE, new MessageCenterExtensionMember.Provider());
        pm.addExtensionProvider(MessageCenterExtensionRoomCreate.ELEMENT_NAME, MessageCenterExtensionRoomCreate.NAMESPACE, new MessageCenterExtensionRoomCreate.Provider());
        pm.addExtensionProvider(MessageCenterExtensionUpdateQueue.ELEMENT_NAME, MessageCenterExtensionUpdateQueue.NAMESPACE, new MessageCenterExtensionUpdateQueue.Provider());

        // The discussion storage list goes to PrivateDataManager, not ProviderManager, so it is
        // found only when private data is read through that manager.
        PrivateDataManager.addPrivateDataProvider(DiscussionStorageList.ELEMENT_NAME, DiscussionStorageList.NAMESPACE, new DiscussionStorageList.Provider());
    }

    static class OrganizationGroupProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            // Reads the whole organization query; only its group children become groups, in
            // document order, and any other child is ignored.
            XmlElement e = XmlElement.read(parser);
            OrganizationIQGroup iq = new OrganizationIQGroup();
            for (XmlElement group : e.children("group")) {
                iq.getGroups().add(OrganizationGroup.fromElement(group));
            }
            return iq;
        }
    }

    static class OrganizationNodeProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            XmlElement e = XmlElement.read(parser);
            OrganizationIQNode iq = new OrganizationIQNode();
            // A missing groupid attribute passes null; each item child becomes an OrganizationItem
            // in document order.
            iq.setGroupid(e.attr("groupid"));
            for (XmlElement item : e.children("item")) {
                iq.addItem(OrganizationItem.fromElement(item));
            }
            return iq;
        }
    }

    /** The discussion query: its members, the discussion (x) and the forms it carries. */
    static class DiscussionMemberProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            DiscussionIQMember iq = new DiscussionIQMember();
            // The parser starts on the query's start tag, so this is the query's own depth, and
            // every child tag is deeper. Only the query's end tag returns to it. Example: with the
            // query at depth 2, an item's start and end tags are at 3, so the item end tag left by
            // XmlElement.read never ends the loop.
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("item".equals(name)) {
                        // read consumes the item up to its end tag, so this loop never sees its
                        // nested content again; a missing jid or affiliation passes as null.
                        XmlElement item = XmlElement.read(parser);
                        iq.addItem(new DiscussionItem(item.attr("jid"), item.attr("affiliation")));
                    } else if ("x".equals(name) && "jabber:x:data".equals(parser.getNamespace())) {
                        // DataFormProvider leaves the parser on the form's end tag, the same place
                        // XmlElement.read would, so the loop goes on from the next sibling.
                        DataForm form = (DataForm) new DataFormProvider().parseExtension(parser);
                        iq.addExtension(form);
                    } else if ("x".equals(name)) {
                        XmlElement x = XmlElement.read(parser);
                        // Only the jid and subject attributes of the discussion x element are
                        // kept; its text and children are dropped.
                        DiscussionIQMember.XElement element = new DiscussionIQMember.XElement();
                        element.setJid(x.attr("jid"));
                        element.setSubject(x.attr("subject"));
                        iq.setXelement(element);
                    } else {
                        // Unknown children are read whole and discarded, which skips their
                        // subtrees so their tags can't be mistaken for items.
                        XmlElement.read(parser);
                    }
                } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth) || event == XmlPullParser.END_DOCUMENT) {
                    return iq;
                }
            }
        }
    }
}
