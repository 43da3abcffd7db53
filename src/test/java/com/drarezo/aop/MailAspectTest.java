package com.drarezo.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.mmp2.R;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.Account;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.weex.WeexResult;
import com.drarezo.weex.module.MailModule;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.core.mail.AccountManager;
import stubs.mail.MailServer;

/** From the program's start: the mail account comes from the MAM mail config after login and its inbox is synchronised from the mail server. */
@RunWith(RobolectricTestRunner.class)
public class MailAspectTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * The mail config the previous test's login fetched is not kept (a new process would not have it), nor an
     * account set-up whose end the previous test's main looper dropped.
     */
    @Before
    public void newProcess() {
        MailAspect.setCurrentMailConfig(null);
        MailAspect.setMailConfigs(null);
        MailSDK.reset();
    }

    /** What a Weex page's call of the mail module answers (it may answer from another thread). */
    private static WeexResult call(Consumer<JSCallback> method) {
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        method.accept(new JSCallback() {
            public void invoke(Object data) { results.add(data); }
            public void invokeAndKeepAlive(Object data) { results.add(data); }
        });
        try {
            return (WeexResult) results.poll(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int unreadCount() {
        WeexResult result = call(callback -> new MailModule().unreadCount(callback));
        return result.getCode() == 0 ? ((JSONObject) result.getData()).getIntValue("count") : -result.getCode();
    }

    /** The screen of this class the app started last, shown (the others it started are dropped). */
    private static Activity open(Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent, found = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (found == null && screen.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull(found);
        return Robolectric.buildActivity(screen, found).setup().get();
    }

    private static Account account() {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getDefaultAccount();
    }

    /** Mail on the server shows in the mail module, opens in the message view, syncs again on the module's call, and reset mail sets the account up anew. */
    @Test
    public void inboxSyncsAndOpens() throws Exception {
        MailServer.deliver("alice", "Bob <bob@example.com>", "Quarterly report", "The numbers are in.");
        MailServer.deliver("alice", "carol@example.com", "Lunch", "Noon at the usual place?");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(() -> account() != null));
        assertTrue(AppDriver.await(() -> unreadCount() == 2));

        JSONObject top = new JSONObject();
        top.put("top", 20);
        JSONArray mails = (JSONArray) call(callback -> new MailModule().getTopMails(top, callback)).getData();
        assertEquals(2, mails.size());
        JSONObject report = mails.getJSONObject(0).getString("title").equals("Quarterly report") ? mails.getJSONObject(0) : mails.getJSONObject(1);
        assertEquals("Bob", report.getString("sender"));
        assertEquals("bob@example.com", report.getString("senderEmail"));
        assertEquals("The numbers are in.", report.getString("body"));

        MailUtil.detail(main, report.getString("id"), report.getString("accountUuid"), report.getString("folderName"));
        Activity view = open(MessageViewActivity.class);
        assertTrue(AppDriver.texts(view).contains("Quarterly report"));
        assertTrue(AppDriver.texts(view).contains("The numbers are in."));
        assertTrue(AppDriver.await(() -> unreadCount() == 1));

        MailServer.deliver("alice", "carol@example.com", "Minutes", "Attached below.");
        assertEquals(0, call(callback -> new MailModule().sync(callback)).getCode());
        assertEquals(2, unreadCount());

        String before = account().getUuid();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mail_config).performClick();
        assertTrue(AppDriver.await(() -> account() != null && !account().getUuid().equals(before) && unreadCount() == 2));
    }

    /** A mail password the server refuses leaves no account: the mail module answers the not-signed-in error. */
    @Test
    public void wrongMailPasswordLeavesNoAccount() throws Exception {
        MailServer.setPassword("bob", "not the login password");
        MailServer.deliver("bob", "alice@example.com", "Hello", "Hi bob");
        AppDriver.loginAs("bob", "Test1234");
        String failed = RuntimeEnvironment.getApplication().getString(R.string.mc_get_mail_config_failed);
        assertTrue(AppDriver.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(-401, unreadCount());

        MailServer.setPassword("bob", "Test1234");
        MailUtil.openMail(RuntimeEnvironment.getApplication());
        assertTrue(AppDriver.await(() -> account() != null));
        assertNotEquals(-401, unreadCount());
    }

    /** A message opened while the mail server refuses the account is unread again, as it still is on the server. */
    @Test
    public void readFlagTheServerRefusesIsTakenBack() throws Exception {
        MailServer.deliver("carol", "bob@example.com", "Plan", "Draft attached.");
        Activity main = AppDriver.loginAs("carol", "Test1234");
        assertTrue(AppDriver.await(() -> account() != null));
        assertTrue(AppDriver.await(() -> unreadCount() == 1));
        JSONObject top = new JSONObject();
        top.put("top", 20);
        JSONObject mail = ((JSONArray) call(callback -> new MailModule().getTopMails(top, callback)).getData()).getJSONObject(0);

        MailServer.setPassword("carol", "changed on the server");
        try {
            MailUtil.detail(main, mail.getString("id"), mail.getString("accountUuid"), mail.getString("folderName"));
            open(MessageViewActivity.class);
            assertTrue(AppDriver.await(() -> unreadCount() == 1));
        } finally {
            MailServer.setPassword("carol", "Test1234");
        }
    }
}
