/*
 * Shows a contact card overlay and a notification when the phone rings from a number that matches
 * an organization user, and removes them when the call is answered or ends. onReceive stores the
 * phone state from each broadcast. On ringing, it starts an asynchronous lookup that tries the
 * local user table first and then a remote search. The result is handled on the main thread, where
 * it posts the notification and adds the card as an overlay window. The card goes away on an
 * answer or end broadcast, through its close button or after a timer, and it can be dragged. The
 * phone state, the card view and the notification id are shared across receiver instances, while
 * the lookup handle and the layout parameters belong to one instance.
 */
package com.drarezo.contacts.call

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.glide.GlideUtil
import com.branoro.mmp2.R
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.utils.OrgUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class IncomingCallReceiver : BroadcastReceiver() {
    /**
     * Set by initFloatWindow; FloatingListener changes its x and y in place and passes it back to
     * updateViewLayout.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Handle of the running lookup. While it is non-null, showCallFloatWindow starts no new
     * lookup; dismissCallFloatWindow disposes it and clears it.
     */
    private var disposable: Disposable? = null

    companion object{
        /**
         * Lifetime of the card before it removes itself: 60 000 ms, or 60 seconds.
         */
        const val DURATION = 60_000L
        /**
         * Last phone state read in onReceive. It is checked again after the asynchronous lookup,
         * so a call that stopped ringing in the meantime gets no card.
         */
        private var state: String? = null
        /**
         * Card currently in the overlay, or null; it is static so that a broadcast handled by
         * another receiver instance can remove it.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        private var cardLayout: View? = null
        /**
         * Id of the posted call notification. It is cancelled on offhook and forgotten in any
         * other non-ringing state.
         */
        private var callNotificationId: Int? = null
    }

    /**
     * Disposing first keeps a late lookup result from opening a card after the call moved on.
     * runCatching absorbs the exception removeView throws for a view that is no longer attached,
     * and in that case cardLayout keeps its value.
     */
    private fun dismissCallFloatWindow(context: Context,view: View?){
        disposable?.run {
            dispose()
            disposable = null
        }
        MLog.i(view)
        view?.run{
            runCatching {
                getWindowManager(context).removeView(this)
                cardLayout = null
            }
        }
    }

    private fun getWindowManager(context: Context): WindowManager {
        return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private fun initFloatWindow(context: Context,user: OrganizationUser) {
        // The lookup can finish after the call was answered or ended, so nothing is shown unless
        // the state is still ringing.
        if (state != TelephonyManager.EXTRA_STATE_RINGING){
            return
        }
        MLog.i("init float window")
        layoutParams = WindowManager.LayoutParams().apply {
            // TYPE_APPLICATION_OVERLAY is used from Android O, and the older system alert type
            // below it.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            // The card takes no focus and lets touches outside it reach the windows beneath, so
            // the call screen stays usable; it also shows over the lock screen.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_HORIZONTAL
            x = 0
            y = 0
        }
        cardLayout = LayoutInflater.from(context).inflate(R.layout.p_contacts_layout_contact_card,null)
        cardLayout?.setOnTouchListener(FloatingListener())
        renderContactCard(user)
        val windowManager = getWindowManager(context)
        val card = cardLayout!!
        card.run{
            val runnable = Runnable {
                dismissCallFloatWindow(context,card)
            }
            // Auto-dismiss after DURATION. The detach listener below drops this callback, so a
            // card closed earlier by another path leaves no pending timer.
            card.postDelayed(runnable, DURATION)

            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {

                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.removeCallbacks(runnable)
                    v.removeOnAttachStateChangeListener(this)
                }
            })
            windowManager.addView(card,layoutParams)
        }
    }

    private fun renderContactCard(user: OrganizationUser) {
        val head = cardLayout?.findViewById<ImageView>(R.id.profile_head)
        val name = cardLayout?.findViewById<TextView>(R.id.profile_name)
        val position = cardLayout?.findViewById<TextView>(R.id.profile_position)
        // The close button removes its root view, which is the card added to the window manager,
        // and clears cardLayout.
        val buttonClose = cardLayout?.findViewById<View>(R.id.action_close)
        head?.run {
            GlideUtil.createContactHead(this,user.uid,user.appkey)
        }
        name?.run {
            text = OrgUtils.getShowName(user)
        }
        OrgUtils.setShowSubtitle(position,user,OrgUtils.DisplayField.DepartmentName)
        buttonClose?.run {
            setOnClickListener {view->
                view.rootView?.run {
                    val context = view.context
                    getWindowManager(context).removeView(this)
                    cardLayout = null
                }
            }
        }
    }

    private fun showCallFloatWindow(context: Context,phoneNumber:String) {
        // Locking on the class makes two broadcasts arriving together test and set the handle one
        // at a time.
        synchronized(IncomingCallReceiver::class.java) {
            if (disposable == null) {
                // concat subscribes to the remote search only after the local query completes
                // without a user. firstElement stops at the first user emitted, so a local match
                // skips the remote branch.
                disposable = Observable.concat(
                    Observable.create<()->OrganizationUser?> { emitter: ObservableEmitter<()->OrganizationUser?> ->
                        OrgDaoFactory.getUserDao(context).queryForPhoneNumber(phoneNumber)?.apply {
                            // Users travel wrapped in a function because RxJava 2 does not allow
                            // null items, and the remote branch may yield no user.
                            emitter.onNext {this }
                        }
                        emitter.onComplete()
                    },
                    Organization.getInstance(context)
                        .searchUser(
                            OrgRequestHeaderBuilder.min().withDepartmentName().withDepartmentNameEn(),
                            phoneNumber, "", 1, 0
                        )
                        .map {
                            // Only the first search result is considered; an empty result becomes
                            // a function returning null.
                            val user = it.getOrNull(0)
                            val fn: () -> OrganizationUser? = {user}
                            fn
                        }
                        .filter {
                           val user = it()
                            user?.run {
                                // The remote hit is kept only if its mobile equals the ringing
                                // number, or its telephone number does once dashes are removed;
                                // for example, 010-1234 matches 0101234.
                                mobile == phoneNumber || telephonenumber?.replace("-","") == phoneNumber
                            } ?: false
                        }
                ).firstElement() //收集第一个返回数据的数据源发射的数据
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val user = it()
                        user?.run {
                            // The notification is posted only while the phone is still ringing;
                            // initFloatWindow repeats the same check for the card.
                            if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                                showCallNotification(context,user)
                            }
                            initFloatWindow(context,user)
                        }
                    }, {
                        MLog.e(it)
                    })
            }
        }

    }

    private fun showCallNotification(context: Context,user: OrganizationUser){
        val msgClassName = context.getString(R.string.p_me_setting_call_reminder)
        val nm = V5NotificationHelper.getInstance(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need the channel before posting; the builder below uses the same
            // channel id.
            nm.createNotificationChannel("javaClass",msgClassName)
        }
        // Answering cancels by the id kept here, whichever number the caller matched through.
        val notificationId = user.mobile.hashCode()
        callNotificationId = notificationId


        val builder = nm.createDefaultNotificationBuilder(
            "javaClass",
            notificationId,
            msgClassName + " " + user.mobile,
            user.departmentname +" "+ OrgUtils.getShowName(user)
        )
        // Public visibility shows the number, department and name on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        nm.notify(notificationId, builder)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_NEW_OUTGOING_CALL -> {
                // Outgoing numbers are only logged.
                val no = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                MLog.v(no)
            }
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                MLog.v("$state:$number")
                when {
                    // A lookup starts only when the SDK reports it can log in, the reminder
                    // setting is on and the broadcast carries a number.
                    TelephonyManager.EXTRA_STATE_RINGING == state && MucSdk.canLogin() -> {
                        if (IncomingCallFragment.isEnableCallReminder(context) && number!=null) {
                            showCallFloatWindow(context,number)
                        }
                    }
                    // On answer the notification goes away as well; any other state, such as idle,
                    // only closes the card and keeps the notification, which a later call no
                    // longer cancels.
                    TelephonyManager.EXTRA_STATE_OFFHOOK == state -> {
                        callNotificationId?.run {
                            V5NotificationHelper.getInstance(context)
                                .cancel(this)
                            callNotificationId = null
                        }
                        dismissCallFloatWindow(context, cardLayout)
                    }
                    else -> {
                        callNotificationId = null
                        dismissCallFloatWindow(context, cardLayout)
                    }
                }
            }
        }
    }
    /**
     * Moves the card with the finger: each move shifts the window by the distance from the
     * previous event, and a drag is decided only on release.
     */
    private inner class FloatingListener : View.OnTouchListener {
        private var mTouchStartX = 0
        private var mTouchStartY = 0
        private var mTouchCurrentX = 0
        private var mTouchCurrentY = 0
        private var mStartX = 0
        private var mStartY = 0
        private var mStopX = 0
        private var mStopY = 0
        private var isMove = false
        /**
         * Returns isMove, which stays false through the press and the moves. It becomes true on a
         * release at least 2 px from the press, so only the release of a drag is consumed.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isMove = false
                    mTouchStartX = event.rawX.toInt()
                    mTouchStartY = event.rawY.toInt()
                    mStartX = event.rawX.toInt()
                    mStartY = event.rawY.toInt()

                }
                MotionEvent.ACTION_MOVE -> {
                    mTouchCurrentX = event.rawX.toInt()
                    mTouchCurrentY = event.rawY.toInt()
                    layoutParams?.run {
                        // Example: a previous point of 100 and a current point of 130 move the
                        // window 30 px right, and 130 becomes the base for the next move.
                        x += mTouchCurrentX - mTouchStartX
                    }
                    layoutParams?.run {
                        y += mTouchCurrentY - mTouchStartY
                    }
                    val context = v.context
                    getWindowManager(context).updateViewLayout(v, layoutParams)
                    mTouchStartX = mTouchCurrentX
                    mTouchStartY = mTouchCurrentY

                }
                MotionEvent.ACTION_UP -> {
                    mStopX = event.rawX.toInt()
                    mStopY = event.rawY.toInt()
                    // Movement is judged by raw screen positions from press to release; 2 px or
                    // more counts as a drag.
                    if (abs(mStartX - mStopX) >= 2 || abs(mStartY - mStopY) >= 2) {
                        isMove = true
                    }
                }
                else -> {
                }
            }
            return isMove
        }
    }
}
