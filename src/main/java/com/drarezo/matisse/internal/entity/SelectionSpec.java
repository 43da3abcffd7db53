/*
 * Holds the picker's settings in one static instance: SelectionCreator fills a fresh one and the
 * picker reads it through getInstance. Each getCleanInstance call replaces it, so anyone still
 * holding the old object keeps old values.
 */
package com.drarezo.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.drarezo.matisse.MimeType;
import com.drarezo.matisse.listener.OnCheckedListener;
import com.drarezo.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.Set;

/** The picker's settings, made by Matisse.from(...) and read by MatisseActivity. */
public final class SelectionSpec {

    /**
     * Starts with defaults, so getInstance is never null.
     */
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    public boolean mediaTypeExclusive = true;
    public boolean showSingleMediaType;
    public boolean countable;
    /**
     * One item unless maxSelectable changes it.
     */
    public int maxSelectable = 1;
    public boolean originalEnable;
    public boolean originalChecked;
    public boolean editEnable;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Thumbnails load at half a cell's size by default.
     */
    public float thumbnailScale = 0.5f;
    public String actionText;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public OnCheckedListener onCheckedListener;
    public OnSelectedListener onSelectedListener;
    /**
     * Items already picked when the picker opens; empty unless forResult passes some.
     */
    public ArrayList<Item> selected = new ArrayList<>();

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
