/*
 * Bridges device location to a web callback through a headless fragment that is attached once and
 * reused. A one-time request answers its callback once with a JSON position, converting
 * coordinates when asked. Continuous tracking stores one callback in mLocationPluginCallback,
 * registers this fragment as the listener and starts background location with a notification.
 * Stopping clears that callback and undoes both registrations. Each entry point defers its work
 * through post and asks for location permission first, bound to the fragment's lifecycle.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import app.web.bridge.CallbackRelay
import map.location.OnLocationChangedListener
import com.drarezo.location.ILocation
import com.drarezo.location.LocationManager
import com.drarezo.location.LocationRequest
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.util.AppUtils
import com.drarezo.util.GPSUtils
import com.branoro.mmp2.R

import org.json.JSONArray
import org.json.JSONObject

class LocationPluginImpl : PluginFragment(), OnLocationChangedListener {

    /**
     * Callback for continuous tracking. It is non-null only between a granted
     * startUpdatingLocation and stopUpdatingLocation, and it also acts as the "already tracking"
     * flag.
     */
    private var mLocationPluginCallback : CallbackRelay? = null

    companion object {

        const val TAG = "LocationPluginImpl"

        const val LOCATION_INTERVAL = 2000L

        @JvmStatic
        fun obtain(manager: FragmentManager): LocationPluginImpl {
            // Reuses a fragment already added under TAG, so repeated calls share one instance and
            // one tracking state.
            var instance = manager.findFragmentByTag(TAG)
            if (instance == null) {
                instance = LocationPluginImpl()
                // commitNow attaches the fragment synchronously, so it is in the manager before it
                // is returned and before the next findFragmentByTag call.
                manager.beginTransaction().add(instance,TAG).commitNow()
            }
            // The cast throws if some other fragment type was added under the same tag.
            return instance as LocationPluginImpl
        }
    }

    /**
     * Builds the JSON sent to web callbacks: coordinates plus address fields. type selects a
     * coordinate transform, and any other value, including null, passes coordinates through
     * unchanged.
     */
    private fun locationToJsonObj(location: ILocation<*>,type : String? = null) : JSONObject {

        val jsonObject = JSONObject()

        if(type != null){
            when(type){
                "1" -> {//实际测量角度
                    // The converter returns an array read as latitude at index 0 and longitude at
                    // index 1.
                    val ds = GPSUtils.gcj02_To_Gps84(location.latitude, location.longitude)
                    jsonObject.put("latitude", ds[0])
                    jsonObject.put("longitude", ds[1])
                }
                "2" ->{//百度加密角度
                    val ds = GPSUtils.gcj02_To_Bd09(location.latitude, location.longitude)
                    jsonObject.put("latitude", ds[0])
                    jsonObject.put("longitude", ds[1])
                }
                else -> {
                    jsonObject.put("latitude", location.latitude)
                    jsonObject.put("longitude", location.longitude)
                }
            }
        }else{
            jsonObject.put("latitude", location.latitude)
            jsonObject.put("longitude", location.longitude)
        }
        // Address fields are copied as the location reports them, whichever coordinate branch ran.
        jsonObject.put("address", location.address)
        jsonObject.put("country", location.country)
        jsonObject.put("province", location.province)
        jsonObject.put("city", location.city)
        jsonObject.put("citycode", location.cityCode)
        jsonObject.put("district", location.district)
        jsonObject.put("street", location.street)
        return jsonObject
    }

    @SuppressLint("MissingPermission")
    fun location(args: JSONArray, pluginCallback: CallbackRelay) {
        // Runs only through post, so permission and location work is deferred to PluginFragment's
        // scheduling rather than done in the caller's frame.
        post {
            requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION)?.compose(bindToLifecycle())
                ?.subscribe({
                    // The emitted Boolean is the grant result. When it is false, no location
                    // request is made and nothing is sent.
                    if(it) {
                        val locationRequest: LocationRequest = LocationRequest.Builder().apply {
                            // A single-shot request, so the anonymous listener below fires once
                            // per call and needs no removal.
                            this.setSingleShot(true)
                        }.build()
                        LocationManager.instance.requestSingleUpdate(
                                locationRequest,
                                object : OnLocationChangedListener {
                                    override fun onLocationChanged(location: ILocation<*>) {
                                        // optString(0) gives an empty string when no argument is
                                        // passed, which takes the unconverted branch. For example,
                                        // ["2"] selects the second transform.
                                        val jsonObject = locationToJsonObj(location,args.optString(0))
                                        pluginCallback.sendSuccessResult(jsonObject)
                                    }
                                }
                        )
                    }
                }, {
                    // Errors from the permission stream are forwarded as the callback's error
                    // message.
                    pluginCallback.sendErrorMessage(it.message)
                })
        }
    }

    override fun onLocationChanged(location: ILocation<*>) {
        // Continuous updates pass no type, so coordinates are always sent unconverted. Updates
        // arriving after stop find a null callback and are dropped.
        mLocationPluginCallback?.sendKeepAliveResult(locationToJsonObj(location))
    }

    @SuppressLint("MissingPermission")
    fun startUpdatingLocation(args: JSONArray, pluginCallback: CallbackRelay) {
        post {
            // A second start while tracking is active is ignored, so only the first callback
            // receives updates.
            if (mLocationPluginCallback == null) {
                requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION)?.compose(bindToLifecycle())
                    ?.subscribe({
                        if(it) {
                            // When GPS is off, the dialog is only advisory. Tracking still starts
                            // on the next lines whether or not the user opens settings.
                            if(!GPSUtils.isGpsAvailable(requireContext())){
                                val appName = AppUtils.getAppName(requireContext())
                                AlertDialog.Builder(requireContext())
                                        .setMessage(requireContext().getString(R.string.p_session_gps_unavailable,appName))
                                        .setNegativeButton(android.R.string.cancel,null)
                                        .setPositiveButton(R.string.go_setting,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    //进入到GPS设置界面
                                                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                                    startActivity(intent)
                                                }).show()
                            }

                            // The callback is stored before registering, so the first
                            // onLocationChanged already has a target.
                            mLocationPluginCallback = pluginCallback
                            val locationRequest: LocationRequest = LocationRequest.Builder().apply {
                                // Interval comes from the first argument, defaulting to 2000 ms.
                                // For example, [5000] gives a 5000 ms interval.
                                this.setInterval(args.optLong(0, LOCATION_INTERVAL))
                            }.build()
                            LocationManager.instance.requestLocationUpdates(locationRequest, this@LocationPluginImpl)

                            context?.also {
                                val id = V5NotificationHelper.getOtherChannelId(it)
                                val name = V5NotificationHelper.getOtherChannelName(it)
                                val helper = V5NotificationHelper.getInstance(it)
                                // Notification channels exist only from Android O, so the channel
                                // is created only on those versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    helper.createNotificationChannel(id, name)
                                }
                                val appName = AppUtils.getAppName(it)

                                val content = it.getString(R.string.p_hybird_location_notification_content_format, appName?:"")
                                // The same id is passed here and to enableBackgroundLocation,
                                // tying the built notification to the background-location session.
                                val builder = helper.createDefaultNotificationBuilder(
                                        id,
                                        -294086120,
                                        appName?:"",
                                        content
                                ).build()
                                //开启后台定位
                                LocationManager.instance.enableBackgroundLocation(-294086120, builder)
                            }
                        }
                    }, {
                        pluginCallback.sendErrorMessage(it.message)
                    })
            }
        }
    }

    fun stopUpdatingLocation(pluginCallback: CallbackRelay) {
        post{
            // Cleared first so any update delivered before removal is not forwarded.
            mLocationPluginCallback = null
            LocationManager.instance.removeUpdates(this)
            LocationManager.instance.disableBackgroundLocation()
            pluginCallback.sendSuccess()
        }
    }


}
