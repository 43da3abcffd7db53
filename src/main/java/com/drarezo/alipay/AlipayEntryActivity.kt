/*
 * Reads the intent's action, runs either an Alipay auth task or a pay task with a string extra
 * from the intent, and finishes in the same onCreate call.
 */
package com.drarezo.alipay

import android.app.Activity
import android.os.Bundle
import app.web.pay.AlipayAuthTask
import app.web.pay.AlipayPayTask

/**
 * Handles the Alipay auth and pay actions, then finishes right away.
 * */
class AlipayEntryActivity : Activity() {

    private fun openAuthScheme(data: String?) {
        AlipayAuthTask(this).start(this, data)
    }

    private fun pay(data: String?) {
        AlipayPayTask(this).start(this, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An action other than these two, or no action, starts no task.
        if (intent.action == packageName + ".alipay.auth") {
            // A missing extra gives null, which is passed on as it is.
            val query = intent.getStringExtra("query")
            openAuthScheme(query)
        } else if (intent.action == packageName + ".alipay.pay") {
            val payInfo = intent.getStringExtra("payInfo")
            pay(payInfo)
        }
        // Runs on every path, including unmatched actions, so the activity closes right after
        // onCreate.
        finish()
    }
}
