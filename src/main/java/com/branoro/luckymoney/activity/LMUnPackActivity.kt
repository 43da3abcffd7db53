/*
 * Shows an unopened lucky-money envelope and decides, from the server's result code, whether the
 * user may open it, sees why not, or goes straight to the detail screen. onCreate reads the
 * envelope's data from intent extras, builds the presenter and starts the check; the presenter
 * answers through the Callback methods, and both success callbacks pass the result to refreshView.
 * refreshView sets the screen and redPackState, and ifRefreshRedPackState compares that with
 * preRedState to decide whether to report a change. Most paths end in
 * startLMDetailActivityAndFinish, which opens LMDetailActivity and closes this screen with no exit
 * transition.
 */
package com.branoro.luckymoney.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.drarezo.base.LifecycleActivity
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.base.annotation.McAspect
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.luckymoney.R
import com.branoro.luckymoney.RedPacketContext
import com.branoro.luckymoney.bean.LMBean
import com.branoro.luckymoney.bean.LMRestHandlerBean
import com.branoro.luckymoney.dialog.LMMessageDialog
import com.branoro.luckymoney.event.LMSplitEvent
import com.branoro.luckymoney.model.RedPacketResult
import com.branoro.luckymoney.presenter.LMUnPackPresenter
import com.branoro.luckymoney.type.LMState
import com.branoro.luckymoney.type.LMType
import app.common.core.util.DisplayHelper
import redpacket.common.ui.util.PivotRotateAnimation
import org.greenrobot.eventbus.EventBus

class LMUnPackActivity : LifecycleActivity(), LMUnPackPresenter.Callback {

    /**
     * Shows the loading dialog while the presenter checks the envelope, and is hidden on success
     * or failure.
     */
    private lateinit var mDialogDelegate: TipsDialogDelegate
    private lateinit var lmUnPackPresenter: LMUnPackPresenter
    private lateinit var screenWH: IntArray
    private lateinit var application: RedPacketContext

    /**
     * Turns status codes into the greeting text shown for envelopes that can no longer be opened.
     */
    private lateinit var lmRestHandlerBean: LMRestHandlerBean
    /**
     * State the envelope had before this screen opened, taken from the intent; only changes away
     * from it are reported.
     */
    private var preRedState = LMState.Init.state
    /**
     * State reached on this screen; it stays Init until a result code or user action moves it.
     */
    private var redPackState = LMState.Init.state

