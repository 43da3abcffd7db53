/*
 * Holds the list of RTP applications inside an apps element, one app element per RtpApp.
 * fromElement reads id, title, url, icon, tags and loadtype for each app. toXML writes the same
 * attributes back.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;
import com.lannonix.unicorn.xmpp.protocol.rtp.RtpApp;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Asks the RTP cloud's applications; the reply lists them.
 */
public class RtpExtensionApps implements PacketExtension {

    public static final String ELEMENT_NAME = "apps";
    public static final String NAMESPACE = "urn:xmpp:rtp:v2:apps";

    private final List<RtpApp> apps = new ArrayList<RtpApp>();

    static RtpExtensionApps fromElement(XmlElement e) {
        RtpExtensionApps extension = new RtpExtensionApps();
        for (XmlElement app : e.children("app")) {
            // Default used when loadtype is missing or matches no constant.
            RtpApp.LoadType loadType = RtpApp.LoadType.on_click;
            try {
                // valueOf needs an exact, case-sensitive constant name; a null attribute throws
                // NullPointerException, which is caught as well.
                loadType = RtpApp.LoadType.valueOf(app.attr("loadtype"));
            } catch (RuntimeException ignored) {
                // unknown or missing: loaded on click
            }
            // Apps are added in document order; other attributes are taken as they are, null when
            // missing.
            extension.apps.add(new RtpApp(app.attr("id"), app.attr("title"), app.attr("url"), app.attr("icon"), app.attr("tags"), loadType));
        }
        return extension;
    }

    public List<RtpApp> getApps() {
        return apps;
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
        for (RtpApp app : apps) {
            // Writes the same attribute names fromElement reads, so reading back the loadtype
            // depends on it rendering as the constant name.
            xml.start("app").attr("id", app.getId()).attr("title", app.getTitle()).attr("url", app.getUrl())
                    .attr("icon", app.getIcon()).attr("tags", app.getTags()).attr("loadtype", app.getLoadType()).end("app");
        }
        return xml.end(ELEMENT_NAME).toString();
    }
}
