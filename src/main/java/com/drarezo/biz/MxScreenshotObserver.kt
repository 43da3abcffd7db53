/*
 * Watches for new screenshots in the app's main process and shows each one as a floating preview
 * card on whichever started activity receives it. startObserver creates a single process-wide
 * ScreenshotObserver, and stopObserver tears it down. That observer rebroadcasts each screenshot
 * Uri as an intent limited to this package, with an "image_uri" extra. registerActivityCallbacks
 * gives every starting ComponentActivity one ScreenshotBroadcastReceiver, which registers on
 * ON_START and unregisters on ON_STOP, so only activities between those events react. On receipt
 * the receiver builds a card with close, forward, feedback and task actions and removes it after a
 * timeout; a stored preference decides whether observation starts at all.
 */
package com.drarezo.biz

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.MainThreadUtils
import com.drarezo.util.McPreferences
import com.drarezo.util.ProcessUtils
import com.drarezo.util.ScreenshotObserver
import com.drarezo.util.SizeUtils
import com.branoro.ConnectApplication
import com.branoro.commonui.util.WebHelper
import com.branoro.glide.GlideApp
import com.branoro.mmp2.R
import com.branoro.web.WebAidlManger
import org.json.JSONObject

object MxScreenshotObserver {

    const val ACTION_WATCH_SCREENSHOT = "action.watch_screenshot"
    /**
     * Filter for the screenshot broadcast; every ScreenshotBroadcastReceiver registers with this
     * one shared instance.
     */
    private val screenshotFilter = IntentFilter("com.branoro.mmp2" + ACTION_WATCH_SCREENSHOT)
    /**
     * Set and cleared together with observer, so it mirrors whether the process-wide observer is
     * currently registered.
     */
    private var registered = false
    /**
     * The single process-wide observer; null means not watching, and startObserver checks it to
     * avoid registering twice.
     */
    private var observer: ScreenshotObserver? = null
    const val SCREENSHOT_OPEN_KEY = "screenShotOpen"

    @JvmStatic
    fun registerActivityCallbacks(application: ConnectApplication) {
        application.registerActivityLifecycleCallbacks(object :Application.ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
                // An activity started while MucSdk.canLogin() is false gets no receiver, but a
                // later start with it true still attaches one.
                if(!MucSdk.canLogin())return
                // Only ComponentActivity has the Lifecycle the receiver hooks into, so other
                // activities are skipped.
                if(activity is ComponentActivity){
                    // one receiver per activity, kept as a tag on the content view
                    val androidContent = activity.findViewById<View>(android.R.id.content)
                    var receiver = androidContent?.getTag(R.id.screenshot_layout)
                    // Looking the receiver up by tag means a restart of the same activity reuses
                    // its receiver instead of creating a second one.
                    if(receiver is ScreenshotBroadcastReceiver){

                    }else{
                        receiver =ScreenshotBroadcastReceiver(activity)
                        androidContent.setTag(R.id.screenshot_layout,receiver)
                    }
                    // Called on every start; addObserver returns early after its first call, so
                    // the lifecycle observer is added once per receiver.
                    receiver.addObserver()
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        })
    }

    @JvmStatic
    fun isScreenshotOpen(): Boolean {
        // Defaults to true, so previews are on until setScreenshotOpen(false) has been stored.
        return McPreferences.getDefault().getBoolean(SCREENSHOT_OPEN_KEY, true)
    }

    @JvmStatic
    fun setScreenshotOpen(open: Boolean) {
        // Only stores the flag; a running observer keeps running until stopObserver, and
        // startObserverIfAllowed reads the flag.
        McPreferences.getDefault().putBoolean(SCREENSHOT_OPEN_KEY, open)
    }

    @JvmStatic
    fun startObserverIfAllowed(context: Context) {
        // All three checks must pass: the process name equals the package name, the preference is
        // on, and READ_EXTERNAL_STORAGE is granted; otherwise nothing starts and nothing is
        // reported.
        if (ProcessUtils.getProcessName(Process.myPid()) == context.packageName
                && isScreenshotOpen()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startObserver(context)
        }
    }

