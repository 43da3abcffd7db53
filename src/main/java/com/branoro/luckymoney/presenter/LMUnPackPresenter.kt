/*
 * Drives the two server steps of taking a red envelope, rob and then split, for the envelope
 * redPacketId and the send record sendRecordId. robRedEnvelope and openRedEnvelope each ask
 * LMBean.useNewPay() to choose a path. The new path sends a plain parameter map from buildParams;
 * the legacy path sends a request object converted by createTreeMap. Each request runs on the io
 * scheduler, is observed on the main thread, and ends in one of the Callback's success or failure
 * methods.
 */
package com.branoro.luckymoney.presenter

import android.content.Context
import android.provider.Settings

import com.drarezo.base.BaseApplication
import com.drarezo.util.NetworkUtils
import com.drarezo.util.TimeUtil
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.exception.NewRobSpliteExeception
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.rest.request.RobRedEnvelopeRequest
import com.branoro.luckymoney.rest.request.SplitRedEnvelopeRequest

import app.common.base.presenter.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LMUnPackPresenter(var redPacketId: Int, var sendRecordId:Int,context: Context,callback:Callback): BasePresenter<LMUnPackPresenter.Callback>(context, callback) {

    // Uses the new payment API when enabled, otherwise the legacy one.
    fun robRedEnvelope(){
        // onCheckIfCanRobStart is raised only on the legacy path, while openRedEnvelope signals
        // onOpenStart before choosing either path.
        if (LMBean.getInstance(context()).useNewPay()) {
            robNewPay()
        } else {
            robLegacy()
        }
    }

    fun openRedEnvelope(){
        callback().onOpenStart()
        if (LMBean.getInstance(context()).useNewPay()) {
            splitNewPay()
        } else {
            splitLegacy()
        }
    }

    fun robNewPay(){
        // The timer keyed by this class and "newRob" is read only in the error handler, where its
        // elapsed milliseconds go into the reported exception.
        TimeUtil.startRecording(javaClass,"newRob")
        // buildParams runs here on the calling thread, before subscribeOn takes effect. A null
        // uid, IP or MAC therefore makes this method throw instead of reaching the error handler.
        LMBean.getInstance(context())
                .restClient
                .redpackRob(buildParams())
                .subscribeOn(Schedulers.io())
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val callback: Callback = callback()
                    callback.onCheckIfCanRobSuccess(it)
                }, {
                    val callback: Callback = callback()
                    callback.onCheckIfCanRobFailed()
                    it.printStackTrace()
                    // Failures on the new path are printed and reported to BaseApplication with
                    // the endpoint name and the elapsed time.
                    BaseApplication.getInstance().reportException(NewRobSpliteExeception(it.message,Throwable("Luckymoney: redpack/rob ${TimeUtil.endRecording(javaClass,"newRob")}ms")))
                })
    }

    private fun splitNewPay(){
        val request = SplitRedEnvelopeRequest()
        request.jid = (applicationContext as RedPacketContext).lastUid
        request.rid = redPacketId.toString()
        TimeUtil.startRecording(javaClass,"newSplit")
        // Sends the same buildParams map as the rob call, carrying sendRecordId alongside rid and
        // uid.
        LMBean.getInstance(context())
                .restClient
                .redpackSplit(buildParams())
                .subscribeOn(Schedulers.io())
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    val callback: Callback = callback()
                    // The envelope's jid is passed separately and is null when the response has no
                    // data.
                    callback.onOpenSuccess(it,if (it.data != null) it.data?.jid else null)
                }, {
                    val callback: Callback = callback()
                    callback.onOpenFailed()
                    BaseApplication.getInstance().reportException(NewRobSpliteExeception(it.message,Throwable("Luckymoney: redpack/split ${TimeUtil.endRecording(javaClass,"newSplit")}ms")))
                })

    }

    @Deprecated("")
    private fun robLegacy(){
        callback().onCheckIfCanRobStart()
        val request = RobRedEnvelopeRequest()
        request.jid = (applicationContext as RedPacketContext).lastUid
        request.rid = redPacketId.toString()
        request.sendRecordId = sendRecordId.toString()
        // The legacy request is converted by createTreeMap synchronously on the calling thread
        // before the call is sent.
        LMBean.getInstance(context())
                .restClient
                .robRedEnvelope(LMBean.getInstance(context()).createTreeMap(request))
                .subscribeOn(Schedulers.io())
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val callback: Callback = callback()
                    callback.onCheckIfCanRobSuccess(it)
                }, {
                    val callback: Callback = callback()
                    // Legacy failures only reach the callback; nothing is reported or timed.
                    callback.onCheckIfCanRobFailed()
                })
    }

    private fun splitLegacy(){
        val request = SplitRedEnvelopeRequest()
        request.jid = (applicationContext as RedPacketContext).lastUid
        request.rid = redPacketId.toString()
        LMBean.getInstance(context())
                .restClient
                .splitRedEnvelope(LMBean.getInstance(context()).createTreeMap(request))
                .subscribeOn(Schedulers.io())
                .compose(transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    val callback: Callback = callback()
                    callback.onOpenSuccess(it,if (it.data != null) it.data?.jid else null)
                }, {
                    val callback: Callback = callback()
                    callback.onOpenFailed()
                })
    }

    private fun buildParams():Map<String ,String>{
        val data = HashMap<String,String>(6)
        data["rid"] = redPacketId.toString()
        // The !! assertions throw NullPointerException when lastUid, the local IP or the MAC
        // address is null.
        data["uid"] = (applicationContext as RedPacketContext).lastUid!!
        data["ip"] = NetworkUtils.getLocalIpAddress()!!
        // The imei entry holds the value Settings returns under the ANDROID_ID key.
        data["imei"] = Settings.System.getString(context().contentResolver, Settings.Secure.ANDROID_ID)
        data["mac"] = NetworkUtils.getMacAddress()!!
        data["sendRecordId"] = sendRecordId.toString()
        return data
    }


    /**
     * Holds two start, success and failure groups, one for the rob check and one for opening.
     * Success results are passed through untyped as RedPacketResult<*>.
     */
    interface Callback{
        fun onCheckIfCanRobStart()
        fun onCheckIfCanRobSuccess(result: RedPacketResult<*>)
        fun onCheckIfCanRobFailed()

        fun onOpenStart()
        fun onOpenSuccess(result: RedPacketResult<*>,jid:String?)
        fun onOpenFailed()
    }
}
