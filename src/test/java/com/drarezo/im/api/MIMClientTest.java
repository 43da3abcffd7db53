package com.drarezo.im.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarezo.im.ConnectCallback;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.Request;
import com.drarezo.im.api.listener.IMCallback;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.database.ImDatabaseHolder;
import app.im.managers.AidUnreadManager;
import app.im.managers.ConfigStore;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;
import stubs.TokenStore;

/**
 * Through MIMClient as ConnectApplication sets it up, against the IM and REST stand-ins:
 * alice is the app's user; other accounts talk to her on a plain ImSocketClient.
 */
@RunWith(RobolectricTestRunner.class)
public class MIMClientTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Before
    public void loginAlice() throws Exception {
        // A token is issued for each test, so the login does not rely on a token from an earlier
        // test, for example one whose link was kicked.
        String token = TokenStore.issueAccessToken("alice");
        // The four getters give MIMClient the user name, nickname, user id and token it logs in
        // with.
        MIMClient.connect(new UserProfile() {
            public String getUserName() { return "alice"; }
            public String getNickName() { return "Alice"; }
            public String getUserId() { return "alice"; }
            public String getToken() { return token; }
        });
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
    }

    /** Another link of the account, logged in with its own issued token. */
    private static ImSocketClient login(String account) throws Throwable {
        // The port is read from the mc.im.port system property; if that property is unset,
        // getInteger returns null and unboxing it to int throws.
        ImSocketClient client = new ImSocketClient("127.0.0.1", Integer.getInteger("mc.im.port"));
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
        // The login reply is not checked; a refused login would only show later, for example as a
        // message that never reaches alice.
        client.newCall(new Request.Builder().sid("auth").cid("login").data(data).callTimeout(10, TimeUnit.SECONDS).build()).execute();
        return client;
    }

    /** The account sends alice a text; returns its mid once alice has stored it. */
    private static String sendToAlice(String account, String text) throws Throwable {
        ImSocketClient client = login(account);
        JsonObject msg = new JsonObject();
        // The session id joins "alice" and the sender with "|", which is the same form the tests
        // use to query AidUnreadManager.
        msg.addProperty("sId", "alice|" + account);
        msg.addProperty("toId", "alice");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", text);
        JsonObject data = new JsonObject();
        data.add("msg", msg);
        // The mid is the id that comes back in the reply's data.msg.mid, and it is used to find
        // the message on alice's side.
        String mid = client.newCall(new Request.Builder().sid("talk").cid("sendMsg").data(data).callTimeout(10, TimeUnit.SECONDS).build())
                .execute().getMsg().getData().getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        client.close();
        // Waiting on MessageDao ensures the push reached alice's client and was stored there
        // before the helper returns.
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid) != null));
        return mid;
    }

    /** A pushed text is stored and counted unread in its session. */
    @Test
    public void receivedTextIsStoredAndCountedInItsSession() throws Throwable {
        String mid = sendToAlice("bob", "hello alice");
        assertEquals("hello alice", MessageDao.getInstance().queryByMid(mid).getBody());
        // query can throw while the session does not yet exist; the lambda treats that case as
        // "not yet", so await keeps retrying.
        assertTrue(AppDriver.await(() -> {
            try {
                return AidUnreadManager.getInstance().query("alice|bob").getUnread() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** A sent text that is recalled is marked recalled. */
    @Test
    public void recalledTextIsMarkedRecalled() throws Exception {
        // The message is built by hand for a p2p session with "dave": a local mid, the sender, the
        // session id, the receiver, the scene, and the common chat type and subtype.
        IMMessage text = new IMMessage();
        text.generateLocalMid();
        text.setFId("alice");
        text.setSId("alice|dave");
        text.setToId("dave");
        text.setScene("p2p");
        text.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        text.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        text.setBody("oops");
        // sendMsg and recall each return a future of Boolean and are given ten seconds; the recall
        // uses the same message object, so it needs the send to have succeeded.
        assertTrue(MessageSender.getInstance().sendMsg(text).get(10, TimeUnit.SECONDS));
        assertTrue(MessageSender.getInstance().recall(text, "Alice").get(10, TimeUnit.SECONDS));
        assertTrue(MessageDao.getInstance().queryByMid(text.getMid()).isRecalled());
        // The recall must show both on the stored message and on the session entry that
        // AidUnreadManager returns.
        assertTrue(AidUnreadManager.getInstance().query("alice|dave").serialAndGet().isRecalled());
    }

    /** A text that bob recalls is marked recalled on alice's side and shown so in her session. */
    @Test
    public void textRecalledByTheSenderIsMarkedRecalled() throws Throwable {
        String mid = sendToAlice("bob", "oops");
        // imLogin opens a new link for bob through AppDriver, because the link that sendToAlice
        // used has already been closed.
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject recall = new JsonObject(), data = new JsonObject();
        recall.addProperty("sId", "alice|bob");
        recall.addProperty("toId", "alice");
        // The recall is sent as a normal notification with the p2p message-cancel subtype and
        // visible set to 0.
        recall.addProperty("type", MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        recall.addProperty("subType", MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL.getValue());
        recall.addProperty("visible", 0);
        // The body lists the recalled mids as a JSON array; for a mid "m1" it reads
        // {"mids":["m1"]}.
        recall.addProperty("body", "{\"mids\":[\"" + mid + "\"]}");
        data.add("msg", recall);
        AppDriver.imCall(bob, "talk", "sendMsg", data);
        bob.close();
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid).isRecalled()));
        assertTrue(AppDriver.await(() -> {
            try {
                return AidUnreadManager.getInstance().query("alice|bob").serialAndGet().isRecalled();
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** A group is created and a member added. */
    @Test
    public void groupIsCreatedAndAMemberAdded() throws Exception {
        // The group is created with bob in it, and then carol is added; the REMOTE fetch reads the
        // membership from the server rather than from the local store.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, "team", null, null, 0, null, 100);
        GroupManagerProvider.getInstance().addMembers(team.getTeam_id(), "alice", new String[]{"carol"}, null, null, "", "");
        assertTrue(GroupManagerProvider.getInstance().getMembers(team.getTeam_id(), DataFetchType.REMOTE).stream().anyMatch(m -> "carol".equals(m.getAccount())));
    }

    /** Bob of another app, added by a group notice, is stored beside the group's bob: neither row takes the other's place. */
    @Test
    public void sameAccountOfTwoAppsKeepsTwoMemberRows() throws Exception {
        // Here the member array is paired with an array holding this app's key, so the group's bob
        // belongs to this app; the REMOTE fetch below then stores the members.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, new String[]{MIMClient.getAppKey()}, null, "team", null, null, 0, null, 100);
        GroupManagerProvider.getInstance().getMembers(team.getTeam_id(), DataFetchType.REMOTE);
        Member partnerBob = new Member();
        partnerBob.setTeam_id(team.getTeam_id());
        partnerBob.setAccount("bob");
        partnerBob.setAccountApp("partner-app");
        // A second row with the same team and account but a different accountApp is saved straight
        // into the member store.
        ImDatabaseHolder.getInstance().getMemberStore().saveMembers(Collections.singletonList(partnerBob));
        // LOCAL reads only the store, so finding two rows for bob shows that saving the partner
        // row did not replace the group's bob.
        assertEquals(2, GroupManagerProvider.getInstance().getMembers(team.getTeam_id(), DataFetchType.LOCAL).stream().filter(m -> "bob".equals(m.getAccount())).count());
    }

    /** A setting changed on the server is kept from its reply. */
    @Test
    public void unmutedAlertsAreKept() throws Exception {
        CompletableFuture<Integer> done = new CompletableFuture<>();
        // The callback completes the future with 0 on success or with the error code on failure,
        // so a failure shows as a nonzero value rather than as a timeout.
        ConfigStore.getInstance().setMuteAlerts(false, new IMCallback() {
            public void onSuccess() { done.complete(0); }
            public void onError(int code, String msg) { done.complete(code); }
        });
        assertEquals(0, (int) done.get(10, TimeUnit.SECONDS));
        // Once the server has replied, the local flag must match the value that was sent.
        assertFalse(ConfigStore.getInstance().isMuteAlerts());
    }

    /** A session's history comes from the IMM server. */
    @Test
    public void historyHoldsTheSessionsMessages() throws Throwable {
        String mid = sendToAlice("erin", "kept on the server");
        // The roaming history for the session must include the mid that came back when erin sent
        // the text.
        assertTrue(MessageDao.getInstance().getRoamingMessage("alice|erin", 0, 20).stream().anyMatch(m -> mid.equals(m.getMid())));
    }

    /** A second login of the account kicks the app's link. */
    @Test
    public void secondLoginKicksTheFirst() throws Throwable {
        // login issues alice a new token and logs her in on a second link; the server then kicks
        // MIMClient's link, and its status must become KICKED.
        ImSocketClient other = login("alice");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.KICKED));
        other.close();
    }
}
