/*
 * Uploads files over HTTP with OkHttp and tracks the requests still in flight. upload posts each
 * entry of the path-to-field map as its own multipart request and stores the Call under that path
 * in the shared uploads map. The OkHttp callback removes the entry and reports the result through
 * reply. cancel and query read the same map, so a path is listed only while its request is
 * pending.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;

import com.drarezo.plugin.IPluginCallback;
import com.branoro.web.IFileTransfer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * AIDL file-transfer service: each file an H5 page hands over is posted as multipart form data
 * (field name from the page) to its URL; results come back per file, keyed by the file's path.
 */
public class IFileTransferImpl extends IFileTransfer.Stub {
    /**
     * A single client is shared by every instance, so all requests use one OkHttp connection pool
     * and one dispatcher.
     */
    static final OkHttpClient client = new OkHttpClient();
    /**
     * Maps a path to its pending Call. It is concurrent because upload, cancel and query run on
     * binder threads, while OkHttp callbacks remove entries on OkHttp's own threads.
     */
    static final Map<String, Call> uploads = new ConcurrentHashMap<>();
    final Context context;

    public IFileTransferImpl(Context context) {
        this.context = context;
    }

    @Override
    public void upload(String url, Map<String, String> files, IPluginCallback callback) {
        // Keys are file paths and values are form field names. Each file gets its own request, so
        // an empty map sends nothing and never invokes the callback.
        for (Map.Entry<String, String> entry : files.entrySet()) {
            String path = entry.getKey();
            File file = new File(path);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(entry.getValue(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            Call call = client.newCall(new Request.Builder().url(url).post(body).build());
            // The Call is stored before enqueue, so the callback's remove finds the entry however
            // fast the request completes. Uploading a path that is already in flight replaces the
            // stored Call with the newer one.
            uploads.put(path, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The exception message may be null; String.valueOf turns it into the text
                    // "null". A Call stopped by cancel also ends up here and is reported as an
                    // error.
                    uploads.remove(path);
                    reply(callback, path, false, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    uploads.remove(path);
                    // Success means a 2xx status. Any other status still sends the body, but as
                    // the error payload, and a null body becomes an empty string.
                    reply(callback, path, response.isSuccessful(), response.body() != null ? response.body().string() : "");
                }
            });
        }
    }

    @Override
    public void cancel(String[] files, IPluginCallback callback) throws RemoteException {
        // An empty array cancels every pending upload. The keys are first copied to an array, so
        // the loop walks a fixed list while entries are removed. Paths that are not pending are
        // skipped.
        for (String file : files.length == 0 ? uploads.keySet().toArray(new String[0]) : files) {
            Call call = uploads.remove(file);
            if (call != null) {
                call.cancel();
            }
        }
        // Replies with an empty JSON object whether or not any path matched.
        callback.onSuccess("{}");
    }

    @Override
    public void query(IPluginCallback callback) throws RemoteException {
        JSONObject result = new JSONObject();
        try {
            // Each pending path maps to the word "uploading"; with nothing pending, the reply is
            // {}.
            for (String file : uploads.keySet()) {
                result.put(file, "uploading");
            }
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onSuccess(result.toString());
    }

    /**
     * Sends {"file":path,"response":text} to onSuccess or onError. A JSONException or a failed
     * remote call is dropped, because this runs on an OkHttp thread with no caller to report to.
     */
    static void reply(IPluginCallback callback, String file, boolean success, String response) {
        try {
            String json = new JSONObject().put("file", file).put("response", response).toString();
            if (success) {
                callback.onSuccess(json);
            } else {
                callback.onError(json);
            }
        } catch (JSONException | RemoteException ignored) {
        }
    }
}
