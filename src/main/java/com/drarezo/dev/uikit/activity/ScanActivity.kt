/*
 * Developer screen that opens the code scanner when it starts and again on each tap of its single
 * text view, asking the scanner to finish after one scan. Only a result for REQUEST_SCAN that
 * comes back with RESULT_OK replaces the text shown.
 */
package com.drarezo.dev.uikit.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.branoro.activity.McBaseActivity
import com.branoro.brcode.activity.CaptureActivity
import com.drarezo.scan.MideaScanCallback

/**
 * Developer tool: scans a code and shows what it holds.
 */
class ScanActivity : McBaseActivity() {
    private lateinit var result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        result = TextView(this)
        result.setPadding(48, 48, 48, 48)
        result.setOnClickListener { scan() }
        setContentView(result)
        scan()
    }

    private fun scan() {
        startActivityForResult(Intent(this, CaptureActivity::class.java).putExtra(MideaScanCallback.EXTRA_FINISH_AFTER_SCAN, true), REQUEST_SCAN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            // A missing intent or extra sets null, which leaves the view blank.
            result.text = data?.getStringExtra(MideaScanCallback.EXTRA_SCAN_RESULT)
        }
    }

    companion object {
        const val REQUEST_SCAN = 1
    }
}
