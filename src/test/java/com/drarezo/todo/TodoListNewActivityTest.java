package com.drarezo.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImTodoMsgSyncListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.core.ImTodoMsgSync;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import stubs.TokenStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TodoListNewActivityTest {
    /**
     * Runs once per class, before any test, so both tests share what AppDriver.startStandIns
     * starts.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A received message that alice marks as to-do shows in her to-do list. */
    @Test
    public void listsAMessageMarkedToDo() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject(), send = new JsonObject();
        msg.addProperty("sId", sid);
        msg.addProperty("toId", "alice");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "send the report");
        send.add("msg", msg);
        // sendMsg answers with the stored message under "msg"; its mid is the key used for every
        // later lookup.
        String mid = AppDriver.imCall(bob, "talk", "sendMsg", send).getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        bob.close();
        // markAsTodo needs the IMMessage from alice's store, and queryByMid gives null until the
        // message has arrived there, hence the wait.
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid) != null));

        assertTrue(MessageSender.getInstance().markAsTodo(true, MessageDao.getInstance().queryByMid(mid)).isSuccess());
        // The list may fill after setup returns, so its texts are polled rather than read once.
        Activity todo = Robolectric.buildActivity(TodoListNewActivity.class, new Intent(main, TodoListNewActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(todo).toString().contains("send the report")));
    }

    /**
     * A message alice marked as a to-do on another device is flagged as one after her login here; a
     * forced to-do sync that fails leaves the to-do sync due.
     */
    @Test
    public void toDoMarkedElsewhereIsFlaggedAfterLogin() throws Throwable {
        // a new process holds no IM link: the one an earlier test's login left open in this JVM is closed
        MIMClient.disconnect();
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject(), send = new JsonObject();
        msg.addProperty("sId", "alice|bob");
        msg.addProperty("toId", "alice");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "book the room");
        send.add("msg", msg);
        String mid = AppDriver.imCall(bob, "talk", "sendMsg", send).getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        bob.close();
        // alice's other device marks it as a to-do
        HttpURLConnection mark = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("mc.rest.port") + "/imm/pending/msg/rel/save").openConnection();
        mark.setDoOutput(true);
        mark.setRequestProperty("Content-Type", "application/json");
        mark.setRequestProperty("accessToken", TokenStore.issueAccessToken("alice"));
        // The body lists one mid, e.g. {"mids":["m1"]}; getResponseCode below sends the request
        // and reads the status.
        mark.getOutputStream().write(("{\"mids\":[\"" + mid + "\"]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, mark.getResponseCode());

        // Alice logs in only after the mark, so the flag can only come from what the login
        // fetches.
        AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(() -> {
            IMMessage stored = MessageDao.getInstance().queryByMid(mid);
            // Only the bit of value 16 is tested: flags 17 gives 17 & 16 = 16 and passes, while
            // flags 1 gives 0 and the wait goes on.
            return stored != null && (stored.getFlags() & 16) == 16;
        }));

        // the login's to-do sync is recorded; a forced sync that fails leaves the next one due
        assertTrue(AppDriver.await(() -> !ImTodoMsgSync.getInstance().needsSync()));
        CountDownLatch failed = new CountDownLatch(1);
        // The listener is registered before resetAndSync, so a failure reported at once is not
        // missed.
        MIMClient.registerListener(new ImTodoMsgSyncListener() {
            @Override
            public void failed() {
                failed.countDown();
            }
        });
        // Expiring alice's current token makes the forced sync's request fail.
        TokenStore.expire(MucSdk.accessToken());
        ImTodoMsgSync.getInstance().resetAndSync(MIMClient.getContext());
        // If failed() is not called within 10 seconds, await returns false and the test fails.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertTrue(ImTodoMsgSync.getInstance().needsSync());
    }
}
