package com.drarezo.util

/**
 * Values kept in this process's memory only (they do not survive a restart).
 */
class ProcessMemoryCache private constructor() {
    companion object {
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProcessMemoryCache() }

        @JvmStatic
        fun getInstance(): ProcessMemoryCache = INSTANCE
    }
}
