package com.lannonix.unicorn.xmpp.protocol.provider;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element read whole from a pull parser: its name, namespace, attributes, text and child
 * elements. The providers of this client's packets read a reply this way before building it.
 */
public class XmlElement {

    private final String name;
    private final String namespace;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<XmlElement> children = new ArrayList<XmlElement>();
    private final StringBuilder text = new StringBuilder();

    private XmlElement(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    /**
     * Reads the element the parser stands on (a START_TAG) up to and including its END_TAG.
     */
    public static XmlElement read(XmlPullParser parser) throws Exception {
        XmlElement element = new XmlElement(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                element.children.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                element.text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return element;
            }
        }
    }

    public String getName() {
        return name;
    }

    /** The namespace, read from an xmlns attribute when the parser doesn't process namespaces. */
    public String getNamespace() {
        return namespace != null && namespace.length() > 0 ? namespace : attributes.get("xmlns");
    }

    public String attr(String name) {
        return attributes.get(name);
    }

    /** The attribute as an int, or def when it is missing or not a number. */
    public int intAttr(String name, int def) {
        try {
            return Integer.parseInt(attributes.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String getText() {
        return text.toString().trim();
    }

    public List<XmlElement> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public List<XmlElement> children(String name) {
        List<XmlElement> result = new ArrayList<XmlElement>();
        for (XmlElement child : children) {
            if (child.name.equals(name)) {
                result.add(child);
            }
        }
        return result;
    }

    /** The first child of that name, null if there is none. */
    public XmlElement child(String name) {
        for (XmlElement child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The text of the first child of that name, null if there is none. */
    public String childText(String name) {
        XmlElement child = child(name);
        return child == null ? null : child.getText();
    }
}
