/*
 * Writes file task outcomes to FileLog: with an error it logs at error level with the transfer
 * state, task id and cause, otherwise at info level with the state and path.
 */
package app.im.core.report;

import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.imfile.api.logger.FileLog;

/**
 * Writes how a v4 file task ended to the file log.
 */
public final class FileTaskReporter {

    /**
     * info must not be null, since both branches read its transfer state.
     */
    public static void report(String taskId, FileStateInfo info, Exception error, IMMessage message) {
        if (error != null) {
            FileLog.e("file task " + info.getTransState(), taskId, error);
        } else {
            FileLog.i("file task " + info.getTransState() + " " + info.getFilePath(), taskId);
        }
    }

    public static void reportSendError(String filePath, Exception error) {
        FileLog.e("send file " + filePath, error);
    }
}
