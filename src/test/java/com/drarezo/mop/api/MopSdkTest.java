package com.drarezo.mop.api;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Activity;

import com.drarezo.start.activity.LogoutActivity;

import stubs.rest.MopHandler;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MopSdkTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Logging in reports a "login" app action with the user's employee id to the MOP stand-in. */
    @Test
    public void loginIsReported() throws Exception {
        AppDriver.loginAs("bob", "Test1234");
        // Reports arrive asynchronously, so await polls; a login report counts only if its empId
        // is present and is not the string unknown.
        boolean reported = AppDriver.await(() -> MopHandler.reports.stream().anyMatch(r -> r.get("topic").getAsString().equals("app_action")
                && r.get("actionType").getAsString().equals("login") && r.has("empId") && !"unknown".equals(r.get("empId").getAsString())));
        // The collected reports become the failure message, showing what did arrive.
        assertTrue(MopHandler.reports.toString(), reported);
    }

    /** Logging out reports a "logout" app action with the user's employee id to the MOP stand-in. */
    @Test
    public void logoutIsReported() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.startActivity(new Intent(main, LogoutActivity.class));
        AppDriver.follow(main);
        // Unlike the login check, any empId value is accepted here.
        boolean reported = AppDriver.await(() -> MopHandler.reports.stream().anyMatch(r -> r.get("topic").getAsString().equals("app_action")
                && r.get("actionType").getAsString().equals("logout") && r.has("empId")));
        assertTrue(MopHandler.reports.toString(), reported);
    }
}
