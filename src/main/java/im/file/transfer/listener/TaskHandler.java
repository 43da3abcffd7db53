package im.file.transfer.listener;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

/**
 * One step of what FileTransferManager does with each transfer event.
 */
public interface TaskHandler {

    /**
     * True claims the request, so it is not queued.
     */
    boolean onPre(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method);

    void onStart(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task);

    void onProcess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task);

    void onSuccess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task);

    void onError(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull Throwable error);

    void onCancel(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method);
}
