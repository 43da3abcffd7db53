/*
 * Maps seven calendar and local-notification actions from JavaScript onto a CalendarPluginImpl
 * fragment. Each action posts a Runnable to the main thread. There, PluginFragment.findOrCreate
 * obtains that fragment from the activity's support FragmentManager and calls one of its methods
 * with the first argument and a CallbackRelay that wraps the Cordova callback. Results reach
 * JavaScript through that relay after execute has already returned. Unknown actions return false,
 * which Cordova treats as an unhandled action.
 */
package com.branoro.web.plugin

import app.web.bridge.CallbackRelay
import com.drarezo.plugin.CalendarPluginImpl
import com.drarezo.plugin.PluginFragment
import com.drarezo.util.MainThreadUtils
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class CalendarPlugin : PermissionPlugin() {

    /**
     * The action strings must match exactly what the JavaScript side sends.
     */
    companion object {
        const val ACTION_ADD_CAL_EVENT = "addCalendarEvent" // 添加日历事件
        const val ACTION_ADD_ALARM_EVENT = "addLocalNotification" // 添加提醒
        const val ACTION_DEL_CAL_EVENT = "deleteEventWithEventId" // 删除id为eventId的日程
        const val ACTION_DEL_ALARM_EVENT = "deleteLocalNotification" // 删除提醒
        const val ACTION_DEL_CAL_EVENT_BY_TAG = "deleteEventWithTag" // 删除tag为tag的日程
        const val ACTION_DEL_ALARM_EVENT_BY_TAG = "deleteLocalNotificationWithTag" // 删除tag为tag的提醒
        const val ACTION_SYNC_CALENDAR_EVENT = "syncCalendar" // 同步日历
    }

    /**
     * Fragment lookup and creation go through the FragmentManager, which must run on the main
     * thread, so every branch posts its work to the UI thread instead of running it on the calling
     * thread.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        when (action) {
            ACTION_ADD_CAL_EVENT -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).addCalendarEvent(args?.optJSONObject(0), CallbackRelay(callbackContext))
                    }

                })
            }
            ACTION_ADD_ALARM_EVENT -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).addAlarmNotification(args?.optJSONObject(0), CallbackRelay(callbackContext))
                    }
                })
            }
            ACTION_DEL_ALARM_EVENT -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).deleteLocalNotification(args?.optJSONObject(0), CallbackRelay(callbackContext))
                    }

                })
            }
            // optLong yields 0 when the first argument is missing or not numeric, and a null args
            // also gives 0. That 0 is passed on as the event id unchanged.
            ACTION_DEL_CAL_EVENT -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).deleteCalendarEventById(args?.optLong(0) ?: 0, CallbackRelay(callbackContext))
                    }

                })
            }
            ACTION_DEL_ALARM_EVENT_BY_TAG -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).deleteLocalNotificationByTag(args?.optJSONObject(0), CallbackRelay(callbackContext))
                    }

                })
            }
            // The tag is checked before anything is posted, so an empty or missing tag fails at
            // once. optString returns an empty string for a missing index, which isNullOrEmpty
            // catches.
            ACTION_DEL_CAL_EVENT_BY_TAG -> {
                val tag = args?.optString(0)
                if (tag.isNullOrEmpty()) {
                    callbackContext.error("identifier can not be null")
                    return true
                }
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).deleteCalendarEventByIdentifier(tag, CallbackRelay(callbackContext))
                    }

                })
            }
            // Passes the optional first object unchanged; a missing object reaches syncCalendar as
            // null.
            ACTION_SYNC_CALENDAR_EVENT -> {
                MainThreadUtils.runOnUiThread(object : Runnable {
                    override fun run() {
                        PluginFragment.findOrCreate(
                            cordova.activity.supportFragmentManager,
                            CalendarPluginImpl::class.java
                        ).syncCalendar(args?.optJSONObject(0), CallbackRelay(callbackContext))
                    }

                })

            }
            else -> return false
        }
        // Each matched action returns true right away, before the posted fragment work has run.
        return true
    }
}
