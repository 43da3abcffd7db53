/*
 * Base FileDownloader listener whose callbacks do nothing except completed, which reports the
 * finished URL to Md5Interceptor; subclasses that override completed must call super to keep that
 * report.
 */
package filedownload;

import androidx.annotation.CallSuper;

import com.drarezo.filedownloader.http.Md5Interceptor;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class BaseDownloadListener extends FileDownloadListener {
    public long realTotalBytes = -1;

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @CallSuper
    @Override
    public void completed(BaseDownloadTask task) {
        Md5Interceptor.onDownloadCompleted(task.getUrl());
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    public void warn(BaseDownloadTask task) {
    }

    /**
     * Bytes count as invalid when the total is 0 or -1, or when the bytes so far exceed the total,
     * e.g. 120 of 100.
     */
    public boolean isInvalidBytes(int soFarBytes, int totalBytes) {
        return totalBytes == 0 || totalBytes == -1 || soFarBytes > totalBytes;
    }
}
