/*
 * Opens the wallet for an H5WalletInfo read from the "wallet_param" extra. Whatever result comes
 * back is passed on to this activity's caller before it finishes.
 */
package com.branoro.wallet.internal

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarezo.log.MLog
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.wallet.WalletSdk

class WalletEntryActivity : AppCompatActivity() {
    private val dialogDelegate by lazy {
        McTipsDialogDelegate(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A loading indicator shows for as long as this activity stays open.
        dialogDelegate.showLoading(false)
        val h5WalletInfo = intent.getParcelableExtra<H5WalletInfo>("wallet_param")
        MLog.d(TAG, "h5WalletInfo:$h5WalletInfo")
        if (h5WalletInfo != null) {
            // Only on first creation, so a recreated activity does not open the wallet a second
            // time.
            if (savedInstanceState == null) {
                WalletSdk.openWallet(this, h5WalletInfo)
            }
        } else {
            // Without the extra, it finishes without setting a result.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MLog.d(TAG, "onActivityResult,requestCode:$requestCode,resultCode:$resultCode")
        // Relays resultCode and data unchanged for any requestCode.
        setResult(resultCode, data)
        finish()
    }

    companion object {
        const val TAG: String = "WalletEntry"
    }
}
