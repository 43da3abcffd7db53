/*
 * Tests the reminder worker and the calendar sync, each test in a new app process from
 * AppDriver.newProcess, with AppDriver.startStandIns run once per class. Two tests call doWork
 * directly with hand-built WorkerParameters and read the notification from the shadow
 * NotificationManager. One schedules through WorkManager and has to advance both the wall clock
 * and the main looper before the reminder shows. Two log in, schedule the calendar sync and poll
 * the device calendar provider for the server's event, the last also checking which calendar
 * receives it.
 */
package com.branoro.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import stubs.rest.CalendarHandler;

/**
 * The Application is built lazily, on first access through RuntimeEnvironment.getApplication().
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationJobTest {
    @Before
    public void newProcess() throws java.lang.Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws java.lang.Exception {
        AppDriver.startStandIns();
    }

    /** A due reminder's work posts a notification showing its content. */
    @Test
    public void reminderIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        Data input = new Data.Builder().putString(NotificationJob.KEY_CONTENT, "Team meeting at 3").putString(NotificationJob.KEY_URI, "mc://calendar/1").build();
        // Parameters built by hand: a random id, the input, no tags, null runtime extras, run
        // attempt 0 and a direct executor (Runnable::run); the last four collaborators are left
        // null.
        NotificationJob job = new NotificationJob(app, new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), null, 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), job.doWork());
        // The first notification posted in this process, read through the shadow manager.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Team meeting at 3", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Only the channel id's ending is fixed by the job's suffix constant.
        assertTrue(posted.getChannelId().endsWith(NotificationJob.REMINDER_SUFFIX));
    }

    /** A reminder scheduled without a uri still posts its notification. */
    @Test
    public void reminderWithoutUriIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the content key is set; KEY_URI is absent from the input.
        Data input = new Data.Builder().putString(NotificationJob.KEY_CONTENT, "Call back").build();
        NotificationJob job = new NotificationJob(app, new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), null, 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), job.doWork());
        assertEquals("Call back", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A reminder the app schedules with WorkManager is posted when its time comes, not before. */
    @Test
    public void scheduledReminderIsPostedWhenDue() throws java.lang.Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Due two seconds from now; -1, 0 and DEFAULT_TAG are passed as they stand.
        NotificationJob.schedule(app, "Review at 4", "mc://calendar/2", System.currentTimeMillis() + 2000, -1, 0, NotificationJob.DEFAULT_TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may be posted yet, since the due time has not come.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Thread.sleep(2100); // WorkManager reads the wall clock, the main looper its own
        // The paused main looper gets the same 2.1 s, so tasks delayed on it come due as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Polls until the worker has posted.
        assertTrue(AppDriver.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        assertEquals("Review at 4", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The calendar sync the app schedules writes the user's server calendar into the device calendar. */
    @Test
    public void calendarSyncWritesTheUsersEvents() throws java.lang.Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sync goes through the calendar provider, so read and write calendar permissions are
        // granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The server holds this one event for the user, with 15 passed as it stands.
        CalendarHandler.addEvent("alice", "ev1", "Planning", "2099-01-05T09:00:00Z", "2099-01-05T10:00:00Z", 15);
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // The returned id lets the test read the work's state afterwards.
        UUID sync = SyncCalendarToPhone.scheduleSync(app);
        assertTrue(AppDriver.await(() -> {
            try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "(title = ?)", new String[]{"Planning"}, null)) {
                // Done when exactly one matching event exists and the work is ENQUEUED again, the
                // state a periodic request returns to after a run; a query or lookup error counts
                // as not yet.
                return events != null && events.getCount() == 1 && WorkManager.getInstance(app).getWorkInfoById(sync).get().getState() == WorkInfo.State.ENQUEUED;
            } catch (java.lang.Exception e) {
                return false;
            }
        }));
        // the run reported success (a retry would count an attempt)
        assertEquals(0, WorkManager.getInstance(app).getWorkInfoById(sync).get().getRunAttemptCount());
    }

    /** With another account's calendar already on the device, the sync writes into the app's own calendar. */
    @Test
    public void calendarSyncWritesIntoTheAppsOwnCalendar() throws java.lang.Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Another account's calendar is put on the device first, so the event landing in the app's
        // calendar shows that the sync picked the right one.
        ContentValues personal = new ContentValues();
        personal.put(CalendarContract.Calendars.ACCOUNT_NAME, "alice@example.com");
        personal.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        personal.put(CalendarContract.Calendars.NAME, "alice@example.com");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, personal);
        CalendarHandler.addEvent("alice", "ev2", "Offsite", "2099-02-05T09:00:00Z", "2099-02-05T10:00:00Z", 15);
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        SyncCalendarToPhone.scheduleSync(app);
        // Each poll's cursor is closed by try-with-resources.
        assertTrue(AppDriver.await(() -> {
            try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "(title = ?)", new String[]{"Offsite"}, null)) {
                return events != null && events.getCount() == 1;
            }
        }));
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "(title = ?)", new String[]{"Offsite"}, null);
             Cursor own = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, "(account_type = ?)", new String[]{app.getPackageName()}, null)) {
            assertTrue(events.moveToFirst() && own.moveToFirst());
            // The event's CALENDAR_ID must be that calendar's _ID, not the other account's.
            assertEquals(own.getLong(own.getColumnIndex(CalendarContract.Calendars._ID)), events.getLong(events.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
        }
    }
}
