/*
 * Watches activity resumes. When a resumed activity's intent has the boolean extra refreshUnread
 * set, it reads the sid extra and runs SessionReadCallable on the RxJava io scheduler, printing
 * any error. V5NotificationHelper registers it on the application, and the other callbacks are
 * empty.
 */
package com.drarezo.notification

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

internal class ActivityResumeListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity?) {
        if (activity != null && activity.intent != null && activity.intent.getBooleanExtra("refreshUnread", false)) {
            val sid = activity.intent.getStringExtra("sid")
            // The extra stays on the intent, so each later resume of that activity runs the query
            // again.
            Observable.fromCallable(SessionReadCallable(sid)).subscribeOn(Schedulers.io()).subscribe({ }, { it.printStackTrace() })
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }
}
