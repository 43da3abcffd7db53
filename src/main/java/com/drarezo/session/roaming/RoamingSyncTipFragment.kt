/*
 * A banner fragment shows the sync state of one session's roaming messages: a loading spinner, an
 * info tip with a coloured phrase, a success message or a warning. Whether it shows is driven by
 * its maximum lifecycle state. setUserVisible(true) lets it reach RESUMED, where onResume shows
 * the loading state. setUserVisible(false) caps it at STARTED, so onPause hides the view.
 * setSuccess and setWarning only act while resumed, and they post mRunnable to hide the banner two
 * seconds later; the close button hides it at once, after clearing a flag on the session in the
 * background.
 */
package com.drarezo.session.roaming

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.drarezo.base.LifecycleFragment
import com.drarezo.log.MLog
import com.branoro.mmp2.R
import com.branoro.connect.R.id as ViewIds
import app.im.managers.AidUnreadManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class RoamingSyncTipFragment : LifecycleFragment() {

    /**
     * Hides the banner by capping the lifecycle at STARTED. The same instance is posted and
     * removed, so onDestroyView can cancel a pending auto-hide.
     */
    private var mRunnable: Runnable = Runnable { setUserVisible(false) }


    companion object {

        private fun removeFlag(sid: String) {
            // Looks up the session by sid, clears flag 8 and saves it on the io scheduler. The
            // result is discarded and any error is only logged.
            Observable.fromCallable {
                val session = AidUnreadManager.getInstance().query(sid)
                session.removeFlag(8)
                session.update()
            }
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), Consumer { MLog.e(it) })
        }

        @JvmStatic
        fun newInstance(sid: String) = RoamingSyncTipFragment().apply {
            // The sid is kept in the arguments under "sid", so it survives fragment recreation;
            // the close button reads it back under the same key.
            val bundle = Bundle()
            bundle.putString("sid", sid)
            arguments = bundle
        }
    }

    /**
     * 加载信息
     */
    private fun setInfo() {
        if (isAdded) {
            view?.visibility = View.VISIBLE

            requireView().findViewById<ImageView>(ViewIds.icon).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<ProgressBar>(ViewIds.progress).apply {
                visibility = View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.p_session_sync_info)
            val sb = SpannableStringBuilder(getString(R.string.p_session_sync_info_tip))
            val tip = getString(R.string.p_session_sync_info_tip_highlight)
            // The span covers the first occurrence of the highlight text inside the tip. For
            // example, if the highlight starts at index 5 and has length 4, characters 5 to 9 are
            // coloured.
            val index = sb.indexOf(tip)
            sb.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // Colours the phrase and drops the default link underline.
                    ds.color = Color.parseColor("#ff3da4fe")
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                }
            }, index, index + tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val titleTv: TextView = requireView().findViewById(ViewIds.title)
            titleTv.text = sb
            // Uses the same background colour as the loading state.
            view?.setBackgroundColor(resources.getColor(R.color.p_session_roaming_sync_loading_view_bg))
        }
    }

    /**
     * 加载中
     */
    private fun setLoading() {
        // Runs from onResume, so each return to RESUMED restarts the banner in the loading state.
        if (isAdded) {
            view?.visibility = View.VISIBLE

            requireView().findViewById<ImageView>(ViewIds.icon).apply {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<ProgressBar>(ViewIds.progress).apply {
                visibility = View.VISIBLE
            }
            val titleTv: TextView = requireView().findViewById(ViewIds.title)

            titleTv.setText(R.string.p_session_sync_loading_tip)
            view?.setBackgroundColor(resources.getColor(R.color.p_session_roaming_sync_loading_view_bg))
        }
    }

    /**
     * 用户是否可见
     */
    fun isUserVisible() = lifecycle.currentState == Lifecycle.State.RESUMED

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.p_session_layout_sync_msg_tip, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending auto-hide, so mRunnable does not run after the view is gone.
        view?.removeCallbacks(mRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Reached when the maximum state is lowered to STARTED, which is how the banner actually
        // disappears.
        view?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.btn_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is cleared only when a sid was passed; the banner is hidden either way.
                arguments?.getString("sid")?.let {
                    removeFlag(it)
                }
                mRunnable.run()
            }
        })

        val title = requireView().findViewById<TextView>(ViewIds.title)
        // Without a movement method, the ClickableSpan set in setInfo would not receive taps.
        title?.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 显示成功提示
     */
    fun setSuccess() {
        // Ignored unless resumed, so a result that arrives while the banner is hidden is not
        // shown.
        if (isAdded && isUserVisible()) {
            view?.visibility = View.VISIBLE

            requireView().findViewById<ImageView>(ViewIds.icon).apply {
                visibility = View.VISIBLE
            }

            requireView().findViewById<ProgressBar>(ViewIds.progress).apply {
                visibility = View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.p_session_sync_success)

            requireView().findViewById<TextView>(ViewIds.title).apply {
                setText(R.string.p_session_sync_success_tip)
            }

            view?.setBackgroundColor(resources.getColor(R.color.p_session_roaming_sync_success_view_bg))
            // After 2000 ms mRunnable lowers the state to STARTED, and onPause then hides the
            // view.
            view?.postDelayed(mRunnable, 2000)
        }
    }

    /**
     * 设置用户可见
     */
    fun setUserVisible(visible: Boolean) {
        if (isAdded) {
            // The isAdded guard matters because parentFragmentManager needs an attached fragment.
            // commit schedules the transaction, so the new state takes effect later rather than
            // during this call.
            parentFragmentManager.beginTransaction()
                .setMaxLifecycle(this, if (visible) Lifecycle.State.RESUMED else Lifecycle.State.STARTED)
                .commit()
        }
    }

    /**
     * 显示警告
     */
    fun setWarning(runnable: Runnable?) {
        // Like setSuccess, this does nothing unless the fragment is resumed.
        if (isAdded && isUserVisible()) {
            view?.visibility = View.VISIBLE

            requireView().findViewById<ImageView>(ViewIds.icon).apply {
                visibility = View.VISIBLE
            }

            requireView().findViewById<ProgressBar>(ViewIds.progress).apply {
                visibility = View.GONE
            }
            requireView().findViewById<ImageView>(ViewIds.icon).setImageResource(R.drawable.p_session_ic_sync_warning)
            val sb = SpannableStringBuilder(getString(R.string.p_session_sync_failed_tip))
            val titleTv: TextView = requireView().findViewById(ViewIds.title)
            titleTv.setText(sb)

            view?.setBackgroundColor(resources.getColor(R.color.p_session_roaming_sync_warn_view_bg))
            // Shows the warning for two seconds, then hides it the same way as the success
            // message.
            view?.postDelayed(mRunnable, 2000)
        }
    }
}
