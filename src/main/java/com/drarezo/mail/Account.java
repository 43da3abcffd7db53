package com.drarezo.mail;

import java.util.UUID;

/**
 * A mail account of the mail client: its uuid (the key of its folders in the local store), the address it
 * was set up with, the store URI naming its IMAP server, user and password, and its folder names.
 */
public class Account {
    public enum SortType {
        SORT_DATE, SORT_ARRIVAL, SORT_SUBJECT, SORT_SENDER, SORT_UNREAD, SORT_FLAGGED, SORT_ATTACHMENT
    }

    public static final String INBOX = "INBOX";
    public static final String DRAFTS = "Drafts";

    private String uuid;
    private String description;
    private String storeUri;
    /** The id of the mail config on the MAM server this account was set up from. */
    private String configId;

    public Account(String description, String storeUri, String configId) {
        this.uuid = UUID.randomUUID().toString();
        this.description = description;
        this.storeUri = storeUri;
        this.configId = configId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreUri() {
        return storeUri;
    }

    public String getConfigId() {
        return configId;
    }

    public String getInboxFolderName() {
        return INBOX;
    }

    public String getDraftsFolderName() {
        return DRAFTS;
    }
}
