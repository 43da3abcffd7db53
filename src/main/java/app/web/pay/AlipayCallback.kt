package app.web.pay

import android.app.Activity

/**
 * Implementations start a request in start and report the returned map through onResult.
 */
interface AlipayCallback {
  fun onResult(result: Map<String, String>)

  fun start(activity: Activity, data: String?)
}
