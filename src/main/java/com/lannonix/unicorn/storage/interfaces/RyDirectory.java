/*
 * Declares where the client keeps cached data and gets new temporary files.
 */
package com.lannonix.unicorn.storage.interfaces;

import java.io.File;

public interface RyDirectory {

    File getCacheDir();

    File newTempFile();
}
