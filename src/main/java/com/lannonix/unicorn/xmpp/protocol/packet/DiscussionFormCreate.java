/*
 * Wraps a data form for creating a discussion, reading and writing its subject field.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import org.jivesoftware.smackx.packet.DataForm;

/**
 * The form creating a discussion: its subject.
 */
public class DiscussionFormCreate extends RooyeeBaseForm {

    public static final String FORM_TYPE = "urn:xmpp:rooyee:discussion:v1:create";

    public DiscussionFormCreate(DataForm dataForm) {
        super(dataForm);
        // A new empty form gets this type; a form already carrying one is left unchanged.
        if (getField(FIELD_FORM_TYPE) == null) {
            setValue(FIELD_FORM_TYPE, FORM_TYPE);
        }
    }

    public void setSubject(String subject) {
        setValue("subject", subject);
    }

    public String getSubject() {
        return getValue("subject");
    }
}
