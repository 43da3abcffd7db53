/*
 * Provides a headless fragment base that binds to the web AIDL service on attach and holds work
 * back until that service is connected. Callers get one instance per class through findOrCreate or
 * obtain, which tag it with the class name. post runs a callback at once when the fragment is
 * added and the service is connected, and otherwise queues it for onServiceConnected to drain.
 * onDestroy unregisters the listener and drops anything still queued. requestPermissions wraps
 * RxPermissions and opens a settings dialog for a permission the system will no longer prompt for.
 */
package com.drarezo.plugin

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import com.drarezo.base.LifecycleFragment
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.web.WebAidlManger
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import java.util.LinkedList

abstract class PluginFragment : LifecycleFragment(), WebAidlManger.ServiceConnectionListener {

    /**
     * Holds callbacks posted before the fragment was added or the service connected; filled by
     * post, drained by onServiceConnected, emptied by onDestroy.
     */
    private var mCallbackQueue: LinkedList<() -> Unit> = LinkedList()

    companion object {

        @JvmStatic
        @UiThread
        fun <T: PluginFragment> findOrCreate(manager: FragmentManager, clazz: Class<T>) : T {
            // Using the class name as the tag means repeated calls for the same class get the same
            // fragment and share its queue.
            var fragment = manager.findFragmentByTag(clazz.name)
            if (fragment == null) {
                // Needs a public no-argument constructor; otherwise getConstructor throws.
                fragment = clazz.getConstructor().newInstance()
                // commitNow adds the fragment synchronously, so a lookup right after this call
                // finds it.
                manager.beginTransaction().add(fragment, clazz.name).commitNow()
            }
            return fragment as T
        }

        @JvmStatic
        @UiThread
        fun <T: PluginFragment> obtain(manager: FragmentManager, c: Class<T>) : T {
            return findOrCreate(manager , c)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        WebAidlManger.bindService(context, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        WebAidlManger.unregisterServiceConnectionListener(this)
        // Callbacks still queued here are discarded without ever running.
        mCallbackQueue.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onServiceDisconnected() {}

    /**
     * Queued callbacks run in the order they were posted.
     */
    override fun onServiceConnected() {
        while (!mCallbackQueue.isEmpty()) {
            mCallbackQueue.pop().invoke()
        }
    }

    fun post(callback: () -> Unit) {
        // Both checks must hold; for example, connected but not yet added queues the callback
        // until the next onServiceConnected.
        if (isAdded && WebAidlManger.isConnected()) {
            callback.invoke()
        } else {
            mCallbackQueue.add(callback)
        }
    }


    open fun requestPermissions(vararg permissions: String): Observable<Boolean>? {
        // Without a host activity no request is made and null is returned.
        activity?.let { activity ->
            return RxPermissions(activity).request(*permissions).doOnNext { granted ->
                if (!granted) {
                    for (permission in permissions) {
                        val state = ContextCompat.checkSelfPermission(activity, permission)
                        if (state == PackageManager.PERMISSION_DENIED) {
                            // A denied permission with no rationale to show means the system will
                            // not prompt again, so the user is sent to settings; break keeps it to
                            // one dialog.
                            val show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                            if (!show) {
                                PermissionSettingDialog().showDialog(activity.supportFragmentManager, permission)
                                break
                            }
                        }
                    }
                }
            }
        }
        return null
    }

}
