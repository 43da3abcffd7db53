package com.branoro.bean;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.transfer.Transfer;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.imfile.FileSDK;
import com.drarezo.start.AppDriver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import app.im.managers.ChatSessionManager;
import im.transfer.ImMessageFilePaths;
import stubs.file.FileServer;
import stubs.im.ImServer;

/** J19 from the program's start: a file sent in a chat goes up to the file server and the receiver downloads the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class ChatBeanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mc.file.v5.port", String.valueOf(free.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        FileSDK.useV5Sender(true);
    }

    /** Alice sends a file to bob as the chat's file picker does; bob's copy of the message downloads it. */
    private void fileReachesTheReceiver(boolean v5) throws Exception {
        server = new FileServer(v5);
        server.start(Integer.getInteger("mc.file.v5.port"));
        Activity main = AppDriver.loginAs("alice", "Test1234");
        if (!v5) { // the app as MIMClient sets it up with useV5File(false)
            FileSDK.useV5Sender(false);
            Transfer.init(main.getApplication());
        }
        byte[] bytes = new byte[100_001];
        new Random(v5 ? 5 : 4).nextBytes(bytes);
        File sent = folder.newFile("report.bin");
        Files.write(sent.toPath(), bytes);
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        int before = ImServer.messagesOf(sid).size();
        ChatBean.getInstance().chatFile(main, sid, "bob", sent.getPath(), ChatSessionManager.getInstance().getCrossDomainAppkey(sid));
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));

        IMMessage received = IMMessage.getGson().fromJson(ImServer.messagesOf(sid).get(before), IMMessage.class);
        if (v5) { // the receiver's Download asks first whether the file is still kept (its expiry, from the upload)
            assertTrue(FileBean.checkFileCanDown(received).blockingFirst());
        }
        ChatBean.getInstance().downFile(received);
        File down = new File(ImMessageFilePaths.downloadPath(received));
        assertTrue(AppDriver.await(() -> {
            try {
                return down.exists() && Arrays.equals(bytes, Files.readAllBytes(down.toPath()));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void fileSentOverV5ComesDownTheSame() throws Exception {
        fileReachesTheReceiver(true);
    }

    @Test
    public void fileSentOverV4ComesDownTheSame() throws Exception {
        fileReachesTheReceiver(false);
    }
}
