package com.branoro;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the organisation (contacts) module needs from the application.
 */
public interface IOrgContext {
    Context getApplicationContext();

    int getOrgVersion();

    @NonNull
    String getOrgServerUrl();

    @NonNull
    String getAccessToken();

    @NonNull
    String getEmpId();

    @NonNull
    String getBaseAppKey();
}
