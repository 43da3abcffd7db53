package filedownload;

import androidx.annotation.CallSuper;

import com.drarezo.filedownloader.http.Md5Interceptor;

import g.s.a.a_2;
import g.s.a.k_2;

/**
 * Base listener with empty callbacks, so subclasses override only the events they need.
 */
public abstract class BaseDownloadListener extends k_2 {
    public long realTotalBytes = -1;

    @Override
    public void pending(a_2 progressEvent, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(a_2 progressEvent, int soFarBytes, int totalBytes) {
    }

    /**
     * Overrides must call super so Md5Interceptor is told that this URL finished downloading.
     */
    @CallSuper
    @Override
    public void completed(a_2 progressEvent) {
        Md5Interceptor.onDownloadCompleted(progressEvent.getUrl());
    }

    @Override
    public void paused(a_2 progressEvent, int soFarBytes, int totalBytes) {
    }

    @Override
    public void error(a_2 progressEvent, Throwable e) {
    }

    @Override
    public void warn(a_2 progressEvent) {
    }

    /**
     * True when the total is unknown (0 or -1) or progress passes it, for example 120 of 100.
     */
    public boolean isInvalidBytes(int soFarBytes, int totalBytes) {
        return totalBytes == 0 || totalBytes == -1 || soFarBytes > totalBytes;
    }
}
