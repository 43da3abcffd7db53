/*
 * Drives the screen that creates a red packet and then pays for it. createRedPack saves the chosen
 * cover and sends the pack request; on success it keeps the result and starts payment. Payment
 * takes one of two paths, chosen by LMBean.useNewPay(). One is a server prepare call whose url and
 * param open an H5 wallet page; the other is a direct WalletSdk red-packet payment, and both
 * report back through onNewPaySuccess or onNewPayError. notifyPayResult and reportPayResult must
 * come after a successful creation, since they read the rid kept in redPackResult. Cover checks,
 * the default cover, cover use counts and greeting lists are separate requests whose outcomes
 * reach the screen through Callback.
 */
package com.branoro.luckymoney.presenter

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.drarezo.log.MLog
import com.drarezo.util.DeviceUtils
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.bean.LMCoverBean
import com.branoro.luckymoney.model.GreetInfo
import com.branoro.luckymoney.model.LMCoverInfo
import com.branoro.luckymoney.model.RedEnvelopeInfo
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.rest.request.PackRedEnvelopeRequest
import com.branoro.wallet.PayResult
import com.branoro.wallet.WalletActionCallback
import com.branoro.wallet.WalletSdk
import app.common.base.presenter.BasePresenter
import app.common.base.store.EmojiStore
import app.eventbus.ui.LifecycleHost
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.HashMap
import java.util.TreeMap

/**
 * The context must implement RedPacketContext, and the payment paths also cast baseContext() to
 * LifecycleHost and baseActivity() to FragmentActivity without checks.
 */
class LMCreatePresenter(context: Context, callback: Callback) : BasePresenter<LMCreatePresenter.Callback>(context, callback) {
    /**
     * Cast once at construction, so a context that is not a RedPacketContext throws
     * ClassCastException here; it supplies the uid and access token used by every request below.
     */
    val redPacketContext: RedPacketContext = baseContext() as RedPacketContext

    /**
     * Set only by onCreateResult on a successful creation and never cleared, so a later successful
     * creation replaces the rid that the pay reports use.
     */
    private var redPackResult: RedPacketResult<RedEnvelopeInfo>? = null

    /**
     * Events the screen receives; both payment paths end in the same onNewPaySuccess and
     * onNewPayError events, so the screen does not need to know which path ran.
     */
    interface Callback {
        fun onCheckCoverStart()
        fun onCheckCoverSuccess(coverInfo: LMCoverInfo?)
        fun onCheckCoverFailed()
        fun onCreateRedPackStart()
        fun onCreateRedPackSuccess(result: RedPacketResult<RedEnvelopeInfo>)
        fun onCreateRedPackFailed()
        fun onNewPayPrepareStart()
        fun onNewPayPrepareSuccess()
        fun onNewPayPrepareFailed()
        fun onNewPaySuccess()
        fun onNewPayError(throwable: Throwable)
        fun getDefaultCoverSuccess(coverInfo: LMCoverInfo)
        fun getDefaultCoverFailed()
        fun onGetGreetListSuccess(result: RedPacketResult<MutableList<GreetInfo>>)
    }

    /**
     * Copies the form values into a PackRedEnvelopeRequest along with the current uid and access
     * token. A null cover leaves the cover URL unset. A null or empty idsJson becomes an empty
     * received_id, while an empty idValuesJson leaves received_ids unset.
     */
    private fun buildRequest(lmCoverInfo: LMCoverInfo?, idsJson: String?, idValuesJson: String?,
                             message: String?, quantity: String?, totalAmount: String?, type: String?, unitAmount: String?, useMxp: Boolean): PackRedEnvelopeRequest {
        val request = PackRedEnvelopeRequest()
        request.jid = redPacketContext.getLastUid()
        if (lmCoverInfo != null) {
            request.setRedCoverUrl(lmCoverInfo.getTopUrl())
        }
        if (TextUtils.isEmpty(idsJson).not()) {
            request.received_id = idsJson
        } else {
            request.received_id = ""
        }
        if (TextUtils.isEmpty(idValuesJson).not()) {
            request.received_ids = idValuesJson
        }
        request.message = message
        request.quantity = quantity
        request.total_amount = totalAmount
        request.type = type
        request.unit_amount = unitAmount
        if (useMxp) {
            request.src = "mxp"
        } else {
            request.src = ""
        }
        request.accessToken = redPacketContext.getAccessToken()
        return request
    }

