package com.branoro.type;

/**
 * How the app centre lists its apps: grouped by category or not. Also posted as an event when
 * the mode changes.
 */
public enum AppSortMode {
    CATEGORY_YES, CATEGORY_NO
}
