package app.web.pay

import android.app.Activity

/**
 * Implementations start a request in start2 and report the returned map through onResult.
 */
interface AlipayCallback {
  fun onResult(result: Map<String, String>)

  fun start2(activity: Activity, data: String?)
}
