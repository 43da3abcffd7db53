/*
 * Shows the app update dialog for a VersionInfo passed through fragment arguments, in one of two
 * modes chosen by the onlyShow flag. show() packs the version and the flag into a Bundle and
 * returns the fragment so callers can attach listeners. onCreate reads the version back, and
 * onCreateDialog builds the UpdateAppDialog from it. A cancel listener receives both system
 * cancels and button dismissals, while the download listener is wired only into the OK button of
 * the non-onlyShow mode. Each dialog creation stamps the current time into preferences.
 */
package com.drarezo.main

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.eventbus.analytics.AnalyticsTracker
import com.drarezo.base.LifecycleDialogFragment
import com.drarezo.util.McPreferences
import com.drarezo.util.TimeUtil
import com.branoro.map.sdk.model.VersionInfo
import com.branoro.mmp2.R
import com.branoro.widget.UpdateAppDialog

/**
 * 版本更新弹窗
 *
 */

class UpdateDialogFragment : LifecycleDialogFragment() {

    /**
     * Set in onCreate from the arguments; because it is lateinit, reading it before onCreate
     * throws.
     */
    lateinit var mVersionInfo: VersionInfo

    private var mOnCancelListener: OnCancelListener? = null
    private var mClickDownloadListener: View.OnClickListener? = null

    private fun getUpdateAppVersion(): String {
        val version = mVersionInfo.version
        // Trailing empty pieces, such as those from a version ending in a dot, are dropped before
        // the parts are counted.
        val list = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var shortVersion = version
        if (list.size > 3) {
            shortVersion = list[0] + "." + list[1] + "." + list[2]
        }
        return getString(R.string.connect) + shortVersion
    }

    override fun onCancel(dialog: DialogInterface) {
        if (null != mOnCancelListener) {
            mOnCancelListener!!.onCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVersionInfo = requireArguments().getParcelable("versionInfo")!!

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Stored under updateDialogTimestamp every time onCreateDialog builds the dialog,
        // including when the fragment is recreated.
        McPreferences.getDefault().putLong("updateDialogTimestamp", TimeUtil.getTimeInMillis())

        val builder = UpdateAppDialog.Builder(requireContext())
        // onlyShow mode is informational: a single acknowledge button that only notifies the
        // cancel listener and offers no download action.
        if (requireArguments().getBoolean("onlyShow", false)) {
            builder.setTitle(getString(R.string.dialog_tips))
                    .setVersion(getUpdateAppVersion())
                    .setContent(mVersionInfo.releaseNote)
                    .setTipsTop(getString(R.string.p_main_app_update_newest))
                    .setOkButton(requireContext().getString(R.string.p_session_voice_guide_knows)) {
                        if (null != mOnCancelListener) {
                            mOnCancelListener!!.onCancel()
                        }
                    }.setForceUpdate(mVersionInfo.isForceUpdate)
        } else {
            // Update mode: OK runs mClickDownloadListener, which is read here, so it must be set
            // before the dialog is built. The later button logs a button_click event and then
            // notifies the cancel listener.
            builder.setTitle(getString(R.string.dialog_tips))
                    .setVersion(getUpdateAppVersion())
                    .setContent(mVersionInfo.releaseNote)
                    .setOkButton(null, mClickDownloadListener)
                    .setCancelButton(getString(R.string.p_main_app_update_later)) {
                        val properties=Bundle()
                        properties.putString("module", "版本更新")
                        properties.putString("page_name", "版本更新")
                        properties.putString("card_content", "稍后更新")
                        AnalyticsTracker.track("button_click",properties)
                        if (null != mOnCancelListener) {
                            mOnCancelListener!!.onCancel()
                        }
                    }.setForceUpdate(mVersionInfo.isForceUpdate)
        }


        return builder.create()
    }

    fun setOnCancelListener(onCancelListener: OnCancelListener) {
        mOnCancelListener = onCancelListener
    }

    fun setOnClickDownloadListener(onClickDownloadListener: View.OnClickListener) {
        mClickDownloadListener = onClickDownloadListener
    }

    interface OnCancelListener {
        fun onCancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        /**
         * The tag is the class simple name; the returned instance is where callers set the cancel
         * and download listeners.
         */
        fun show(fm: FragmentManager, versionInfo: VersionInfo, onlyShow: Boolean): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("versionInfo", versionInfo)
            bundle.putBoolean("onlyShow", onlyShow)
            fragment.arguments = bundle
            fragment.show(fm, UpdateDialogFragment::class.java.simpleName)
            return fragment
        }
    }
}
