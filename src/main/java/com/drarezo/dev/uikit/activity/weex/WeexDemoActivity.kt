/*
 * Developer screen with one single-line field. Any editor action opens the entered address in
 * ModuleProxyActivity, because the listener ignores which action fired.
 */
package com.drarezo.dev.uikit.activity.weex

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.branoro.activity.McBaseActivity
import com.drarezo.ModuleProxyActivity

/**
 * Developer tool: opens the Weex page at the url entered.
 */
class WeexDemoActivity : McBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = EditText(this)
        url.hint = "http://"
        url.imeOptions = EditorInfo.IME_ACTION_GO
        url.setSingleLine()
        url.setOnEditorActionListener { _, _, _ ->
            val bundleUrl = url.text.toString()
            ModuleProxyActivity.intent(this).pageName(bundleUrl.substringAfterLast('/')).bundleUrl(bundleUrl).start()
            // Returning true consumes the action, so the keyboard does no default handling.
            true
        }
        setContentView(url)
    }
}
