package app.database.contract;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.imfile.api.pb.IMFile;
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

    public FileStateInfo fetchFileInfoByTaskId(String taskId) throws SQLException {
        return dao.queryForId(taskId);
    }

    /** Every task here is its own original: no thumbnail relation is kept. */
    public String queryOrgTaskId(String taskId) throws SQLException {
        return taskId;
    }

    /** The client is done with the task's file (CLIENT_FILE_DONE is the only state). */
    public void updateClientState(String taskId, IMFile.ClientFileState state) throws SQLException {
        FileStateInfo info = dao.queryForId(taskId);
        if (info != null) {
            info.setTransState(FileStateInfo.TRANS_STATE.DONE);
            dao.update(info);
        }
    }

    /** Records the file of a send request under its sequence number, where the reply finds it. */
    public void saveSendRequest(int sequence, String filePath, IMFile.IMSendFileReq request) throws SQLException {
        dao.createOrUpdate(new FileStateInfo(String.valueOf(sequence), filePath, request.getFileSize()));
    }
}
