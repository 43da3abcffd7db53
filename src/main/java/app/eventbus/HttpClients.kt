/*
 * Builds one shared ExtClient when the object is first initialized. It uses an OkHttpClient with
 * no cache, three network interceptors and the base URL from BuildConfigHelper.baseHost(). Callers
 * read the static client property, and prepare exists so the build can be triggered early.
 */
package app.eventbus

import app.eventbus.network.service.ServiceBuilder
import com.drarezo.ExtClient
import com.drarezo.base.BaseApplication
import com.drarezo.start.bean.LoginHrefBean.LanguageInterceptor
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

internal object HttpClients {

  /**
   * OkHttp runs network interceptors in the order added, so the locale header set by
   * LocaleHeaderInterceptor is already on the request when MucRestInterceptor and
   * LanguageInterceptor see it.
   */
  @JvmStatic
  val client: ExtClient = ServiceBuilder.Builder()
        .client(OkHttpClient.Builder()
            .addNetworkInterceptor(LocaleHeaderInterceptor)
            .addNetworkInterceptor(MucRestInterceptor())
            .addNetworkInterceptor(LanguageInterceptor(BaseApplication.getInstance()))
            .cache(null))
        .baseUrl(BuildConfigHelper.baseHost())
        .debug(false)
        .create(ExtClient::class.java)

  // Calling this only makes sure the object, and with it the client, is initialized.
  @JvmStatic
  fun prepare() {
  }

  private object LocaleHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      val request = chain.request()
      // The locale is read on every request, so a locale change in the app applies to the next
      // call without rebuilding the client.
      val locale = LocaleHelper.getLocale(BaseApplication.getInstance())
      // A locale of language en and country US gives "en_US"; an empty country gives "en_".
      // addHeader appends, so a request that already has a locale header sends both values.
      val localeHeader = String.format("%s_%s", locale.language, locale.country)
      return chain.proceed(request.newBuilder().addHeader("locale", localeHeader).build())
    }
  }
}
