/*
 * Holds the int codes that each SelectedItem returns from getGroupType(), plus a source-only
 * @IntDef annotation that lets lint flag any other int.
 */
package com.drarezo.contacts.choose.item;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectedGroupType {
    public static final int USER = 0;
    public static final int DEPT = 1;
    public static final int GROUP = 2;
    public static final int SERVICE_NO = 3;
    public static final int APP = 4;

    @IntDef({USER,DEPT,GROUP,SERVICE_NO,APP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
