package com.lannonix.unicorn.xmpp.protocol.provider;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Writes the XML of this client's packets: attributes and texts are escaped, null attributes are
 * left out.
 */
public class XmlBuilder {

    private final StringBuilder buf = new StringBuilder();
    private boolean open;

    public XmlBuilder start(String name) {
        closeStart();
        buf.append('<').append(name);
        open = true;
        return this;
    }

    public XmlBuilder xmlns(String namespace) {
        return attr("xmlns", namespace);
    }

    public XmlBuilder attr(String name, Object value) {
        if (value != null) {
            buf.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(String.valueOf(value))).append('"');
        }
        return this;
    }

    public XmlBuilder text(String text) {
        closeStart();
        if (text != null) {
            buf.append(StringUtils.escapeForXML(text));
        }
        return this;
    }

    /** Appends XML that is already written. */
    public XmlBuilder raw(String xml) {
        closeStart();
        if (xml != null) {
            buf.append(xml);
        }
        return this;
    }

    /** A child element holding only text, left out when the text is null. */
    public XmlBuilder element(String name, String text) {
        if (text != null) {
            start(name).text(text).end(name);
        }
        return this;
    }

    public XmlBuilder end(String name) {
        if (open) {
            buf.append("/>");
            open = false;
        } else {
            buf.append("</").append(name).append('>');
        }
        return this;
    }

    private void closeStart() {
        if (open) {
            buf.append('>');
            open = false;
        }
    }

    @Override
    public String toString() {
        closeStart();
        return buf.toString();
    }
}
