/*
 * Declares a location source that sends updates to registered listeners and can keep running in
 * the background with a notification. It also reports whether it has started and its last known
 * location.
 */
package map.location

import android.app.Notification
import android.os.RemoteException
import com.drarezo.location.ILocation
import com.drarezo.location.ILocationListener
import com.drarezo.location.LocationRequest

interface LocationService {
    @Throws(RemoteException::class)
    fun requestLocationUpdates(request: LocationRequest, listener: ILocationListener)
    fun enableBackgroundLocation(notificationId: Int, notification: Notification)
    @Throws(RemoteException::class)
    fun removeLocationListener(listener: ILocationListener)
    fun onDestroy()
    val isStarted: Boolean
    fun stop()
    val lastKnownLocation: ILocation<*>
}
