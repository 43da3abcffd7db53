/*
 * Shows advert content in a Cordova-based web view hosted in a fragment. After the view is
 * created, an idle-time task stores a hide-navbar extra for the module identifier and builds the
 * web view, which is added hidden to the layout's container. Binding the web service follows. Only
 * when the service connects are cookies set and content loaded, either the local module page for
 * the identifier or the plain URL, and then the web view is made visible.
 */
package com.drarezo.main.advert

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.RelativeLayout
import com.drarezo.hybird.CookieExtBean
import com.drarezo.log.MLog
import com.drarezo.util.AppUtils
import com.drarezo.util.LocaleHelper
import com.drarezo.webcore.McWebView
import com.branoro.ConnectApplication
import com.branoro.common.sdk.util.URL
import com.branoro.commonui.type.UserAgentType
import com.branoro.connect.R
import com.branoro.fragment.MideaCordovaFragment
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.web.IModule
import com.branoro.web.WebAidlManger
import org.json.JSONException
import org.json.JSONObject

/**
 * Both constructor arguments are copied into mutable properties by the init block. Either may be
 * null or empty, and loadModuleWeb decides which one to use.
 */
class AdvertWebViewFragment(mIdentifier: String?, mUrl: String?): MideaCordovaFragment(), WebAidlManger.ServiceConnectionListener{

    private var mIdentifier: String? = null
    private var mUrl: String? = null
    private var iModule: IModule? = null
    private var isIniting = false
    private var webView: McWebView? = null
    private var language: String? = null

    init {
        this.mIdentifier = mIdentifier
        this.mUrl = mUrl
    }

    /**
     * Builds the Cordova view in a fixed order: the web view, its layout, engine initialization
     * with plugins and preferences, handing over the plugin manager, and then afterViews. Binding
     * the service comes last, so content loads only after the view exists.
     */
    override fun init() {
        // Returns early while a build is in progress or once appView exists, so repeat calls
        // create no second web view.
        if (isIniting || appView != null) {
            return
        }
        isIniting = true
        language = LocaleHelper.getLocale(ConnectApplication.getInstance()).toString()

        // Step 1. Create internal view
        var time = System.currentTimeMillis()
        appView = makeWebView()
        MLog.d("Cordova#makeWebView >>> time: %d", System.currentTimeMillis() - time)

        // Step 2. Create layout for view
        time = System.currentTimeMillis()
        createViews()

        // Step 3. Initialize the internal view
        if (!appView.isInitialized) {
            appView.init(cordovaInterface, pluginEntries, preferences)
        }

        // Step 4. Hand the plugin manager to the Cordova interface
        cordovaInterface.onCordovaInit(appView.pluginManager)
        MLog.d("Cordova#init other >>> time: %d", System.currentTimeMillis() - time)
        afterViews()
        isIniting = false
        WebAidlManger.bindService(ConnectApplication.getInstance(), this)
    }

    /**
     * Sets up the web view created by init. It fills the container and stays invisible and
     * transparent until content loads. JavaScript, DOM storage and geolocation are enabled, and
     * mixed content is blocked.
     */
    fun afterViews() {
        webView =  appView.view as McWebView
        webView?.visibility = View.INVISIBLE
        webView?.setBackgroundColor(Color.TRANSPARENT)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        view!!.findViewById<RelativeLayout>(R.id.container).addView(webView, layoutParams)
        webView?.settings?.run {
            setGeolocationEnabled(true)
            domStorageEnabled = true
            javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            javaScriptCanOpenWindowsAutomatically = true
            setGeolocationDatabasePath(context!!.getFilesDir().getPath())
            // The link template is filled with the app version, locale string and package name.
            // The result is prefixed with a fixed tag and appended to the web view's existing user
            // agent.
            var userAgent: String = String.format(UserAgentType.LINK.getAgent(), AppUtils.getVersionName(context!!), language,
                    context!!.getPackageName())
            userAgent = String.format("/mideaConnect %s", userAgent)
            userAgent = this.userAgentString + userAgent
            MLog.d("ModuleWebActivity#UserAgent : %s", userAgent)
            this.userAgentString = userAgent
            loadsImagesAutomatically = true
        }

    }
    /**
     * Runs only after the service connects. Cookies are set for accepted domains before any page
     * is loaded, so the first request carries them.
     */
    private fun initData() {
        CookieExtBean.setCookiesForAcceptedDomain(requireContext())
        loadModuleWeb()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup waits until the main looper is idle. Returning false removes the handler after its
        // single run.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                // For a non-empty identifier, the hideNavbarView extra is registered with
                // PluginBean before init and before any loading.
                if (mIdentifier != null && mIdentifier!!.isNotEmpty()) {
                    var extras = JSONObject()
                    try {
                        extras.put("hideNavbarView", 1)//隐藏标题栏
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    PluginBean.getInstance(requireContext()).setExtras(mIdentifier, extras)
                }
                init()
                return false
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.branoro.mmp2.R.layout.fragment_advert_web_view, container, false)
    }

    private fun loadModuleWeb() {
        // Posted to the UI thread, so loading and the visibility change happen there whichever
        // thread delivers the service callback. With both values set, only the identifier is used.
        // With neither, nothing loads and the web view stays invisible.
        activity!!.runOnUiThread {
            if (!TextUtils.isEmpty(mIdentifier)){
                mIdentifier?.let {
                    loadModuleWebInit(it)
                }
            }else if (!TextUtils.isEmpty(mUrl)){
                loadUrl(mUrl)
                webView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the local page that URL.getSDFile resolves for the identifier. If that throws, the
     * exception is logged and the view stays invisible.
     */
    private fun loadModuleWebInit(identifier: String) {
        try {
            loadUrl(URL.getSDFile(identifier))
            val container = webView
            container!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * Keeps the service's module interface and starts loading content. This is the only caller of
     * initData.
     */
    override fun onServiceConnected() {
        iModule = WebAidlManger.getInterface().iModule
        initData()
    }

    override fun onServiceDisconnected() {

    }

    /**
     * Unregisters this listener from WebAidlManger so that no later connection callback reaches
     * the destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        WebAidlManger.unregisterServiceConnectionListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
