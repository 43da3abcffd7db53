/*
 * Hosts a page inside this activity by forwarding its lifecycle to a WebPageHost delegate. The
 * delegate is created on first access through proxyDelegate and kept in mDelegate, so every later
 * callback reaches the same instance. Each forwarded callback calls super first and then the
 * delegate. IntentBuilder puts the page name and URL extras under the WebPageHost keys.
 */
package com.drarezo

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import app.eventbus.WebPageHost
import app.eventbus.util.StatusBarUtils
import com.drarezo.base.BaseActivity
import com.drarezo.weex.WeexDelegate
import com.branoro.ConnectApplication

/**
 *
 * 模块代理Activity
 *
 */
class ModuleProxyActivity : BaseActivity<ConnectApplication>() {
    /**
     * Creates the delegate from this activity only while mDelegate is null. Every caller uses !!,
     * so a null result from create ends in a NullPointerException.
     */
    private val proxyDelegate: WebPageHost?
        private get() {
            if (mDelegate == null) {
                mDelegate = WeexDelegate.create(this)
            }
            return mDelegate
        }

    /**
     * Public, so assigning it from outside replaces the delegate that later lifecycle callbacks
     * reach.
     */
    var mDelegate: WebPageHost? = null

    companion object {
        /** Opens the Weex page at bundleUrl here: intent(context).pageName(name).bundleUrl(url).start(). */
        @JvmStatic
        fun intent(context: Context) = IntentBuilder(context)
    }

    class IntentBuilder(private val context: Context) {
        private val intent = Intent(context, ModuleProxyActivity::class.java)
        /**
         * Each setter returns the same builder through apply, so calls chain, and start sends one
         * Intent carrying whatever extras were set.
         */
        fun pageName(pageName: String) = apply { intent.putExtra(WebPageHost.EXTRA_PAGE_NAME, pageName) }
        fun bundleUrl(bundleUrl: String) = apply { intent.putExtra(WebPageHost.EXTRA_URL, bundleUrl) }
        fun start() = context.startActivity(intent)
    }

    override fun hasActionbar(): Boolean {
        return proxyDelegate!!.hasActionbar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        proxyDelegate!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        proxyDelegate!!.onConfigurationChanged(newConfig)
    }

    /**
     * The delegate's onCreate runs before onCreateView, and the view it returns becomes this
     * activity's content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflateView: View?
        proxyDelegate!!.onCreate(savedInstanceState)
        inflateView = proxyDelegate!!.onCreateView(layoutInflater, null, savedInstanceState)
        setContentView(inflateView)
    }

    override fun onDestroy() {
        super.onDestroy()
        proxyDelegate!!.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        proxyDelegate!!.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        proxyDelegate!!.onPostCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        proxyDelegate!!.onResume()
    }

    override fun onStart() {
        super.onStart()
        proxyDelegate!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        proxyDelegate!!.onStop()
    }

    /**
     * The status bar color is set directly on this activity rather than forwarded to the delegate.
     */
    override fun setStatusBarColor(color: Int) {
        StatusBarUtils.setColor(this, color)
    }
}
