package com.drarezo.mail.activity;

import java.util.Objects;

/** A folder as the mailbox screen shows it; holders of the same folder name are equal. */
public class FolderInfoHolder {
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderInfoHolder && Objects.equals(name, ((FolderInfoHolder) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
