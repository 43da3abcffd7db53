package com.drarezo.todo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drarezo.im.ImSocketClient;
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

@RunWith(RobolectricTestRunner.class)
public class TodoListNewActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J28: a received message that alice marks as to-do shows in her to-do list. */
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
        String mid = AppDriver.imCall(bob, "talk", "sendMsg", send).getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        bob.close();
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid) != null));

        assertTrue(MessageSender.getInstance().markAsTodo(true, MessageDao.getInstance().queryByMid(mid)).isSuccess());
        Activity todo = Robolectric.buildActivity(TodoListNewActivity.class, new Intent(main, TodoListNewActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(todo).toString().contains("send the report")));
    }
}
