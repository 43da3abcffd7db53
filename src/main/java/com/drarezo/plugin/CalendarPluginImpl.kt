/*
 * Exposes calendar and local-notification operations to a web bridge from a headless fragment,
 * with each result or error sent back through a CallbackRelay. Calendar calls first request
 * READ_CALENDAR and WRITE_CALENDAR, then make sure an app-owned local calendar exists and write
 * events, reminders or deletions through the CalendarContract provider. Notification calls hand
 * scheduling and cancelling to NotificationJob, and phone sync is started or cancelled through
 * SyncCalendarToPhone and WorkManager. Every public method runs its work inside post and checks
 * for a null context, because the fragment may not be attached yet.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.provider.CalendarContract.CALLER_IS_SYNCADAPTER
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import app.web.bridge.CallbackRelay
import app.web.bridge.RecurrenceRuleBuilder
import androidx.work.WorkManager
import com.drarezo.log.MLog
import com.drarezo.util.AppUtils
import com.branoro.job.NotificationJob
import com.branoro.job.SyncCalendarToPhone
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.TimeZone

/**
 * The calendar methods call requestPermissions and only touch the provider once the grant comes
 * back as true, which is why the lint check for missing permissions is suppressed here.
 */
@SuppressLint("MissingPermission")
class CalendarPluginImpl : PluginFragment() {

  companion object {
    /**
     * Column list for reading event rows. It covers timing, recurrence and ownership, and includes
     * CUSTOM_APP_URI, the column that deleteCalendarEventByIdentifier matches against.
     */
    val EVENT_PROJECTION: Array<String> = arrayOf(
        Events.CALENDAR_ID,
        Events.TITLE,
        Events.DESCRIPTION,
        Events.EVENT_LOCATION,
        Events.DISPLAY_COLOR,
        Events.STATUS,
        Events.DTSTART,
        Events.DTEND,
        Events.DURATION,
        Events.EVENT_TIMEZONE,
        Events.EVENT_END_TIMEZONE,
        Events.ALL_DAY,
        Events.ACCESS_LEVEL,
        Events.AVAILABILITY,
        Events.HAS_ALARM,
        Events.RRULE,
        Events.RDATE,
        Events.HAS_ATTENDEE_DATA,
        Events.LAST_DATE,
        Events.ORGANIZER,
        Events.IS_ORGANIZER,
        Events._ID,
        Events.CUSTOM_APP_URI
    )
    /**
     * Fragment tag that obtain uses to find an instance that was already added.
     */
    const val TAG = "CalendarPluginImpl"

    /**
     * Reuses the fragment registered under TAG, or adds a new one. The new instance is returned
     * right away, before the committed transaction has attached it, so callers must not assume a
     * context yet.
     */
    @UiThread
    @JvmStatic
    fun obtain(manager: FragmentManager): CalendarPluginImpl {
      var impl = manager.findFragmentByTag(TAG) as CalendarPluginImpl?
      if (impl == null) {
        impl = CalendarPluginImpl()
        manager.beginTransaction()
            .add(impl, TAG)
            .commit()
      }
      return impl
    }
  }

  /**
   * Returns the _ID of the app's own calendar, creating it if needed. After a successful insert it
   * queries again, so the ID returned always comes from the lookup by account type. It yields -1
   * if the insert fails or if the second lookup finds nothing.
   */
  private fun checkAndAddCalendarAccount(context: Context): Long {
    var oldId = checkCalendarAccount(context)
    if (oldId >= 0) {
      return oldId
    } else {
      val addId = addCalendarAccount(context)
      return if (addId >= 0) {
        oldId = checkCalendarAccount(context)
        oldId
      } else {
        -1
      }
    }
  }

  /**
   * Returns the _ID of the first calendar row whose account type is this app's package name.
   * It returns -1 when there are no calendars, the cursor is null, or the query throws.
   */
  private fun checkCalendarAccount(context: Context): Long {
    // use and runCatching are inline, so the returns inside the cursor block exit
    // checkCalendarAccount directly. Only an exception reaches onFailure and then the final -1.
    kotlin.runCatching {
      context.contentResolver.query(
          Calendars.CONTENT_URI,
          null,
          "(${Calendars.ACCOUNT_TYPE} = ? )",
          arrayOf(context.packageName),
          null
      )?.use { cursor ->
        if (cursor.count > 0) {
          // With a null projection every column is returned, so _ID is present. If the index were
          // -1, getLong would throw and be caught above.
          cursor.moveToFirst()
          return cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
        } else {
          return -1
        }
      }
    }.onFailure {
      MLog.e("CheckCalendarAccount error:${it.message}")
    }
    return -1
  }

