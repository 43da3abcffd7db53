package app.im.core.service.managers;

import java.sql.SQLException;

import app.database.ImDatabaseHolder;
import app.database.contract.FileStateDao;

/**
 * The file transfer states of the logged-in user's database.
 */
public final class FileStateProvider {

    public static FileStateDao get() throws SQLException {
        return ImDatabaseHolder.getInstance().getDataStore();
    }
}
