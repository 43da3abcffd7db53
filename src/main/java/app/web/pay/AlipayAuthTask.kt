/*
 * Runs Alipay authorization on a new thread and broadcasts the returned map. The broadcast goes
 * only to this app's package, with action packageName+".alipayResult" and the map in the "result"
 * extra.
 */
package app.web.pay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alipay.sdk.app.AuthTask

class AlipayAuthTask(activity: Activity) : AlipayCallback {

  /**
   * Only the Application is kept; the activity passed to start is used only to build AuthTask.
   */
  private val application: Application = activity.application


  override fun start(activity: Activity, data: String?) {
    val thread = Thread(object : Runnable {
      override fun run() {
        val authTask = AuthTask(activity)
        // authV2 is called off the main thread, so onResult also runs on this worker thread.
        val result = authTask.authV2(data, true)
        onResult(result)
      }
    })
    thread.start()
  }

  override fun onResult(result: Map<String, String>) {
    Log.d("AlipayAuthTask", result.toString())
    val intent = Intent()
    intent.action = application.packageName + ".alipayResult"
    intent.setPackage(application.packageName)
    val bundle = Bundle()
    // The map must be a java.util.HashMap at run time, or the cast throws. The empty bundle adds
    // no extras.
    intent.putExtra("result", result as java.util.HashMap<*, *>)
    intent.putExtras(bundle)
    application.sendBroadcast(intent)
  }
}
