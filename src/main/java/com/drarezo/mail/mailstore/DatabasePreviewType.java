package com.drarezo.mail.mailstore;

/** What the preview column of a stored message holds, under the value kept in the store. */
public enum DatabasePreviewType {
    NONE("none"),
    TEXT("text"),
    ENCRYPTED("encrypted");

    private final String databaseValue;

    DatabasePreviewType(String databaseValue) {
        this.databaseValue = databaseValue;
    }

    public String getDatabaseValue() {
        return databaseValue;
    }

    public static DatabasePreviewType fromDatabaseValue(String databaseValue) {
        for (DatabasePreviewType type : values()) {
            if (type.databaseValue.equals(databaseValue)) {
                return type;
            }
        }
        throw new AssertionError("Unknown database value: " + databaseValue);
    }
}
