/*
 * Map screen with two modes chosen by the EXTRA_ACTION extra: picking a location to return as the
 * activity result, or navigating to given coordinates. The McMapView gets the intent extras and
 * saved state in onCreate, is bound to the lifecycle, and saves its state in onSaveInstanceState.
 * Location updates invalidate the options menu, so the send item's visibility is re-evaluated
 * through onCreateOptionsMenu. Menu taps go to clickDelivery, which sets the result and finishes,
 * or to clickNavigator, which hands the coordinates to an external app.
 */
package com.drarezo.session.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drarezo.location.ILocation
import com.drarezo.location.McMapView
import com.drarezo.util.AppUtils
import com.drarezo.util.GPSUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R as ConnectR
import com.branoro.mmp2.R
import com.branoro.utils.ChinaMapShift
import kotlin.jvm.JvmStatic
import map.location.MapControllerDefaults

class MapActivity : McBaseActivity() {

    companion object {
        const val EXTRA_ACTION = "action"

        /**
         * 上报地理位置
         */
        const val ACTION_LOCATION = 1

        /**
         * 根据经纬度导航
         */
        const val ACTION_NAVIGATE = 2


        /**
         * 上报地理位置
         */
        @JvmStatic
        fun location(context: Context, requestCode: Int) {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and it is started without a
            // result, so no location reaches the caller in that case.
            Intent(context, MapActivity::class.java).apply {
                putExtra(EXTRA_ACTION, ACTION_LOCATION)
            }.also {
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.apply {
                // Only an activity can receive the picked location as its result.
                if (context is Activity) context.startActivityForResult(this, requestCode) else context.startActivity(this)
            }
        }

        /**
         * 根据经纬度导航
         */
        @JvmStatic
        fun navigate(context: Context, lat: Double, lng: Double) {
            // The coordinates go in the "lat" and "lng" extras; clickNavigator reads them back
            // with NaN as the default.
            Intent(context, MapActivity::class.java).apply {
                putExtra(EXTRA_ACTION, ACTION_NAVIGATE)
                putExtra("lat", lat)
                putExtra("lng", lng)
            }.also {
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.apply {
                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_session_activity_map)

        findViewById<McMapView>(ConnectR.id.map).onCreate(intent.extras, savedInstanceState)
        findViewById<McMapView>(ConnectR.id.map).bindLifecycle(this.lifecycle)

        // Invalidating the menu after a location change makes the send item appear once
        // lastKnownLocation becomes non-null.
        findViewById<McMapView>(ConnectR.id.map).setOnLocationChangeListener {
            invalidateOptionsMenu()
        }
        // A map tap shows a marker at the tapped point. clickDelivery prefers that marker's
        // location over the device location.
        findViewById<McMapView>(ConnectR.id.map).setOnMapClickListener { lat, lng ->
            MapControllerDefaults.showMarker(findViewById<McMapView>(ConnectR.id.map), getString(R.string.mc_title_location_now), lat, lng)
        }

        // Only warns; the map still opens without GPS. The positive button opens the system
        // location settings.
        if (!GPSUtils.isGpsAvailable(this)) {
            val name = AppUtils.getAppName(context)
            AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(getString(R.string.p_session_gps_unavailable, name))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.go_setting) { _, _ ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(intent)
                    }
                    .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A missing extra defaults to ACTION_LOCATION, so the screen falls back to picking a
        // location and shows the send menu.
        val action = intent.getIntExtra(EXTRA_ACTION, ACTION_LOCATION)
        if (action == ACTION_LOCATION) {
            menuInflater.inflate(R.menu.delivery, menu)
        }else {
            menuInflater.inflate(R.menu.navigation, menu)
        }
        // The send item is looked up nullably and stays hidden until the map has a last known
        // location.
        menu.findItem(R.id.action_delivery)?.let {
            it.isVisible = findViewById<McMapView>(ConnectR.id.map).lastKnownLocation != null
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delivery) {
            clickDelivery()
            return true
        }else if (item.itemId == R.id.action_navigation){
            clickNavigator()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * delivery btn改变颜色
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        toolbar?.let {
            // Posted to the toolbar so the lookup runs after the menu's action views are attached;
            // the view may be absent, hence the nullable apply.
            it.post {
                it.findViewById<TextView>(R.id.action_delivery)?.apply {
                    this.setTextColor(this@MapActivity.resources.getColor(R.color.p_session_toolbar_right_btn_text))
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<McMapView>(ConnectR.id.map).onSaveInstanceState(outState)
    }

    /**
     * 根据经纬度导航
     */
    private fun clickNavigator() {
        // With missing extras both values are NaN, and the geo URI then carries "NaN" text.
        // Coordinates of 31.2 and 121.5 give "geo:31.2,121.5".
        val lat = intent.getDoubleExtra("lat", Double.NaN) // NOSONAR
        val lng = intent.getDoubleExtra("lng", Double.NaN) // NOSONAR
        try {
            val uri = Uri.parse("geo:$lat,$lng")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }catch (e:ActivityNotFoundException){
            val bdLocation = ChinaMapShift.bd_encrypt(ChinaMapShift.Location(lat, lng))
            val uri = Uri.parse("http://api.map.baidu.com/marker?location=${bdLocation.lng},${bdLocation.lat}&title=position&content=MyPosition&output=html&src=exampleapp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 点击发送
     */
    private fun clickDelivery() {
        // A marker placed by a map tap wins; otherwise the last known location is used. If both
        // are null nothing happens and the screen stays open.
        val location: ILocation<*>? = findViewById<McMapView>(ConnectR.id.map).showInWindowMarkerLocation
            ?: findViewById<McMapView>(ConnectR.id.map).lastKnownLocation

        location?.let {
            Intent().apply {
                // The caller of location() reads the "latitude", "longitude" and "address" extras
                // from the RESULT_OK intent.
                putExtra("latitude", it.latitude)
                putExtra("longitude", it.longitude)
                putExtra("address", it.address)
            }.apply {
                setResult(Activity.RESULT_OK, this)
            }
            finish()
        }
    }

    override fun getActionBarTitle(): Int {
        return R.string.position
    }

    override fun isSupportDarkMode(): Boolean {
        return true
    }
}
