/*
 * Adapts an MMKV instance backed by anonymous shared memory to the McPreferences interface. Each
 * write goes straight to MMKV and returns this, so edit() hands back the same object and chained
 * puts need no separate editor. commit() forwards to MMKV. The store always opens in multi-process
 * mode with MMKV's page size.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * cryptKey defaults to McPreferences.MMKV_CRYPT_KEY; passing null, as McPreferences.ashmem does,
 * opens the store without a crypt key.
 */
class AshmemPreferences(context: Context,mmapID: String,cryptKey: String? =McPreferences.MMKV_CRYPT_KEY):McPreferences{
    /**
     * The !! throws NullPointerException if MMKV returns no instance for this ashmem ID, so
     * construction fails rather than yielding an unusable object.
     */
    private val mmkv:MMKV=MMKV.mmkvWithAshmemID(context,mmapID,MMKV.pageSize(),MMKV.MULTI_PROCESS_MODE,cryptKey)!!

    override fun putBoolean(key: String?, value: Boolean): McPreferences {
        mmkv.putBoolean(key,value)
        return this
    }

    override fun putFloat(key: String?, value: Float): McPreferences {
        mmkv.putFloat(key,value)
        return this
    }

    override fun putInt(key: String?, value: Int): McPreferences {
        mmkv.putInt(key,value)
        return this
    }

    override fun putLong(key: String?, value: Long): McPreferences {
        mmkv.putLong(key,value)
        return this
    }

    override fun putString(key: String?, value: String?): McPreferences {
        mmkv.putString(key,value)
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences {
        mmkv.putStringSet(key,values)
        return this
    }

    override fun remove(key: String?): McPreferences {
        mmkv.remove(key)
        return this
    }

    override fun clear(): McPreferences {
        mmkv.clear()
        return this
    }

    override fun getAll():MutableMap<String, *> {
        return mmkv.all
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>):T?{
        return mmkv.decodeParcelable(key,tClass)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return mmkv.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return mmkv.getStringSet(key, defValues)
    }

    /**
     * No transaction is started: puts made before or after this call are already applied.
     */
    override fun edit(): McPreferences {
        return this
    }

    override fun commit(): Boolean {
        return mmkv.commit()
    }

    override fun contains(key: String?): Boolean {
        return mmkv.contains(key)
    }

    /**
     * Number of stored keys, as reported by MMKV's count().
     */
    override fun size(): Long {
        return mmkv.count()
    }
    override fun cryptKey():String?{
        return mmkv.cryptKey()
    }
    /**
     * Leaves the crypt key unchanged; the body is empty.
     */
    override fun resetCryptKeyToDefault() {
        //not support
    }

    /**
     * Parcelable values are written through MMKV's encode and read back with getParcelable using
     * the same class.
     */
    override fun putParcelable(key: String, value: Parcelable):McPreferences{
        mmkv.encode(key,value)
        return this
    }
    override fun allKeys(): Array<String>?{
        return mmkv.allKeys()
    }

    override fun importFromSharedPreferences(preferences: SharedPreferences) {
        mmkv.importFromSharedPreferences(preferences)
    }
}
