package com.lannonix.unicorn.storage.impl;

import android.content.Context;

import com.lannonix.unicorn.storage.interfaces.RyDirectory;

import java.io.File;
import java.io.IOException;

/**
 * The client's folders: the image cache and temporary files, on external storage when there is
 * some, else in the app's own cache.
 */
public class RyDirectoryImpl implements RyDirectory {

    private final Context context;

    public RyDirectoryImpl(Context context) {
        this.context = context;
    }

    private File root() {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }

    @Override
    public File getCacheDir() {
        File dir = new File(root(), "images");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** A new empty file in the temporary folder. */
    @Override
    public File newTempFile() {
        File dir = new File(root(), "temp");
        dir.mkdirs();
        try {
            return File.createTempFile("ry", ".tmp", dir);
        } catch (IOException e) {
            return new File(dir, "ry" + System.nanoTime() + ".tmp");
        }
    }
}
