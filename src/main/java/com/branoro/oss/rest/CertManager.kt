/*
 * Caches one certification string from the rest API and refetches it when it is missing, more than
 * an hour old, or a hard reset is requested.
 */
package com.branoro.oss.rest

object CertManager {
    private var lastCert: String? = null
    private var lastCertAt = -1L

    fun get(): String {
        reset(false)
        return lastCert!!
    }

    // the cached certificate is renewed after one hour
    fun needReset(): Boolean {
        return lastCert == null || System.currentTimeMillis() - lastCertAt > 3600 * 1000
    }

    @Synchronized
    fun reset(hard: Boolean = false) {
        if (!hard && !needReset()) {
            return
        }
        // The time is taken before the request, so age counts from the start of the fetch; a
        // failed fetch throws and leaves the old values in place.
        val at = System.currentTimeMillis()
        val cert = RestClient.instance.restApi.certification(RestApi.CertRequest())
            .execute()
            .body()
            ?.data
            ?.certification ?: throw RuntimeException("return cert is null")
        lastCert = cert
        lastCertAt = at
    }
}
