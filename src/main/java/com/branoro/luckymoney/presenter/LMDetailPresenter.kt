/*
 * Loads the details of the red packet identified by rid for a list screen built on
 * BaseListPresenter. loadData builds the request from the page values and the activity's uid,
 * turns it into a parameter map on an io thread, fetches the packet and delivers it on the main
 * thread. A success hands the whole result to loadDataSuccess, and it hands the detail list,
 * re-parsed as a RedEnvelopeDtlsList, to onLoadDataFinish. A failure logs and calls
 * onLoadDataFailed.
 */
package com.branoro.luckymoney.presenter

import android.content.Context
import com.google.gson.Gson
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.branoro.luckymoney.activity.BaseRpActivity
import com.branoro.luckymoney.base.BaseListPresenter
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.model.CommonListInfo
import com.branoro.luckymoney.model.RedEnvelopeDtlsList
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.rest.request.GetRedEnvelopeRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LMDetailPresenter(val rid: Int, var baseRpActivity: BaseRpActivity, context: Context, callback: Callback) :
        BaseListPresenter<RedEnvelopeDtlsList, LMDetailPresenter.Callback>(context, callback) {
    /**
     * Adds a callback for the whole packet result on top of the inherited list callbacks.
     */
    interface Callback : BaseListPresenter.Callback<RedEnvelopeDtlsList> {
        fun loadDataSuccess(lmRedEnvelopeInfo: RedPacketResult<RedEnvelopeInfo>)
    }

    init {
        // Sent as dtlPageSize, so one page asks for up to 500 detail rows.
        pageSize = 500
    }

    private fun buildRequestMap(request: GetRedEnvelopeRequest): MutableMap<String, String> {
        return LMBean.getInstance(baseContext())
                .createTreeMap(request)
    }

    private fun fetchDetails(stringStringMap: Map<String, String>): ObservableSource<RedPacketResult<RedEnvelopeInfo>> {
        return LMBean.getInstance(baseContext())
                .restClient.getRedEnvelope(stringStringMap)
    }

    override fun loadData(pageIndex: Int, isRefresh: Boolean) {
        val request = GetRedEnvelopeRequest()
        request.rid = rid.toString()
        request.dtlPageIndex = pageIndex.toString()
        request.dtlPageSize = pageSize.toString()
        request.jid = baseRpActivity.getLastUid()
        // fromCallable delays building the map until subscription, so subscribeOn moves that work
        // onto an io thread too. concatMap then runs the fetch with the resulting map.
        Observable.fromCallable { buildRequestMap(request) }
                .subscribeOn(Schedulers.io())
                .concatMap { stringStringMap -> fetchDetails(stringStringMap) }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<RedPacketResult<RedEnvelopeInfo>>(baseContext()) {
                    override fun report(context: Context, e: Throwable) {
                        // ignore
                    }

                    // The detail list is converted by serializing redEnvelopeDtls with Gson and
                    // parsing that JSON back as RedEnvelopeDtlsList. pageIndex and isRefresh are
                    // passed on unchanged with the list.
                    override fun onSuccess(result: RedPacketResult<RedEnvelopeInfo>) {
                        baseCallback().loadDataSuccess(result)
                        baseCallback().onLoadDataFinish(
                                CommonListInfo.objectFromData(Gson().toJson(result.data?.redEnvelopeDtls),
                                        RedEnvelopeDtlsList::class.java), pageIndex, isRefresh)
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e("GetRedEnvelopeInfo error:" + e.message)
                        baseCallback().onLoadDataFailed(pageIndex, isRefresh)
                    }

                    override fun onFinal() {
                    }
                })
    }
}
