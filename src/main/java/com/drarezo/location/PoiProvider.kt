/*
 * Declares a paged POI search that reports through a listener; implementations observe a lifecycle
 * and may override onDestroy for ON_DESTROY cleanup.
 */
package com.drarezo.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import map.location.PoiSearchListener

interface PoiProvider: LifecycleObserver {

    fun searchPoi(keyword: String?, page: Int, pageSize: Int, latitude: Double, longitude: Double, city: String?, callback: PoiSearchListener)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {}

}
