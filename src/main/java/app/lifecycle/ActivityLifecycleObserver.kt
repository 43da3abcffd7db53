/*
 * Forwards activity create, start and stop callbacks to the lifecycle dispatcher as string
 * actions, and ignores destroy, pause, resume and save-state callbacks. Each event is routed by
 * process. When the current process name equals the package name, it calls AppLifecycleDispatcher
 * directly; otherwise it initialises the service proxy with the activity and sends the same action
 * and class name through it.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drarezo.lifecycle.AppLifecycleServiceProxy
import com.drarezo.util.ProcessUtils

class ActivityLifecycleObserver: Application.ActivityLifecycleCallbacks {

    private fun dispatchActivityEvent(activity :Activity,action :String){
        val processName = ProcessUtils.getProcessName(android.os.Process.myPid())
        val applicationId =activity.packageName
        // On Android the default process is named after the package, so only that process takes
        // the direct branch; processes with a ":suffix" name go through the proxy.
        if(processName == applicationId){
            AppLifecycleDispatcher.dispatch(activity, action, activity.javaClass.name, null)
        }else{
            // Outside the main process the event goes through the service proxy
            AppLifecycleServiceProxy.init(activity)
            AppLifecycleServiceProxy.getInstance()
                .call(action, activity.javaClass.name, null)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // These literals must equal ACTION_CREATE, ACTION_START and ACTION_STOP in
        // AppLifecycleDispatcher, or the dispatcher's when matches nothing and the event is
        // dropped.
        dispatchActivityEvent(activity,"create")
    }

    override fun onActivityStarted(activity: Activity) {
        dispatchActivityEvent(activity,"start")
    }

    override fun onActivityStopped(activity: Activity) {
        dispatchActivityEvent(activity,"stop")
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
