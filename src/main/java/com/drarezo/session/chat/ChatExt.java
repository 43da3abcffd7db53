package com.drarezo.session.chat;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * An entry of the chat's "+" panel: its name, its icon, and its place in the panel (lower first).
 */
public class ChatExt implements Comparable<ChatExt> {
    private final int nameRes;
    private final int iconRes;
    private final int sort;

    public ChatExt(@StringRes int nameRes, @DrawableRes int iconRes, int sort) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.sort = sort;
    }

    @StringRes
    public int getNameRes() {
        return nameRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int compareTo(@NonNull ChatExt other) {
        return Integer.compare(sort, other.sort);
    }
}
