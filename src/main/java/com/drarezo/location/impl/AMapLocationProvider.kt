/*
 * Drives one lazily built AMapLocationClient and passes each of its fixes to listeners stored by
 * id. requestLocationUpdates applies client options only while the provider is not started, so a
 * later request with another mode or interval keeps the old options. Each fix is wrapped in
 * AMapLocationImpl and delivered to every listener under lock. Listeners flagged by isEnabled()
 * are then dropped. Once the map is empty, whether from removal or from that pruning, the client
 * stops and started resets, so the next request applies its options again.
 */
package com.drarezo.location.impl

import android.app.Notification
import android.content.Context
import android.os.RemoteException

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.drarezo.location.ILocation
import com.drarezo.location.ILocationListener
import com.drarezo.location.LocationRequest
import com.drarezo.log.MLog

import map.location.LocationService

internal class AMapLocationProvider(context: Context) : LocationService {
    /**
     * Volatile because requestLocationUpdates and isStarted read it outside the lock.
     */
    @Volatile
    private var started = false
    private val lock = Any()
    /**
     * Stored under id(), so registering a second listener with the same id keeps the first one.
     */
    private val listeners = hashMapOf<Int, ILocationListener>()

    private val locationClient: AMapLocationClient by lazy {
        val locationClient = AMapLocationClient(context)
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // Null fixes are ignored, while fixes with a non-zero errorCode are logged and
                // still delivered.
                location?.run {
                    if (location.errorCode != 0) {
                        MLog.e("AMapLocation error:${location.errorCode}")
                    }
                    synchronized(lock) {
                        listeners.values.forEach {
                            // A listener that throws is logged and does not stop delivery to the
                            // others.
                            try {
                                it.onLocationChanged(AMapLocationImpl(location))
                            }catch (t:Throwable){
                                MLog.e(t)
                            }
                        }
                    }
                    removeStoppedListeners()
                }
            }
        })
        return@lazy locationClient
    }


    @Throws(RemoteException::class)
    override fun requestLocationUpdates(request: LocationRequest, locationListener: ILocationListener) {
        if (!started) {
            val option = AMapLocationClientOption()
            option.isMockEnable = false
            option.isNeedAddress = true
            option.isWifiScan = true
            // 1: battery saving, 2: device sensors, otherwise high accuracy
            option.locationMode = when (request.mode) {
                1 -> AMapLocationClientOption.AMapLocationMode.Battery_Saving
                2 -> AMapLocationClientOption.AMapLocationMode.Device_Sensors
                else -> AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            }
            option.interval = request.interval
            locationClient.setLocationOption(option)
            started = true
        }
        // startLocation is called on every request, even when the client is already running.
        locationClient.startLocation()
        synchronized(lock) {
            if (!listeners.containsKey(locationListener.id())) {
                listeners[locationListener.id()] = locationListener
            }
        }
    }

    @Throws(RemoteException::class)
    override fun removeLocationListener(locationListener: ILocationListener) {
        synchronized(lock) {
            listeners.remove(locationListener.id())
            if (listeners.isEmpty()) {
                locationClient.stopLocation()
                started = false
            }
        }
    }

    private fun removeStoppedListeners() {
        synchronized(lock) {
            // isEnabled() reports the single-shot flag, so only listeners that asked for one fix
            // are dropped after it.
            listeners.values.removeAll { it.isEnabled() }
            if (listeners.isEmpty()) {
                locationClient.stopLocation()
                started = false
            }
        }
    }

    override val lastKnownLocation: ILocation<*>
        get() = locationClient.lastKnownLocation.run { AMapLocationImpl(this) }

    override fun enableBackgroundLocation(notificationId: Int, notification: Notification) {
        locationClient.enableBackgroundLocation(notificationId, notification)
    }

    override fun stop() {
        // Only turns off background mode; location updates and registered listeners stay in place.
        locationClient.disableBackgroundLocation(true)
    }

    override fun onDestroy() {
        // Clears every listener and destroys the client under the lock, and resets started so that
        // isStarted reads false.
        synchronized(lock) {
            listeners.clear()
            locationClient.stopLocation()
            locationClient.onDestroy()
            started = false
        }
    }

    override val isStarted: Boolean
        get() = started

}
