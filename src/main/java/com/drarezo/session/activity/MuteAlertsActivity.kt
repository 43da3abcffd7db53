/*
 * Shows one switch that controls whether alerts are muted, and stays open only while the desktop
 * client is online. The switch shows the opposite of the stored mute flag, and each toggle writes
 * the inverted value back to ConfigStore off the main thread. The activity registers itself as an
 * online-status listener, tied to its own lifecycle, and closes itself when it is told the PC side
 * went offline.
 */
package com.drarezo.session.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.OnlineStatusListener
import app.im.managers.ConfigStore
import com.drarezo.im.api.model.UserOnlineStatus
import com.drarezo.util.AppUtils
import com.drarezo.widget.SettingOptionView
import com.branoro.activity.McBaseActivity
import com.branoro.connect.R.id as ViewIds
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class MuteAlertsActivity : McBaseActivity(), OnlineStatusListener {
    override fun isSupportDarkMode(): Boolean {
        return true
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_session_activity_mute_alerts)
        MIMClient.listener(this)
                .lifecycle(lifecycle)
                .register()
        // The switch means "alerts on", so it is checked when the stored mute flag is false.
        findViewById<SettingOptionView>(ViewIds.option_mute_alerts).setChecked(!ConfigStore.getInstance().isMuteAlerts)
        // The value is inverted again here: unchecking the switch calls setMuteAlerts(true), which
        // stores muted.
        findViewById<SettingOptionView>(ViewIds.option_mute_alerts).setOnCheckedChangeListener { buttonView, isChecked -> setMuteAlerts(!isChecked) }
        val tvWarn = findViewById<AppCompatTextView>(ViewIds.pc_login)
        tvWarn.text = context.getString(R.string.p_session_pc_is_online, AppUtils.getAppName(context))
    }

    /**
     * The store write runs on the IO scheduler, and the subscription is composed with
     * bindToLifecycle() from the base activity.
     */
    private fun setMuteAlerts(enable: Boolean) {
        Observable.fromCallable {
            ConfigStore.getInstance().isMuteAlerts = enable
        }.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe()
    }

    /**
     * Only an offline report closes the screen; isOnline == true leaves it open.
     */
    override fun pcChange(isOnline: Boolean) {
        if (!isOnline) {
            finish()
        }
    }

    override fun change(status: UserOnlineStatus) {
        super.change(status)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun remove() {
        super.remove()
    }
}
