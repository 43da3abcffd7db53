package app.database.contract;

import com.drarezo.im.api.model.FileStateInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * The file transfer states of the local IM database (table FileStateInfo).
 */
public class FileStateDao {
    private final Dao<FileStateInfo, String> dao;

    public FileStateDao(Dao<FileStateInfo, String> dao) {
        this.dao = dao;
    }

    public void updateFileStateInfo(FileStateInfo info) throws SQLException {
        dao.createOrUpdate(info);
    }

    /** Forgets every transfer state. */
    public void reset() throws SQLException {
        dao.deleteBuilder().delete();
    }
}
