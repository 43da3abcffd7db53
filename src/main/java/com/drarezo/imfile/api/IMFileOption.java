package com.drarezo.imfile.api;

import com.drarezo.imfile.api.model.IMFileTask;

import java.io.File;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Settings of the file SDK: where downloads go, the size of a pulled block, the user and the
 * retries of a file-server command.
 */
public class IMFileOption {
    public String downloadDir;
    public int fileBlockSize = 64 * 1024;
    public String userId = "";
    public RetryPolicy retryPolicy = new RetryPolicy() {
        @Override
        public int getMaxTryCount() {
            return 3;
        }

        @Override
        public long getPullDataBlockSize(long fileSize, int retryCount) {
            return fileBlockSize;
        }

        @Override
        public long getRetryDelay() {
            return 1000;
        }

        @Override
        public long getCallTimeout() {
            return 30000;
        }
    };

    /**
     * Thumbnails (isThumb 1) go to a "thumb" folder below the download folder.
     */
    public String getDownloadPath(String fileName, int isThumb) {
        return new File(isThumb == 1 ? new File(downloadDir, "thumb") : new File(downloadDir), fileName).getPath();
    }

    /**
     * Bytes of a download gather here until the file is complete.
     */
    public String getDownloadTempPath(IMFileTask task) {
        return task.getFilePath() + ".tmp";
    }

    public Scheduler getListenerScheduler() {
        return Schedulers.io();
    }
}
