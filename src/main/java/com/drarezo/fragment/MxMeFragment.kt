/*
 * Extends V5MeFragment to give the Me screen its feedback, wallet, personal QR code and service
 * list actions. Each action first reports a user_behavior_event through AnalyticsTracker, with a
 * Bundle describing the page and the element, and then navigates. onViewCreated lets the parent
 * finish its own setup before it attaches the click handlers and hides the info home option.
 */
package com.drarezo.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.log.MLog
import com.drarezo.me.activity.FeedbackActivity
import com.drarezo.me.fragment.V5MeFragment
import com.drarezo.util.ToastUtils
import com.drarezo.util.setSafeOnClickListener
import com.drarezo.widget.SettingOptionView
import com.branoro.bean.UserAppAccess
import com.branoro.commonui.util.MD5Util
import com.branoro.commonui.util.WebHelper
import com.branoro.mmp2.R
import com.branoro.serviceno.ServiceGroupActivity
import com.branoro.wallet.PayResult
import com.branoro.wallet.WalletActionCallback
import com.branoro.wallet.WalletSdk

class MxMeFragment : V5MeFragment() {
    /**
     * Reports the feedback click before starting FeedbackActivity, so the event is already sent
     * even if the launch throws.
     */
    override fun enterFeedback() {
        val data = Bundle()
        data.putString("module_name1", "我的")
        data.putString("module_name2", "设置")
        data.putString("page_name", "意见反馈")
        data.putString("element_content", "意见反馈")
        data.putString("element_id", "click_button_Feedback")
        data.putString("unique_id", "60000032")
        AnalyticsTracker.track("user_behavior_event", data)
        val intent = Intent(requireActivity(), FeedbackActivity::class.java)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens the H5 wallet after tracking; the callback only reports errors and logs successes,
        // taking no further action.
        binding.optionWallet.setSafeOnClickListener {
            val data = Bundle()
            data.putString("module_name1", "我的")
            data.putString("page_name", "我的")
            data.putString("element_id", "click_button_mymoneybag")
            data.putString("element_content", "我的钱包")
            data.putString("page_eng_name", "page_my")
            data.putString("unique_id", "60000008")
            AnalyticsTracker.track("user_behavior_event", data)
            // The activity is read once here so the callback's toast keeps this reference; calling
            // requireActivity inside the callback would throw if the fragment had detached by
            // then.
            val activity: FragmentActivity = requireActivity()
            WalletSdk.openH5Wallet(
                activity,
                object : WalletActionCallback {
                    override fun onError(t: Throwable) {
                        // t.message may be null, and that value is passed straight to the toast
                        // helper.
                        ToastUtils.showShort(activity, t.message)
                    }

                    override fun onSuccess(result: PayResult?) {
                        // Success is only logged, and result may be null.
                        MLog.d("openH5Wallet-1-result:$result")
                    }
                })
        }

        // Tracks the click, then opens the personal QR page in the web container; the sid is the
        // MD5 of the same URL, so the two literals must change together.
        binding.optionCode.setSafeOnClickListener {
            val data = Bundle()
            data.putString("module_name1", "我的")
            data.putString("page_name", "我的")
            data.putString("page_eng_name", "page_my")
            data.putString("element_content", "个人二维码")
            data.putString("element_id", "click_button_personal_card")
            data.putString("unique_id", "60000004")
            AnalyticsTracker.track("user_behavior_event", data)
            //个人二维码
            WebHelper.intent(requireActivity()).from(1)
                .sid(MD5Util.getMd5("http://apps.portal.example/ess/qrcode.html"))
                .url("http://apps.portal.example/ess/qrcode.html").start()
        }

        // Hidden each time the view is created, whatever the parent set.
        binding.optionInfoHome.visibility = View.GONE

        // This option is found by id and uses a plain click listener rather than
        // setSafeOnClickListener, unlike the two above.
        val optionMap: SettingOptionView = view.findViewById(R.id.option_service)
        optionMap.setOnClickListener {
            val data = Bundle()
            data.putString("module_name1", "我的")
            data.putString("page_name", "我的")
            data.putString("page_eng_name", "click_list_subscription_content")
            data.putString("element_content", "服务号")
            data.putString("page_path", "服务号列表内容")
            data.putString("reffer_name", "20000053")
            data.putString("reffer_path", "点击服务号列表时上报")
            data.putString("element_id", "click_list_subscription_content")
            data.putString("unique_id", "60000033")
            AnalyticsTracker.track("user_behavior_event", data)
            // The access flag is read at click time, so a change in UserAppAccess is picked up on
            // the next tap.
            ServiceGroupActivity.start(requireContext(), UserAppAccess.hasIM_MPM_SUBSCRIBE())
        }
    }
}
