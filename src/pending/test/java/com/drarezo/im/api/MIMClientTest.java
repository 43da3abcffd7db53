package com.drarezo.im.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.ConnectCallback;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.JsonMsg;
import com.drarezo.im.Request;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.StatusCode;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.im.managers.AidUnreadManager;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import stubs.TokenStore;
import stubs.im.ImServer;

/**
 * J11-J18 through MIMClient as ConnectApplication sets it up (mc.im.port points it at the IM
 * stand-in): alice is the app's user, bob a second account on a plain ImSocketClient.
 */
@RunWith(RobolectricTestRunner.class)
public class MIMClientTest {
    private static final ImServer server = new ImServer();
    private static int port;

    @BeforeClass
    public static void startServer() throws InterruptedException {
        port = server.start(0);
        System.setProperty("mc.im.port", String.valueOf(port));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loginAlice() throws Exception {
        String token = TokenStore.issueAccessToken("alice");
        MIMClient.connect(new UserProfile() {
            public String getUserName() { return "alice"; }
            public String getNickName() { return "Alice"; }
            public String getUserId() { return "alice"; }
            public String getToken() { return token; }
        });
        await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    /** Another link of the account, logged in with its own issued token. */
    private static ImSocketClient login(String account) throws Throwable {
        ImSocketClient client = new ImSocketClient("127.0.0.1", port);
        CountDownLatch connected = new CountDownLatch(1);
        client.connectWithDelay(new ConnectCallback() {
            public void onSuccess() { connected.countDown(); }
            public void onFailed(Throwable e) { }
        }, 0);
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        JsonObject device = new JsonObject();
        device.addProperty("account", account);
        device.addProperty("password", TokenStore.issueAccessToken(account));
        JsonObject data = new JsonObject();
        data.add("deviceInfo", device);
        client.newCall(new Request.Builder().sid("auth").cid("login").data(data).callTimeout(10, TimeUnit.SECONDS).build()).execute();
        return client;
    }

    @Test
    public void receivedTextIsStoredAndCountedInItsSession() throws Throwable {
        ImSocketClient bob = login("bob");
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", "alice|bob");
        msg.addProperty("toId", "alice");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "hello alice");
        JsonObject data = new JsonObject();
        data.add("msg", msg);
        JsonMsg sent = bob.newCall(new Request.Builder().sid("talk").cid("sendMsg").data(data).callTimeout(10, TimeUnit.SECONDS).build()).execute().getMsg();
        String mid = sent.getData().getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();

        await(() -> MessageDao.getInstance().queryByMid(mid) != null);
        IMMessage stored = MessageDao.getInstance().queryByMid(mid);
        assertEquals("hello alice", stored.getBody());
        IMSession session = AidUnreadManager.getInstance().query("alice|bob");
        assertEquals(1, session.getUnread());
        bob.close();
    }

    @Test
    public void groupIsCreatedAndAMemberAdded() throws Exception {
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "team", 0, null, 100);
        assertNotNull(team);
        GroupManagerProvider.getInstance().addMembers(team.getTeam_id(), "alice", new String[]{"carol"}, null, null, "", "");
        boolean carol = false;
        for (Member member : GroupManagerProvider.getInstance().getMembers(team.getTeam_id(), DataFetchType.REMOTE)) {
            carol |= "carol".equals(member.getAccount());
        }
        assertTrue(carol);
    }

    @Test
    public void secondLoginKicksTheFirst() throws Throwable {
        ImSocketClient other = login("alice");
        await(() -> MIMClient.getStatus() == StatusCode.KICKED);
        other.close();
    }
}
