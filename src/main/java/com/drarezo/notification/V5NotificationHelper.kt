/*
 * Builds and posts the app's local notifications and manages its Android notification channels.
 * One shared instance from getInstance registers ActivityResumeListener; on Android O and later it
 * also creates the message, other and video channels and deletes four other channel ids. Chat
 * sessions enter through notify(IMSession). While the app is in the foreground, that path clears
 * message-channel notifications. Otherwise it drops unmarked pushes and applies user settings and
 * filter, then builds an intent per session type and posts a notification keyed by session.id. The
 * text-only notify overloads go through createDefaultNotificationBuilder on the other channel.
 */
package com.drarezo.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import app.im.managers.ChatSessionManager
import app.im.managers.ConfigStore
import app.im.managers.UserManagerProvider
import app.lifecycle.AppStateProvider

import com.drarezo.im.api.model.IMSession
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ResUtils
import com.drarezo.util.RomUtils
import com.drarezo.util.StringUtils
import com.branoro.bean.SettingBean
import com.branoro.mmp2.R

import kotlin.jvm.JvmStatic

import java.io.Serializable

import org.json.JSONObject

/**
 * Wraps the application context taken from the AppStateProvider, so getSystemService, getString
 * and startActivity here all run on the application context. The provider's isAppBackground
 * decides whether session messages are shown.
 */
class V5NotificationHelper(private val mcAppContext: AppStateProvider) : ContextWrapper(mcAppContext.applicationContext) {

