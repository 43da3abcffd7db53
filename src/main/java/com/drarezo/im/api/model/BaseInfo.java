/*
 * Pairs a typed payload with the cid, sid and sq values from ImMsgBase and turns them into a
 * Request; build only finishes the builder that create prepares.
 */
package com.drarezo.im.api.model;

import androidx.annotation.NonNull;

import com.drarezo.im.Request;

import java.io.Serializable;

public class BaseInfo<T> extends ImMsgBase implements Serializable {

    public T data;

    @NonNull
    public Request build() {
        return create().build();
    }

    @NonNull
    public Request.Builder create() {
        Request.Builder builder = new Request.Builder();
        builder.cid(getCid());
        builder.sid(getSid());
        builder.data(data);
        // Only a positive sq is copied to the builder.
        if (getSq() > 0)
            builder.sq(getSq());
        return builder;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
