/*
 * Posts a file and two text fields to a URL on a background thread. doInBackground writes the
 * multipart body by hand: one part per text field through writeField, then the file part, then the
 * closing boundary. A 2xx status gives true; any I/O failure is logged and gives false.
 * onPostExecute calls onSuccess only for true, so a failure produces no callback.
 */
package com.branoro.common.crop;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.common.log.FxLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a picture as multipart/form-data ("uid", "sessionKey" and the file part "file") to a
 * URL; onSuccess runs on the main thread after a 2xx answer.
 */
public abstract class UploadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * This string must not appear in any field value or in the file bytes, or the server would
     * split the body at that point.
     */
    private static final String BOUNDARY = "----UploadTaskBoundary";

    private final Context context;
    private final String url;
    private final String uid;
    private final String sessionKey;
    private final String path;

    public UploadTask(Context context, String url, String uid, String sessionKey, String path) {
        this.context = context;
        this.url = url;
        this.uid = uid;
        this.sessionKey = sessionKey;
        this.path = path;
    }

    public abstract void onSuccess();

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            File file = new File(path);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            writeField(out, "uid", uid);
            writeField(out, "sessionKey", sessionKey);
            // The file part is written inline rather than through writeField because its header
            // carries a filename and a content type, and its body is streamed.
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                TakePhotoUtil.copyStream(in, out);
            } finally {
                in.close();
            }
            // The closing delimiter ends with two extra dashes. Without it, the server sees a body
            // that never ends.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();
            // getResponseCode waits for the server's answer. Any status from 200 to 299 divided by
            // 100 gives 2, so every 2xx counts as success.
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            FxLog.e(e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        // Values are written as UTF-8 bytes, whereas writeBytes keeps only the low byte of each
        // char and suits only the ASCII headers. A null value becomes an empty part.
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            onSuccess();
        }
    }
}
