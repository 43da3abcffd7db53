/*
 * Singleton that builds the system config service once and keeps the shared server info cache,
 * which starts as an empty map. Callers get both through static-style accessors and never
 * construct them themselves.
 */
package app.sysconfig

import com.drarezo.base.BaseApplication
import com.drarezo.http.core.OkHttpClientFactory
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.sysconfig.SysConfigService
import com.drarezo.util.BuildConfigHelper

import app.eventbus.network.service.ServiceBuilder

import java.util.HashMap

/**
 * Holds the system config service and the server info cache.
 */
object SysConfigManager {
    private val serverInfoCache: ServerInfoLiveData = ServerInfoLiveData(HashMap())
    /**
     * Built when the object first initializes, with the MUC and language network interceptors, the
     * HTTP cache switched off, the base host from build config and debug off; the !! throws if
     * create returns null.
     */
    private val sysConfigService: SysConfigService =
        ServiceBuilder.Builder().client(OkHttpClientFactory.createClientBuilder()
            .addNetworkInterceptor(MucRestInterceptor())
            .addNetworkInterceptor(
                LanguageInterceptor(
                    BaseApplication.getInstance()
                )
            ).cache(null))
            .baseUrl(BuildConfigHelper.baseHost())
            .debug(false)
            .create(SysConfigService::class.java)!!

    fun getService(): com.drarezo.sysconfig.SysConfigService = sysConfigService

    /**
     * JvmStatic lets Java callers use this as a plain static method.
     */
    @JvmStatic
    fun getServerInfoCache() = serverInfoCache

    @JvmStatic
    fun initialize() {

    }

    @JvmStatic
    fun release() {
    }
}
