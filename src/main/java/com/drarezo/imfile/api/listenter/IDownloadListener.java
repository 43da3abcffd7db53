package com.drarezo.imfile.api.listenter;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

/**
 * Callbacks of a download, keyed by the request id. A listener that reports isCancel gets no more.
 */
public interface IDownloadListener {

    boolean isCancel();

    void onStart(String id, IMFileRequest request, IMFileTask task);

    void onProcess(String id, IMFileRequest request, IMFileTask task);

    void onSuccess(String id, IMFileRequest request, IMFileTask task);

    void onError(String id, IMFileRequest request, Throwable error);

    void onCancel(String id, IMFileRequest request);
}
