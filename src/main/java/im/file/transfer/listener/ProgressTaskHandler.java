/*
 * Turns transfer callbacks into IMFileEvent posts on the shared EventBus2 instance, one post per
 * callback except onPre. Start maps to PRE, progress to PROCESS, success to DONE, error to ERROR
 * and cancel to CANCEL. The transfer method is not passed on to subscribers.
 */
package im.file.transfer.listener;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

import app.bus.EventBus2;

/**
 * Posts each transfer event as an IMFileEvent for the screens that show progress.
 */
public class ProgressTaskHandler implements TaskHandler {

    @Override
    public boolean onPre(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        // Posts nothing and returns false, so the request is still queued, and the first event
        // subscribers see is PRE from onStart.
        return false;
    }

    @Override
    public void onStart(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        EventBus2.getInstance().post(new IMFileEvent(fileRequest, IMFileEvent.STATE.PRE, task));
    }

    @Override
    public void onProcess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        EventBus2.getInstance().post(new IMFileEvent(fileRequest, IMFileEvent.STATE.PROCESS, task));
    }

    @Override
    public void onSuccess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        EventBus2.getInstance().post(new IMFileEvent(fileRequest, IMFileEvent.STATE.DONE, task));
    }

    @Override
    public void onError(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull Throwable error) {
        // Error and cancel events carry a null task, so subscribers must handle a missing task for
        // those states. The error itself is not forwarded either.
        EventBus2.getInstance().post(new IMFileEvent(fileRequest, IMFileEvent.STATE.ERROR, null));
    }

    @Override
    public void onCancel(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        EventBus2.getInstance().post(new IMFileEvent(fileRequest, IMFileEvent.STATE.CANCEL, null));
    }
}