  /**
   * Creates a local calendar whose ACCOUNT_TYPE is the package name, the same key that
   * checkCalendarAccount searches for. It returns the new row ID parsed from the result URI, or -1
   * if the provider returns null.
   */
  private fun addCalendarAccount(context: Context): Long {
    val appName = AppUtils.getAppName(context)
    val values = ContentValues().apply {
      put(Calendars.NAME, appName)//日历名称
      put(Calendars.ACCOUNT_NAME, appName)//账户名称
      put(Calendars.ACCOUNT_TYPE, context.packageName)//账户类型（保持惟一性加包名）
      put(Calendars.CALENDAR_DISPLAY_NAME, appName)//日历账户名称
      put(Calendars.VISIBLE, 1)//日历是否显示
      put(Calendars.CALENDAR_COLOR, Color.BLUE)
      put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)//日历拥有者权限
      put(Calendars.SYNC_EVENTS, 1)//是否同步
      val timeZone = TimeZone.getDefault()
      put(Calendars.CALENDAR_TIME_ZONE, timeZone.id)
      put(Calendars.OWNER_ACCOUNT, appName)
      put(Calendars.CAN_ORGANIZER_RESPOND, 0)
    }
    // Calendars can only be inserted by a sync adapter, so the URI carries CALLER_IS_SYNCADAPTER
    // and the account name and type, which must match the values put in the row.
    val uri = Calendars.CONTENT_URI.buildUpon()
        .appendQueryParameter(CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(Calendars.ACCOUNT_NAME, appName)
        .appendQueryParameter(Calendars.ACCOUNT_TYPE, context.packageName)
        .build()
    val result = context.contentResolver.insert(uri, values)
    return if (result == null) -1 else ContentUris.parseId(result)
  }

  /**
   * A null array gives an empty IntArray. Entries that are not numbers become 0 through optInt, so
   * ["1","x",3] gives [1,0,3].
   */
  private fun toIntArray(array: JSONArray?): IntArray {
    return array?.run { IntArray(length()) { optInt(it) } } ?: IntArray(0)
  }

  /**
   * Schedules a local notification without any permission request. Missing keys fall back to the
   * org.json defaults of "" and 0, and the returned id is sent as a string.
   */
  fun addAlarmNotification(args: JSONObject?, pluginCallback: CallbackRelay) {
    post {
      if (context == null) {
        return@post
      }
      if (args == null) {
        pluginCallback.sendErrorMessage("Args can not be null")
        return@post
      }
      val context = requireContext()
      val alertBody = args.optString("alertBody")
      val url = args.optString("url")
      var fireDateLong = args.optLong("fireDate")
      // Values given in seconds are converted to milliseconds
      if (fireDateLong / 1_000_000_000L <= 10) {
        // Values up to 10_999_999_999 count as seconds. So 1_700_000_000 becomes 1_700_000_000_000
        // ms, while 1_700_000_000_000 gives 1700 from the division and is kept. A missing fireDate
        // stays 0.
        fireDateLong *= 1000L
      }
      val freq = args.optInt("freq")
      val alertMediaType = args.optInt("alertMediaType")
      val from = args.optString("from")
      val id = NotificationJob.schedule(
          context, alertBody, url, fireDateLong, freq, alertMediaType, from
      )
      val result = JSONObject().apply {
        put("result", true)
        put("localNotificationId", id.toString())
      }
      pluginCallback.sendSuccessResult(result)
    }
  }

