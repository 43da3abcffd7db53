// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK, served, but it searches on AMap's
// servers, which cannot be reached here): searches the small place list of stubs.map.Places by the query's
// keyword and city, a page of the query's size at a time, and answers on the main thread (code 1000, success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import stubs.map.Places;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = Places.search(query.getQueryString(), query.getCity());
        int size = query.getPageSize(), first = Math.max(query.getPageNum() - 1, 0) * size;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(first, found.size()), Math.min(first + size, found.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(page), 1000);
        });
    }

    public static class Query {
        private final String queryString, category, city;
        private int pageNum = 1, pageSize = 20;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return queryString; }

        public String getCity() { return city; }

        /** Pages count from 1. */
        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
