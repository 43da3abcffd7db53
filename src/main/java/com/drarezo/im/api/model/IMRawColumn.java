package com.drarezo.im.api.model;

import java.util.Arrays;

/**
 * One row of a raw query: the column names and each column's value (a String, or byte[] where
 * the column could not be read as text).
 */
public class IMRawColumn {
    private final String[] columnNames;
    private final Object[] values;

    public IMRawColumn(String[] columnNames, Object[] values) {
        this.columnNames = columnNames;
        this.values = values;
    }

    private Object value(String column) {
        int index = Arrays.asList(columnNames).indexOf(column);
        return index < 0 ? null : values[index];
    }

    public String getString(String column) {
        Object value = value(column);
        return value == null ? null : value.toString();
    }

    public int getInt(String column) {
        String value = getString(column);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public long getLong(String column) {
        String value = getString(column);
        return value == null ? 0 : Long.parseLong(value);
    }

    public short getShort(String column) {
        return (short) getInt(column);
    }

    public byte[] getBlob(String column) {
        Object value = value(column);
        return value instanceof byte[] ? (byte[]) value : null;
    }
}
