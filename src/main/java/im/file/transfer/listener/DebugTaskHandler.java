/*
 * Writes one log line per transfer event through FileLog, tagged with the request id so one
 * request's lines can be followed together. Each line starts with the transfer method. Success and
 * cancel log at info level, errors at error level, and the rest at debug level.
 */
package im.file.transfer.listener;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

/**
 * Logs every transfer event.
 */
public class DebugTaskHandler implements TaskHandler {

    @Override
    public boolean onPre(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        FileLog.d(method + " pre " + fileRequest.getFilePath(), fileRequest.getId());
        // Returning false leaves the request to be queued as usual, so logging never claims a
        // request.
        return false;
    }

    @Override
    public void onStart(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        FileLog.d(method + " start size:" + task.getFileSize(), fileRequest.getId());
    }

    @Override
    public void onProcess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        FileLog.d(method + " process:" + task.getProcess(), fileRequest.getId());
    }

    @Override
    public void onSuccess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        FileLog.i(method + " success " + task.getFilePath(), fileRequest.getId());
    }

    @Override
    public void onError(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull Throwable error) {
        // The Throwable is joined through its toString, so its class and message are logged but
        // not its stack trace.
        FileLog.e(method + " error " + error, fileRequest.getId());
    }

    @Override
    public void onCancel(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        FileLog.i(method + " cancel", fileRequest.getId());
    }
}
