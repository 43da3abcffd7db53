/*
 * Lifecycle listener that holds a downloaded APK path. On the next app-foreground event it starts
 * the "<package>.app.install" activity and then unregisters itself, so each registration triggers
 * one install.
 */
package com.drarezo.main

import android.content.Intent

import app.lifecycle.AppLifecycleListener
import app.lifecycle.AppStateProvider

@Suppress("LocalVariableName")
class AppUpdateCallback(private val context: AppStateProvider, private val path: String) :
        AppLifecycleListener {

    override fun onAppForeground(className: String, duration: Long) {
        install()
    }

    override fun onAppStartup() {

    }

    override fun onAppBackground(activeDuration: Long) {

    }

    fun install() {
        val action = "${context.applicationContext.packageName}.app.install"
        val intent = Intent(action)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(EXTRA_PATH, path)
        context.applicationContext.startActivity(intent)
        // Unregistering right after the launch stops later foreground events from repeating the
        // install.
        context.unregisterMcAppCallbacks(this)
    }
}
