/*
 * Shows a one-time guide overlay over a chat screen's bottom control: chat_bottom_poke_btn in
 * one-to-one chats, button_layout in group chats. checkIfShowGuide sets a config flag and then
 * adds this fragment under its class name tag. The fragment's own view is empty. Once the anchor
 * has been laid out, it posts a GuideBuilder overlay whose single component is an inflated layout
 * carrying a language-specific image. Tapping the layout's finish text dismisses the overlay and
 * removes the fragment.
 */
package com.drarezo.session.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.drarezo.util.LocaleHelper
import com.branoro.bean.ConfigBean
import com.branoro.fragment.McBaseFragment
import com.branoro.mmp2.R
import com.branoro.widget.guideview.Component
import com.branoro.widget.guideview.GuideBuilder
import java.util.Locale

class ChatGuideViewFragment : McBaseFragment() {
    /**
     * Set on the first global layout callback, so the guide is built once even if more layout
     * passes arrive before the listener removes itself.
     */
    private var hasInvokedChuoyichuo = false

    /**
     * One-to-one chat guide: the overlay is not cancelable and blocks clicks through it, so the
     * finish text is its only way out.
     */
    private fun chuoyichuo(targetView: View) {
        activity?.let { activity ->
            val inflater = activity.layoutInflater
            val itemView = inflater.inflate(R.layout.p_session_guide_chuoyichuo, null)
            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(getDrawableIdByLanguage("p_session_ic_guide_chuoyichuo_"))
            val component: Component = object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    return itemView
                }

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
            val builder = GuideBuilder()
                    .setTargetView(targetView)
                    .setAlpha(0xb3)
                    .setCancelable(false)
                    .setPriority(1)
                    .setOverlayEnabled(true)
                    .setClickThrough(false)
                    .setCornerRadius(1)
                    .addComponent(component)
            val guide = builder.build()
            val tvFinish = itemView.findViewById<TextView>(R.id.tv_finish)
            tvFinish.text = activity.getString(R.string.tips_i_known)
            tvFinish.setOnClickListener {
                guide.dismiss()
                removeThisFragment()
            }
            guide.show(activity)
        }
    }

    /**
     * Appends a language suffix to imgPre and looks the name up as a drawable in the activity's
     * package: zh for Chinese, ja for Japanese, en for anything else, so Japanese gives
     * p_session_ic_guide_later_on_ja; getIdentifier returns 0 when no such drawable exists.
     */
    private fun getDrawableIdByLanguage(imgPre: String): Int {
        var imgUrl: String
        val language = LocaleHelper.getLanguage(context)
        imgUrl = if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.language, language)) {
            imgPre + "zh"
        } else if (TextUtils.equals(Locale.JAPAN.language, language)) {
            imgPre + "ja"
        } else {
            imgPre + "en"
        }
        return resources.getIdentifier(imgUrl, "drawable", activity?.packageName)
    }

    /**
     * Group chat guide; unlike chuoyichuo it passes an explicit target rect and sets no priority
     * or corner radius.
     */
    private fun laterOn(targetView: View) {
        activity?.let { activity ->
            val inflater = activity.layoutInflater
            val itemView = inflater.inflate(R.layout.p_session_guide_later_on, null)
            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(getDrawableIdByLanguage("p_session_ic_guide_later_on_"))
            val component: Component = object : Component {
                override fun getView(inflater: LayoutInflater): View {
                    return itemView
                }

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
            // Zero-size rect at the anchor's bottom-left corner in window coordinates, e.g. an
            // anchor at (40, 900) that is 120 tall gives left=right=40 and top=bottom=1020.
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            val rect = Rect()
            rect.set(location[0], location[1] + targetView.measuredHeight, location[0],
                    location[1] + targetView.measuredHeight)
            val builder = GuideBuilder()
                    .setTargetView(targetView)
                    .setAlpha(0xB3)
                    .setCancelable(false)
                    .setOverlayEnabled(true)
                    .setClickThrough(false)
                    .setTargetRect(rect)
                    .addComponent(component)
            val guide = builder.build()
            val tvFinish = itemView.findViewById<TextView>(R.id.tv_finish)
            tvFinish.text = activity.getString(R.string.tips_i_known)
            // Dismiss first, then remove this fragment; nothing else closes the overlay.
            tvFinish.setOnClickListener {
                guide.dismiss()
                removeThisFragment()
            }
            guide.show(activity)
        }
    }

    /**
     * Removes this fragment through the manager that added it, once the guide has been dismissed.
     */
    private fun removeThisFragment() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // An empty View: the fragment draws nothing itself and only drives the overlay.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks the anchor from the argument; if the activity has no such view, no guide appears
        // and the fragment stays added.
        val isGroupChat = arguments?.get(KEY_IS_GROUP_CHAT) as Boolean
        activity?.findViewById<View>(if (isGroupChat) R.id.button_layout else R.id.chat_bottom_poke_btn)?.let { anchorView ->
            anchorView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Waits for a layout pass so the anchor has its size and window position; the
                // guide is posted to run after the current pass.
                override fun onGlobalLayout() {
                    if (hasInvokedChuoyichuo) {
                        return
                    }
                    hasInvokedChuoyichuo = true
                    anchorView.post {
                        if (isGroupChat) {
                            laterOn(anchorView)
                        } else {
                            chuoyichuo(anchorView)
                        }
                    }
                    anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_IS_GROUP_CHAT = "is_group_chat"

        @JvmStatic
        fun checkIfShowGuide(activity: FragmentActivity, isGroup: Boolean) {
            // The flag is checked and set before the fragment is added, so later calls for the
            // same chat type return here even if the guide never appeared or was never finished.
            if (ConfigBean.getInstance().getBoolean(if (isGroup) "first_show_later_on_guide" else "first_show_chuoyichuo_guide")) {
                return
            }
            ConfigBean.getInstance().config(if (isGroup) "first_show_later_on_guide" else "first_show_chuoyichuo_guide", true, true)
            val tag = ChatGuideViewFragment::class.simpleName
            // Both chat types share one tag, so a fragment still added from a previous call is
            // removed instead of a second guide being shown.
            var fragment = activity.supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                fragment = newInstance(isGroup)
                activity.supportFragmentManager.beginTransaction().add(fragment, tag).commit()
            } else if (fragment.isAdded) {
                fragment.parentFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }

        @JvmStatic
        fun newInstance(isGroup: Boolean): ChatGuideViewFragment {
            // onViewCreated reads this flag to choose both the anchor view and which guide to
            // build.
            val args = Bundle()
            args.putBoolean(KEY_IS_GROUP_CHAT, isGroup)
            val fragment = ChatGuideViewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
