/*
 * Fetches, for the user in RedPacketContext.lastUid and the stored year, the statistics on
 * received red envelopes and a paged list of received envelopes. refresh() requests the statistics
 * and, once they arrive, runs the base class refresh. loadData() sends one page request per call.
 * Both build the request map and call the server on the io scheduler, then deliver results to the
 * Callback on the main thread.
 */
package com.branoro.luckymoney.presenter

import android.content.Context

import com.google.gson.Gson
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.base.BaseListPresenter
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.model.CommonListInfo
import com.branoro.luckymoney.model.RedEnvelopeByReceivedIdInfo
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.model.StatisticalByReceivedIdInfo
import com.branoro.luckymoney.rest.request.GetRedEnvelopeByReceivedIdRequest
import com.branoro.luckymoney.rest.request.StatisticalByReceivedIdRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LMReceivedPresenter(context: Context,callback:Callback): BaseListPresenter<RedEnvelopeInfo, LMReceivedPresenter.Callback>(context, callback) {
     /**
      * Year filter for both requests; it stays null until updateYear is called.
      */
     var year: String? = null
     /**
      * Cast at construction, so an application context that is not a RedPacketContext throws
      * ClassCastException here.
      */
     var redPacketContext = applicationContext as RedPacketContext

     fun updateYear(currYearStr: String) {
        year = currYearStr
    }

     // Reloads the list once the statistics have arrived.
     private fun loadBaseData(){
        // Calls the base version directly, because a plain refresh() here would dispatch to this
        // class's override and request statistics again in a loop.
        super.refresh()
    }

    override fun loadData(page: Int, isRefresh: Boolean) {
        val request = GetRedEnvelopeByReceivedIdRequest()
        request.jid = redPacketContext.lastUid
        request.year = year
        request.pageIndex = page.toString()
        request.pageSize = pageSize.toString()
        // fromCallable keeps createTreeMap on the io thread; concatMap then starts the REST call
        // with the built map.
        Observable.fromCallable { LMBean.getInstance(applicationContext).createTreeMap(request) }.subscribeOn(Schedulers.io())
                .concatMap { LMBean.getInstance(applicationContext).restClient.getRedEnvelopeByReceivedId(it) }
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<RedPacketResult<RedEnvelopeByReceivedIdInfo>>(applicationContext) {
                    override fun report(context: Context, e: Throwable) {
                    }

                    @Throws(Exception::class)
                    override fun onSuccess(result: RedPacketResult<RedEnvelopeByReceivedIdInfo>) {
                        // The data is written to JSON with Gson and parsed again into a
                        // CommonListInfo of RedEnvelopeInfo, the row type of the base list.
                        callback().onLoadDataFinish(CommonListInfo.objectFromData(Gson().toJson(result.data),RedEnvelopeInfo::class.java),page,isRefresh)
                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e("GetRedEnvelopeInfo error:" + e.message)
                        callback().onLoadDataFailed(page,isRefresh)
                    }

                    override fun onFinal() {
                    }
                })
    }

    override fun refresh() {
        val request = StatisticalByReceivedIdRequest()
        request.jid = redPacketContext.lastUid
        request.year = year
        Observable.fromCallable { LMBean.getInstance(applicationContext).createTreeMap(request) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {  }
                .concatMap { LMBean.getInstance(applicationContext).restClient.getRedEnvelopeStatisticalByReceivedId(it) }
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<RedPacketResult<StatisticalByReceivedIdInfo>>(applicationContext){
                    override fun report(context: Context, e: Throwable) {
                    }

                    @Throws(Exception::class)
                    override fun onSuccess(result: RedPacketResult<StatisticalByReceivedIdInfo>) {
                        // The reload runs before isSuccess is checked, so any response that
                        // reaches onSuccess reloads the list. The statistics reach the callback
                        // only when isSuccess is true.
                        loadBaseData()
                        if (result.isSuccess){
                            callback().loadDataSuccess(result.data)
                        }
                    }

                    override fun onFailed(e: Throwable) {
                        // A failed statistics request is only logged; no list reload or callback
                        // follows.
                        MLog.e("GetStatisticalByReceivedIdInfo error:" + e.message)
                    }

                })
    }

    interface Callback: BaseListPresenter.Callback<RedEnvelopeInfo>{
         fun loadDataSuccess(data: StatisticalByReceivedIdInfo?)
    }
}
