/*
 * Gives the user id and opens the wallet from an activity with a request code.
 */
package com.branoro.wallet

import android.app.Activity

import com.branoro.wallet.internal.H5WalletInfo

interface WalletCaller {

    val userId: String

    fun openWallet(activity: Activity, requestCode: Int, h5WalletInfo: H5WalletInfo)
}
