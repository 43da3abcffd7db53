/*
 * Caches McPreferences instances in a process-wide map keyed by the mode text followed by the mmap
 * ID, with no ID for the default store. Each lookup returns the cached instance, or creates a
 * McPreferencesImpl and stores it. An evicted entry is rebuilt on its next request, so callers can
 * receive different instances over time.
 */
package com.drarezo.util

import androidx.collection.LruCache

@Deprecated("MMKVExtension is deprecated",ReplaceWith("McPreferences"))
class MMKVExtension {
    companion object{
        /**
         * Holds at most eight instances; the least recently used one is dropped first.
         */
        val map = LruCache<String,McPreferences>(8)

        @JvmStatic
        fun defaultMMKV(): McPreferences {
            // A cached multi-process default wins over a single-process one; a single-process
            // instance is created only when neither exists.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString())
            if (mmkv == null) {
                //如果单进程模式被使用，将沿用该模式
                mmkv = map.get(McPreferences.SINGLE_PROCESS_MODE.toString())
            }

            if (mmkv == null) {
                mmkv = McPreferencesImpl(null, McPreferences.SINGLE_PROCESS_MODE)
                map.put(McPreferences.SINGLE_PROCESS_MODE.toString(), mmkv)
            }

            return mmkv
        }

        @JvmStatic
        fun memoryKV(): ProcessMemoryCache {
            return ProcessMemoryCache.getInstance()
        }

        @JvmStatic
        fun mmkvWithIDcrypt(mmapID: String): McPreferences {
            // Always uses multi-process mode and is keyed the same way as mmkvWithIDcrypt(mmapID,
            // MULTI_PROCESS_MODE), so both calls share one entry.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString() + mmapID)
            if (mmkv == null) {
                mmkv = McPreferencesImpl(mmapID, McPreferences.MULTI_PROCESS_MODE)
                map.put(McPreferences.MULTI_PROCESS_MODE.toString() + mmapID, mmkv)
            }

            return mmkv
        }

        @JvmStatic
        fun mmkvWithIDcrypt(mmapID: String, mode: Int): McPreferences {
            //如果多进程模式被使用，将沿用该模式
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                //优先准备多进程模式的缓存，如果调用方不以单例形式调用，会不断移除和添加缓存，由调用方写出最优的实例调用方式
                //free the single_process instance.
                map.remove(McPreferences.SINGLE_PROCESS_MODE.toString() + mmapID)
            }

            var mmkv = map.get(mode.toString() + mmapID)
            if (mmkv == null) {
                mmkv = McPreferencesImpl(mmapID, mode)
                map.put(mode.toString() + mmapID, mmkv)
            }

            return mmkv
        }

        @JvmStatic
        fun defaultMMKV(mode: Int): McPreferences {

            //如果多进程模式被使用，将沿用该模式
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                //优先准备多进程模式的缓存，如果调用方不以单例形式调用，会不断移除和添加缓存，由调用方写出最优的实例调用方式
                //free the single_process instance.
                map.remove(McPreferences.SINGLE_PROCESS_MODE.toString())
            }

            // Same lookup as above with no ID, so these keys match the ones the no-argument
            // defaultMMKV() reads.
            var mmkv = map.get(mode.toString())
            if (mmkv == null) {
                mmkv = McPreferencesImpl(null, mode)
                map.put(mode.toString(), mmkv)
            }

            return mmkv
        }
    }

}