    /**
     * Runs once per instance, and getInstance keeps one instance, so the listener is registered
     * once; refreshUnread extras are acted on only after the helper has been created.
     */
    init {
        (applicationContext as Application).registerActivityLifecycleCallbacks(ActivityResumeListener())
        // Creating a channel whose id already exists only updates its name and description, so the
        // importance, vibration and sound set here take effect only when the channel is new.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val msgChannelId = getMsgChannelId(this)
            val msgChannelName = StringUtils.getStringByName(this, "notification_channel_msg_name")
            // !! makes a missing message channel name string fail construction instead of creating
            // a nameless channel.
            createNotificationChannel(msgChannelId!!, msgChannelName!!)
            createNotificationChannel(getOtherChannelId(this), getOtherChannelName(this))
            createVideoNotificationChannel(applicationContext)
            // These four ids are removed on every construction of the helper: the package name and
            // three fixed strings.
            deleteNotificationChannel(packageName)
            deleteNotificationChannel("filedownloader_channel")
            deleteNotificationChannel("com.drarezo.mail.service.StartServiceCompact")
            deleteNotificationChannel("com.huawei.android.pushagent")
        }
    }

    /**
     * Ids are the ones passed to notify; for session notifications that is session.id.
     */
    fun cancel(id: Int) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    fun cancelAll() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }


    /**
     * Cancels each active notification of this app whose channel is not among channelIds; with no
     * ids, all active ones are cancelled. Below Android O it does nothing.
     */
    fun cancelAllExclude(vararg channelIds: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Returns true when the notification should be cancelled. Example: channelIds ("a", "b")
        // and a notification on channel "c" leaves targetFind false, so it is cancelled. A
        // notification without a channel never matches, so it is cancelled too.
        val accept: (StatusBarNotification) -> Boolean = {
            var targetFind = false
            for (channelId in channelIds) {
                if (TextUtils.equals(it.notification.channelId, channelId)) {
                    targetFind = true
                    break
                }
            }
            !targetFind
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val activeNotifications = manager.activeNotifications
            for (sbn in activeNotifications) {
                if (accept.invoke(sbn)) manager.cancel(sbn.id)
            }
        }
    }

    /**
     * notify(IMSession) uses this with the message channel to clear chat notifications while the
     * app is in the foreground.
     */
    fun cancelByChannel(channelId: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (sbn in manager.activeNotifications) {
                if (TextUtils.equals(sbn.notification.channelId, channelId)) {
                    manager.cancel(sbn!!.id)
                }
            }
        }
    }

    /**
     * Returns an unposted builder for the caller to pass to notify(id, builder). Without a
     * pendingIntent, tapping opens the MainActivity action with the notification id as an extra.
     */
    fun createDefaultNotificationBuilder(channelId: String, notificationId: Int, contentTitle: String,
        contentText: String, pendingIntent: PendingIntent? = null
    ): NotificationCompat.Builder {
        val contentIntent: PendingIntent
        if (pendingIntent != null) {
            contentIntent = pendingIntent
        } else {
            // The request code is the current time truncated to Int, so each call normally gets
            // its own PendingIntent rather than rewriting an earlier one's extras through
            // FLAG_UPDATE_CURRENT. Two calls in the same millisecond share one.
            val pid = System.currentTimeMillis().toInt()
            // This is an implicit intent by action name, so it only resolves if an activity
            // declares this action in an intent filter.
            val intent = Intent(packageName + ".MainActivity")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            contentIntent = PendingIntent.getActivity(this, pid, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.mc_ic_notification)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setTicker(contentText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
        // Below O there are no channels, so setBuilderExtra applies the user's voice and vibrate
        // settings to the builder, replacing the defaults set just above. From O on, the channel
        // decides sound and lights and those defaults have no effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setBuilderExtra(builder)
        }
        return builder
    }

    /**
     * The message and other channels both use IMPORTANCE_HIGH, which permits heads-up display,
     * with public lockscreen visibility at channel level.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(channelId: String, channelName: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        channel.description = channelName
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        manager.createNotificationChannel(channel)
    }

    /**
     * Gives the video channel vibration and, when the lookup succeeds, the raw resource
     * meeting_call_in as its sound with voice-communication usage. If the lookup throws, uri is
     * null and the channel keeps the system default sound.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createVideoNotificationChannel(context: Context) {
        val name = applicationContext.getString(R.string.notification_channel_video_name)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val uri = try {
            // Only a thrown Throwable leaves uri null; whatever identifier comes back is put into
            // the android.resource URI as is.
            val identifier = ResUtils.getResIdentifier(context, "meeting_call_in", "raw")
            Uri.parse("android.resource://${context.packageName}/$identifier")
        } catch (thr: Throwable) {
            null
        }
        val channel = NotificationChannel(getVideoChannelId(context), name, NotificationManager.IMPORTANCE_HIGH)
        channel.description = name
        channel.enableVibration(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        if (uri != null) {
            channel.setSound(
                uri,
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build()
            )
        }
        manager.createNotificationChannel(channel)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun deleteNotificationChannel(channelId: String) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.deleteNotificationChannel(channelId)
    }

    // Returns true when the session must not produce a notification
    fun filter(session: IMSession): Boolean {
        // Cases are checked in order: missing or self-sent message, red-packet tip notices,
        // meeting-start messages that list the current user, and last the per-session notify
        // setting.
        val message = session.message
        if (message == null || message.isSender) {
            return true
        } else if (message.messageType == MessageType.MESSAGE_NOTIFICATION_NORMAL
            && message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP) {
            return true
        } else if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START) {
            // A body that is not valid JSON is swallowed here, and the message falls through to
            // the per-session setting instead of being suppressed.
            try {
                val json = JSONObject(message.body)
                val participants = json.optString("participants")
                val uid = MucSdk.uid()
                // Participants is split on commas, brackets, quotes and spaces, so a JSON-array
                // text and a plain comma list both yield the ids. Example: ["u1","u2"] splits into
                // empty pieces plus u1 and u2, so uid u2 suppresses the notification.
                if (participants.split(',', '[', ']', '"', ' ').contains(uid)) {
                    return true
                }
            } catch (thr: Throwable) {
            }
        }
        // needNotify returning false for the sid marks the session as filtered.
        return !SettingBean.getInstance().needNotify(session.sid)
    }

    /**
     * Posting with an id that is already shown replaces that notification instead of adding a
     * second one.
     */
    fun notify(id: Int, builder: NotificationCompat.Builder) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id, builder.build())
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun openChannelSetting(channelId: String) {
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity avoids starting a settings screen the device does not have. NEW_TASK is
        // needed because this context is not an activity; the same holds for
        // openNotificationSetting.
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun openNotificationSetting() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent)
        }
    }

    /**
     * Uses the title's hashCode as the id, so a second call with the same title replaces the first
     * notification, and two different titles with equal hashes also replace each other.
     */
    fun notify(contentTitle: String, contentText: String) {
        notify(contentTitle.hashCode(), contentTitle, contentText)
    }

    /**
     * Text notifications without an explicit channel go to the other channel, not the message
     * channel.
     */
    fun notify(notificationId: Int, contentTitle: String, contentText: String) {
        val channelId = getOtherChannelId(this)
        notify(channelId, notificationId, contentTitle, contentText)
    }

    fun notify(channelId: String, notificationId: Int, contentTitle: String, contentText: String) {
        notify(notificationId, createDefaultNotificationBuilder(channelId, notificationId, contentTitle, contentText))
    }

    /**
     * Each session is handled separately, so this posts at most one notification per session.
     */
    fun notify(collection: Collection<IMSession>) {
        for (session in collection) {
            notify(session)
        }
    }

    fun notify(session: IMSession) {
        // While the app is in the foreground, no chat notification is posted, and any still shown
        // in the message channel are removed.
        if (!mcAppContext.isAppBackground) {
            cancelByChannel(getMsgChannelId(this))
            return
        }
        // Runs before the setting checks, so pushed entries in the message channel are cleared
        // even when the local notification is then suppressed.
        cancelRemotePush()
        if (!SettingBean.getInstance().isNotifyMessageEnableByCacheInfo) { // 客户端收不到消息通知
            return
        } else if (UserManagerProvider.getInstance().isPcOnline && ConfigStore.getInstance().isMuteAlerts) { // 电脑在线， 并且设置了电脑在线不接收通知，忽略点该消息
            return
        }
        if (filter(session)) {
            return
        }
        // If the content is hidden, a fixed resource string is used. Otherwise, unread 3 with
        // subTitle hi gives [3]hi, and unread of 1 or less shows the subtitle alone.
        val contentText: String? = if (!SettingBean.getInstance().showMessagePlain()) {
            StringUtils.getStringByName(this, "p_session_got_new_msg")
        } else if (session.unread > 1) {
            "[${session.unread}]${session.subTitle}"
        } else {
            session.subTitle
        }
        // The session type picks the target. Service-number sessions carry the serialized message.
        // Group notices, contacts and group chats carry the sid and the refreshUnread flag that
        // ActivityResumeListener acts on. Anything else opens MainActivity. Here message is
        // non-null because filter already returned for null.
        val type=ChatSessionManager.getInstance().getType(session.sid)
        var intent: Intent
        when {
            type == SidType.SERVICE_NO -> {
                intent = Intent("$packageName.push")
                intent.putExtra("msg", session.message as Serializable)
            }
            type == SidType.GROUP_NOTICE -> {
                intent = Intent("$packageName.GroupNoticeActivity")
                intent.putExtra("sid", session.sid)
                intent.putExtra(EXTRA_REFRESH_UNREAD, true)
            }
            type==SidType.CONTACT||type== SidType.GROUPCHAT -> {
                intent = Intent(packageName + ".chat")
                intent.putExtra("sid", session.sid)
                intent.putExtra("name", session.name)
                intent.putExtra("uid", session.uid)
                intent.putExtra("appkey", session.appkey)
                intent.putExtra(EXTRA_REFRESH_UNREAD, true)
                // With CLEAR_TOP added below, an existing chat activity in the task is brought to
                // the top and receives this intent rather than a new instance being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            else -> {
                intent = Intent(packageName + ".MainActivity")
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Carries the same id the notification is posted under, so the opened screen can match it.
        intent.putExtra(EXTRA_NOTIFICATION_ID, session.id)
        // Request code is the sid hash. With FLAG_UPDATE_CURRENT, a later message in the same
        // session reuses this PendingIntent and replaces its extras, while other sessions get
        // separate ones unless their hashes collide.
        val pendingIntent = PendingIntent.getActivity(this
            , session.sid.hashCode()
            , intent
            , PendingIntent.FLAG_UPDATE_CURRENT)

        val msgChannelId = getMsgChannelId(this)
        val builder = NotificationCompat.Builder(this, msgChannelId)
            .setSmallIcon(R.drawable.mc_ic_notification)
            .setContentTitle(session.name).setContentText(contentText).setTicker(contentText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setExtras(Bundle().apply {
                // This marker is how cancelRemotePush tells these notifications apart from pushes
                // in the same channel.
                putBoolean(EXTRA_LOCAL_NOTIFICATION, true)
            })
        // Same pre-O override of defaults as in createDefaultNotificationBuilder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setBuilderExtra(builder)
        }
        // When message text may be shown, the lockscreen shows it in full too; otherwise private
        // visibility hides the content there.
        if (SettingBean.getInstance().showMessagePlain()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        }
        // Keyed by session.id, so each new message in a session replaces that session's earlier
        // notification.
        notify(session.id, builder)
    }

    /**
     * Maps the cached settings to defaults: voice and vibrate give DEFAULT_ALL, either one alone
     * gives its own flag, and neither leaves only lights. Callers use it only below O, where
     * builder defaults still apply.
     */
    private fun setBuilderExtra(builder: NotificationCompat.Builder) {
        val voiceable = SettingBean.getInstance().isMessageVoiceEnableByCacheInfo
        val vibrate = SettingBean.getInstance().isMessageVibrateEnableByCacheInfo
        if (voiceable && vibrate) {
            builder.setDefaults(Notification.DEFAULT_ALL)
        } else if (voiceable) {
            builder.setDefaults(Notification.DEFAULT_SOUND)
        } else if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE)
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
        }
    }

    // Cancels notifications in the message channel that were not posted locally
    private fun cancelRemotePush() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (sbn in manager.activeNotifications) {
                // A notification without the local marker counts as remote, since the boolean read
                // defaults to false.
                if (TextUtils.equals(sbn.notification.channelId, getMsgChannelId(this))
                    && !sbn.notification.extras.getBoolean(EXTRA_LOCAL_NOTIFICATION, false)) {
                    manager.cancel(sbn.id)
                }
            }
        }
    }

    companion object {

        /**
         * The refreshUnread value is also written as a literal in ActivityResumeListener, so both
         * must change together.
         */
        const val EXTRA_LOCAL_NOTIFICATION = "localNotification"
        const val EXTRA_NOTIFICATION_ID = "notificationId"
        const val EXTRA_REFRESH_UNREAD = "refreshUnread"

        /**
         * Volatile together with the synchronized double check in getInstance makes all threads
         * see a single instance.
         */
        @Volatile
        private var sInstance: V5NotificationHelper? = null

        @JvmStatic
        fun getInstance(context: Context): V5NotificationHelper {
            if (sInstance == null) {
                synchronized(V5NotificationHelper::class.java) {
                    if (sInstance == null) {
                        // The cast requires the Application object to implement AppStateProvider;
                        // otherwise it throws ClassCastException on first use.
                        sInstance = V5NotificationHelper(context.applicationContext as AppStateProvider)
                    }
                }
            }
            return sInstance!!
        }

        @JvmStatic
        fun getMsgChannelId(context: Context): String {
            // On Xiaomi devices the xiaomi_push_channel string is used when the lookup returns a
            // value, falling back to the generic message channel id.
            return if (RomUtils.isXiaomi()) {
                StringUtils.getStringByName(context, "xiaomi_push_channel")
                    ?: StringUtils.getStringByName(context, "notification_channel_msg_id")
            } else {
                StringUtils.getStringByName(context, "notification_channel_msg_id")
            }
        }

        @JvmStatic
        fun getOtherChannelId(context: Context): String {
            return StringUtils.getStringByName(context, "notification_channel_other_id")
        }

        @JvmStatic
        fun getOtherChannelName(context: Context): String {
            return StringUtils.getStringByName(context, "notification_channel_other_name") }

        @JvmStatic
        fun getVideoChannelId(context: Context): String {
            // Unlike the other channel ids, this one is a constant rather than a string resource.
            return "com.drarezo.notification.video"
        }
    }
}
