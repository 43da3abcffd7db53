/*
 * An RxJava Action that finishes the given activity one second after it runs, by posting to the
 * main looper.
 */
package com.drarezo.share

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.reactivex.functions.Action

class FinishActivityAction(private val activity: FragmentActivity) : Action {
    override fun run() {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            activity.finish()
        }, 1000)
    }
}
