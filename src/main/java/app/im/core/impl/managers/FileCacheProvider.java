package app.im.core.impl.managers;

import java.sql.SQLException;

import app.database.ImDatabaseHolder;

/**
 * The local record of file transfers.
 */
public final class FileCacheProvider {
    private static final FileCacheProvider instance = new FileCacheProvider();

    public static FileCacheProvider getInstance() {
        return instance;
    }

    /** Forgets every file transfer state. */
    public void clearFileCache() throws SQLException {
        ImDatabaseHolder.getInstance().getDataStore().reset();
    }
}
