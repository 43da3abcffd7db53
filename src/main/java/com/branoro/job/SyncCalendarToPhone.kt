/*
 * Runs as a periodic WorkManager job that copies the user's calendar changes from the server into
 * a calendar this app owns in the Android calendar provider. doWork checks login and calendar
 * permissions, finds or creates that calendar, and blocks on getUserSync; the answer goes through
 * CalendarListMapper into syncEvents. Each record is matched to provider events by a
 * CUSTOM_APP_URI built from its eventId, then created, deleted or modified by its operateType.
 * insertEvent and updateEvent write events and reminders, and insertEvent fills the shared
 * exceptionDates field with EXDATE entries.
 */
package com.branoro.job

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.drarezo.biz.mip.MipClient
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.plugin.CalendarPluginImpl
import com.drarezo.util.AppUtils
import com.drarezo.util.LocaleHelper
import com.branoro.ConnectApplication

import app.eventbus.rx.transformer.ResultTransformer

import com.drarezo.util.TimeUtil

import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.HashMap
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 同步日历到手机
 */
class SyncCalendarToPhone(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Comma-joined EXDATE entries collected by insertEvent across calls; it is cleared in both
     * CALENDAR_MODIFY branches before use.
     */
    private var exceptionDates = ""
    /**
     * Returns success only when a non-null answer reached the success callback. A missing login or
     * permission, no calendar id, a filtered-out answer or an error all end in Result.retry().
     */
    override fun doWork(): Result {
        MLog.e("SyncCalendarToPhone doWork")
        var isSuccess = false
        // Both READ_CALENDAR and WRITE_CALENDAR are needed, since the sync both queries and writes
        // provider rows.
        if (MucSdk.canLogin() &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CALENDAR)
            == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_CALENDAR)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val context: Context = applicationContext
            // A negative id means the calendar was neither found nor created, so no request is
            // made and the job retries.
            val calendarId: Long = getOrCreateCalendarId(context)
            if (calendarId >= 0) {
                // The request carries the last uid, the current locale string and today's date
                // formatted by TimeUtil.formatDateYMD.
                val params: MutableMap<String, String> = HashMap()
                params["loginName"] = ConnectApplication.getInstance().lastUid
                params["fdLangType"] = LocaleHelper.getLocale(ConnectApplication.getInstance()).toString()
                params["nowDate"] = TimeUtil.formatDateYMD(System.currentTimeMillis())
                // The request runs on the io scheduler, and errors are logged by ErrorLogConsumer
                // before the error callback below sees them.
                MipClient.Holder
                    .mipClient
                    .getUserSync(params)
                    .subscribeOn(Schedulers.io())
                    .compose(ResultTransformer())
                    .doOnError(ErrorLogConsumer)
                    .filter {
                        // An answer without data or syncCalendar is dropped here. The stream then
                        // completes with no item, so the success callback never runs and isSuccess
                        // stays false.
                        if (it.data != null && (it.data as SyncCalendarResult).syncCalendar != null) {
                            return@filter true
                        }
                        MLog.e("SyncCalendar getUserSync Data is Null")
                        isSuccess = false
                        return@filter false
                    }
                    .map(CalendarListMapper) //将JSON字符串转化为CalendarBean
                    .blockingSubscribe({
                        // An empty list still counts as a successful run; only a non-empty list
                        // touches the provider.
                        isSuccess = true
                        if (it.isNotEmpty()) {
                            MLog.e("SyncCalendar Data Size：" + it.size)
                            syncEvents(context, calendarId, it)
                        }
                    }, {
                        // The error was already logged by doOnError; here it only marks the run
                        // for retry.
                        isSuccess = false
                    })
            }
        } else {
            MLog.e("App未开启日历权限")
        }
        // The sync above has ended by now (it blocks); without a synced answer WorkManager retries.
        return if (isSuccess) {
            Result.success()
        } else {
            Result.retry()
        }
    }

    /**
     * Looks up the app's calendar and, when none exists, inserts one and queries again, so a
     * returned id is always read back from the provider. Returns -1 when the insert fails.
     */
    private fun getOrCreateCalendarId(context: Context): Long {
        var calId = queryCalendarId(context)
        if (calId < 0) {
            val newId = createLocalCalendar(context)
            if (newId >= 0) {
                calId = queryCalendarId(context)
            } else {
                calId = -1L
            }
        }
        return calId
    }

    /**
     * Returns the _ID of the first calendar row whose account type is this app's package name.
     * Returns -1 when there are no rows, the cursor is null or the query throws.
     */
    private fun queryCalendarId(context: Context): Long {
        return runCatching {
            context.contentResolver.query(
                Calendars.CONTENT_URI, null, "(${Calendars.ACCOUNT_TYPE} = ? )",
                arrayOf(context.packageName), null
            )?.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    // When several calendars share the account type, only the first row's id is
                    // used.
                    return@use cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                }
                return@use -1L
            } ?: -1L
        }.onFailure { MLog.e("CheckCalendarAccount error:${it.message}") }
            .getOrNull() ?: -1L
    }

    /**
     * Reports whether any event row carries the given CUSTOM_APP_URI. A null cursor counts as not
     * existing, and use closes the cursor even on the early return.
     */
    private fun eventExists(context: Context, uri: String): Boolean {
        val selection = "(${Events.CUSTOM_APP_URI} = ? )"
        context.contentResolver.query(Events.CONTENT_URI, CalendarPluginImpl.EVENT_PROJECTION, selection, arrayOf(uri), null)
            ?.use {
                return it.count > 0
            } ?: return false
    }

    /**
     * Applies each server record in turn. runCatching logs a failing record and lets the loop go
     * on with the next one. The shared formats are set to GMT first, so their literal 'Z' times
     * parse as UTC milliseconds whatever the device zone is.
     */
    @Synchronized
    private fun syncEvents(context: Context, calendarId: Long, list: List<CalendarBean>) {
        ISO_DATE_TIME_FORMAT.timeZone = TimeZone.getTimeZone("GMT")
        DATE_ONLY_FORMAT.timeZone = TimeZone.getTimeZone("GMT")
        list.forEach {
            runCatching {
                MLog.e("SyncCalendar calendarData Title：" + it.subject)
                val title = it.subject
                val eventLocation = it.body
                // start is first parsed as yyyy-MM-dd'T'HH:mm:ss'Z'. If that throws, it is parsed
                // as a date only. A null start throws in both tries, and the record is skipped.
                val begin: Long? = try {
                    ISO_DATE_TIME_FORMAT.parse(it.start!!)?.time
                } catch (e: Throwable) {
                    DATE_ONLY_FORMAT.parse(it.start!!)?.time
                }
                val end: Long? = try {
                    ISO_DATE_TIME_FORMAT.parse(it.end!!)?.time
                } catch (e: Throwable) {
                    DATE_ONLY_FORMAT.parse(it.end!!)?.time
                }
                // This key ties provider events to the server eventId. Every lookup, delete and
                // update in this class selects on CUSTOM_APP_URI.
                val customAppUri = "url_scheme://schedule/eventid={" + it.eventId
                val uRL = it.url
                val values = ContentValues()
                values.put(Events.TITLE, title)
                values.put(Events.DESCRIPTION, eventLocation)
                values.put(Events.CALENDAR_ID, calendarId)
                values.put(Events.EVENT_LOCATION, it.location)
                // Any value other than "N", null included, marks the event all-day. Both branches
                // store the same start and end.
                if (it.isAllDayEvent != "N") {
                    values.put(Events.DTSTART, begin)
                    values.put(Events.DTEND, end)
                    values.put(Events.ALL_DAY, 1) // 0 for false, 1 for true
                } else {
                    values.put(Events.DTSTART, begin)
                    values.put(Events.DTEND, end)
                    values.put(Events.ALL_DAY, 0) // 0 for false, 1 for true
                }
                // Every event is marked as having an alarm, matching the reminder row that
                // insertEvent adds.
                values.put(Events.HAS_ALARM, 1)
                values.put(Events.EVENT_TIMEZONE, it.hbmStartTimeZone)
                // The url field, when present, is stored as the event's recurrence rule.
                if (uRL != null) {
                    values.put(Events.RRULE, uRL)
                }
                values.put(Events.CUSTOM_APP_PACKAGE, context.packageName)
                values.put(Events.CUSTOM_APP_URI, customAppUri)
                // A CREATE whose key is already in the provider is only logged, so repeated runs
                // don't duplicate the event.
                if (it.operateType == "CALENDAR_CREATE") {
                    if (!eventExists(context, customAppUri)) {
                        insertEvent(
                            context,
                            calendarId,
                            values,
                            it.reminder?.beforeStart,
                            null
                        )
                    } else {
                        MLog.e("calendar eventId $customAppUri is exist")
                    }
                } else if (it.operateType == "CALENDAR_DELETE") {
                    // The selection gets one placeholder per exception plus one for the master.
                    // For example, two exceptions give "( CUSTOM_APP_URI IN ( ?, ?, ?) )", with
                    // the master key as the last argument.
                    val queryScheduleIds = StringBuilder("( ${Events.CUSTOM_APP_URI} IN ( ")
                    val selectionArgs = ArrayList<String>()
                    val exceptions = it.exceptions
                    if (!exceptions.isNullOrEmpty()) {
                        exceptions.forEach { ext ->
                            queryScheduleIds.append("?, ")
                            // exceptionCalendarId values are passed with the same url_scheme
                            // prefix used when exceptions are stored.
                            selectionArgs.add("url_scheme://schedule/eventid={" + ext.exceptionCalendarId)
                        }
                    }
                    queryScheduleIds.append("?) )")
                    selectionArgs.add(customAppUri)
                    // delete returns the number of removed rows; only -1 is logged, so a delete
                    // that matches nothing passes silently.
                    if (context.contentResolver.delete(
                            Events.CONTENT_URI,
                            queryScheduleIds.toString(),
                            selectionArgs.toTypedArray()
                        ) == -1
                    ) {
                        MLog.e("Delete calendar event failed")
                    }
                } else if (it.operateType == "CALENDAR_MODIFY") {
                    // A MODIFY for an unknown key becomes an insert. With exceptions, insertEvent
                    // writes the exception events and then the master with its EXDATE list.
                    if (!eventExists(context, customAppUri)) {
                        exceptionDates = ""
                        insertEvent(
                            context,
                            calendarId,
                            values,
                            it.reminder?.beforeStart,
                            it.exceptions
                        )
                    } else {
                        // For a known key, exception events are inserted or updated first with
                        // null master values, which also fills exceptionDates. The master is then
                        // updated with that list as EXDATE, and substring drops the trailing
                        // comma.
                        exceptionDates = ""
                        if (it.exceptions != null && it.exceptions?.size!! > 0) {
                            insertEvent(context, calendarId, null, null, it.exceptions)
                        }
                        if (!TextUtils.isEmpty(exceptionDates)) {
                            values.put(
                                Events.EXDATE,
                                exceptionDates.substring(0, exceptionDates.length - 1)
                            )
                        }
                        updateEvent(context, customAppUri, values, it.reminder?.beforeStart)
                    }
                }
            }.onFailure { MLog.e(it) }
        }
    }

    /**
     * Finds the event by CUSTOM_APP_URI and keeps the _ID of the last matching row. It then
     * rewrites that event's reminder rows and all event rows carrying the key.
     */
    private fun updateEvent(context: Context, uri: String, values: ContentValues, minutes: Int?) {
        val selection = "(${Events.CUSTOM_APP_URI} = ? )"
        val selectionArgs = arrayOf(uri)
        var eventId: String? = null
        context.contentResolver.query(Events.CONTENT_URI, CalendarPluginImpl.EVENT_PROJECTION, selection, selectionArgs, null)
            ?.apply {
                if (moveToFirst()) {
                    do {
                        eventId = getString(getColumnIndex(Events._ID))
                    } while (moveToNext())
                }
                // apply, unlike use, does not close the cursor, so it is closed by hand after the
                // scan.
                close()
            }
        val queryReminderIds = "(${CalendarContract.Reminders.EVENT_ID} = ? )"

        val remindValues = ContentValues()
        remindValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
        remindValues.put(CalendarContract.Reminders.MINUTES, minutes)
        // 1 is the provider's Reminders.METHOD_ALERT.
        remindValues.put(CalendarContract.Reminders.METHOD, 1)
        // This only changes existing reminder rows of the event; it adds none when the event has
        // no reminder.
        if (context.contentResolver.update(
                CalendarContract.Reminders.CONTENT_URI,
                remindValues,
                queryReminderIds,
                arrayOf(eventId.toString())
            ) == -1
        ) {
            MLog.e("Update calendar event failed")
        }
        if (context.contentResolver.update(CalendarContract.Events.CONTENT_URI, values, selection, selectionArgs) == -1) {
            MLog.e("Update calendar event failed")
        }
    }

    /**
     * Inserts a visible calendar owned by a local account named after the app. The package name is
     * its account type, so queryCalendarId can find it. The insert uses a caller-is-sync-adapter
     * URI with the same account name and type, as the calendar provider requires for creating
     * calendars.
     */
    private fun createLocalCalendar(context: Context): Long {
        val accountName = AppUtils.getAppName(context)
        val values = ContentValues()
        values.put(Calendars.NAME, accountName)
        values.put(Calendars.ACCOUNT_NAME, accountName)

        values.put(Calendars.ACCOUNT_TYPE, context.packageName)
        values.put(Calendars.CALENDAR_DISPLAY_NAME, accountName)
        values.put(Calendars.VISIBLE, 1)
        values.put(Calendars.CALENDAR_COLOR, -0xffff01)
        values.put(
            Calendars.CALENDAR_ACCESS_LEVEL,
            Calendars.CAL_ACCESS_OWNER
        )
        values.put(Calendars.SYNC_EVENTS, 1)
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        values.put(Calendars.OWNER_ACCOUNT, accountName)
        values.put(Calendars.CAN_ORGANIZER_RESPOND, 0)
        val uri =
            Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, context.packageName)
                .build()
        val result = context.contentResolver.insert(uri, values)
        // Returns the new row id, or -1 when the provider returns no URI.
        return if (result == null) -1L else ContentUris.parseId(result)
    }

    /**
     * With no exceptions, inserts values as a new event and adds one reminder for it. With
     * exceptions, it first appends each exception's start to exceptionDates and writes each kept
     * exception as its own event. Then, if values is given, it stores the list as the master's
     * EXDATE and updates or inserts the master.
     */
    @Throws(ParseException::class)
    private fun insertEvent(
        context: Context,
        calendarId: Long,
        values: ContentValues?,
        minutes: Int?,
        exceptions: List<Exception>?
    ) {
        if (!exceptions.isNullOrEmpty()) {
            // These local formats use the default zone for both parse and format, so the start's
            // digits only lose their separators, as EXDATE entries need.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            val sdf2 = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")
            for (exl in exceptions) {
                // Every exception adds its date, whether deleted or not, so each listed occurrence
                // is hidden from the master's recurrence.
                exceptionDates += sdf2.format(sdf.parse(exl.exceptionStart)) + ","
                // Only exceptions whose deleted flag is "N" get an event of their own; any other
                // value leaves just the EXDATE entry.
                if (exl.exceptionDeleted != "N") {
                    continue
                }
                // Each exception event gets its own key from exceptionCalendarId, in the same form
                // the DELETE branch selects on.
                val customAppUri1 = "url_scheme://schedule/eventid={" + exl.exceptionCalendarId
                val begin1: Long? = try {
                    ISO_DATE_TIME_FORMAT.parse(exl.start!!)?.time
                } catch (e: Throwable) {
                    DATE_ONLY_FORMAT.parse(exl.start!!)?.time
                }
                val end1: Long? = try {
                    ISO_DATE_TIME_FORMAT.parse(exl.end!!)?.time
                } catch (e: Throwable) {
                    DATE_ONLY_FORMAT.parse(exl.end!!)?.time
                }
                val values1 = ContentValues()
                values1.put(Events.TITLE, exl.subject)
                values1.put(Events.DESCRIPTION, exl.body)
                values1.put(Events.CALENDAR_ID, calendarId)
                values1.put(Events.EVENT_LOCATION, exl.location)
                if (exl.isAllDayEvent != "N") {
                    values1.put(Events.DTSTART, begin1)
                    values1.put(Events.DTEND, end1)
                    values1.put(Events.ALL_DAY, 1)
                } else {
                    values1.put(Events.DTSTART, begin1)
                    values1.put(Events.DTEND, end1)
                    values1.put(Events.ALL_DAY, 0)
                }
                values1.put(Events.HAS_ALARM, 1)
                values1.put(Events.EVENT_TIMEZONE, exl.hbmStartTimeZone)
                values1.put(Events.CUSTOM_APP_PACKAGE, context.packageName)
                values1.put(Events.CUSTOM_APP_URI, customAppUri1)
                if (!eventExists(context, customAppUri1)) {
                    // Calling with null exceptions takes the plain-insert branch below.
                    insertEvent(context, calendarId, values1, exl.reminder?.beforeStart, null)
                } else {
                    updateEvent(context, customAppUri1, values1, exl.reminder?.beforeStart)
                }
            }
            // The master is written only when values is non-null; the MODIFY path passes null
            // values on purpose.
            if (values != null) {
                // At least one exception was appended above, so exceptionDates ends in a comma,
                // and cutting the last character removes it.
                values.put(
                    Events.EXDATE,
                    exceptionDates.substring(0, exceptionDates.length - 1)
                )
                // If a master with this key already exists it is updated in place; otherwise the
                // call with null exceptions inserts it.
                if (!TextUtils.isEmpty(values[Events.CUSTOM_APP_URI].toString())
                    && eventExists(context, values[Events.CUSTOM_APP_URI].toString())
                ) {
                    updateEvent(
                        context,
                        values[Events.CUSTOM_APP_URI].toString(),
                        values,
                        minutes
                    )
                } else {
                    insertEvent(context, calendarId, values, minutes, null)
                }
            }
        } else {
            // The returned URI carries the new event's id, which links the reminder row below.
            // Without it no reminder is written.
            val uri =
                context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            if (uri == null) {
                MLog.e("Create calendar event failed")
                return
            }
            val eventId = ContentUris.parseId(uri)
            val reminderValues = ContentValues()
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
            reminderValues.put(CalendarContract.Reminders.MINUTES, minutes)
            reminderValues.put(CalendarContract.Reminders.METHOD, 1)
            // minutes may be null, in which case the reminder row is inserted without a minutes
            // value.
            if (context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues) == null) {
                MLog.e("Create remind event failed")
            }
        }
    }

    companion object {

        const val TAG = "SyncCalendarToPhone"

        /**
         * Enqueues the hourly job under the unique name TAG with KEEP, so while that work exists
         * further calls leave it unchanged. The returned id is the new request's, which
         * WorkManager ignores in that case.
         */
        @JvmStatic
        fun scheduleSync(context: Context): UUID {
            // Both branches build the same one-hour request that needs a network connection. The
            // java.time.Duration overload is only used from API 26, where that class exists.
            val request = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PeriodicWorkRequest.Builder(
                    SyncCalendarToPhone::class.java,
                    Duration.ofMillis(3600000L)
                )
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag(TAG)
                    .build()
            } else {
                PeriodicWorkRequest.Builder(
                    SyncCalendarToPhone::class.java,
                    60, TimeUnit.MINUTES
                )
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .addTag(TAG)
                    .build()
            }
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                TAG,
                ExistingPeriodicWorkPolicy.KEEP, request
            )
            return request.id
        }

        /**
         * Shared by syncEvents and insertEvent. The 'Z' is matched literally, so the zone comes
         * from the timeZone that syncEvents sets to GMT.
         */
        private val ISO_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

        /**
         * Fallback for date values without a time part, tried after the full format throws.
         */
        private val DATE_ONLY_FORMAT = SimpleDateFormat("yyyy-MM-dd'Z'")
    }

}
