/*
 * Holds an ordered list of message parts (text runs, images, audio, files, locations) and writes
 * them as children of one rooyee element. The put methods and fromElement both append to the same
 * list, so the wire order equals the order of the calls. fromElement walks the children by name
 * and parses numbers and colors leniently. A value that cannot be parsed becomes 0, or black for
 * colors, instead of failing the whole message. getExtensions exposes the parts read-only for
 * rendering.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import android.graphics.Color;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A rich message body: text runs with their font, images, audio clips, files and locations, in
 * order. {@code <rooyee xmlns="urn:xmpp:rooyee:richtext:v1"><text font="" size="" color="#RRGGBB"
 * bold="" italic="" underline="" strikeout="">..</text><img type="" src=""/><audio length=""
 * mimetype="" src=""/><file action="" reason="" session="" mimetype="" filename="" size=""
 * src=""/><location lat="" lon="" accuracy="">description</location></rooyee>}
 */
public class RooyeeRichTextExtension implements PacketExtension {

    public static final String ELEMENT_NAME = "rooyee";
    public static final String NAMESPACE = "urn:xmpp:rooyee:richtext:v1";

    /**
     * Every part is appended here; toXML writes them in list order, so insertion order is the
     * display order.
     */
    private final List<PacketExtension> extensions = new ArrayList<PacketExtension>();

