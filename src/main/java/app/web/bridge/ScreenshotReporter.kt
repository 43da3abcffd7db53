/*
 * When a screenshot callback fires, the params object is reported twice. First it goes to the
 * analytics tracker as an h5_screenshot event bundle, then as JSON text to the iMop interface, if
 * one is present.
 */
package app.web.bridge

import android.net.Uri
import android.os.Bundle
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.util.ScreenshotObserver
import com.branoro.web.WebAidlManger
import org.json.JSONObject

/**
 * Screenshot
 * 截屏上报
 *
 */

abstract class ScreenshotReporter(val params: JSONObject) : ScreenshotObserver.Callback {

  /**
   * Only Long, Int, String and Boolean values are copied; nested objects, arrays, doubles and
   * nulls are skipped without notice.
   */
  private fun report() {
    val bundle = Bundle()
    val it = params.keys()
    while (it.hasNext()) {
      val key = it.next()
      val value = params.opt(key)
      when (value) {
        is Long ->  bundle.putLong(key, value)
        is Int ->  bundle.putInt(key, value)
        is String ->  bundle.putString(key, value)
        is Boolean -> bundle.putBoolean(key, value)
    }
}
    AnalyticsTracker.track("h5_screenshot", bundle)
  }

  private fun reportMop() {
    val WebAidlSDKInterface = WebAidlManger.getInterface()
    val iMop = WebAidlSDKInterface.iMop
    if (iMop != null) {
      // put changes the shared params, so from the second screenshot on, report() also copies
      // action_type into the analytics bundle.
      params.put("action_type", "h5_screenshot")
      iMop.h5ExtraAction(params.toString())
    }
  }

  override fun onScreenshot(uri: Uri) {
    report()
    reportMop()
  }
}
