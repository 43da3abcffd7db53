/*
 * Lazily creates one shared OrganizationCoreImpl subclass instance; getInstance is synchronized,
 * so concurrent first calls build only one.
 */
package com.branoro.core.impl;

import android.content.Context;

public class Organization extends OrganizationCoreImpl {
    public static Organization instance;

    public Organization(Context context) {
        super(context);
    }

    public static synchronized Organization getInstance(Context context) {
        if (instance == null) {
            instance = new Organization(context);
        }
        return instance;
    }
}
