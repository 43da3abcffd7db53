/*
 * Provides a wallet bridge fragment whose two calls each wait through post for the service
 * connection, then launch the wallet SDK from the host activity. Each maps the SDK's PayResult
 * onto the CallbackRelay: a null result or a failed result becomes an error message, and a
 * successful one becomes success. payEcard first reads the logged-in user from the AIDL binder and
 * charges the amount to that user's employee number, failing straight away when there is no user.
 * The companion keeps one instance per FragmentManager under a fixed tag.
 */
package com.drarezo.plugin

import androidx.fragment.app.FragmentManager
import app.web.bridge.CallbackRelay
import com.drarezo.log.MLog
import com.drarezo.util.ToastUtils
import com.branoro.wallet.PayResult
import com.branoro.wallet.WalletActionCallback
import com.branoro.wallet.WalletSdk
import com.branoro.web.WebAidlManger
import org.json.JSONObject

class WalletPluginImpl : PluginFragment() {

    fun openH5Wallet(walletInfo: JSONObject, pluginCallback: CallbackRelay) {
        post {
            // Catches failures thrown while opening, such as requireActivity when the fragment is
            // detached, and reports them as errors instead of crashing.
            try {
                requireActivity().let {
                    WalletSdk.openH5WalletByParams(it, walletInfo, object: WalletActionCallback {

                        override fun onSuccess(result: PayResult?) {
                            MLog.d("openH5Wallet-2-result:$result")
                            // A null result is reported as an error, not treated as success.
                            if (result == null) {
                                pluginCallback.sendErrorMessage("Wallet page post empty result")
                                return
                            }

                            if (result.isSuccess()) {
                                pluginCallback.sendSuccess()
                            } else {
                                // On failure the caller receives the SDK's return info text.
                                pluginCallback.sendErrorMessage(result.getRetInfo())
                            }
                        }

                        override fun onError(t: Throwable) {
                            // The throwable's message can be null and is passed on as it is.
                            pluginCallback.sendErrorMessage(t.message)
                        }

                    })

                }
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
            }
        }
    }

    fun payEcard(amount: Long, pluginCallback: CallbackRelay) {
        post {
            val binder = WebAidlManger.getInterface()
            val application =  binder.iApplication
            // Requires both a binder application and a logged-in state; otherwise the fixed
            // message below is returned.
            if (null != application && application.isMapLogin) {
                // The employee number is what is passed to the SDK as the username.
                val username = application.currentUser5.userInfo.employeeNumber
                requireActivity().let {
                    WalletSdk.doWalletCharge(it, username, amount, object: WalletActionCallback {

                        override fun onSuccess(result: PayResult?) {
                            MLog.d("payEcard-onSuccess,result:$result")
                            if (result == null) {
                                pluginCallback.sendErrorMessage("Wallet page post empty result")
                                return
                            }

                            if (result.isSuccess()) {
                                pluginCallback.sendSuccess()
                            } else {
                                pluginCallback.sendErrorMessage(result.getRetInfo())
                            }
                        }

                        override fun onError(t: Throwable) {
                            MLog.d("payEcard-onError,error:${t.message}")
                            // The error is shown as a toast while attached and always returned to the caller.
                            context?.let { ctx -> ToastUtils.showShort(ctx, t.message) }
                            pluginCallback.sendErrorMessage(t.message)
                        }

                    })
                }
            } else {
                // Fixed error message sent when no logged-in user is available.
                pluginCallback.sendErrorMessage("未获取到用户信息")
            }
        }

    }

    companion object {

        /**
         * This tag is not the class name that PluginFragment.findOrCreate uses, so an instance
         * created through one lookup is not found by the other.
         */
        const val TAG = "WalletPluginImpl"

        @JvmStatic
        fun findOrCreate(manager: FragmentManager) : WalletPluginImpl {
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = WalletPluginImpl()
                // Added synchronously with commitNow so that a later findFragmentByTag returns
                // this same instance.
                manager.beginTransaction().add(fragment, TAG).commitNow()
            }
            return fragment as WalletPluginImpl
        }

        @JvmStatic
        fun obtain(manager: FragmentManager) : WalletPluginImpl {
            return findOrCreate(manager)
        }
    }

}
