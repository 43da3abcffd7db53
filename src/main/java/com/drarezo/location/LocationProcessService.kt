/*
 * Hosts the location binder. The first bind creates a LocationService over an
 * AMapLocationProvider, and later binds reuse it. onDestroy shuts the provider down and clears the
 * binder, so the next bind builds a new one.
 */
package com.drarezo.location

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.drarezo.location.impl.AMapLocationProvider

class LocationProcessService : Service() {
    private var mBinder: LocationService? = null

    override fun onBind(intent: Intent?): IBinder? {
        if(mBinder==null) {
            mBinder = LocationService(this, AMapLocationProvider(application))
        }
        return mBinder
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        mBinder?.onDestroy()
        mBinder=null
        super.onDestroy()
    }

}
