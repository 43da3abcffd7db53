package com.drarezo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.TokenStore;
import stubs.im.ImServer;

/** The client connects to the IM server, logs in with its access token, and is kicked by a second login. */
public class ImSocketClientTest {
    private final ImServer server = new ImServer();
    private int port;

    @Before
    public void startServer() throws InterruptedException {
        port = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ImSocketClient connect(BlockingQueue<JsonMsg> received) throws InterruptedException {
        ImSocketClient client = new ImSocketClient("127.0.0.1", port);
        // Every pushed message is added to the queue, so the test can poll for a message that
        // arrives without a request.
        client.setReceiveListener(received::add);
        CountDownLatch connected = new CountDownLatch(1);
        // A delay of 0 starts connecting at once; failures are ignored, so a failed connect shows
        // up only as the latch timing out.
        client.connectWithDelay(new ConnectCallback() {
            @Override
            public void onSuccess() {
                connected.countDown();
            }

            @Override
            public void onFailed(Throwable e) {
            }
        }, 0);
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        return client;
    }

    private static JsonMsg login(ImSocketClient client, String account, String token) throws Throwable {
        JsonObject device = new JsonObject();
        device.addProperty("account", account);
        device.addProperty("password", token);
        JsonObject data = new JsonObject();
        data.add("deviceInfo", device);
        // The token travels in the "password" field, and callTimeout bounds the wait for the reply
        // to ten seconds.
        return client.newCall(new Request.Builder().sid("auth").cid("login").data(data).callTimeout(10, TimeUnit.SECONDS).build()).execute().getMsg();
    }

    @Test
    public void loginWithIssuedTokenAndKickOnSecondLogin() throws Throwable {
        String token = TokenStore.issueAccessToken("alice");
        BlockingQueue<JsonMsg> first = new LinkedBlockingQueue<>();
        ImSocketClient client = connect(first);
        // The same client is reused for both attempts, so the refused login must leave the link
        // open for the second one.
        assertEquals(60004, login(client, "alice", "not-issued").getErr().getCode());
        assertNull(login(client, "alice", token).getErr());

        ImSocketClient second = connect(new LinkedBlockingQueue<>());
        assertNull(login(second, "alice", token).getErr());
        // poll returns null if nothing arrives within ten seconds, in which case getCid throws.
        JsonMsg kicked = first.poll(10, TimeUnit.SECONDS);
        assertEquals("kicked", kicked.getCid());
        client.close();
        second.close();
    }
}