    /**
     * Asks the server for the cover with the same code. Code 0 passes result.data, which may be
     * null, to onCheckCoverSuccess. Any other code reports failure and toasts the server's msg,
     * and a transport error toasts the network-error string instead.
     */
    fun checkCover(currLmCoverInfo: LMCoverInfo) {
        baseCallback().onCheckCoverStart()
        LMCoverBean.getInstance(baseActivity()).getRestClient().getCoverByCode(currLmCoverInfo.code)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RedPacketResult<LMCoverInfo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: RedPacketResult<LMCoverInfo>) {
                        if (result.code == 0) {
                            baseCallback().onCheckCoverSuccess(result.data)
                        } else {
                            baseCallback().onCheckCoverFailed()
                            ToastUtils.showShort(baseActivity(), result.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        baseCallback().onCheckCoverFailed()
                        ToastUtils.showShort(baseActivity(), baseActivity().getString(R.string.lm_network_error))
                    }
                })
    }

    /**
     * Success needs both isSuccess and non-null data, and the screen hears onCreateRedPackSuccess
     * before payment starts. A failed result is shown by looking up its code in LMBean's
     * statusCodeMap.
     */
    private fun onCreateResult(result: RedPacketResult<RedEnvelopeInfo>) {
        if (result.isSuccess && result.data != null) {
            redPackResult = result
            baseCallback().onCreateRedPackSuccess(result)
            // The successful result is kept before paying because notifyPayResult and
            // reportPayResult later read its rid.
            startNewPay(redPackResult!!)
        } else {
            baseCallback().onCreateRedPackFailed()
            ToastUtils.showShort(baseContext(), LMBean.getInstance(baseContext()).statusCodeMap[result.code]!!)
        }
    }

    /**
     * Transport errors are only logged; unlike a failed result, no toast is shown.
     */
    private fun onCreateError(e: Throwable) {
        baseCallback().onCreateRedPackFailed()
        MLog.e("packRedEnvelope error:" + e.message)
    }

    /**
     * Entry point of the create-and-pay flow. The cover is stored as the last cover for the
     * current uid before the request goes out, so it is saved even if creation fails. It is stored
     * as Gson JSON, or as an empty string when info is null.
     */
    fun createRedPack(info: LMCoverInfo?, idsJson: String?,
                      idValuesJson: String?, message: String?,
                      quantity: String?, totalAmount: String?,
                      type: String?, unitAmount: String?, useMxp: Boolean) {
        baseCallback().onCreateRedPackStart()
        EmojiStore.getInstance(baseContext())
                .saveLastCover(redPacketContext.getLastUid(), if (info == null) "" else Gson().toJson(info))

        val request = buildRequest(info, idsJson, idValuesJson, message, quantity, totalAmount, type, unitAmount, useMxp)
        // LMBean turns the request object into the parameter map that packRedEnvelope sends.
        val paramMap = LMBean.getInstance(baseContext())
                .createTreeMap(request)
        LMBean.getInstance(baseContext())
                .restClient.packRedEnvelope(paramMap)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onCreateResult(it) }) { onCreateError(it) }
    }

    /**
     * Updates the use count for this cover code without telling the screen; ResultLogObserver only
     * logs the outcome.
     */
    fun reportCoverUsed(currLmCoverInfo: LMCoverInfo) {
        LMCoverBean.getInstance(baseContext())
                .restClient.setCoverCount(currLmCoverInfo.code)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultLogObserver())
    }

    /**
     * Picks the payment path from LMBean.useNewPay(). On the direct wallet path the amount is sent
     * in hundredths as a string. For example, totalAmount 12.345 is cut to 12.34 by ROUND_DOWN and
     * moved two places to "1234", and 5 becomes 5.00 and then "500".
     */
    private fun startNewPay(packResult: RedPacketResult<RedEnvelopeInfo>) {
        if (LMBean.getInstance(baseContext()).useNewPay()) {
            baseCallback().onNewPayPrepareStart()
            // Besides rid and uid, redpackPay receives the local IP, the Android ID and the MAC
            // address.
            val paramMap = HashMap<String, String>(5)
            paramMap.put("rid", packResult.data!!.rid.toString())
            paramMap.put("uid", redPacketContext.getLastUid())
            paramMap.put("ip", NetworkUtils.getLocalIpAddress())
            paramMap.put("imei", DeviceUtils.getAndroidID(baseContext()))
            paramMap.put("mac", NetworkUtils.getMacAddress())
            // onRedpackPayResult and onRedpackPayError run on the main thread, and the call ends
            // when the screen is destroyed.
            LMBean.getInstance(baseContext())
                    .restClient.redpackPay(paramMap)
                    .subscribeOn(Schedulers.io())
                    .compose((baseContext() as LifecycleHost).bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onRedpackPayResult(it) }) { onRedpackPayError(it) }
        } else {
            // 拉起钱包支付
            WalletSdk.doRedPacketPay(baseActivity() as FragmentActivity,
                    packResult.data!!.rid.toString(),
                    packResult.data!!.type.toString(),
                    null,
                    packResult.data!!.message,
                    packResult.data!!.totalAmount
                            .setScale(2, BigDecimal.ROUND_DOWN).movePointRight(2).toString(),
                    callback = object : WalletActionCallback {
                        // Wallet errors are passed to the screen unchanged.
                        override fun onError(t: Throwable) {
                            baseCallback().onNewPayError(t)
                        }

                        // A failed PayResult becomes an IllegalStateException whose message is the
                        // result code in square brackets followed by the return info. A null
                        // result triggers no callback at all.
                        override fun onSuccess(result: PayResult?) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    baseCallback().onNewPaySuccess()
                                } else {
                                    baseCallback().onNewPayError(IllegalStateException("[${result.getResult()}]${result.getRetInfo()}"))
                                }
                            }
                        }

                    })
        }
    }

    /**
     * Handles the server's pay preparation. data must be a luckymoney PayResult with a non-empty
     * url and param, which are then posted to the H5 wallet page through
     * openH5WalletByUrlWithMethod. Missing data, url or param ends the step with
     * onNewPayPrepareFailed and a fixed toast.
     */
    private fun onRedpackPayResult(prepareResult: RedPacketResult<*>) {
        if (prepareResult.data != null && TextUtils.isEmpty((prepareResult.data as com.branoro.luckymoney.model.PayResult).url).not()
                && TextUtils.isEmpty((prepareResult.data as com.branoro.luckymoney.model.PayResult).param).not()) {
            val paramMap = TreeMap<String, String>()
            paramMap["url"] = (prepareResult.data as com.branoro.luckymoney.model.PayResult).url
            paramMap["param"] = (prepareResult.data as com.branoro.luckymoney.model.PayResult).param
            // The screen hears onNewPayPrepareSuccess before the wallet page opens.
            baseCallback().onNewPayPrepareSuccess()
            WalletSdk.openH5WalletByUrlWithMethod(baseActivity() as FragmentActivity,
                    (prepareResult.data as com.branoro.luckymoney.model.PayResult).url,
                    (prepareResult.data as com.branoro.luckymoney.model.PayResult).param, "post",
                    object : WalletActionCallback {
                        override fun onError(t: Throwable) {
                            baseCallback().onNewPayError(t)
                        }

                        // Uses the same mapping as the direct wallet path: success goes to
                        // onNewPaySuccess, a failed PayResult goes to onNewPayError, and a null
                        // result goes nowhere.
                        override fun onSuccess(result: PayResult?) {
                            if (result != null) {
                                if (result.isSuccess()) {
                                    baseCallback().onNewPaySuccess()
                                } else {
                                    baseCallback().onNewPayError(IllegalStateException("[${result.getResult()}]${result.getRetInfo()}"))
                                }
                            }
                        }

                    })
        } else {
            baseCallback().onNewPayPrepareFailed()
            ToastUtils.showShort(baseContext(), "支付红包返回参数异常，返回的URL和param参数不能为空")
        }
    }

    /**
     * A transport error from redpackPay ends the prepare step with onNewPayPrepareFailed and a
     * fixed toast.
     */
    private fun onRedpackPayError(e: Throwable) {
        baseCallback().onNewPayPrepareFailed()
        ToastUtils.showShort(baseContext(), "支付红包失败，接口redpackPay返回值为空")
    }

    /**
     * Tells the server the outcome, sending payResult "0" for true and "1" for false along with
     * the kept rid and the current uid. It needs a prior successful createRedPack, or the !! on
     * redPackResult throws. The call is not bound to the lifecycle and has no observeOn, so its
     * log callbacks do not run on the main thread.
     */
    fun notifyPayResult(success: Boolean) {
        val paramMap = HashMap<String, String>(4)
        paramMap.put("rid", redPackResult!!.data!!.rid.toString())
        paramMap.put("payResult", if (success) "0" else "1")
        paramMap.put("uid", redPacketContext.getLastUid())
        LMBean.getInstance(baseActivity())
                .restClient.notifyPayResult(paramMap)
                .subscribeOn(Schedulers.io())
                .subscribe({ logNotifyResult(it) }) { logNotifyError(it) }
    }

    private fun logNotifyResult(result: RedPacketResult<*>) {
        MLog.i("redpackPayResult: " + result.toJson())
    }

    private fun logNotifyError(e: Throwable) {
        MLog.e("redpackPayResult error:" + e.message)
    }

    /**
     * Same precondition as notifyPayResult: a successful createRedPack must have set
     * redPackResult. payResult and retinfo are passed through unchanged.
     */
    fun reportPayResult(payResult: String, retinfo: String) {
        // The call is bound to the lifecycle but has no observeOn, so logPayResult and logPayError
        // run on whatever thread the request emits on.
        val paramMap = HashMap<String, String>(4)
        paramMap["rid"] = redPackResult!!.data!!.rid.toString()
        paramMap["payResult"] = payResult
        paramMap.put("payResultInfo", retinfo)
        paramMap.put("uid", redPacketContext.getLastUid())
        LMBean.getInstance(baseActivity())
                .restClient.redpackPayResult(paramMap)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe({ logPayResult(it) }) { logPayError(it) }
    }

    private fun logPayResult(result: RedPacketResult<*>) {
        MLog.i("redpackPayResult: " + result.toJson())
    }

    private fun logPayError(e: Throwable) {
        MLog.e("redpackPayResult error:" + e.message)
    }

    /**
     * Fetches the recommended cover. Only code 0 with non-null data counts as success; any other
     * code, null data or a transport error reports getDefaultCoverFailed.
     */
    fun loadDefaultCover() {
        LMCoverBean.getInstance(baseContext())
                .restClient.recommend
                .compose(bindToLifecycle())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RedPacketResult<LMCoverInfo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: RedPacketResult<LMCoverInfo>) {
                        if (result.code == 0 && result.data != null) {
                            baseCallback().getDefaultCoverSuccess(result.data!!)
                        } else {
                            baseCallback().getDefaultCoverFailed()
                        }
                        this.onComplete()
                    }

                    override fun onError(e: Throwable) {
                        baseCallback().getDefaultCoverFailed()
                    }
                })
    }

    /**
     * Fetches greeting texts. Only an isSuccess result reaches the screen; failed results produce
     * no callback, and errors go to ignoreError.
     */
    fun loadGreetList() {
        val bean = LMBean.getInstance(baseContext())
        bean.createTreeMap(Any())
        bean.restClient.greetList
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onGreetListResult(it) }) { ignoreError(it) }
    }

    private fun onGreetListResult(result: RedPacketResult<MutableList<GreetInfo>>) {
        if (result.isSuccess) {
            baseCallback().onGetGreetListSuccess(result)
        }
    }

    private fun ignoreError(e: Throwable?) {
        // ignore
    }
}
