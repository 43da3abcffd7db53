/*
 * Searches points of interest by query, page, position and city, and reports the results to a
 * listener. As a lifecycle observer, its onDestroy runs on ON_DESTROY and does nothing by default.
 */
package map.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface PoiSearcher : LifecycleObserver {
    fun searchPoi(
        query: String?, pageNum: Int, pageSize: Int,
        latitude: Double, longitude: Double, cityCode: String?,
        listener: PoiSearchListener
    )

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }
}
