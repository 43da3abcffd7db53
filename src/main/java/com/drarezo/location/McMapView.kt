package com.drarezo.location

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.drarezo.location.impl.AMapAdapter

/**
 * The map view. It creates its adapter (AMap's 3D map), shows the adapter's view and hands every
 * call to it. onCreate takes the screen's extras ("lat"/"lng" show that fixed point) and the saved
 * state of the map.
 */
class McMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val adapter = AMapAdapter(context)

    init {
        addView(adapter.createView(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val lastKnownLocation: ILocation<*>?
        get() = adapter.getLastKnownLocation()

    val showInWindowMarkerLocation: ILocation<*>?
        get() = adapter.getShowInWindowMarkerLocation()

    fun onCreate(extras: Bundle?, mapViewState: Bundle?) = adapter.onCreate(extras, mapViewState)

    fun onSaveInstanceState(outState: Bundle?) = adapter.onSaveInstanceState(outState)

    /** The map resumes, pauses and is destroyed with the given lifecycle. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> adapter.onResume()
                Lifecycle.Event.ON_PAUSE -> adapter.onPause()
                Lifecycle.Event.ON_DESTROY -> adapter.onDestroy()
                else -> Unit
            }
        })
    }

    fun setOnLocationChangeListener(listener: (Location?) -> Unit) = adapter.setOnLocationChangeListener(listener)

    fun setOnMapClickListener(listener: ((Double, Double) -> Unit)?) = adapter.setOnMapClickListener(listener)

    fun addMarker(title: String?, lat: Double, lng: Double, func: ((ILocation<*>) -> Unit)?) = adapter.addMarker(title, lat, lng, func)

    companion object {
        /** A map library behind the view: it makes the map's view and follows the screen's lifecycle. */
        abstract class Adapter {
            abstract fun createView(context: Context): View
            abstract fun onCreate(savedInstanceState: Bundle?, mapViewSavedInstanceState: Bundle?)
            abstract fun onSaveInstanceState(mapViewSavedInstanceState: Bundle?)
            abstract fun onResume()
            abstract fun onPause()
            abstract fun onDestroy()
        }
    }
}