    // 红包id
    private var rid: Int = 0
    /**
     * sid, sessionName, sessionUid and toAppkey must be non-null by the time the detail screen is
     * opened, because they are force-unwrapped there.
     */
    private var sid: String? = null
    private var sessionName: String? = null
    private var sessionUid: String? = null
    private var coverUrl: String? = null
    private var toAppkey: String? = null
    private var sendRecordId = 0
    /**
     * Decides whether the Lucky badge shows and whether Direct envelopes skip straight to the
     * detail screen.
     */
    private var type: LMType? = null
    private var message: String? = null
    private var sendId: String? = null
    private var sendToName: String? = null
    private var messageMid: String? = null
    /**
     * Current user's id, taken from the application's lastUid and copied into the split event.
     */
    private var uid: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.lm_activity_lm_unpack)

        screenWH = DisplayHelper.getScreenWH(this)
        rid = intent.getIntExtra("rid", 0)
        sid = intent.getStringExtra("sid")
        sessionUid = intent.getStringExtra("sessionUid")
        sessionName = intent.getStringExtra("sessionName")
        coverUrl = intent.getStringExtra("coverUrl")
        toAppkey = intent.getStringExtra("toAppkey")
        sendRecordId = intent.getIntExtra("sendRecordId", 0)
        // The type extra is required: the non-null cast throws if it is absent.
        type = intent.getSerializableExtra("type") as LMType
        message = intent.getStringExtra("message")
        sendId = intent.getStringExtra("sendId")
        sendToName = intent.getStringExtra("sendToName")
        messageMid = intent.getStringExtra("messageMid")
        preRedState = intent.getIntExtra("preRedState", LMState.Init.state)
        application = getApplicationContext() as RedPacketContext
        uid = application.lastUid
        lmUnPackPresenter = LMUnPackPresenter(rid, sendRecordId, this, this)
        lmRestHandlerBean = LMRestHandlerBean.getInstance(this)
        mDialogDelegate = McTipsDialogDelegate(this)

        val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
        // Setting even a null listener marks the panel clickable, so taps on it are consumed by
        // the panel itself.
        layoutContent.setOnClickListener(null)

        // The cover is loaded only when a URL was passed; the default top drawable shows while
        // loading and on error.
        if (coverUrl != null) {
            Glide.with(findViewById<AppCompatImageView>(R.id.iv_header))
                    .load(coverUrl)
                    .placeholder(R.drawable.lm_icon_cover_default_top)
                    .error(R.drawable.lm_icon_cover_default_top)
                    .into(findViewById<AppCompatImageView>(R.id.iv_header))
        }


        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener { finishNoAnim() }

        val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
        // Opening needs a network; without one, a message dialog explains that and nothing is
        // sent.
        unpackSticker.setOnClickListener {
            if (DisplayHelper.isNetworkAvailable(context)) {
                lmUnPackPresenter.openRedEnvelope()
            } else {
                val tip = getString(R.string.lm_tip)
                val message = getString(R.string.lm_network_disabled)
                val dialog = LMMessageDialog(this, tip, message)
                dialog.setCancelBtnText(null)
                dialog.show()
            }
        }

        val unpackRead = findViewById<TextView>(R.id.unpack_read)
        // Marks the envelope as viewed, reports that, then moves to the detail screen.
        unpackRead.setOnClickListener {
            redPackState = LMState.Viewed.state
            ifRefreshRedPackState()
            startLMDetailActivityAndFinish()
        }

        // 检测抢红包是否已经结束
        lmUnPackPresenter.robRedEnvelope()

    }

    /**
     * Maps the result code to a screen state; uid is non-null only when called from onOpenSuccess,
     * so the split event is sent only after a real open.
     */
    private fun refreshView(base: RedPacketResult<*>, uid: String?) {
        when (base.code) {
            // Grabbed now: plays the exit animation, which opens the detail screen after 300 ms.
            14 -> {
                redPackState = LMState.Received.state
                startAnimation()
                if (uid != null) {
                    sendChat(uid)
                }
            }
            // Expired: the panel shows the one-day timeout text with neither the open sticker nor
            // the read link.
            17 -> {
                redPackState = LMState.Expired.state
                val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
                layoutContent.visibility = View.VISIBLE

                val unpackGreeting = findViewById<TextView>(R.id.unpack_greeting)
                unpackGreeting.text = getString(R.string.lm_timeover_oneday)
                val unpackRead = findViewById<TextView>(R.id.unpack_read)
                unpackRead.visibility = View.GONE
                val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
                unpackSticker.visibility = View.GONE

            }
            // Already received earlier: goes straight to the details.
            15 -> {
                redPackState = LMState.Received.state
                startLMDetailActivityAndFinish()
            }
            // Still openable: shows the sticker and greeting, and the badge only for Lucky
            // envelopes; redPackState is left unchanged.
            11, 12 -> {
                val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
                layoutContent.visibility = View.VISIBLE

                val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
                unpackSticker.visibility = View.VISIBLE
                val unPackType = findViewById<ImageView>(R.id.unpack_type)
                unPackType.visibility = if (type == LMType.Lucky) View.VISIBLE else View.GONE
                val unpackGreeting = findViewById<TextView>(R.id.unpack_greeting)
                unpackGreeting.text = message
            }
            // Nothing left to grab: Direct envelopes go to the details, with code 16 counted as
            // Viewed; other types show the status message and the read link instead of the
            // sticker.
            16, 13, 10 -> {
                redPackState = LMState.Nothing.state
                if (type == LMType.Direct) {
                    if (base.code == 16) {
                        redPackState = LMState.Viewed.state
                    }
                    startLMDetailActivityAndFinish()
                } else {
                    val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
                    layoutContent.visibility = View.VISIBLE
                    val unpackRead = findViewById<TextView>(R.id.unpack_read)
                    unpackRead.visibility = View.VISIBLE
                    val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
                    unpackSticker.visibility = View.GONE

                    val unpackGreeting = findViewById<TextView>(R.id.unpack_greeting)
                    unpackGreeting.text = lmRestHandlerBean.getStatusMsg(base.code)
                }
            }
            // Handled like the 16, 13 and 10 branch, with the message for 40001 shown to
            // non-Direct envelopes.
            40001 -> {
                redPackState = LMState.Nothing.state
                if (type == LMType.Direct) {
                    if (base.code == 16) {
                        redPackState = LMState.Viewed.state
                    }
                    startLMDetailActivityAndFinish()
                } else {
                    val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
                    layoutContent.visibility = View.VISIBLE
                    val unpackRead = findViewById<TextView>(R.id.unpack_read)
                    unpackRead.visibility = View.VISIBLE
                    val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
                    unpackSticker.visibility = View.GONE

                    val unpackGreeting = findViewById<TextView>(R.id.unpack_greeting)
                    unpackGreeting.text = lmRestHandlerBean.getStatusMsg(base.code)
                }
            }
            // Shows the code and server message in a dialog; both buttons close the screen, and
            // the wallet button opens the wallet first. redPackState is not changed here.
            40102-> {
                AlertDialog.Builder(this)
                    .setTitle(R.string.lm_tip)
                    .setMessage("[" + base.code + "] " + base.msg)
                    .setPositiveButton(R.string.lm_go_to_wallet) { _, _ ->
                        LMBean.getInstance(baseContext).openWallet()
                        finishNoAnim()
                    }.setNegativeButton(R.string.cancel) { _, _ -> finishNoAnim() }
                    .create()
                    .show()
            }
            else -> {
                // Any other code goes to the details; a still-Init state becomes Viewed there.
                startLMDetailActivityAndFinish()
            }
        }

        // Runs after every branch: when the panel is visible, the backdrop darkens and the
        // sender's avatar and name are filled in, which needs sendId to be non-null.
        val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
        if (layoutContent.visibility == View.VISIBLE) {
            val unPackMainLayout = findViewById<RelativeLayout>(R.id.unpack_main_layout)
            unPackMainLayout.setBackgroundResource(R.color.black_transparent)
            val unpackWho = findViewById<ImageView>(R.id.unpack_who)
            application.loadProfilePicture(unpackWho, sendId!!, false, null)
            val unpackName = findViewById<TextView>(R.id.unpack_name)
            unpackName.text = String.format(getString(R.string.lm_whose_luckymoney), application.getNickName(sendId, null))
            // Greetings longer than 10 characters keep their first 10 plus "...", so a
            // 14-character greeting becomes 13 characters.
            var unpackGreeting = findViewById<TextView>(R.id.unpack_greeting).text.toString()
            if (!TextUtils.isEmpty(unpackGreeting)) {
                // 祝福语超过10个字符时截断
                findViewById<TextView>(R.id.unpack_greeting).text = if (unpackGreeting.length > 10) (unpackGreeting.substring(0, 10) + "...") else unpackGreeting
            }
        }
        // Runs even when a branch has already started the detail screen, so that state change is
        // still reported.
        ifRefreshRedPackState()
    }

    /**
     * Posts an LMSplitEvent on the default EventBus; the splitter's id and name are read fresh
     * from the application rather than from the uid field.
     */
    private fun sendChat(jid: String) {

        val splitEvent = LMSplitEvent()
        splitEvent.sid = sid
        splitEvent.uid = uid
        splitEvent.rid = rid.toString()
        splitEvent.sendToId = jid
        splitEvent.sendToName = sendToName
        splitEvent.splitId = (applicationContext as RedPacketContext).lastUid
        splitEvent.splitName = (applicationContext as RedPacketContext).lastName
        EventBus.getDefault().post(splitEvent)
    }

    /**
     * Reports only when the state has left Init, differs from preRedState, messageMid is
     * non-empty, and the earlier state was Init or Viewed. Example: preRedState Viewed and
     * redPackState Received is reported; preRedState Received is never reported.
     */
    fun ifRefreshRedPackState() {
        if (redPackState != LMState.Init.state && redPackState != preRedState) {
            if (!TextUtils.isEmpty(messageMid) && (preRedState == LMState.Init.getState() || preRedState == LMState.Viewed.getState()))
                refreshRedPackState(messageMid!!, redPackState)
        }
    }


    /**
     * The body is empty, so within this class the call only passes mid and state; anything further
     * rests on the McAspect annotation.
     */
    @McAspect
    private fun refreshRedPackState(mid: String, redPackState: Int) {}


    /**
     * Back closes without the default transition, the same as the close button.
     */
    override fun onBackPressed() {
        finishNoAnim()
    }

    private fun finishNoAnim() {
        finish()
        // Called after finish so the exit runs with no animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Needs the header already laid out, since its width and on-screen rect are read here.
     */
    private fun startAnimation() {
        val alphaForeground = ObjectAnimator.ofFloat(findViewById(R.id.unpack_main_layout), "alpha", 1.0f, 0.0f)
        val alphaHeader = ObjectAnimator.ofFloat(findViewById(R.id.layout_header), "alpha", 1.0f, 0.0f)
        val alphaBottom = ObjectAnimator.ofFloat(findViewById(R.id.layout_bottom), "alpha", 1.0f, 0.0f)

        // Twice the ratio of screen width to header width: a 1080-pixel screen and a 540-pixel
        // header give 4.
        val scale = screenWH[0] * 1.0f / findViewById<View>(R.id.layout_header).width * 2
        val selfRect = Rect()
        findViewById<View>(R.id.layout_header).getGlobalVisibleRect(selfRect)
        // Moves the header above the screen: with top 400, height 310 and scale 4 the target is
        // -(400 + 310*4*250/310) = -1400.
        val translationYHeader = ObjectAnimator.ofFloat(findViewById(R.id.layout_header), "translationY", 0f,
                (-1 * (selfRect.top + findViewById<View>(R.id.layout_header).height * scale * 250 / 310)))
        val scaleXHeader = ObjectAnimator.ofFloat(findViewById(R.id.layout_header), "scaleX", 1f, scale)
        val scaleYHeader = ObjectAnimator.ofFloat(findViewById(R.id.layout_header), "scaleY", 1f, scale)

        val selfRect1 = Rect()
        findViewById<View>(R.id.layout_bottom).getGlobalVisibleRect(selfRect1)
        // Pushes the bottom part below the screen by its bottom edge plus its scaled height.
        val translationYBottom = ObjectAnimator.ofFloat(findViewById(R.id.layout_bottom), "translationY", 0f,
                (selfRect1.bottom + findViewById<View>(R.id.layout_bottom).height * scale) * 1)
        val scaleXBottom = ObjectAnimator.ofFloat(findViewById(R.id.layout_bottom), "scaleX", 1f, scale)
        val scaleYBottom = ObjectAnimator.ofFloat(findViewById(R.id.layout_bottom), "scaleY", 1f, scale)

        // All nine animators run together for 500 ms at constant speed while everything fades out.
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(alphaForeground, alphaHeader, alphaBottom, translationYHeader, scaleXHeader,
                scaleYHeader, translationYBottom, scaleXBottom, scaleYBottom)
        animatorSet.start()

        // Hiding the sticker and close button stops a second open or a close during the animation.
        val unpackSticker = findViewById<AppCompatImageView>(R.id.unpack_sticker)
        unpackSticker.visibility = View.GONE
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.visibility = View.GONE
        // The detail screen starts after 300 ms, before the 500 ms animation ends, and only if the
        // activity is still alive.
        unpackSticker.postDelayed({
            if (DisplayHelper.isActivityAlive(this)) {
                startLMDetailActivityAndFinish()
            }
        }, 300)

    }

    /**
     * Reaching the details counts as viewing, so Init becomes Viewed; a null messageMid is sent as
     * an empty string.
     */
    private fun startLMDetailActivityAndFinish() {
        if (redPackState == LMState.Init.state) {
            redPackState = LMState.Viewed.state
        }

        startActivity(LMDetailActivity.newDetailIntent(this, rid, sessionName!!, sid!!, sessionUid!!,
                toAppkey!!, if(messageMid==null)"" else messageMid!!))
        finishNoAnim()
    }


    override fun onCheckIfCanRobStart() {
        mDialogDelegate.showLoading()
    }

    /**
     * Passes a null uid, so code 14 from the check posts no split event.
     */
    override fun onCheckIfCanRobSuccess(result: RedPacketResult<*>) {
        mDialogDelegate.hideTipsDialog()
        refreshView(result, null)
    }

    /**
     * A failed check shows a toast and closes the screen.
     */
    override fun onCheckIfCanRobFailed() {
        mDialogDelegate.hideTipsDialog()
        DisplayHelper.shortToast(context, getContext().getString(R.string.lm_grab_fail))
        finishNoAnim()
    }

    /**
     * Spins the sticker through a full turn every 450 ms, repeating until onOpenSuccess clears it.
     */
    override fun onOpenStart() {
        // 开始转动
        val animation = PivotRotateAnimation(0f, 360f, findViewById<AppCompatImageView>(R.id.unpack_sticker).width / 2f, 0f, 0f, false)
        animation.duration = 450
        animation.repeatCount = RotateAnimation.INFINITE
        animation.interpolator = LinearInterpolator()
        findViewById<AppCompatImageView>(R.id.unpack_sticker).startAnimation(animation)
    }

    /**
     * The jid given here lets code 14 post the split event.
     */
    override fun onOpenSuccess(result: RedPacketResult<*>, jid: String?) {
        findViewById<AppCompatImageView>(R.id.unpack_sticker).clearAnimation()
        refreshView(result, jid)
    }

    /**
     * A failed open shows a network-error toast and closes the screen.
     */
    override fun onOpenFailed() {
        DisplayHelper.shortToast(context, getContext().getString(R.string.lm_network_error))
        finishNoAnim()
    }

    public override fun isSupportDarkMode(): Boolean {
        return true
    }
}
