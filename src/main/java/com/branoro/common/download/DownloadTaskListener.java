/*
 * Main-thread callbacks of a DownloadTask. Each one receives the task so it can read its sizes and
 * file path.
 */
package com.branoro.common.download;

public interface DownloadTaskListener {

    void updateProcess(DownloadTask task);

    void preDownload(DownloadTask task);

    void finishDownload(DownloadTask task);

    void errorDownload(DownloadTask task, Throwable error);
}
