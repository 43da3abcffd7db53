/*
 * Wraps a data form for changing a discussion's settings, reading and writing its subject field.
 */
package com.lannonix.unicorn.xmpp.protocol.packet;

import org.jivesoftware.smackx.packet.DataForm;

/**
 * The form changing a discussion's settings: its subject.
 */
public class DiscussionFormConfig extends RooyeeBaseForm {

    public static final String FORM_TYPE = "urn:xmpp:rooyee:discussion:v1:config";

    public DiscussionFormConfig(DataForm dataForm) {
        super(dataForm);
        // The form type is set only when the wrapped form has none, so a form received with its
        // own type keeps it.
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
