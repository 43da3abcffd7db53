/*
 * Fetches pages of red-envelope covers for the generic list presenter. Each request serializes the
 * page number and size to JSON, posts it to the cover-list endpoint and unwraps the result's data
 * into the list type the base class expects, with pages fixed at 12 items.
 */
package com.branoro.luckymoney.presenter

import android.content.Context

import com.google.gson.Gson
import com.branoro.luckymoney.base.BaseListPresenter
import com.branoro.luckymoney.bean.LMCoverBean
import com.branoro.luckymoney.model.CommonListInfo
import com.branoro.luckymoney.model.LMCoverInfo
import com.branoro.luckymoney.model.RedPacketResult

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class LMCoverListPresenter(
        context: Context,
        callback: Callback
) : BaseListPresenter<LMCoverInfo, LMCoverListPresenter.Callback>(context, callback) {

    override fun createObservable(pageIndex: Int, pageSize: Int): Observable<CommonListInfo<LMCoverInfo>> {
        // fromCallable defers building the JSON until subscription, so each subscription
        // serializes the page values it was created with.
        return Observable.fromCallable {
            return@fromCallable Gson().toJson(mapOf("pageNum" to pageIndex, "pageSize" to pageSize))
        }.concatMap {
            return@concatMap LMCoverBean.getInstance(context).restClient.getRedPackCoverList(
                    RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), it)
            )
        }.map { result: RedPacketResult<CommonListInfo<LMCoverInfo>> -> result.data }
    }

    interface Callback : BaseListPresenter.Callback<LMCoverInfo>

    init {
        /**
         * Replaces the base class's page size, so each request asks for 12 covers.
         */
        pageSize = 12
    }
}
