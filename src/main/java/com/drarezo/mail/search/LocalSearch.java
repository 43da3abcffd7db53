package com.drarezo.mail.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search of the local mail store: the accounts and folders it is limited to (none: all), whether only
 * flagged messages match, and whether the user started it by hand (a search page) rather than a folder.
 */
public class LocalSearch implements Serializable {
    private final String name;
    private final List<String> accountUuids = new ArrayList<>();
    private final List<String> folderNames = new ArrayList<>();
    private boolean flaggedOnly;
    private boolean manualSearch;

    public LocalSearch() {
        this(null);
    }

    public LocalSearch(String name) {
        this.name = name;
    }

    public static LocalSearch newFlaggedSearch() {
        LocalSearch search = new LocalSearch("K9Mail-FLAGGED");
        search.flaggedOnly = true;
        return search;
    }

    public String getName() {
        return name;
    }

    public void addAllowedFolder(String folderName) {
        folderNames.add(folderName);
    }

    public List<String> getFolderNames() {
        return folderNames;
    }

    public void addAccountUuid(String accountUuid) {
        accountUuids.add(accountUuid);
    }

    public List<String> getAccountUuids() {
        return accountUuids;
    }

    public void setManualSearch(boolean manualSearch) {
        this.manualSearch = manualSearch;
    }

    public boolean isManualSearch() {
        return manualSearch;
    }

    /** The search as a selection on EmailProvider's message columns (null: every message); its values go into args. */
    public String getSelection(List<String> args) {
        List<String> conditions = new ArrayList<>();
        if (!folderNames.isEmpty()) {
            StringBuilder in = new StringBuilder("folder_name IN (");
            for (int i = 0; i < folderNames.size(); i++) {
                in.append(i == 0 ? "?" : ", ?");
                args.add(folderNames.get(i));
            }
            conditions.add(in.append(')').toString());
        }
        if (flaggedOnly) {
            conditions.add("flagged = 1");
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }
}
