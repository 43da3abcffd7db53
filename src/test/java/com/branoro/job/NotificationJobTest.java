package com.branoro.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationJobTest {
    @Before
    public void newProcess() throws java.lang.Exception {
        AppDriver.newProcess();
    }

    /** J52: a due reminder's work posts a notification showing its content. */
    @Test
    public void reminderIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        Data input = new Data.Builder().putString(NotificationJob.KEY_CONTENT, "Team meeting at 3").putString(NotificationJob.KEY_URI, "mc://calendar/1").build();
        NotificationJob job = new NotificationJob(app, new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(), null, 0, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), job.doWork());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Team meeting at 3", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(posted.getChannelId().endsWith(NotificationJob.REMINDER_SUFFIX));
    }
}
