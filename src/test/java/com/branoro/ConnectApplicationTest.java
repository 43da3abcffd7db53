/*
 * Checks that an uncaught thread exception, after the app's own handling, reaches the default
 * handler that was in place when the application started. The recording handler is installed
 * before the lazily loaded application is created, and the test restores the host's handler
 * afterwards.
 */
package com.branoro;

import static org.junit.Assert.assertEquals;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectApplicationTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** An exception a thread leaves uncaught goes on, after the app's report, to the handler the system installed (the one that ends the process). */
    @Test
    public void uncaughtExceptionReachesSystemHandler() throws Exception {
        // Kept so the JVM's handler is restored in finally whatever the assertion does.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> system = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> system.add(e));
        try {
            // Creates the application only after the recording handler is installed, so the app
            // finds that handler as the one to pass exceptions on to.
            RuntimeEnvironment.getApplication();
            IllegalStateException crash = new IllegalStateException("worker failed");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // The uncaught handler runs on the dying thread before it ends, so after join the list
            // holds whatever it recorded.
            worker.join();
            // The same exception instance must arrive exactly once.
            assertEquals(Collections.singletonList(crash), system);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }
}
