/*
 * Hosts a Weex page inside an activity. onCreate makes the instance; onCreateView builds a frame,
 * registers a listener that adds the rendered view to it, and loads the intent's URL; onDestroy
 * releases the instance. Calls made before onCreate or after onDestroy do nothing, because every
 * use goes through the nullable instance.
 */
package com.drarezo.weex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.eventbus.WebPageHost
import com.drarezo.base.BaseActivity
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance

/** Hosts one Weex page (the bundle at the intent's url) in an activity. */
class WeexDelegate(activity: BaseActivity<*>) : WebPageHost(activity) {
    var instance: WXSDKInstance? = null

    companion object {
        @JvmStatic
        fun create(activity: BaseActivity<*>) = WeexDelegate(activity)
    }

    override fun loadUrl(url: String) {
        val pageName = activity.intent.getStringExtra(EXTRA_PAGE_NAME) ?: url.substringAfterLast('/')
        setTitle(pageName)
        instance?.renderByUrl(pageName, url, null, activity.intent.getStringExtra(EXTRA_JSON))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        instance = WXSDKInstance(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(activity)
        // Registered before loadUrl runs, so the view Weex creates ends up in root.
        instance?.registerRenderListener(object : IWXRenderListener {
            override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
                root.addView(view)
            }

            override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {}
            override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {}
            override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {}
        })
        activity.intent.getStringExtra(EXTRA_URL)?.let { loadUrl(it) }
        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        instance?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * These lifecycle callbacks are not passed to the instance; only activity results and destroy
     * are.
     */
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onStart() {}
    override fun onDestroy() {
        instance?.onActivityDestroy()
        instance = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {}
    override fun onPostCreate(savedInstanceState: Bundle?) {}
}