  /**
   * Steps in order: permission grant, calendar ID, argument checks, unit conversion, recurrence
   * rule, then inserting the event and after it a reminder. Each failure sends one error message
   * and stops.
   */
  fun addCalendarEvent(
    args: JSONObject?,
    pluginCallback: CallbackRelay
  ) {
    post {
      requestPermissions(
          Manifest.permission.READ_CALENDAR,
          Manifest.permission.WRITE_CALENDAR
      )?.subscribe { granted ->
        if (granted) {
          if (context == null) {
            return@subscribe
          }
          // Runs only after the grant, because both the lookup and the insert of the calendar need
          // calendar permissions.
          val calId = checkAndAddCalendarAccount(requireContext())
          if (calId < 0L) {
            pluginCallback.sendErrorMessage("Get CALENDAR_ID failed")
            return@subscribe
          }
          if (args == null) {
            pluginCallback.sendErrorMessage("Args can not be null")
            return@subscribe
          }
          val title = args.optString("title")
          val notes = args.optString("notes")
          val url = args.optString("url")
          var startDateLong = args.optLong("startDate")
          // Start and end use the same seconds-to-milliseconds rule as fireDate. A missing endDate
          // stays 0, so any positive start then fails the order check below.
          if (startDateLong / 1_000_000_000L <= 10) {
            startDateLong *= 1000L
          }
          var endDateLong = args.optLong("endDate")
          if (endDateLong / 1_000_000_000L <= 10) {
            endDateLong *= 1000L
          }
          val freq = args.optJSONObject("freq")
          val from = args.optString("from")
          // The comparison runs after conversion, so a start in seconds and an end in milliseconds
          // are compared on the same scale.
          if (startDateLong > endDateLong) {
            pluginCallback.sendErrorMessage("endDate can not be less than startDate")
            return@subscribe
          }
          if (freq == null) {
            pluginCallback.sendErrorMessage("param freq can not be null")
            return@subscribe
          }
          // The length is stored as whole seconds in DURATION, not as DTEND. A one-hour event,
          // with end minus start of 3_600_000 ms, gives "P3600S".
          val duration = "P" + ((endDateLong - startDateLong) / 1000) + "S"
          val calendar = Calendar.getInstance()
          // The event time zone is the device default, read from the Calendar before it is moved
          // to the start time.
          val tz = calendar.timeZone.id
          calendar.timeInMillis = startDateLong
          // The builder receives the Calendar set to the start time, and every missing freq array
          // is passed in as empty.
          val rrule = RecurrenceRuleBuilder(
              calendar,
              freq.optInt("type"),
              toIntArray(freq.optJSONArray("weekDays")),
              toIntArray(freq.optJSONArray("monthDays")),
              toIntArray(freq.optJSONArray("months"))
          ).build()
          // The start time is read back from the Calendar after the builder has run, so any change
          // the builder makes to it becomes DTSTART.
          startDateLong = calendar.timeInMillis
          calendar.timeInMillis = endDateLong
          val values = ContentValues()
          values.put(Events.TITLE, title)
          values.put(Events.DESCRIPTION, notes)
          values.put(Events.CALENDAR_ID, calId)
          values.put(Events.DTSTART, startDateLong)
          values.put(Events.DURATION, duration)
          values.put(Events.HAS_ALARM, 1)
          values.put(Events.EVENT_TIMEZONE, tz)
          // RRULE is written only when the builder returns one. Without it the provider stores a
          // single event.
          if (rrule != null) {
            values.put(Events.RRULE, rrule)
          }
          // The package and URL stored here are what deleteCalendarEventByIdentifier filters on,
          // by package and by substring of the URL.
          values.put(Events.CUSTOM_APP_PACKAGE, requireContext().packageName)
          values.put(Events.CUSTOM_APP_URI, url)
          // 执行添加操作
          val insertedUri = requireContext().contentResolver.insert(Events.CONTENT_URI, values)
          if (insertedUri == null) {
            pluginCallback.sendErrorMessage("Create calendar event failed")
            return@subscribe
          }

          val eventId = ContentUris.parseId(insertedUri)
          // HAS_ALARM is set above, and this reminder row links to the new event through its ID.
          val reminder = ContentValues().apply {
            // 提前15分钟有提醒
            put(CalendarContract.Reminders.MINUTES, 15)
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
          }
          val result = requireContext().contentResolver.insert (
              CalendarContract.Reminders.CONTENT_URI,
              reminder
          )
          // When the reminder insert fails, the event row inserted above is left in place and only
          // the error is reported.
          if (result == null) {
            pluginCallback.sendErrorMessage("Create remind event failed")
            return@subscribe
          }

          // eventId is sent as a number. It is the value that deleteCalendarEventById expects.
          val jsonObject = JSONObject().apply {
            this.put("result", true)
            this.put("eventId", eventId)
          }
          pluginCallback.sendSuccessResult(jsonObject)
        } else {
          pluginCallback.sendErrorMessage("permission denied")
        }
      }
    }
  }

  /**
   * When isSync is true, the permission is requested and the sync job is scheduled. Null args or
   * isSync false or missing cancel all work tagged "SyncCalendarToPhone", and in that branch no
   * callback is sent.
   */
  fun syncCalendar(args: JSONObject?, pluginCallback: CallbackRelay) {
    post {
      if (args != null && args.optBoolean("isSync")) {
        requestPermissions(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )?.subscribe { granted ->
          if (granted) {
            SyncCalendarToPhone.scheduleSync(requireContext())
            pluginCallback.sendSuccess()
          } else {
            pluginCallback.sendErrorMessage("permission error")
          }
        }
      } else {
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag("SyncCalendarToPhone")
      }
    }
  }

