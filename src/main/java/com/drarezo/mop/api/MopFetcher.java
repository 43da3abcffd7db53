/*
 * Supplies the user ID and device identifier for MOP reporting; MopSdk.setup stores the caller's
 * fetcher in the implementation and onLogout clears it.
 */
package com.drarezo.mop.api;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public interface MopFetcher {
    /**
     * 未知用户ID
     */
    String UNKNOWN_EMP_ID = "unknown";


    /**
     * 返回用户ID
     */
    @Nullable
    String fetchEmpId();

    /**
     * 返回唯一设备标识
     */
    @Nullable
    String fetchDeviceId(@NonNull Context context);
}
