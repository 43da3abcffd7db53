/*
 * Lets a caller pass a download listener that reacts to only some of the six IDownloadListener
 * callbacks, since every method already has a default.
 */
package com.drarezo.imfile.api.listenter;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

/**
 * Does nothing on every callback; subclasses override what they need.
 */
public class SimpleDownloadListener implements IDownloadListener {

    /**
     * Returning false means the listener is never treated as cancelled, so it keeps receiving
     * callbacks.
     */
    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onStart(String id, IMFileRequest request, IMFileTask task) {
    }

    @Override
    public void onProcess(String id, IMFileRequest request, IMFileTask task) {
    }

    @Override
    public void onSuccess(String id, IMFileRequest request, IMFileTask task) {
    }

    @Override
    public void onError(String id, IMFileRequest request, Throwable error) {
    }

    @Override
    public void onCancel(String id, IMFileRequest request) {
    }
}
