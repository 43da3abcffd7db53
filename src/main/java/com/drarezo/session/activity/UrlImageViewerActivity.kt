/*
 * Shows a full-screen, swipeable viewer for images given as URL strings in the launch intent. A
 * pager backed by ImagePagerAdapter creates one zoomable BigImageView per URL and opens at the
 * requested index. A counter label tracks the current page. The "more" button offers transfer and
 * save, plus star when favourites are enabled, for the current URL paired with an optional
 * parcelable. UserAppAccess callbacks add or remove a user watermark over the images. Rotation
 * closes the option menu and rebuilds every page.
 */
package com.drarezo.session.activity

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.chat.buildImageWaterMark
import app.eventbus.util.StatusBarUtils
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.ImageOptionButton
import com.drarezo.session.widget.biv.BigImageViewer
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory
import com.drarezo.session.widget.biv.view.BigImageView
import com.drarezo.util.ViewUtils
import com.drarezo.widget.McViewPager
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.R.id as ViewIds
import com.branoro.mmp2.R
import com.branoro.widget.watermark.WaterContainer
import android.content.res.Configuration

class UrlImageViewerActivity : McBaseActivity(), UserAppAccess.Observer {
    override fun initStatusBar() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setImmersive(this)
        // 大图浏览，全屏
        val listener = View.OnSystemUiVisibilityChangeListener {
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                ViewUtils.setFullScreen(activity, true)
            }
        }
        listener.onSystemUiVisibilityChange(0)
        window.decorView.setOnSystemUiVisibilityChangeListener(listener)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //横竖屏改变
        findViewById<ImageOptionButton>(ViewIds.more_btn).dismissOption()
        // getItemPosition returns POSITION_NONE, so this call destroys every page and instantiates
        // each one again for the new orientation.
        findViewById<McViewPager>(ViewIds.viewpager).adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 28+ content is laid out into the display cutout along short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        setContentView(R.layout.p_session_activity_url_image_viewer)
        // The loader must be set up before the adapter creates any BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(applicationContext))
        // The list is accepted as an ArrayList or an array extra. If both are missing the list is
        // empty, the count is 0 and the more button stays hidden.
        val urlList = intent.getStringArrayListExtra(EXTRA_URL_LIST)
            ?: intent.getStringArrayExtra(EXTRA_URL_LIST)?.toList() ?: emptyList()
        findViewById<McViewPager>(ViewIds.viewpager).adapter = ImagePagerAdapter(urlList)
        findViewById<McViewPager>(ViewIds.viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The label is 1-based: position 2 of 5 URLs shows "3/5". The listener is attached
            // before setCurrentItem, so a non-zero start index also sets the label.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(ViewIds.pager_number).text =
                    "${position + 1}/${findViewById<McViewPager>(ViewIds.viewpager).adapter?.count}"
            }

        })
        findViewById<McViewPager>(ViewIds.viewpager).setCurrentItem(
            intent.getIntExtra(
                EXTRA_POSITION,
                0
            )
        )
        findViewById<McViewPager>(ViewIds.viewpager).setBackgroundColor(Color.BLACK)
        // With EXTRA_SUPPORT_FAV the menu gets a third entry (star). Otherwise it has only
        // transfer and save.
        val option = if (intent.getBooleanExtra(EXTRA_SUPPORT_FAV, false)) {
            intArrayOf(
                R.string.photo_view_action_more_transfer,
                R.string.photo_view_action_more_save,
                R.string.photo_view_action_more_star
            )
        } else {
            intArrayOf(
                R.string.photo_view_action_more_transfer,
                R.string.photo_view_action_more_save
            )
        }
        findViewById<ImageOptionButton>(ViewIds.more_btn).bind(
            this,
            {
                // The pair is built when the button needs it, so it always uses the page that is
                // current at that moment. Its second value is null when no EXTRA_DATA was passed.
                Pair.create(
                    (findViewById<McViewPager>(ViewIds.viewpager).adapter as ImagePagerAdapter).getItem(
                        findViewById<McViewPager>(
                            ViewIds.viewpager
                        ).currentItem
                    ),
                    intent.getParcelableExtra(EXTRA_DATA)
                )
            },
            *option,
            mDetectView = findViewById<McViewPager>(ViewIds.viewpager)
        )
        // The button is shown only when there is at least one URL and EXTRA_MORE is not false,
        // since it defaults to true.
        findViewById<ImageView>(ViewIds.more_btn).isVisible =
            (findViewById<McViewPager>(ViewIds.viewpager).adapter?.count ?: 0) > 0
                    && intent.getBooleanExtra(EXTRA_MORE, true)
        // The observer is tied to this lifecycle. refreshAccess below is its callback.
        UserAppAccess.addObserver(lifecycle, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels image loads that are still pending once the screen is gone.
        BigImageViewer.imageLoader().cancelAll()
    }

    override fun refreshAccess() {
        // A watermark requires both the access flag and a user who can log in. Otherwise the mask
        // and the button's drawable are both cleared.
        if (UserAppAccess.hasImageWaterMark() && MucSdk.canLogin()) {
            WaterContainer.wrap(
                findViewById(ViewIds.mask), buildImageWaterMark(
                    context, MucSdk.uid(), MucSdk.curUserInfo().name
                )
            )
            findViewById<ImageOptionButton>(ViewIds.more_btn).setWaterDrawable(
                WaterContainer.getWaterDrawable(
                    findViewById(ViewIds.mask)
                )
            )
        } else {
            findViewById<ImageOptionButton>(ViewIds.more_btn).setWaterDrawable(null)
            WaterContainer.wrap(findViewById(ViewIds.mask), null)
        }
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return false
    }

    override fun hasActionbar(): Boolean {
        return false
    }

    /**
     * Each page is the view object itself, and no views are reused between instantiate calls.
     */
    inner class ImagePagerAdapter(private val urlList: List<String>) : PagerAdapter() {


        fun getItem(position: Int): String {
            return urlList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

        override fun getCount(): Int {
            return urlList.size
        }

        /**
         * Each page gets a fresh BigImageView that fills the pager. A tap closes the viewer and a
         * long press opens the same menu as the more button. Retry-on-tap is off, so a failed load
         * just shows the failure drawable.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = BigImageView(container.context)
            photoView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            photoView.setImageViewFactory(GlideImageViewFactory())
            photoView.setFailureImage(
                ContextCompat.getDrawable(
                    container.context,
                    R.drawable.wrap_default_image_load_failed
                )
            )
            photoView.setTapToRetry(false)
            photoView.setInitScaleType(7)
            photoView.setOnClickListener { finish() }
            container.addView(photoView)
            photoView.showImage(Uri.parse(urlList[position]), null)
            photoView.setOnLongClickListener {
                findViewById<ImageOptionButton>(ViewIds.more_btn).performClick()
                true
            }
            return photoView
        }

        /**
         * Matches because instantiateItem returns the BigImageView that it added.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * 配合notifyDataSetChanged可以更新View
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * Intent extra keys read in onCreate and the option supplier. EXTRA_POSITION defaults to 0 and
     * EXTRA_MORE defaults to true.
     */
    companion object {
        const val EXTRA_URL_LIST = "urlList"
        const val EXTRA_SUPPORT_FAV = "supportFav"
        const val EXTRA_DATA = "data"
        const val EXTRA_POSITION = "position"
        const val EXTRA_MORE = "more"
    }
}
