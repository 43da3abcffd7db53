package app.bus.file.db;

import com.drarezo.imfile.db.IMFileStateInfo;

import java.sql.SQLException;

/** Where the state of file transfers is stored, by file key. */
public interface DatabaseProvider {

    IMFileStateInfo queryForId(String fileKey) throws SQLException;

    void saveFileState(IMFileStateInfo fileStateInfo) throws SQLException;

    void insertFileStateIfAbsent(IMFileStateInfo fileStateInfo) throws SQLException;
}