    @JvmStatic
    fun startObserver(context: Context) {
        // Repeated calls do nothing while an observer exists.
        if (null == observer) {
            // The observer is bound to the Application, so it outlives any single activity.
            val application=(context.applicationContext as Application)
            val screenshotObserver = ScreenshotObserver(application, object : ScreenshotObserver.Callback {
                override fun onScreenshot(uri: Uri) {
                    // The action is the package name followed by ACTION_WATCH_SCREENSHOT, and
                    // setPackage keeps delivery inside this app.
                    val intent = Intent(context.packageName + ACTION_WATCH_SCREENSHOT)
                    intent.setPackage(context.packageName)
                    intent.putExtra("image_uri", uri)
                    context.applicationContext.sendBroadcast(intent)
                }
            })
            screenshotObserver.register()
            registered = true
            observer = screenshotObserver
        }
    }

    @JvmStatic
    fun stopObserver(context: Context) {
        if (null != observer) {
            // Clearing observer afterwards lets a later startObserver build a fresh one.
            observer?.unregister()
            registered = false
            observer = null
        }
    }

    /**
     * Shows the screenshot preview for one activity when the broadcast arrives. As a lifecycle
     * observer, its receiver registration follows the activity's start and stop.
     */
    class ScreenshotBroadcastReceiver(val activity: ComponentActivity) : BroadcastReceiver(), LifecycleObserver {
        /**
         * The activity's content view, filled in on the first broadcast and null until then.
         */
        var rootLayout: FrameLayout? = null
        /**
         * The card shown now or last; the dismiss runnable and every click handler act on whatever
         * this holds when they run.
         */
        var layoutView: View? = null
        /**
         * Posted with a delay for each card; it reads layoutView when it runs, which is why
         * onReceive cancels it before replacing the view.
         */
        private val dismissRunnable = Runnable {
            layoutView?.apply {
                layoutView?.startAnimation(AnimationUtils.loadAnimation(context, com.exmidea.R.anim.slide_out_right))
                rootLayout?.removeView(this)
            }
        }
        /**
         * Guards addObserver so this receiver is attached to the lifecycle only once.
         */
        public var registed=false