  fun deleteCalendarEventByIdentifier(identifier: String, pluginCallback: CallbackRelay) {
    post {
      requestPermissions(
          Manifest.permission.READ_CALENDAR,
          Manifest.permission.WRITE_CALENDAR
      )?.subscribe { granted ->
        if (granted) {
          if (context == null) {
            return@subscribe
          }
          // Any exception from the provider, for example a SQL error from the selection, is turned
          // into the same failure message.
          try {
            // The identifier is matched as a substring, so one call can delete several events, but
            // only this app's own ones (the package the insert stores), and LIKE's % and _ in it
            // are escaped to match themselves. An empty identifier gives "%%", which matches every
            // one of this app's events with a non-null CUSTOM_APP_URI. Success is reported even
            // when no row was deleted.
            if (requireContext().contentResolver.delete(
                    Events.CONTENT_URI,
                    "${Events.CUSTOM_APP_PACKAGE} = ? AND ${Events.CUSTOM_APP_URI} LIKE ? ESCAPE '\\'",
                    arrayOf(requireContext().packageName, "%${identifier.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")}%")
                ) == -1
            ) {
              pluginCallback.sendErrorMessage("Delete calendar event failed")
            } else {
              pluginCallback.sendSuccessResult(JSONObject().apply {
                this.put("result", true)
              })
            }
          } catch (e: Throwable) {
            pluginCallback.sendErrorMessage("Delete calendar event failed")
          }
        } else {
          pluginCallback.sendErrorMessage("permission denied")
        }
      }
    }
  }

  /**
   * Deletes the single row addressed by the event's URI. Unlike the identifier path there is no
   * package filter, and success echoes the eventId even when no row matched.
   */
  fun deleteCalendarEventById(eventId: Long, pluginCallback: CallbackRelay) {
    post {
      requestPermissions(
          Manifest.permission.READ_CALENDAR,
          Manifest.permission.WRITE_CALENDAR
      )?.subscribe { granted ->
        if (granted) {
          if (context == null) {
            return@subscribe
          }
          try {
            val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
            // Only a -1 count is treated as failure. A count of 0 still reports success.
            if (requireContext().contentResolver.delete(uri, null, null) == -1) {
              pluginCallback.sendErrorMessage("Delete calendar event failed")
              return@subscribe
            }
            val jsonObject = JSONObject().apply {
              this.put("result", true)
              this.put("eventId", eventId)
            }
            pluginCallback.sendSuccessResult(jsonObject)
          } catch (e: Throwable) {
            pluginCallback.sendErrorMessage("Delete calendar event failed")
          }
        } else {
          pluginCallback.sendErrorMessage("permission denied")
        }
      }
    }
  }

  /**
   * Cancels one notification using the id string that addAlarmNotification returned. Null args, a
   * missing key or an empty value all produce the same error.
   */
  fun deleteLocalNotification(args: JSONObject?, pluginCallback: CallbackRelay) {
    post {
      if (context == null) {
        return@post
      }
      val localNotificationId = args?.optString("localNotificationId")
      if (localNotificationId.isNullOrEmpty()) {
        pluginCallback.sendErrorMessage("localNotificationId can not be null")
        return@post
      }
      NotificationJob.cancelById(requireContext(), localNotificationId)
      pluginCallback.sendSuccessResult(JSONObject().apply {
        this.put("result", true)
        this.put("localNotificationId", localNotificationId)
      })
    }
  }

  /**
   * The "from" value given to addAlarmNotification is passed to the same cancelById call as the
   * id, so tag and id share one cancel path.
   */
  fun deleteLocalNotificationByTag(args: JSONObject?, pluginCallback: CallbackRelay) {
    post {
      if (context == null) {
        return@post
      }
      val tag = args?.optString("from")
      if (tag.isNullOrEmpty()) {
        pluginCallback.sendErrorMessage("from can not be null")
        return@post
      }
      // An empty tag is rejected above, so cancelById is never called with an empty string.
      NotificationJob.cancelById(requireContext(), tag)
      pluginCallback.sendSuccessResult(JSONObject().apply {
        this.put("result", true)
        this.put("from", tag)
      })
    }
  }

}
