/*
 * Declares how to obtain McPreferences stores and import shared preferences; the static get()
 * looks up the implementation through MIMClient.getManager.
 */
package com.drarezo.im.api.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.util.McPreferences

interface MmkvManager {
    fun mmkv(): McPreferences

    fun mmkv4NonTrace(): McPreferences

    fun myMmkv(): McPreferences

    fun importSharedPreferences()

    companion object {
        @JvmStatic
        fun get(): MmkvManager {
            return MIMClient.getManager(MmkvManager::class.java)
        }
    }

}
