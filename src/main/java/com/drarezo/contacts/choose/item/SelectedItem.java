package com.drarezo.contacts.choose.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Something that can be chosen: a user, department, group, session, service account or app.
 * Items are equal when their unique keys are.
 */
public interface SelectedItem extends Comparable<SelectedItem>, Serializable {

    String name();

    @NonNull
    String uniqueKey();

    Object avatarKey();

    @SelectedGroupType.Type
    int getGroupType();

    @Nullable
    default String appkey() {
        return null;
    }

    default boolean isUser() {
        return false;
    }

    /**
     * How many people the item stands for.
     */
    default int count() {
        return 1;
    }

    default String sortId() {
        return name();
    }

    /**
     * Items sort by kind: users, departments, groups, service accounts, apps.
     */
    @Override
    default int compareTo(@NonNull SelectedItem o) {
        return Integer.compare(getGroupType(), o.getGroupType());
    }
}
