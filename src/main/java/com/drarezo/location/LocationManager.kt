/*
 * Client-side entry point that binds to LocationProcessService through a shared singleton and
 * forwards location and foreground requests to the ILocationService binder it receives. The binder
 * is null until onServiceConnected runs, and again after a disconnect until the service
 * reconnects; while it is null, each forwarding call does nothing. A disconnect triggers an
 * automatic unbind and rebind through the stored application context. POI search does not use the
 * service and runs an AMapPoiProvider directly.
 */
package com.drarezo.location

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.RequiresPermission
import androidx.lifecycle.Lifecycle
import com.drarezo.location.impl.AMapPoiProvider
import com.drarezo.log.MLog
import map.location.OnLocationChangedListener
import map.location.PoiSearchListener

class LocationManager : ServiceConnection {
    private var locationService: ILocationService? = null


    private var mContext: Context? = null
    fun bind(context: Context) {
        MLog.d(TAG, "LocationProcessService try to bind")
        // The binding goes through the application context, which is also kept, so that the rebind
        // after a disconnect unbinds and binds through the same context and holds no Activity.
        val appContext = context.applicationContext
        mContext = appContext
        appContext.bindService(Intent(appContext, LocationProcessService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun disableBackgroundLocation() {
        // Remote failures, such as a RemoteException from a dead service, are logged rather than
        // thrown.
        kotlin.runCatching {
            locationService?.disableBackgroundLocation()
        }.onFailure {
            MLog.e(TAG, it)
        }
    }

    fun enableBackgroundLocation(notificationId: Int, notification: Notification) {
        kotlin.runCatching {
            locationService?.enableBackgroundLocation(notificationId, notification)
        }.onFailure {
            MLog.e(TAG, it)
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        MLog.i(TAG, "LocationProcessService onServiceConnected")
        locationService = ILocationService.Stub.asInterface(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        MLog.i(TAG, "LocationProcessService onServiceDisconnected")
        locationService = null
        // unbind clears mContext before bind stores it again, so this order leaves the context set
        // for the next disconnect.
        mContext?.run {
            unbind(this)
            bind(this)
        }
    }

    @JvmOverloads
    fun poiSearch(context: Context, keyword: String, page: Int, pageSize: Int, latitude: Double, longitude: Double, city: String?,
                  poiSearchListener: PoiSearchListener,
                  lifecycle: Lifecycle? = null) {
        // A new provider is created for each search, and it is registered as an observer when a
        // lifecycle is given.
        val poiProvider = AMapPoiProvider(context)
        lifecycle?.addObserver(poiProvider)
        poiProvider.searchPoi(keyword, page, pageSize, latitude, longitude, city, poiSearchListener)
    }

    fun removeUpdates(locationListener: OnLocationChangedListener) {
        kotlin.runCatching {
            // A freshly built wrapper equals the one built at request time, because
            // ListenerWrapper equality follows the listener's hash code.
            locationService?.removeUpdates(ListenerWrapper(locationListener))
        }.onFailure {
            MLog.e(TAG, it)
        }

    }

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestLocationUpdates(request: LocationRequest,
                               locationListener: OnLocationChangedListener) {
        // Requests made before the service connects are dropped silently. Unlike the other calls,
        // errors from requestUpdates are not caught here.
        val service = locationService ?: return
        service.requestUpdates(request, ListenerWrapper(locationListener).apply {
            setEnabled(request.singleShot)
        })
    }

    @RequiresPermission(allOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    fun requestSingleUpdate(request: LocationRequest,
                            locationListener: OnLocationChangedListener) {
        // This changes the caller's own request object, so reusing that object later still asks
        // for a single update.
        request.singleShot = true
        requestLocationUpdates(request, locationListener)
    }

    fun unbind(context: Context) {
        MLog.d(TAG, "call unbind LocationProcessService")
        // Cleared first so that a later disconnect no longer triggers a rebind. unbindService
        // errors, for example when the service is not bound, are only logged.
        mContext = null
        kotlin.runCatching {
            context.applicationContext.unbindService(this)
        }.onFailure {
            MLog.e(TAG, "unbind LocationProcessService error", it)
        }
    }

    companion object {
        private const val TAG = "LocationManager"

        /**
         * 当前为空实现
         */
        @JvmStatic
        fun prepare() {
        }


        @JvmStatic
        val instance: LocationManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationManager()
        }
    }
}
