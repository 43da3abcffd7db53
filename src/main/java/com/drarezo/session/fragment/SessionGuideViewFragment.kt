/*
 * Shows a one-time, three-step spotlight tour over screens of the hosting activity.
 * checkIfShowGuide reads a flag in ConfigBean: if it is set it advances the DialogChain; otherwise
 * it sets the flag and adds this view-less fragment by tag. Once the fragment's view exists, first
 * highlights the avatar, and its next button calls second for the home entrance view, whose next
 * button calls third for the bottom navigation bar. Each step builds a GuideBuilder overlay around
 * an inflated cover layout, and skip or done dismisses it and calls removeThisFragment, which
 * advances the DialogChain and removes the fragment.
 */
package com.drarezo.session.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drarezo.util.DialogChain
import com.drarezo.util.LocaleHelper
import com.drarezo.util.SizeUtils
import com.branoro.bean.ConfigBean
import com.branoro.fragment.McBaseFragment
import com.branoro.mmp2.R
import com.branoro.widget.guideview.Component
import com.branoro.widget.guideview.GuideBuilder
import java.util.Locale

class SessionGuideViewFragment : McBaseFragment() {


    companion object {

        /**
         * The flag is written before the fragment is added, so once it reads true, later calls
         * only advance the DialogChain even if the tour was interrupted.
         */
        @JvmStatic
        fun checkIfShowGuide(activity : FragmentActivity){
            if (ConfigBean.getInstance().getBoolean("first_show_session_guide")){
                DialogChain.get(activity).next()
            }else {
                ConfigBean.getInstance().config("first_show_session_guide",true,true)
                // The class's simple name serves as the tag, so a repeated call finds the same
                // instance.
                val sSessionGuideTag = SessionGuideViewFragment::class.simpleName
                var fragment= activity.supportFragmentManager.findFragmentByTag(sSessionGuideTag)
                // A new instance is added with no container, so it takes no place in the layout
                // and only its lifecycle drives the tour. If an added instance already exists, it
                // is removed instead and no new one is added.
                if (fragment ==null){
                    fragment = SessionGuideViewFragment.newInstance()
                      activity.supportFragmentManager.beginTransaction().add(fragment, sSessionGuideTag).commit()
                } else if (fragment.isAdded) {
                    //已经添加过则移除
                    fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
                }

            }
        }


        @JvmStatic
        fun newInstance(): SessionGuideViewFragment {
            return SessionGuideViewFragment()

        }
    }

