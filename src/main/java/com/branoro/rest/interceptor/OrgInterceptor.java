/*
 * OkHttp interceptor that adds identity headers to every request and, for GET requests, rewrites
 * the query string and can sign it. The system key and secret are read from resources once in the
 * constructor, while the access token and employee id are read from IOrgContext on every request.
 * The request headers "ignore" and "securePath" act as control markers: they change the rewrite
 * and are removed before the request is sent.
 */
package com.branoro.rest.interceptor;

import android.text.TextUtils;

import com.drarezo.contacts.R;
import com.branoro.IOrgContext;

import common.core.security.sign.SignUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class OrgInterceptor implements Interceptor {
    public final IOrgContext mContext;

    public final String mSysKey;

    public final String mSecret;
    public OrgInterceptor(IOrgContext context) {
        mContext = context;
        mSysKey = mContext.getApplicationContext().getString(R.string.sys_key);
        mSecret = mContext.getApplicationContext().getString(R.string.secret);
    }

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Each header is added only when its value is non-empty.
        if (!TextUtils.isEmpty(mContext.getAccessToken())) {
            builder.addHeader("accessToken", mContext.getAccessToken());
        }
        if (!TextUtils.isEmpty(mContext.getEmpId())) {
            builder.addHeader("empId", mContext.getEmpId()).build();
        }
        // Only GET requests have their URL rewritten. Other methods get the identity headers
        // alone.
        if (TextUtils.equals(request.method(), "GET")) {
            // Replace the appKey with the base app key unless the request carries an "ignore" header
            HttpUrl url = request.url();
            if (TextUtils.isEmpty(request.header("ignore"))) {
                HttpUrl.Builder newBuilder = url.newBuilder();
                // Removing before adding leaves exactly one appKey. For example, ?id=1&appKey=x
                // becomes ?id=1&appKey=<base key>&empId=<employee id>.
                url = newBuilder.removeAllQueryParameters("appKey")
                        .addQueryParameter("appKey", mContext.getBaseAppKey())
                        .addQueryParameter("empId", mContext.getEmpId()).build();
            } else {
                // The marker is stripped so it does not reach the server, and the URL keeps its
                // original appKey.
                builder.removeHeader("ignore");
            }
            // Signing happens only when both the system key and the secret resources are
            // non-empty.
            if (!TextUtils.isEmpty(mSysKey) && !TextUtils.isEmpty(mSecret)) {
                String securePath = request.header("securePath");
                if (!TextUtils.isEmpty(securePath)) {
                    // Rewrite to the secure path and sign the sorted query parameters
                    HttpUrl.Builder newBuilder = url.newBuilder();
                    newBuilder.encodedPath(securePath).addQueryParameter("sysKey", mSysKey);
                    // The caller's timestamp is moved to targetTimestamp, and a fresh
                    // current-millisecond timestamp is added in its place.
                    String timestamp = url.queryParameter("timestamp");
                    if (!TextUtils.isEmpty(timestamp)) {
                        newBuilder.addQueryParameter("targetTimestamp", timestamp).removeAllQueryParameters("timestamp");
                    }
                    url = newBuilder.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis())).build();
                    // Sorting by name makes the signature independent of parameter order. For a
                    // repeated name, only the first value is signed.
                    Map<String, String> queryParams = new TreeMap<>(String::compareTo);
                    Set<String> names = url.queryParameterNames();
                    for (String name : names) {
                        queryParams.put(name, url.queryParameter(name));
                    }
                    builder.removeHeader("securePath");
                    newBuilder = url.newBuilder();
                    // The sign parameter is added after the map is built, so it is not part of its
                    // own input.
                    url = newBuilder.addQueryParameter("sign", SignUtils.sign(mSecret, queryParams)).build();
                }
            }
            builder.url(url);
        }
        return chain.proceed(builder.build());
    }


}
