package app.im.network.file.manager;

import com.drarezo.im.api.model.IMMessage;

import java.sql.SQLException;

import app.im.core.impl.managers.FileCacheProvider;
import app.im.file.FileTransferManager;

/**
 * The v4 file transfers of messages: stopping one, forgetting the local record of all.
 */
public final class ImFileManager {
    private static final ImFileManager instance = new ImFileManager();

    public static ImFileManager getInstance() {
        return instance;
    }

    public void pause(String taskId, IMMessage message) {
        FileTransferManager.cancelTask(taskId);
    }

    public void clearFileCache() throws SQLException {
        FileCacheProvider.getInstance().clearFileCache();
    }
}