        public fun addObserver(){
            if(registed)return
            registed=true
            // Adding an observer replays lifecycle events up to the current state, so register can
            // fire right here if the activity is already started.
            activity.lifecycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun register() {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            activity.registerReceiver(this, MxScreenshotObserver.screenshotFilter, Context.RECEIVER_NOT_EXPORTED)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun unregister() {
            // Pairs with register, so each ON_START registration is undone at ON_STOP.
            activity.unregisterReceiver(this)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val uri= intent?.getParcelableExtra<Uri>("image_uri") as Uri
            val aidl = WebAidlManger.getInterface()
            val iApplication = aidl!!.iApplication
            // Each extra action is enabled only when its associateCenter config value is non-null
            // and non-empty; that value is later the identifier of the web page to open.
            val canFeedback = iApplication?.getSysConfigValue("associateCenter", "feedback") != null
                    && iApplication.getSysConfigValue("associateCenter", "feedback").isNotEmpty()
            val assistant = iApplication?.getSysConfigValue("associateCenter", "translateTask") != null
                    && iApplication.getSysConfigValue("associateCenter", "translateTask").isNotEmpty()
            MLog.e("${activity.localClassName}    addScreenshotView")
            // Takes down any card already showing, so each activity has at most one card on
            // screen.
            rootLayout?.apply {
                if (layoutView != null&&rootLayout!=null) {
                    rootLayout?.removeView(layoutView)
                }
            }
            // Cancels the old auto-dismiss; left pending, it would remove the new card early,
            // because it reads layoutView at run time.
            MainThreadUtils.removeCallbacks(dismissRunnable)
            // The cast requires the content view to be a FrameLayout, which the addView with
            // FrameLayout.LayoutParams below relies on.
            rootLayout = activity.findViewById<View>(android.R.id.content) as FrameLayout
            layoutView = View.inflate(activity, R.layout.view_screenshot_show, null)
            GlideApp.with(activity).load(uri).centerCrop().into(layoutView!!.findViewById<ImageView>(R.id.screen_pic))
            // Closing removes the card and cancels the timer, so the runnable does not later act
            // on a view already gone.
            layoutView!!.findViewById<AppCompatImageView>(R.id.close_btn).setOnClickListener {
                rootLayout?.removeView(layoutView)
                MainThreadUtils.removeCallbacks(dismissRunnable)
            }
            layoutView!!.findViewById<TextView>(R.id.transfer_tv).setOnClickListener {
                activity.apply {
                    val i = Intent(activity, ChooseActivity::class.java)
                    // Hands the screenshot to ChooseActivity as image data, together with
                    // actionType 15.
                    i.putExtra("actionType", 15)
                    i.setDataAndType(uri, "image/*")
                    activity.startActivity(i)
                    rootLayout?.removeView(layoutView)
                    MainThreadUtils.removeCallbacks(dismissRunnable)
                }
            }

            if (canFeedback) {
                layoutView!!.findViewById<TextView>(R.id.upload_error_tv).setOnClickListener {
                    // Parameters for the feedback page: the page name, a fixed source label, the
                    // activity's class name, the last user id and the image Uri.
                    val paramObj = JSONObject();
                    paramObj.put("page", "index")
                    paramObj.put("source", "美信Android")
                    paramObj.put("pageName", activity.localClassName)
                    val connectApplication = ConnectApplication.getInstance()
                    paramObj.put("mip", connectApplication.lastUid)
                    paramObj.put("image", uri.toString());
                    val webAidl = WebAidlManger.getInterface()
                    val iPlugin = webAidl!!.iPlugin
                    // Without a plugin interface the extras are skipped, but the page below still
                    // opens.
                    if (iPlugin != null) {
                        iPlugin.setExtraByIdentifier(iApplication!!.getSysConfigValue("associateCenter", "feedback"), paramObj.toString())
                    }

                    // Opens the page identified by the feedback config value, with update checking
                    // turned on.
                    WebHelper.Builder(activity, Intent())
                            .identifier(iApplication!!.getSysConfigValue("associateCenter", "feedback"))
                            .updateCheck(true)// 检查更新
                            .from(0)
                            .start();
                    rootLayout?.removeView(layoutView)
                    MainThreadUtils.removeCallbacks(dismissRunnable)
                }
            } else {
                // Hides the feedback button and its companion view when feedback is not
                // configured.
                layoutView?.findViewById<View>(R.id.upload_error_tv)?.isVisible=false
                layoutView?.findViewById<View>(R.id.upload_error_view)?.isVisible=false
            }
            if (assistant) {
                // Follows the same flow as feedback, but with an "add" action and the
                // translateTask identifier.
                layoutView!!.findViewById<TextView>(R.id.transfer_mission).setOnClickListener {
                    val paramObj = JSONObject();
                    paramObj.put("action", "add");
                    paramObj.put("image", uri.toString());
                    val webAidl = WebAidlManger.getInterface()
                    val iPlugin = webAidl!!.iPlugin
                    if (iPlugin != null) {
                        iPlugin.setExtraByIdentifier(iApplication!!.getSysConfigValue("associateCenter", "translateTask"), paramObj.toString())
                    }
                    WebHelper.Builder(activity, Intent())
                            .identifier(iApplication!!.getSysConfigValue("associateCenter", "translateTask"))
                            .updateCheck(true)// 检查更新
                            .from(0)
                            .start();
                    rootLayout?.removeView(layoutView)
                    MainThreadUtils.removeCallbacks(dismissRunnable)
                }
            } else {
                // Hides the task button and its companion view when translateTask is not
                // configured.
                layoutView?.findViewById<View>(R.id.transfer_mission)?.isVisible=false
                layoutView?.findViewById<View>(R.id.transfer_mission_view)?.isVisible=false
            }
            rootLayout?.apply {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Puts the card vertically centered against the right edge, with a 10dp right
                // margin converted to pixels by SizeUtils.
                layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT;
                layoutParams.setMargins(0, 0, SizeUtils.dp2px(activity, 10f), 0)
                addView(layoutView, layoutParams)
            }
            // Slides the card in from the right; dismissRunnable starts the matching slide-out.
            layoutView?.startAnimation(AnimationUtils.loadAnimation(context, com.exmidea.R.anim.slide_in_right));
            // hide the preview automatically after five seconds
            MainThreadUtils.postDelayed(dismissRunnable, 5 * 1000);
        }

    }
}
