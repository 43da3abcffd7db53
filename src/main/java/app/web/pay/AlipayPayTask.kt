/*
 * Runs an Alipay payment on a new thread and broadcasts the returned map. The broadcast goes only
 * to this app's package, using the same ".alipayResult" action and "result" extra as the
 * authorization task.
 */
package app.web.pay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alipay.sdk.app.PayTask

class AlipayPayTask(activity: Activity) : AlipayCallback {

  /**
   * Holds the Application taken from the constructor's activity; the activity passed to start is
   * used only for PayTask.
   */
  private val application: Application

  init {
    this.application = activity.application
  }

  override fun start(activity: Activity, data: String?) {
    val thread = Thread(object : Runnable {
      override fun run() {
        val payTask = PayTask(activity)
        // payV2 runs on the worker thread, so onResult and the broadcast happen there too.
        val result = payTask.payV2(data, true)
        onResult(result)
      }
    })
    thread.start()
  }

  override fun onResult(result: Map<String, String>) {
    Log.d("AlipayPayTask", result.toString())
    val intent = Intent()
    intent.action = application.packageName + ".alipayResult"
    intent.setPackage(application.packageName)
    val bundle = Bundle()
    // The cast requires a java.util.HashMap at run time and throws otherwise; the empty bundle
    // contributes nothing.
    intent.putExtra("result", result as java.util.HashMap<*, *>)
    intent.putExtras(bundle)
    application.sendBroadcast(intent)

  }
}
