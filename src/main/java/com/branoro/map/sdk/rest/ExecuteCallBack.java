package com.branoro.map.sdk.rest;

import com.drarezo.http.error.AccessTokenExpiredException;

/**
 * A call to the MAM service that is run again after signing in anew when its token expired.
 */
public interface ExecuteCallBack {
    void doExecute() throws AccessTokenExpiredException;
}
