/*
 * Receives a wallet action's outcome: a possibly null PayResult, or a failure.
 */
package com.branoro.wallet

interface WalletActionCallback {
    fun onSuccess(result: PayResult?)

    fun onError(t: Throwable)
}
