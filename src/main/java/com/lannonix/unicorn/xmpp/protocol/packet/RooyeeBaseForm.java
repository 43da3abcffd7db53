package com.lannonix.unicorn.xmpp.protocol.packet;

import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;

import java.util.Iterator;

/**
 * A data form (XEP-0004) of this client's services, told apart by its hidden FORM_TYPE field.
 */
public class RooyeeBaseForm extends Form {

    public static final String FIELD_FORM_TYPE = "FORM_TYPE";

    public RooyeeBaseForm(DataForm dataForm) {
        super(dataForm);
    }

    /** A new form of the given type ("submit", ...) whose FORM_TYPE is formType. */
    public RooyeeBaseForm(String type, String formType) {
        super(type);
        FormField field = new FormField(FIELD_FORM_TYPE);
        field.setType(FormField.TYPE_HIDDEN);
        field.addValue(formType);
        addField(field);
    }

    /** The value of FORM_TYPE, null when the form has none. */
    public String getFieldFormType() {
        return getValue(FIELD_FORM_TYPE);
    }

    /** The first value of a field, null when the field is missing or empty. */
    protected String getValue(String variable) {
        FormField field = getField(variable);
        if (field == null) {
            return null;
        }
        Iterator<String> values = field.getValues();
        return values.hasNext() ? values.next() : null;
    }

    /** Sets a text field, adding it to the form first if it is not there. */
    protected void setValue(String variable, String value) {
        FormField field = getField(variable);
        if (field instanceof TextField) {
            ((TextField) field).set(value);
        } else if (field == null) {
            TextField text = new TextField(variable);
            text.set(value);
            addField(text);
        } else if (value != null) {
            field.addValue(value);
        }
    }

    /** A single-line text field whose value can be replaced. */
    static class TextField extends FormField {

        TextField(String variable) {
            super(variable);
            setType(FormField.TYPE_TEXT_SINGLE);
        }

        void set(String value) {
            resetValues();
            if (value != null) {
                addValue(value);
            }
        }
    }
}
