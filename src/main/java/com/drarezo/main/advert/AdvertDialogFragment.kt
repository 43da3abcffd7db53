/*
 * Shows a startup advert from the AdvertData passed in its arguments, rendering it by adType as an
 * image, a looping Lottie animation, a child web fragment or an SVGA animation decoded from a URL.
 * show() displays the dialog, starts a timeout of duration seconds and saves read info when a
 * pushId is present. The timeout and the close button share one runnable that dismisses the dialog
 * and advances DialogChain. onDestroyView stops the Lottie view, drops any pending timeout and
 * removes the web child fragment. Tapping the dialog opens jumpUrl in a web page.
 */
package com.drarezo.main.advert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.airbnb.lottie.LottieAnimationView
import com.drarezo.main.advert.result.AdvertData
import com.drarezo.util.DialogChain
import com.drarezo.util.MainThreadUtils
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.connect.R.id as ViewIds
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideRequests
import com.branoro.mmp2.R
import com.branoro.utils.FragmentUtil
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import java.net.URL
import kotlin.jvm.JvmStatic

/**
 * 启动广告弹窗
 */
class AdvertDialogFragment : DialogFragment() {

    /**
     * Set in onCreate from the arguments; anything reading it must run after that.
     */
    private lateinit var advertData: AdvertData

    companion object {

        val TAG: String = AdvertDialogFragment::class.java.simpleName

        const val EXTRA_DATA: String = "ad_data"
        @JvmStatic
        fun newInstance(advertData: AdvertData) = AdvertDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_DATA, advertData)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, hence onCreate.
        setStyle(STYLE_NORMAL, R.style.AdvertDialog)
        // Throws if the fragment was created without the argument newInstance sets.
        advertData = requireArguments().getParcelable(EXTRA_DATA)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_advert_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        view?.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.cancelAnimation()
        view?.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.setImageDrawable(null)
        super.onDestroyView()
        // A timeout still pending would otherwise dismiss the dialog and advance the chain after
        // the view is gone.
        MainThreadUtils.removeCallbacks(processNextDialogRunnable)

        val fragment = childFragmentManager.findFragmentById(R.id.advert_web_view)
        if (fragment != null) {
            // Allows state loss because this can run after the host state is saved.
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    private fun initView(container: View) {

        container.setOnClickListener {
            if (!advertData.jumpUrl.isNullOrEmpty()){
                // jumpType 0 gives from 2; any other jumpType gives 0.
                val from = if (advertData.jumpType == 0){
                    2
                }else{
                    0
                }
                WebHelper.intent(activity)
                        .url(advertData.jumpUrl)
                        .from(from)
                        .userAgent(UserAgentType.AppStore)
                        .start()
            }
        }
        container.findViewById<ImageView>(ViewIds.advert_closed_img)?.setOnClickListener {
            // The pending timeout is removed first, so the runnable runs once, here, not again
            // when the timer fires.
            MainThreadUtils.removeCallbacks(processNextDialogRunnable)
            processNextDialogRunnable.run()
        }

        /**
         * 内容类型 0图片 1动画 2h5页面 3站内页面 4svga
         */
        when(advertData.adType){
            AdvertData.TYPE_IMAGE ->{
                container.findViewById<ImageView>(ViewIds.advert_img)?.let {
                    it.visibility = View.VISIBLE
                    val requests: GlideRequests = GlideApp.with(it.context)
                    requests.load(advertData.adUrl)
                            .centerInside()
                            .into(it)
                }
            }
            AdvertData.TYPE_LOTTIE ->{
                container.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.visibility = View.VISIBLE
                container.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.setAnimationFromUrl(advertData.adUrl)
                // Loops until onDestroyView cancels it.
                container.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.setRepeatCount(Animation.INFINITE)
                container.findViewById<LottieAnimationView>(ViewIds.lottie_anim_view)?.playAnimation()
            }
            // TYPE_URL and TYPE_H5 both host AdvertWebViewFragment in advert_web_view and differ
            // only in which constructor slot gets adUrl.
            AdvertData.TYPE_URL ->{
                val fragment = AdvertWebViewFragment(null,advertData.adUrl)
                container.findViewById<FrameLayout>(ViewIds.advert_web_view)?.visibility = View.VISIBLE
                FragmentUtil.replaceFragment(childFragmentManager, fragment,
                        R.id.advert_web_view)
            }
            AdvertData.TYPE_H5 ->{
                val fragment = AdvertWebViewFragment(advertData.adUrl,null)
                container.findViewById<FrameLayout>(ViewIds.advert_web_view)?.visibility = View.VISIBLE
                FragmentUtil.replaceFragment(childFragmentManager, fragment,
                        R.id.advert_web_view)
            }
            AdvertData.TYPE_SVGA -> {
                container.findViewById<SVGAImageView>(ViewIds.advert_svga_img)?.visibility = View.VISIBLE
                container.findViewById<SVGAImageView>(ViewIds.advert_svga_img)?.let {svgaView->
                    val parser = SVGAParser.shareParser()
                    parser.init(svgaView.context.applicationContext)
                    // The decoded animation arrives asynchronously in SVGAParserCallback.
                    parser.decodeFromURL(URL(advertData.adUrl), SVGAParserCallback(svgaView))
                }
            }
        }
    }

    /**
     * Holds the view weakly so a decode that finishes late does not keep it alive; onComplete
     * plays only if the view is still reachable, and onError leaves the view empty.
     */
    private class SVGAParserCallback(view: SVGAImageView) : SVGAParser.ParseCompletion {

        private val ref: WeakReference<SVGAImageView> = WeakReference(view)

        override fun onError() {
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            val view = ref.get()
            if (view != null) {
                view.setVideoItem(videoItem)
                view.startAnimation()
            }
        }
    }

    /**
     * Shared by the timeout and the close button. It closes this dialog, also when the timeout ends
     * with the app in the background (its state saved), then hands over to the next one in
     * DialogChain.
     */
    private val processNextDialogRunnable = Runnable {
        dismissAllowingStateLoss()
        DialogChain.get(this@AdvertDialogFragment).next()
    }

    private fun countdown() {
        // Duration is in seconds and 0 means no auto-close; for example 5 posts the runnable after
        // 5000 ms.
        if (advertData.duration == 0) {
            return
        }
        MainThreadUtils.postDelayed(processNextDialogRunnable, advertData.duration * 1000.toLong())
    }

    private fun saveReadInfo() {
        // Runs only when pushId is non-null.
        advertData.pushId?.run {
            AdvertRequest.saveReadInfo(this)
        }
    }

    fun show(manager: FragmentManager) {
        // Showing comes first so the dialog is up before the timer starts and the read is
        // recorded.
        showNow(manager, TAG)
        countdown()
        saveReadInfo()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // If super.showNow throws, the fragment is added with a plain commit instead, which runs
        // later rather than immediately.
        try {
            super.showNow(manager, tag)
        } catch (e: Exception) {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        }
    }

}
