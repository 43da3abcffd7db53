package com.drarezo.im.api.listener

import android.text.TextUtils
import app.im.managers.ConfigStore
import java.util.Locale

interface SessionCheckAidListener : ImListener {
    /**
     * whether the session is marked "a" in the cached service ids
     */
    fun inSNAid(sessionId: String): Boolean {
        val manager = ConfigStore.getInstance()
        val cacheInfo = manager.cacheInfo
        // Session ids are lowercased with the device locale before lookup. A null cache or a null
        // serviceId map yields false.
        return cacheInfo?.serviceId != null && TextUtils.equals(
            cacheInfo.serviceId[sessionId.toLowerCase(
                Locale.getDefault()
            )], "a"
        )
    }

    /**
     * whether the team is marked "a" in the cached group ids
     */
    fun inGroupAid(teamId: String): Boolean {
        val manager = ConfigStore.getInstance()
        val cacheInfo = manager.cacheInfo
        // Unlike inSNAid, the team id is used as given and is not lowercased.
        return cacheInfo?.groupId != null && TextUtils.equals(
            cacheInfo.groupId[teamId], "a"
        )
    }

    /**
     * whether the session is sticky
     */
    fun isSticky(sessionId: String): Boolean {
        val manager = ConfigStore.getInstance()
        val cacheInfo = manager.cacheInfo
        // A null cache or missing stickySids means not sticky.
        return cacheInfo?.stickySids != null && cacheInfo.stickySids.contains(sessionId)
    }
}
