package com.branoro.luckymoney.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A progress wheel shown while a red-packet cover loads. */
class LMLoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
