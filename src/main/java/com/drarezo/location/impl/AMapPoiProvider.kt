/*
 * Runs keyword point-of-interest searches through the AMap search SDK and hands the results back
 * to a PoiSearchListener. Construction sets the SDK's shared language from the app locale. Each
 * searchPoi call stores the caller's listener, builds a paged query and starts an asynchronous
 * search with this object as the SDK callback. Both SDK callbacks wrap the returned items in
 * PoiInfoImpl and forward the list, with the result code, to the listener stored last; onDestroy
 * clears it so that later results are dropped.
 */
package com.drarezo.location.impl

import android.content.Context

import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.drarezo.util.LocaleHelper

import map.location.PoiSearchListener
import map.location.PoiSearcher
import map.location.poi.PoiInfoImpl

import java.util.Locale

class AMapPoiProvider(private val context: Context) : PoiSearcher, PoiSearch.OnPoiSearchListener {

    /**
     * One listener is held at a time, and each searchPoi call replaces it, so a search still
     * running reports to the newest caller.
     */
    private var listener: PoiSearchListener? = null

    init {
        val instance = ServiceSettings.getInstance()
        // Only an exact match with Locale.SIMPLIFIED_CHINESE selects "zh-CN"; every other locale,
        // Traditional Chinese included, gets "en".
        instance.language =
            if (LocaleHelper.getLocale(context) == Locale.SIMPLIFIED_CHINESE) {
                "zh-CN"
            } else {
                "en"
            }
    }

    override fun searchPoi(
        keyword: String?,
        pageNum: Int,
        pageSize: Int,
        latitude: Double,
        longitude: Double,
        city: String?,
        listener: PoiSearchListener
    ) {
        this.listener = listener
        val instance = ServiceSettings.getInstance()
        instance.language
        // The category argument is null, so the query is narrowed only by keyword and city.
        val query = PoiSearch.Query(keyword, null, city)
        // LocationManager passes the page number, then the page size
        query.pageSize = pageSize
        query.pageNum = pageNum
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onDestroy() {
        listener = null
    }

    override fun onPoiItemSearched(result: PoiItem?, rCode: Int) {
        // A null result still forwards an empty list together with rCode, so the listener always
        // hears back.
        val list = ArrayList<PoiInfoImpl>()
        if (result != null) {
            list.add(PoiInfoImpl(result))
        }
        listener?.onPoiSearched(list, rCode)
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        val list = ArrayList<PoiInfoImpl>()
        if (result != null) {
            result.pois.forEach {
                list.add(PoiInfoImpl(it))
            }
        }
        listener?.onPoiSearched(list, rCode)
    }

}
