/*
 * Checks that tapping the captcha image on LoginActivityBak sends a captcha request for the named
 * user. The test starts a local HTTP server on a free port and points the mc.mam.api system
 * property at it. It records the first request path and compares it, then clears the property and
 * stops the server.
 */
package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;

import com.drarezo.start.AppDriver;
import com.branoro.mmp2.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityBakTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A tap on the captcha image asks the MAM server for the user's captcha. */
    @Test
    public void captchaTapAsksTheServer() throws Exception {
        LoginActivityBak login = Robolectric.buildActivity(LoginActivityBak.class,
                LoginActivityBak.intent(RuntimeEnvironment.getApplication()).user("alice").get()).setup().get();
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer mam = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mam.createContext("/", exchange -> {
            // offer never blocks; with a capacity of one, any later request is dropped and only
            // the first is kept.
            asked.offer(exchange.getRequestURI().toString());
            // The reply is 404 with length -1, meaning no body; only the request URI matters here.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mam.start();
        System.setProperty("mc.mam.api", "http://127.0.0.1:" + mam.getAddress().getPort() + "/mam/");
        try {
            login.findViewById(R.id.login_img_code).performClick();
            // poll waits up to ten seconds. With no request it returns null, which String.valueOf
            // turns into "null", so the assert fails rather than throwing. split drops any later
            // parameters, e.g. "/mam/user/captcha?username=alice&t=5" becomes
            // "/mam/user/captcha?username=alice".
            assertEquals("/mam/user/captcha?username=alice", String.valueOf(asked.poll(10, TimeUnit.SECONDS)).split("&")[0]);
        } finally {
            // Clearing the property and stopping the server in finally keeps them from leaking
            // into other tests in the same JVM.
            System.clearProperty("mc.mam.api");
            mam.stop(0);
        }
    }
}