    /** Base of the parts: they live inside the rich text, in its namespace. */
    abstract static class Part implements PacketExtension {

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }
    }

    /**
     * One run of text with its own font; fontColor holds the ARGB int from parseColor.
     */
    public static class RichText extends Part {

        private String text;
        private String fontName;
        private int fontSize;
        private int fontColor;
        private boolean bold;
        private boolean italic;
        private boolean underline;
        private boolean strikeout;

        public String getText() {
            return text;
        }

        public String getFontName() {
            return fontName;
        }

        public int getFontSize() {
            return fontSize;
        }

        public int getFontColor() {
            return fontColor;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isItalic() {
            return italic;
        }

        public boolean isUnderline() {
            return underline;
        }

        public boolean isStrikeout() {
            return strikeout;
        }

        @Override
        public String getElementName() {
            return "text";
        }

        @Override
        public String toXML() {
            // The mask keeps only the RGB bits; a color parsed from "#FF8800" is 0xFFFF8800, and
            // formatting 0xFF8800 yields "#FF8800". False style flags pass null rather than
            // "false", and fromElement treats anything but "true" as false.
            return new XmlBuilder().start("text").attr("font", fontName).attr("size", fontSize)
                    .attr("color", String.format("#%06X", 0xFFFFFF & fontColor)).attr("bold", bold ? "true" : null)
                    .attr("italic", italic ? "true" : null).attr("underline", underline ? "true" : null)
                    .attr("strikeout", strikeout ? "true" : null).text(text == null ? "" : text).end("text").toString();
        }
    }

    public static class RichImage extends Part {

        private String type;
        private String src;

        public String getType() {
            return type;
        }

        public String getSrc() {
            return src;
        }

        @Override
        public String getElementName() {
            return "img";
        }

        @Override
        public String toXML() {
            return new XmlBuilder().start("img").attr("type", type).attr("src", src).end("img").toString();
        }
    }

    /**
     * Audio clip; length is stored as given, with no unit enforced here.
     */
    public static class RichAudio extends Part {

        private long length;
        private String mimeType;
        private String src;

        public long getLength() {
            return length;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getSrc() {
            return src;
        }

        @Override
        public String getElementName() {
            return "audio";
        }

        @Override
        public String toXML() {
            return new XmlBuilder().start("audio").attr("length", length).attr("mimetype", mimeType).attr("src", src).end("audio").toString();
        }
    }

    /**
     * File transfer part; it has no put method, so it is created only by fromElement.
     */
    public static class RichFile extends Part {

        private String action;
        private String reason;
        private String session;
        private String mime;
        private String fileName;
        private long size;
        private String src;

        public String getAction() {
            return action;
        }

        public String getReason() {
            return reason;
        }

        public String getSession() {
            return session;
        }

        public String getMime() {
            return mime;
        }

        public String getFileName() {
            return fileName;
        }

        public long getSize() {
            return size;
        }

        public String getSrc() {
            return src;
        }

        @Override
        public String getElementName() {
            return "file";
        }

        @Override
        public String toXML() {
            // Size is written as a number even when 0, which is also what fromElement stores for a
            // missing or bad size.
            return new XmlBuilder().start("file").attr("action", action).attr("reason", reason).attr("session", session)
                    .attr("mimetype", mime).attr("filename", fileName).attr("size", size).attr("src", src).end("file").toString();
        }
    }

    public static class RichLocation extends Part {

        private double lat;
        private double lon;
        private int accuracy;
        private String description;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String getElementName() {
            return "location";
        }

        @Override
        public String toXML() {
            // The description is the element text; null is written as an empty text node.
            return new XmlBuilder().start("location").attr("lat", lat).attr("lon", lon).attr("accuracy", accuracy)
                    .text(description == null ? "" : description).end("location").toString();
        }
    }

    /**
     * A text run; size is the font size as a number, color "#RRGGBB".
     */
    public void putRichText(String text, String fontName, String size, String color, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        // Size and color arrive as strings and are parsed leniently: a bad size becomes 0 and a
        // bad color becomes black.
        RichText part = new RichText();
        part.text = text;
        part.fontName = fontName;
        part.fontSize = parseInt(size, 0);
        part.fontColor = parseColor(color);
        part.bold = bold;
        part.italic = italic;
        part.underline = underline;
        part.strikeout = strikeout;
        extensions.add(part);
    }

    public void putRichImage(String type, String src) {
        RichImage part = new RichImage();
        part.type = type;
        part.src = src;
        extensions.add(part);
    }

    public void putRichAudio(long length, String mimeType, String src) {
        RichAudio part = new RichAudio();
        part.length = length;
        part.mimeType = mimeType;
        part.src = src;
        extensions.add(part);
    }

    public void putRichLocation(double lat, double lon, int accuracy, String description) {
        RichLocation part = new RichLocation();
        part.lat = lat;
        part.lon = lon;
        part.accuracy = accuracy;
        part.description = description;
        extensions.add(part);
    }

    /** The parts, in order. */
    public Collection<PacketExtension> getExtensions() {
        // A read-only view over the live list, so parts added later are visible through a view
        // obtained earlier.
        return Collections.unmodifiableList(extensions);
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
        // Each part contributes its own XML verbatim, in list order.
        XmlBuilder xml = new XmlBuilder().start(ELEMENT_NAME).xmlns(NAMESPACE);
        for (PacketExtension extension : extensions) {
            xml.raw(extension.toXML());
        }
        return xml.end(ELEMENT_NAME).toString();
    }

    /** Builds the extension from its element; unknown child elements are skipped. */
    public static RooyeeRichTextExtension fromElement(XmlElement e) {
        // Unknown child names match no branch and are dropped silently.
        RooyeeRichTextExtension extension = new RooyeeRichTextExtension();
        for (XmlElement child : e.getChildren()) {
            String name = child.getName();
            if ("text".equals(name)) {
                // Only the exact string "true" turns a style on; "TRUE" or "1" leave it off.
                extension.putRichText(child.getText(), child.attr("font"), child.attr("size"), child.attr("color"),
                        "true".equals(child.attr("bold")), "true".equals(child.attr("italic")),
                        "true".equals(child.attr("underline")), "true".equals(child.attr("strikeout")));
            } else if ("img".equals(name)) {
                extension.putRichImage(child.attr("type"), child.attr("src"));
            } else if ("audio".equals(name)) {
                // A missing or non-numeric length becomes 0.
                extension.putRichAudio(parseLong(child.attr("length")), child.attr("mimetype"), child.attr("src"));
            } else if ("file".equals(name)) {
                // Built by hand and added straight to the list, since there is no putRichFile.
                RichFile part = new RichFile();
                part.action = child.attr("action");
                part.reason = child.attr("reason");
                part.session = child.attr("session");
                part.mime = child.attr("mimetype");
                part.fileName = child.attr("filename");
                part.size = parseLong(child.attr("size"));
                part.src = child.attr("src");
                extension.extensions.add(part);
            } else if ("location".equals(name)) {
                // A bad latitude or longitude becomes 0.0 and a bad accuracy becomes 0, so
                // unreadable input yields a location at 0,0.
                extension.putRichLocation(parseDouble(child.attr("lat")), parseDouble(child.attr("lon")),
                        parseInt(child.attr("accuracy"), 0), child.getText());
            }
        }
        return extension;
    }

    /**
     * Catching RuntimeException covers both a null value and non-numeric text, so parseInt(null,
     * 0) and parseInt("12px", 0) both return 0.
     */
    private static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Double.parseDouble throws NullPointerException on null, which the RuntimeException catch
     * also turns into 0.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Color.parseColor throws on null or unrecognized strings; both fall back to opaque black.
     */
    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
