package com.drarezo.session.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.branoro.mmp2.R

/**
 * The recording state shown over the chat while holding to talk: state 2 is "too short" (or the
 * given warning), the countdown shows the seconds left. It sits in the activity's content view.
 */
object AudioRecordStateView {
    private const val TAG = "audio_record_state"

    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity?, state: Int, text: String? = null) {
        val view = stateView(activity ?: return)
        view.text = text ?: if (state == 2) activity.getString(R.string.p_session_audio_record_too_short) else null
    }

    @JvmStatic
    fun showCountDown(activity: Activity?, time: Long, total: Long) {
        val view = stateView(activity ?: return)
        view.text = ((total - time + 999) / 1000).toString()
    }

    @JvmStatic
    fun hide(activity: Activity?) {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<TextView>(TAG)?.let { content.removeView(it) }
    }

    /** Shows a short message as a dialog; the caller dismisses it. */
    @JvmStatic
    fun show(manager: FragmentManager?, text: String, state: Int): DialogFragment {
        val fragment = MessageDialog()
        fragment.arguments = Bundle().apply { putString("text", text) }
        if (manager != null) fragment.show(manager, TAG)
        return fragment
    }

    private fun stateView(activity: Activity): TextView {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return content.findViewWithTag(TAG) ?: TextView(activity).also {
            it.tag = TAG
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    class MessageDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            Dialog(requireContext()).apply { setContentView(TextView(context).apply { text = arguments?.getString("text") }) }
    }
}
