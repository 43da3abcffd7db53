/*
 * Declares the mapping from a source id or an organization user to an app key, with an init step
 * that takes the organization context, a cache refresh and a default key.
 */
package com.branoro.api;

import androidx.annotation.NonNull;

import com.branoro.IOrgContext;
import com.branoro.model.OrganizationUser;

public interface SourceIdToAppKeyConverter {

    void init(@NonNull IOrgContext orgContext);

    String toAppKey(String source);

    void refreshSourceIdToAppKeyCache();

    String getAppKey(@NonNull OrganizationUser user);

    String getDefaultAppKey();
}
