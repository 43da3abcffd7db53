/*
 * Header item shown only while a PC session is online, whose button text reflects the mute-alerts
 * setting and whose click opens MuteAlertsActivity with a slide-up animation. The adapter
 * registers itself with MIMClient, tied to the given lifecycle, to receive online-status and
 * cache-change callbacks. pcChange toggles visibility. onResult rereads the mute flag on the main
 * thread and rebinds the item only when the flag differs.
 */
package com.drarezo.session.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.ImSetCacheListener
import com.drarezo.im.api.listener.OnlineStatusListener
import app.im.managers.ConfigStore
import app.im.managers.UserManagerProvider
import com.drarezo.im.api.model.DiffCacheInfo
import com.drarezo.muc.api.MucSdk
import com.drarezo.widget.McButton
import com.branoro.adapter.HeaderAdapter
import com.branoro.mmp2.R

class MuteAlertsAdapter(lifecycle: Lifecycle) :
    HeaderAdapter.HeaderItemAdapter(R.layout.p_session_layout_pc_online), OnlineStatusListener,
    ImSetCacheListener {
    private var isOnline: Boolean = false
    private var isMuteAlerts: Boolean = false

    private val handler: Handler

    init {
        // Registration is bound to the given lifecycle, so callbacks follow it.
        MIMClient.listener(this).lifecycle(lifecycle).register()
        setOnItemClickListener(object : HeaderAdapter.OnItemClickListener {
            override fun onItemClick(v: View) {
                v.context.startActivity(Intent(v.context, MuteAlertsActivity::class.java))
                (v.context as Activity).overridePendingTransition(
                    R.anim.matisse_slide_in_up,
                    android.R.anim.fade_out
                )
            }

        })
        // Initial visibility comes from the current PC online state rather than waiting for a
        // pcChange callback.
        isOnline = UserManagerProvider.getInstance().isPcOnline()
        setVisible(isOnline)
        // Alerts count as muted only when an employee id is present and the config says so.
        isMuteAlerts =
            MucSdk.empId() != null && ConfigStore.getInstance()
                .isMuteAlerts()
        handler = Handler(Looper.getMainLooper())
    }

    override fun onResult(event: DiffCacheInfo?) {
        // The config read, the comparison and notifyItemChanged all run on the main thread.
        handler.post(object : Runnable {
            override fun run() {
                val isMuteAlerts = ConfigStore.getInstance().isMuteAlerts()
                if (this@MuteAlertsAdapter.isMuteAlerts != isMuteAlerts) {
                    this@MuteAlertsAdapter.isMuteAlerts = isMuteAlerts
                    notifyItemChanged(0)
                }
            }
        })
    }

    override fun pcChange(isOnline: Boolean) {
        // setVisible is called only on an actual change of state.
        if (this.isOnline != isOnline) {
            this.isOnline = isOnline
            setVisible(isOnline)
        }
    }

    /**
     * The icon and text are reset on each bind, so a rebind after a mute change updates the label.
     */
    override fun onBindViewHolder(holder: HeaderAdapter.HeaderItemAdapter.HeaderViewHolder, itemIndex: Int) {
        super.onBindViewHolder(holder, itemIndex)
        val itemView = holder.itemView
        val button = itemView.findViewById<McButton>(com.branoro.connect.R.id.button)
        button.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(button.context, R.drawable.p_session_pc_login_icon),
            null,
            null,
            null
        )
        button.setText(if (isMuteAlerts) R.string.p_session_msg_notify_off_for_pc_login else R.string.p_session_msg_notify_on_for_pc_login)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun clear() {
        super.clear()
    }
}
