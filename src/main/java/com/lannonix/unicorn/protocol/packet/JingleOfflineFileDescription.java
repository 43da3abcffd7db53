/*
 * Holds the hash, MIME type, file name and size of a file on the offline file service. fromElement
 * reads them from the description's attributes and toXML writes them back. The fields have no
 * setters, so the values are fixed once constructed.
 */
package com.lannonix.unicorn.protocol.packet;

import com.lannonix.unicorn.xmpp.protocol.provider.XmlBuilder;
import com.lannonix.unicorn.xmpp.protocol.provider.XmlElement;

/**
 * A file kept by the offline file service: {@code <description
 * xmlns="urn:xmpp:rooyee:offlinefile:v1" hash="" mimetype="" filename="" size=""/>}.
 */
public class JingleOfflineFileDescription extends JingleDescription {

    public static final String NAMESPACE = "urn:xmpp:rooyee:offlinefile:v1";

    private String hash;
    private String mimeType;
    private String fileName;
    private long size;

    public JingleOfflineFileDescription(String hash, String mimeType, String fileName, long size) {
        this.hash = hash;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.size = size;
    }

    static JingleOfflineFileDescription fromElement(XmlElement e) {
        // A size attribute that is missing or not a number, such as "12ab", makes parseLong throw
        // a NumberFormatException, and size stays 0. As a result, 0 does not tell an empty file
        // from one of unknown size.
        long size = 0;
        try {
            size = Long.parseLong(e.attr("size"));
        } catch (RuntimeException ignored) {
            // size unknown
        }
        return new JingleOfflineFileDescription(e.attr("hash"), e.attr("mimetype"), e.attr("filename"), size);
    }

    public String getHash() {
        return hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toXML() {
        // An unknown size is written back as 0.
        return new XmlBuilder().start("description").xmlns(NAMESPACE).attr("hash", hash).attr("mimetype", mimeType)
                .attr("filename", fileName).attr("size", size).end("description").toString();
    }
}
