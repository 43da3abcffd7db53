package com.drarezo.location

import android.app.Notification
import android.app.Service

/**
 * Binder implementation behind LocationProcessService that delegates listener registration and the
 * last known location to the provider and switches the host service in and out of the foreground.
 */
internal class LocationService(private val service: Service, private val provider: map.location.LocationService) : ILocationService.Stub() {
    /**
     * Volatile because binder calls can arrive on different binder threads.
     */
    @Volatile
    private var backgroundEnabled = false

    override fun removeUpdates(locationListener: ILocationListener) {
        provider.removeLocationListener(locationListener)
        // Foreground is left only when background mode was on and removing this listener leaves
        // the provider not started.
        if (backgroundEnabled) {
            //关闭后台定位服务
            if (!provider.isStarted) {
                disableBackgroundLocation()

            }
        }
    }

    override fun enableBackgroundLocation(notificationId: Int, notification: Notification) {
        service.startForeground(notificationId, notification)
        backgroundEnabled = true
    }

    override fun getLastKnownLocation(): ILocation<*> {
        return provider.lastKnownLocation
    }

    override fun requestUpdates(request: LocationRequest, locationListener: ILocationListener) {
        provider.requestLocationUpdates(request, locationListener)
    }

    override fun disableBackgroundLocation() {
        // Passing true also removes the foreground notification.
        service.stopForeground(true)
        backgroundEnabled = false
    }

    override fun onDestroy() {
        provider.onDestroy()
    }
}
