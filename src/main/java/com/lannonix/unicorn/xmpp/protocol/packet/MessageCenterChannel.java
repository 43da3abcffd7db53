/*
 * Plain mutable holder for one message-centre channel as a search lists it: id, name, note, tags
 * and status, each set and read through its own setter and getter.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

/**
 * A channel of the message centre as a search lists it.
 */
public class MessageCenterChannel {

    /**
     * All five fields stay null until set; tags and status are kept as single strings, with no
     * parsing here.
     */
    private String id;
    private String name;
    private String note;
    private String tags;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
