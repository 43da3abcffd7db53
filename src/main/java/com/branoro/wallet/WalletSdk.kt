/*
 * Runs the wallet flows for a host app: init stores the application, config and caller, and the
 * repository is built from that application on first use. E-card charge, wallet home and
 * red-packet payment wait until the activity is started, show a loading dialog when the activity
 * is a TipsDialogHost, ask the repository for an H5WalletInfo, and launch WalletEntryActivity
 * through WalletResultFragment. The URL and JSON variants build the H5WalletInfo locally and
 * launch at once. Every launch parses the returned "result" extra into a PayResult for the
 * callback, so init must come before any call that touches the repository.
 */
package com.branoro.wallet

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.coroutineScope
import com.drarezo.log.MLog
import com.branoro.wallet.internal.H5WalletInfo
import com.branoro.wallet.internal.WalletEntryActivity
import com.branoro.wallet.internal.WalletRepository
import com.branoro.wallet.internal.WalletResultFragment
import app.wallet.WalletConfig
import app.eventbus.ui.TipsDialogHost
import kotlinx.coroutines.Dispatchers
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * 钱包SDK 入口
 */
object WalletSdk {

    const val TAG = "WalletSdk"
    /**
     * Shared by every WalletEntryActivity launch and by caller.openWallet, so all wallet results
     * arrive under this one code.
     */
    const val REQUEST_CODE = 100
    /**
     * Intent extra key under which each launch stores its H5WalletInfo.
     */
    const val EXTRA_WALLET_PARAM = "wallet_param"

    private lateinit var appContext: Application

    lateinit var config: WalletConfig

    private lateinit var caller: WalletCaller

