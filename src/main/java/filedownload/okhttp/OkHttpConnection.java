/*
 * Adapts OkHttp to FileDownloader's connection interface. Factory2 builds one OkHttpClient on its
 * first create call and shares it among the connections it makes. Each connection collects headers
 * and the method in a Request.Builder and builds the request once. It runs the request
 * synchronously on execute and serves the code, headers and body from the response until ending
 * clears both.
 */
package filedownload.okhttp;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnection implements FileDownloadConnection {

    public final OkHttpClient client;
    public final Request.Builder requestBuilder;
    /**
     * Built from the builder at most once until ending; headers added after it is built are not
     * sent until ending resets it.
     */
    public Request request;
    public Response response;

    public OkHttpConnection(final String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    public OkHttpConnection(final Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public void addHeader(String name, String value) {
        this.requestBuilder.addHeader(name, value);
    }

    @Override
    public void execute() throws IOException {
        // Reuses a request that getRequestHeaderFields may already have built.
        if (request == null) {
            this.request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // The method is set with a null body.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            // Thrown when execute has not run yet or ending has already cleared the response.
            throw new IOException("Please invoke #execute first!");
        }

        final ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("No body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Always returns false; the etag and offset are not used by this connection.
        return false;
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            // Unlike getInputStream, a missing response here raises IllegalStateException rather
            // than IOException.
            throw new IllegalStateException("Please invoke #execute first!");
        }

        return response.code();
    }

    @Override
    public void ending() {
        // Clearing both makes the next execute build a new request from the builder, including any
        // headers added since.
        request = null;
        response = null;
    }

    public static class Factory2 implements FileDownloadHelper.ConnectionCreator {

        public OkHttpClient.Builder clientBuilder;
        public OkHttpClient client;

        public Factory2() {
        }

        public Factory2(OkHttpClient.Builder builder) {
            this.clientBuilder = builder;
        }

        /**
         * Creates a builder lazily; once create has built the client, clientBuilder is null, so a
         * builder obtained after that does not affect the shared client.
         */
        public OkHttpClient.Builder getClientBuilder() {
            if (clientBuilder == null) {
                clientBuilder = new OkHttpClient.Builder();
            }
            return clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            if (client == null) {
                synchronized (Factory2.class) {
                    if (client == null) {
                        // The lock is on the class, so all factories serialize here. The builder
                        // is dropped after building so that the client is built only once.
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }

            return new OkHttpConnection(url, client);
        }
    }
}
