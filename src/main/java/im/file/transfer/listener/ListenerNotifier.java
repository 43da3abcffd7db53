/*
 * Forwards task lifecycle events to the listeners attached to each request. Every callback except
 * onPre posts a Runnable to FileSDK's listener scheduler with scheduleDirect, so listeners run on
 * that scheduler rather than on the thread that reported the event. Inside each Runnable the
 * upload listener list and then the download listener list are walked; listeners whose isCancel()
 * is true are skipped, and an exception from one listener is logged without stopping the rest. The
 * request, task and error reach listeners as the same instances that were passed in.
 */
package im.file.transfer.listener;

import androidx.annotation.NonNull;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.log.MLog;

import java.util.List;

public class ListenerNotifier implements TaskHandler {


    /**
     * Cancel listeners receive only the id and the request, since no task is passed for a cancel.
     */
    @Override
    public void onCancel(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        // scheduleDirect returns at once, so the reporting thread never waits for any listener to
        // finish.
        FileSDK.getOption().getListenerScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The two instanceof checks are independent, so a request implementing both
                // interfaces would notify both lists, upload listeners first.
                if (fileRequest instanceof ITcpUploadRequest) {
                    List<IUploadListener> listeners = ((ITcpUploadRequest) fileRequest).getListeners();
                    // A request without a listener list is skipped rather than failing.
                    if (listeners != null) {
                        for (IUploadListener listener : listeners) {
                            try {
                                // A listener that reports itself cancelled receives no further
                                // callbacks, onCancel included.
                                if (!listener.isCancel()) {
                                    listener.onCancel(fileRequest.getId(), fileRequest);
                                }
                            } catch (Throwable throwable) {
                                // Catching Throwable per listener keeps one failing listener from
                                // ending the Runnable early and hiding the event from the
                                // listeners after it.
                                MLog.e(throwable);
                            }
                        }
                    }
                }

                if (fileRequest instanceof ITcpDownloadRequest) {
                    // Download listeners use their own interface, so the same loop is repeated
                    // with IDownloadListener.
                    List<IDownloadListener> listeners = ((ITcpDownloadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IDownloadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onCancel(fileRequest.getId(), fileRequest);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onPre(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        // Does nothing here and always returns false.
        return false;
    }

    @Override
    public void onStart(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        // Listeners get the task instance passed to onStart, read when the Runnable runs, which
        // can be after the reporting thread has moved on.
        FileSDK.getOption().getListenerScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (fileRequest instanceof ITcpUploadRequest) {
                    List<IUploadListener> listeners = ((ITcpUploadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IUploadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onStart(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }

                if (fileRequest instanceof ITcpDownloadRequest) {
                    List<IDownloadListener> listeners = ((ITcpDownloadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IDownloadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onStart(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull Throwable error) {
        // The error goes to listeners unchanged; no code is extracted here, unlike
        // FileStateRecorder.onError.
        FileSDK.getOption().getListenerScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (fileRequest instanceof ITcpUploadRequest) {
                    List<IUploadListener> listeners = ((ITcpUploadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IUploadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onError(fileRequest.getId(), fileRequest, error);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }

                if (fileRequest instanceof ITcpDownloadRequest) {
                    List<IDownloadListener> listeners = ((ITcpDownloadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IDownloadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onError(fileRequest.getId(), fileRequest, error);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onProcess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        // Each progress report becomes its own scheduled Runnable, so frequent reports put one
        // task per report on the listener scheduler.
        FileSDK.getOption().getListenerScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                if (fileRequest instanceof ITcpUploadRequest) {
                    List<IUploadListener> listeners = ((ITcpUploadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for(IUploadListener listener:listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    // The same task instance is handed on each time, so its values
                                    // are whatever it holds when this Runnable runs.
                                    listener.onProcess(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }

                if (fileRequest instanceof ITcpDownloadRequest) {
                    List<IDownloadListener> listeners = ((ITcpDownloadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IDownloadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onProcess(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onSuccess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        FileSDK.getOption().getListenerScheduler().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The done time is stamped on the scheduler thread before any listener runs, so
                // every listener of this request sees it set; it records when notification ran,
                // not when onSuccess was called.
                fileRequest.setDoneTimestamp(System.currentTimeMillis());

                if (fileRequest instanceof ITcpUploadRequest) {
                    List<IUploadListener> listeners = ((ITcpUploadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IUploadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    // Success listeners receive the id, the request with its done
                                    // time, and the task.
                                    listener.onSuccess(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }

                if (fileRequest instanceof ITcpDownloadRequest) {
                    List<IDownloadListener> listeners = ((ITcpDownloadRequest) fileRequest).getListeners();
                    if (listeners != null) {
                        for (IDownloadListener listener : listeners) {
                            try {
                                if (!listener.isCancel()) {
                                    listener.onSuccess(fileRequest.getId(), fileRequest, task);
                                }
                            } catch (Throwable throwable) {
                                MLog.e(throwable);
                            }
                        }
                    }
                }
            }
        });
    }

}
