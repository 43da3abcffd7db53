/*
 * Streams a URL into a file on a background thread while a listener follows on the main thread.
 * The order is preDownload before the start, updateProcess after each chunk, then errorDownload or
 * finishDownload. The size counters and the error field are written in doInBackground and read in
 * those callbacks. After an HTTP or I/O error, or a cancel, the finally block deletes the partial
 * file.
 */
package com.branoro.common.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL into a folder under a file name, reporting progress to the listener on the
 * main thread. A cancelled task leaves no file behind.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private final Context context;
    private final URL url;
    private final File file;
    private final DownloadTaskListener listener;
    private long downloadSize;
    /**
     * Taken from getContentLength, so it is -1 when the server sends no length.
     */
    private long totalSize;
    /**
     * Set only when doInBackground fails. onPostExecute uses it to choose between the two listener
     * methods.
     */
    private Throwable error;

    public DownloadTask(Context context, String url, String path, String fileName, DownloadTaskListener listener) throws MalformedURLException {
        this.context = context;
        this.url = new URL(url);
        this.file = new File(path, fileName);
        this.listener = listener;
    }

    public String getUrl() {
        return url.toString();
    }

    public String getDownloadFilePath() {
        return file.getAbsolutePath();
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** 0 to 100; 0 while the size is unknown. */
    public long getDownloadPercent() {
        // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50. Multiplying before
        // dividing keeps integer division from rounding every partial download down to 0.
        return totalSize <= 0 ? 0 : downloadSize * 100 / totalSize;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.preDownload(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) url.openConnection();
            totalSize = connection.getContentLength();
            // A non-2xx status takes the same path as a network failure and is caught before the
            // file is opened.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // isCancelled is checked before each read, so a cancel stops the copy after the
            // current chunk and the method returns the partial count.
            while (!isCancelled() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloadSize += read;
                // When the length is unknown the percent stays 0, so the listener receives
                // progress calls that never advance.
                publishProgress((int) getDownloadPercent());
            }
            return downloadSize;
        } catch (IOException e) {
            error = e;
            return -1L;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (isCancelled() || error != null) {
                file.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.updateProcess(this);
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.errorDownload(this, error);
        } else {
            listener.finishDownload(this);
        }
    }
}
