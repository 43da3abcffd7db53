/*
 * Downloads attachments through the system DownloadManager and opens each one when it finishes.
 * downloadFile enqueues a request and records its id in the shared downloadIds set, and
 * isValidDownloadId answers from that set. queryDownloadStatus reads the DownloadManager row for
 * an id; on success it drops the id and starts a viewer for the file. downloadFile1 builds a URL
 * from a file id and reuses downloadFile.
 */
package com.branoro.web.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IAttachment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * AIDL attachment service: H5 pages' attachments are downloaded with the DownloadManager; a
 * finished download is opened.
 */
public class IAttachmentImpl extends IAttachment.Stub {
    /**
     * Ids that were enqueued but not yet opened. The set is static and synchronized because every
     * instance shares it and binder calls can arrive on different threads.
     */
    static final Set<Long> downloadIds = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void downloadFile(String url, String cookie, String contentDisposition) {
        // guessFileName takes the name from contentDisposition when one is given, and otherwise
        // from the URL.
        String fileName = URLUtil.guessFileName(url, contentDisposition, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .addRequestHeader("Cookie", cookie)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(CommonApplication.getApp(), Environment.DIRECTORY_DOWNLOADS, fileName);
        // enqueue returns the id the DownloadManager uses for this download. It is recorded so
        // that isValidDownloadId can recognise it later.
        downloadIds.add(manager().enqueue(request));
    }

    @Override
    public void downloadFile1(String fileId) {
        // Passes a null cookie and a null disposition, so the file name comes from the URL alone.
        downloadFile(URL.getDownloadUrl(fileId), null, null);
    }

    @Override
    public boolean isValidDownloadId(long downloadId) {
        return downloadIds.contains(downloadId);
    }

    @Override
    public void queryDownloadStatus(long downloadId) {
        // try-with-resources closes the cursor. If the cursor is null or empty, or the status is
        // not STATUS_SUCCESSFUL, nothing is opened and the id stays in the set.
        try (Cursor cursor = manager().query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                // The id is removed before the file is opened, so afterwards isValidDownloadId
                // reports false for it.
                downloadIds.remove(downloadId);
                // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an
                // activity, starts the viewer. The read grant lets the viewer open the content URI
                // returned by the DownloadManager.
                Intent intent = new Intent(Intent.ACTION_VIEW, manager().getUriForDownloadedFile(downloadId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                CommonApplication.getApp().startActivity(intent);
            }
        }
    }

    /**
     * The service is looked up again on every call rather than cached.
     */
    private static DownloadManager manager() {
        return (DownloadManager) CommonApplication.getApp().getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
