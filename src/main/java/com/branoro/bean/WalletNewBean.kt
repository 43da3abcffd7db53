package com.branoro.bean

import android.content.Context
import com.branoro.events.WalletEvent
import com.branoro.wallet.WalletSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lib.app.wallet.WalletHelper
import org.greenrobot.eventbus.EventBus

/**
 * Opens the wallet of the wallet's user (WalletHelper): signs in to the wallet service through the
 * wallet SDK and posts a WalletEvent with the wallet page to open, or the error.
 */
class WalletNewBean private constructor() {

    fun getWalletUserId(): String? = WalletHelper.getInstance().uid

    /**
     * done runs on the main thread once the WalletEvent is posted.
     */
    fun openWallet(done: Runnable) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                check(!getWalletUserId().isNullOrEmpty()) { "no wallet user" }
                EventBus.getDefault().post(WalletEvent(null, WalletSdk.repository.fetchTokenAndLogin()))
            } catch (t: Throwable) {
                EventBus.getDefault().post(WalletEvent(t.message ?: t.toString(), null))
            } finally {
                done.run()
            }
        }
    }

    companion object {
        private val INSTANCE = WalletNewBean()

        /** One bean for the process; the context is not needed to open the wallet. */
        @JvmStatic
        fun getInstance(context: Context?): WalletNewBean = INSTANCE
    }
}