    /**
     * Built once on first access and reads appContext, so touching it before init throws; a later
     * init with another application does not replace an instance that already exists.
     */
    internal val repository: WalletRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WalletRepository(application = appContext, dispatcher = Dispatchers.IO)
    }

    /**
     * 为E卡充值
     * @param context FragmentActivity context
     * @param employeeNumber String employeeNumber
     * @param amount Long amount
     * @param callback WalletActionCallback callback
     */
    @JvmStatic
    fun doWalletCharge(
        context: FragmentActivity,
        employeeNumber: String,
        amount: Long,
        callback: WalletActionCallback
    ) {
        MLog.d("doWalletCharge")
        // The block suspends until the lifecycle reaches STARTED and is cancelled when the
        // lifecycle is destroyed, so the request never runs against a stopped or finished
        // activity.
        context.lifecycle.coroutineScope.launchWhenStarted {
            try {
                // The loading dialog exists only for TipsDialogHost activities; it is hidden
                // either in the result lambda or in the catch block.
                if(context is TipsDialogHost) context.showLoading()
                // Suspends while the repository works; a failure here, including a repository that
                // cannot be built before init, goes to onError and no activity is launched.
                val h5WalletInfo = repository.payForECard(
                    employeeNumber,
                    amount
                )
                MLog.d(TAG, "doWalletCharge-generateH5WalletInfo-onSuccess")
                val intent = Intent(context, WalletEntryActivity::class.java).apply {
                    putExtra(
                        EXTRA_WALLET_PARAM,
                        h5WalletInfo
                    )
                }

                // The lambda runs later, when the launched activity returns a result, so hiding
                // the dialog and reporting success happen there and not right after start.
                WalletResultFragment.start(context, intent, REQUEST_CODE) { data ->
                    if(context is TipsDialogHost) context.hideTipsDialog()
                    // If PayResult cannot be built from the extra, for example when it is null or
                    // malformed, an empty PayResult is reported instead, so a returned activity
                    // always ends in onSuccess.
                    val payResult = runCatching {
                        PayResult(data?.getStringExtra("result"))
                    }.getOrElse { PayResult() }
                    callback.onSuccess(payResult)
                }
            } catch (throwable: Throwable) {
                if(context is TipsDialogHost) context.hideTipsDialog()
                MLog.d(TAG, "doWalletCharge-generateH5WalletInfo-onError")
                callback.onError(throwable)
            }
        }
    }

    /**
     * 初始化
     * @param application Application application
     * @param config WalletConfig config
     * @param caller WalletCaller caller
     */
    @JvmStatic
    fun init(application: Application, config: WalletConfig, caller: WalletCaller) {
        // The three fields are always set together, which is why isInitialized can check
        // appContext alone.
        this.appContext = application
        this.config = config
        this.caller = caller
    }

    private fun isInitialized(): Boolean = this::appContext.isInitialized

    /**
     * 打开（H5）钱包的主页
     * @param context FragmentActivity context
     * @param callback WalletActionCallback callback
     */
    @JvmStatic
    fun openH5Wallet(
        context: FragmentActivity,
        callback: WalletActionCallback
    ) {
        context.lifecycle.coroutineScope.launchWhenStarted {
            try {
                if(context is TipsDialogHost) context.showLoading()
                // Unlike the charge and red-packet flows, this needs no arguments; the repository
                // supplies everything that goes into the H5WalletInfo.
                val h5WalletInfo = repository.fetchTokenAndLogin()
                val intent = Intent(context, WalletEntryActivity::class.java).apply {
                    putExtra(
                        EXTRA_WALLET_PARAM,
                        h5WalletInfo
                    )
                }
                WalletResultFragment.start(context,intent ,REQUEST_CODE){ data ->
                    if(context is TipsDialogHost) context.hideTipsDialog()
                    val payResult = runCatching {
                        PayResult(data?.getStringExtra("result"))
                    }.getOrElse { PayResult() }
                    callback.onSuccess(payResult)
                }
            } catch (throwable: Throwable) {
                if(context is TipsDialogHost) context.hideTipsDialog()
                MLog.d(TAG, "openH5Wallet-onError:" + throwable.toString())
                callback.onError(throwable)
            }
        }
    }

    @JvmName("getUserId")
    fun getUserId(): String {
        // Checked explicitly so callers get an IllegalStateException with a clear message rather
        // than a lateinit access error.
        if (!isInitialized()) {
            throw IllegalStateException("you must init first")
        }
        return caller.userId
    }

    fun openWallet(activity: Activity, h5WalletInfo: H5WalletInfo) {
        if (!isInitialized()) {
            throw IllegalStateException("you must init first")
        }
        // The launch and any result handling are left to the caller; this object only passes on
        // the shared request code.
        caller.openWallet(activity, REQUEST_CODE, h5WalletInfo)
    }

    /**
     * 打开（H5）钱包的指定的url
     * @param context FragmentActivity context
     * @param url String url
     * @param params String params
     * @param method String method
     * @param callback WalletActionCallback callback
     */
    @JvmStatic
    @JvmOverloads
    fun openH5WalletByUrlWithMethod(
        context: FragmentActivity,
        url: String,
        params: String?,
        method: String? = "post",
        callback: WalletActionCallback
    ) {
        // No repository, coroutine or loading dialog is used here, so the launch happens right
        // away on the calling thread. method defaults to "post" but may be passed as null.
        val h5WalletInfo =  H5WalletInfo()
        h5WalletInfo.url = url
        h5WalletInfo.params = params
        h5WalletInfo.method = method

        val intent = Intent(context, WalletEntryActivity::class.java).apply {
            putExtra(
                EXTRA_WALLET_PARAM,
                h5WalletInfo
            )
        }

        // No hideTipsDialog call is needed because this path never shows the loading dialog.
        WalletResultFragment.start(context,intent,REQUEST_CODE){ result ->
            val payResult = runCatching {
                PayResult(result?.getStringExtra("result"))
            }.getOrElse { PayResult() }
            callback.onSuccess(payResult)
        }
    }

    /**
     * 跳转到钱包
     * @param context FragmentActivity context
     * @param params JSONObject params
     * @param callback WalletActionCallback callback
     */
    @JvmStatic
    fun openH5WalletByParams(
        context: FragmentActivity,
        params: JSONObject,
        callback: WalletActionCallback
    ) {
        // All wallet fields are taken from the caller's JSON as is; no repository call is made.
        val h5WalletInfo = H5WalletInfo(params)

        val intent = Intent(context, WalletEntryActivity::class.java).apply {
            putExtra(
                EXTRA_WALLET_PARAM,
                h5WalletInfo
            )
        }

        WalletResultFragment.start(context,intent,REQUEST_CODE) { result ->
            val payResult = runCatching {
                PayResult(result?.getStringExtra("result"))
            }.getOrElse { PayResult() }
            callback.onSuccess(payResult)
        }
    }

    /**
     * 发送红包
     *
     */
    @JvmOverloads
    fun doRedPacketPay(context: FragmentActivity,
                       packId: String,
                       type: String,
                       subject: String?,
                       message: String?,
                       amount: String,
                       timeoutSec: Long = 3600L * 24L,
                       callback: WalletActionCallback
    ) {
        // timeoutSec defaults to 3600 × 24 = 86400 seconds, one day; amount is a String here,
        // while doWalletCharge takes a Long.
        MLog.d(TAG, "doRedPacketPay")
        context.lifecycle.coroutineScope.launchWhenStarted {
            try {
                if(context is TipsDialogHost) context.showLoading()
                // Any failure in building the red-packet order reaches the catch below, which
                // hides the dialog and reports onError.
                val h5WalletInfo = repository.payForRedPacket(packId,type,subject,message,amount,timeoutSec)
                MLog.d(TAG, "doRedPacketPay-generateH5WalletInfo-onSuccess")
                val intent = Intent(context, WalletEntryActivity::class.java).apply {
                    putExtra(
                        EXTRA_WALLET_PARAM,
                        h5WalletInfo
                    )
                }

                WalletResultFragment.start(context,intent,REQUEST_CODE){ data ->
                    if(context is TipsDialogHost) context.hideTipsDialog()
                    val payResult = runCatching {
                        PayResult(data?.getStringExtra("result"))
                    }.getOrElse { PayResult() }
                    callback.onSuccess(payResult)
                }
            } catch (throwable: Throwable) {
                if(context is TipsDialogHost) context.hideTipsDialog()
                MLog.d(TAG, "doRedPacketPay-generateH5WalletInfo-onError")
                callback.onError(throwable)
            }
        }
    }
}
