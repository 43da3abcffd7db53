/*
 * Holds a content's creator, name and optional description; fromElement builds one from a parsed
 * element and toXML writes the same shape back.
 */
package com.lannonix.unicorn.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * One content of a Jingle session: {@code <content creator="" name="">description</content>}.
 */
public class JingleContent {

    private String creator;
    private String name;
    private JingleDescription description;

    public JingleContent(String creator, String name, JingleDescription description) {
        this.creator = creator;
        this.name = name;
        this.description = description;
    }

    /** The content of an element; its description is known only for offline files. */
    static JingleContent fromElement(XmlElement e) {
        JingleDescription description = null;
        XmlElement d = e.child("description");
        // A description in any other namespace is not kept: description stays null, so it is lost
        // from this object.
        if (d != null && JingleOfflineFileDescription.NAMESPACE.equals(d.getNamespace())) {
            description = JingleOfflineFileDescription.fromElement(d);
        }
        return new JingleContent(e.attr("creator"), e.attr("name"), description);
    }

    public String getCreator() {
        return creator;
    }

    public String getName() {
        return name;
    }

    public JingleDescription getDescription() {
        return description;
    }

    public String toXML() {
        // The description's XML is inserted raw inside the content element.
        return new XmlBuilder().start("content").attr("creator", creator).attr("name", name)
                .raw(description == null ? null : description.toXML()).end("content").toString();
    }
}
