/*
 * Feeds McLaunchActivity the three kinds of intent it is started with: an app-scheme link, a push
 * tap and a dynamic shortcut. For each, it checks which screen AppDriver.followTo reaches. Every
 * test first logs in through AppDriver.loginAs. The push test first posts a message to the local
 * message-centre REST endpoint, whose port comes from the mc.rest.port property, and reuses the
 * messageId the server returns. The shortcut test reads the shortcuts the login published.
 */
package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.start.bean.ShortcutHelper;
import com.branoro.serviceno.ServiceChatActivity;
import com.google.gson.JsonParser;
import com.branoro.mmp2.R;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class McLaunchActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A link into the app is dispatched by the launch screen to the main screen. */
    @Test
    public void platformLinkOpensMain() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Application app = RuntimeEnvironment.getApplication();
        // The scheme comes from the url_scheme resource, so the link matches whatever scheme the
        // app is built with.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.url_scheme) + "://platformapi/startApp"));
        // setClass makes the intent explicit, so Robolectric builds McLaunchActivity directly
        // instead of resolving the link.
        link.setClass(app, McLaunchActivity.class);
        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class, link).setup().get();
        assertTrue(AppDriver.followTo(launch, MainActivity.class) instanceof MainActivity);
    }

    /** A service-account push from the message centre, tapped, opens that account's chat. */
    @Test
    public void servicePushOpensItsChat() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        // the message centre keeps the push for alice, as the push server's sender stores it
        HttpURLConnection send = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("mc.rest.port")
                + "/mc/v5/app/messagecenter/send").openConnection();
        // With output enabled, writing the body turns the request into a POST.
        send.setDoOutput(true);
        send.setRequestProperty("Content-Type", "application/json");
        send.getOutputStream().write("{\"to\":\"alice\",\"msg\":{\"sId\":\"1001\",\"type\":4,\"body\":\"Your laptop is ready\"}}".getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request. The message id is read from data.messageId
        // in the JSON reply.
        String messageId = JsonParser.parseString(new String(send.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("messageId").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // The extras JSON carries msgtype mpm and the server's message id, which McLaunchActivity
        // receives as the push payload.
        Intent push = new Intent("com.branoro.mmp2.push").setClass(app, McLaunchActivity.class)
                .putExtra("extras", "{\"msgtype\":\"mpm\",\"msgid\":\"" + messageId + "\"}");
        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class, push).setup().get();
        Activity chat = AppDriver.followTo(launch, ServiceChatActivity.class);
        assertTrue(chat instanceof ServiceChatActivity);
        // The chat must open with the sId 1001 from the sent message, not merely any service chat.
        assertEquals("1001", chat.getIntent().getStringExtra(ServiceChatActivity.SID_EXTRA));
    }

    /** A login publishes the scan, search, QR code and organisation shortcuts; the organisation one opens it. */
    @Test
    public void loginPublishesShortcuts() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Keying by id makes the set comparison below easy; a duplicate id would make toMap throw
        // IllegalStateException.
        Map<String, ShortcutInfo> published = shortcuts.getDynamicShortcuts().stream().collect(Collectors.toMap(ShortcutInfo::getId, s -> s));
        // Set equality requires exactly these four ids, so an extra or a missing shortcut both
        // fail.
        assertEquals(new HashSet<>(Arrays.asList(ShortcutHelper.IDENTIFIER_SCAN, ShortcutHelper.IDENTIFIER_SEARCH,
                ShortcutHelper.IDENTIFIER_MYQRCODE, ShortcutHelper.IDENTIFIER_ORG)), published.keySet());
        Intent org = published.get(ShortcutHelper.IDENTIFIER_ORG).getIntent();
        // The shortcut's own intent is used unchanged, so this checks what a launcher tap would
        // deliver.
        McLaunchActivity launch = Robolectric.buildActivity(McLaunchActivity.class, org).setup().get();
        assertTrue(AppDriver.followTo(launch, OrganizationActivity.class) instanceof OrganizationActivity);
    }
}
