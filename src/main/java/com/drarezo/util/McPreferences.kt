/*
 * Combines SharedPreferences and its Editor in one interface, so one MMKV-backed object both reads
 * and writes, and every put returns it for chaining. The companion creates stores:
 * McPreferencesImpl for an ID and mode, and AshmemPreferences for shared memory. init must run
 * before stores are created, since MMKV needs its root directory.
 */
package com.drarezo.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import android.text.TextUtils
import com.tencent.mmkv.MMKV

interface McPreferences : SharedPreferences, SharedPreferences.Editor{
    companion object {
        /**
         * 单进程模式
         */
        const val SINGLE_PROCESS_MODE = MMKV.SINGLE_PROCESS_MODE

        /**
         * 多进程模式
         */
        const val MULTI_PROCESS_MODE = MMKV.MULTI_PROCESS_MODE

        /**
         * Default crypt key taken by the AshmemPreferences constructor when no key is given.
         */
        const val MMKV_CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER"

        @JvmStatic
        fun getDefault(): McPreferences {
            // Builds a new single-process default store on each call; unlike MMKVExtension,
            // nothing is cached.
            return McPreferencesImpl(null, SINGLE_PROCESS_MODE)
        }
        /**
         * 通过ashmem创建 [AshmemPreferences] 实例，每次调用都会创建新的实例
         */
        @JvmOverloads
        @JvmStatic
        fun ashmem(context: Context, mmapID: String = "default"): McPreferences {
            // Passes a null crypt key instead of MMKV_CRYPT_KEY.
            return AshmemPreferences(context, mmapID, null)
        }


        /**
         * 使用自定义 cryptKey 创建实例
         * @see MMKV.mmkvWithID
         */
        @Deprecated("Custom cryptKey is deprecated", ReplaceWith("McPreferences.newInstance(mmapID, mode)",
            "com.drarezo.util.McPreferences.Companion"))
        @JvmStatic
        fun newInstance(mmapID: String?, mode: Int = SINGLE_PROCESS_MODE, cryptKey: String? = null): McPreferences {
            return McPreferencesImpl(mmapID, mode, cryptKey)
        }

        @JvmStatic
        fun newInstance(mmapID: String?, mode: Int = SINGLE_PROCESS_MODE): McPreferences {
            return McPreferencesImpl(mmapID, mode)
        }

        /**
         * @return null when not initialize yet
         * @see MMKV.getRootDir
         */
        @JvmStatic
        fun getRootDir(): String? {
            return MMKV.getRootDir()
        }

        /**
         * @param context getApplicationContext()
         * @see MMKV.initialize
         */
        @JvmStatic
        fun init(context: Context) {
            // isEmpty is true for both a null and an empty path, so MMKV is initialized only while
            // no root directory is set, and repeated calls do nothing.
            if (TextUtils.isEmpty(MMKV.getRootDir()))MMKV.initialize(context)
        }

    }
    /**
     * Parcelables are stored under a key and read back by passing their class to getParcelable.
     */
    fun putParcelable(key: String, value:Parcelable):McPreferences

    fun <T: Parcelable> getParcelable(key: String, tClass: Class<T>):T?

    override fun remove(key: String?): McPreferences

    override fun clear(): McPreferences

    override fun putBoolean(key: String?, value: Boolean): McPreferences

    override fun putFloat(key: String?, value: Float): McPreferences

    override fun putInt(key: String?, value: Int): McPreferences

    override fun putLong(key: String?, value: Long): McPreferences

    override fun putString(key: String?, value: String?): McPreferences

    override fun putStringSet(key: String?, values: MutableSet<String>?): McPreferences

    fun size(): Long

    /**
     * apply() is synchronous here: it just calls commit().
     */
    override fun apply() {
        commit()
    }

    /**
     * Listeners are not supported, this is a no-op.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    /**
     * Listeners are not supported, this is a no-op.
     */
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
    }

    /**
     * @see MMKV.cryptKey
     */
    fun cryptKey(): String?

    fun resetCryptKeyToDefault()

    /**
     * Copies the entries of an existing SharedPreferences into this store.
     */
    fun importFromSharedPreferences(preferences: SharedPreferences)

    fun allKeys(): Array<String>?

}