    /**
     * Views are looked up in the activity, not in this fragment's empty view. post defers building
     * the overlay until work already queued on the avatar view, such as a pending layout, has run.
     */
    private fun first() {
        // If the fragment is no longer attached, the step does nothing; second and third do the
        // same.
        val activity = activity?:return
        val targetView = activity.findViewById<ImageView>(R.id.avatar)
        targetView.post(Runnable {
            val coverView = activity.layoutInflater.inflate(R.layout.p_session_guide1, null)
            val ivIcon = coverView.findViewById<ImageView>(R.id.iv_icon)
            ivIcon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide1_"))
            val component = object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    return coverView

                }

                override fun getAnchor(): Int {
                    return 4
                }

                override fun getFitPosition(): Int {
                    return 16
                }

                override fun getXOffset(): Int {
                    return 0
                }

                override fun getYOffset(): Int {
                    return 0
                }
            }
            // Only this step sets a priority; the second step adds target padding and offsets, and
            // the third sets no corner radius.
            val guide = GuideBuilder()
                .setTargetView(targetView)
                .setAlpha(179)//蒙板透明度
                .setCancelable(false)
                .setPriority(1)
                .setOverlayEnabled(true)//是否开启高亮区
                .setClickThrough(false)//是否开启目标区域是否可穿透
                .setCornerRadius(SizeUtils.dp2px(activity, 8f))//高亮区域圆角
                .addComponent(component)
                .build()
            val tvFinish = coverView.findViewById<TextView>(R.id.tv_finish)
            tvFinish.text = activity.getString(R.string.p_start_pattern_skip)
            // Skip dismisses this overlay first and then ends the whole tour through
            // removeThisFragment.
            tvFinish.setOnClickListener {
                guide.dismiss()
                removeThisFragment()

            }

            val tvNext = coverView.findViewById<TextView>(R.id.tv_next)
            tvNext.text = activity.getString(R.string.mc_next)
            // Next dismisses the current overlay before second builds its own, so only one overlay
            // shows at a time.
            tvNext.setOnClickListener {
                guide.dismiss()
                second()

            }

            guide.show(activity)


        })

    }

    /**
     * Example: with the prefix p_session_ic_guide1_, language zh looks up p_session_ic_guide1_zh,
     * ja looks up p_session_ic_guide1_ja, and any other value gives p_session_ic_guide1_en.
     * getIdentifier returns 0 when no drawable of that name exists. Reading resources needs the
     * fragment to be attached, which callers check first.
     */
    fun getDrawableIdByLanguage(imgPre: String): Int {
        var ivId: Int
        val chose = LocaleHelper.getLanguage(context)
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.language, chose)) {
            ivId = resources.getIdentifier("${imgPre}zh", "drawable", activity?.packageName)
        } else if (TextUtils.equals(Locale.JAPAN.language, chose)) {
            ivId = resources.getIdentifier("${imgPre}ja", "drawable", activity?.packageName)
        } else {
            ivId = resources.getIdentifier("${imgPre}en", "drawable", activity?.packageName)
        }
        return ivId

    }

    /**
     * Both exits from the tour end here: the DialogChain is advanced first, then the fragment
     * removes itself from its manager.
     */
    fun removeThisFragment() {
        DialogChain.get(this).next()
        this.parentFragmentManager.beginTransaction().remove(this).commit()
    }

    fun second() {
        val activity = activity?:return

        // Unlike first, this step builds and shows its overlay right away rather than through
        // post.
        val target = activity.findViewById<View>(R.id.home_entrance_view)
        val coverView = activity.layoutInflater.inflate(R.layout.p_session_guide2, null)
        val ivIcon = coverView.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide2_"))
        val componentFinish = object : Component {
            override fun getView(inflater: LayoutInflater): View {
                return coverView

            }

            override fun getAnchor(): Int {
                return 4
            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }
        }
        val guide = GuideBuilder()
            .setTargetView(target)
            .setAlpha(179)//蒙板透明度
            .setCancelable(false)
            .setHighTargetPadding(40)
            .setOffsetX(-SizeUtils.dp2px(activity, 5.0f))
            .setOffsetY(-SizeUtils.dp2px(activity, 5.0f))
            .setOverlayEnabled(true)//是否开启高亮区
            .setClickThrough(false)//是否开启目标区域是否可穿透
            .setCornerRadius(SizeUtils.dp2px(activity, 8f))//高亮区域圆角
            .addComponent(componentFinish)
            .build()
        val tvFinish = coverView.findViewById<TextView>(R.id.tv_finish)
        tvFinish.text = activity.getString(R.string.p_start_pattern_skip)
        tvFinish.setOnClickListener {
            guide.dismiss()
            removeThisFragment()

        }

        val tvNext = coverView.findViewById<TextView>(R.id.tv_next)
        tvNext.text = activity.getString(R.string.mc_next)
        tvNext.setOnClickListener {
            guide.dismiss()
            third()

        }

        guide.show(activity)

    }

    /**
     * Last step: there is no next button, and its single button shows the done text instead of
     * skip, so this step can only end in removeThisFragment.
     */
    fun third() {
        val activity = activity?:return

        val target = activity.findViewById<View>(R.id.bottom_navigation_view)
        val coverView = activity.layoutInflater.inflate(R.layout.p_session_guide3, null)
        val ivIcon = coverView.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide3_"))
        val componentFinish = object : Component {
            override fun getView(inflater: LayoutInflater): View {
                return coverView

            }

            // This step passes 2 as the anchor, where the first two steps pass 4.
            override fun getAnchor(): Int {
                return 2
            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }
        }
        val guide = GuideBuilder()
            .setTargetView(target)
            .setAlpha(179)//蒙板透明度
            .setCancelable(false)
            .setOverlayEnabled(true)//是否开启高亮区
            .setClickThrough(false)//是否开启目标区域是否可穿透
            .addComponent(componentFinish)
            .build()
        val tvFinish = coverView.findViewById<TextView>(R.id.tv_finish)
        tvFinish.text = activity.getString(R.string.p_session_action_done)
        tvFinish.setOnClickListener {
            guide.dismiss()
            removeThisFragment()

        }
        guide.show(activity)
    }

    /**
     * The fragment draws nothing itself; the empty View only gives it a view lifecycle that
     * triggers the tour.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs each time a view is created for the fragment, so a recreated view starts the
        // tour again from step one.
        first()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
