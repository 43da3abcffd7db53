package com.branoro.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.bean.ChatBean;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.start.AppDriver;
import com.drarezo.util.MMKVExtension;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import app.im.managers.ChatSessionManager;
import app.module.oss.config.AppConfig;
import app.module.oss.config.OssConfig;
import im.transfer.ImMessageFilePaths;
import im.transfer.TransferExtensionsKt;
import stubs.im.ImServer;
import stubs.rest.OssHandler;

/** The stored send protocol picks the object store for a chat file, which comes back the same. */
@RunWith(RobolectricTestRunner.class)
public class TransferSendProtocolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void chatFileGoesOverTheStoredProtocolAndComesBack() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        OssConfig config = new OssConfig(); // as Transfer.initOss reads it from "oss_config"
        config.setRestUrl("http://127.0.0.1:" + System.getProperty("mc.rest.port"));
        config.setTransUrl(config.getRestUrl());
        config.setAppId("im");
        config.setAppKey("im-app-key");
        config.setBucket("chat");
        AppConfig.setOssConfig(config);
        MMKVExtension.defaultMMKV().putString("file_send_protocol", "oss");
        Transfer.init(main.getApplication()); // the stored setting as the next start reads it
        // 69,000 bytes from a fixed seed (51) give the same file contents on every run.
        byte[] bytes = new byte[69_000];
        new Random(51).nextBytes(bytes);
        File sent = folder.newFile("minutes.bin");
        Files.write(sent.toPath(), bytes);
        // The alice-bob session id and its cross-domain app key are passed as a chat screen would
        // pass them.
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        ChatBean.getInstance().chatFile(main, sid, "bob", sent.getPath(), ChatSessionManager.getInstance().getCrossDomainAppkey(sid));
        // The wait ends once ImServer has at least one message for this session; the first one is
        // parsed below.
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > 0));

        IMMessage received = IMMessage.getGson().fromJson(ImServer.messagesOf(sid).get(0), IMMessage.class);
        assertEquals(TransferProtocol.MideaOSS, TransferExtensionsKt.getTransferProtocol(received));
        // The object key is built from the app id "im", the bucket "chat" and the message's task
        // id, e.g. task id t gives "im/chat/t".
        assertArrayEquals(bytes, OssHandler.objects.get("im/chat/" + ImMessageFilePaths.getTaskId(received)));
        ChatBean.getInstance().downFile(received);
        File down = new File(ImMessageFilePaths.downloadPath(received));
        // The download path comes from the message; the wait ends only when the file exists at the
        // full 69,000-byte length, before its contents are compared.
        assertTrue(AppDriver.await(() -> down.exists() && down.length() == bytes.length));
        assertArrayEquals(bytes, Files.readAllBytes(down.toPath()));
    }
}
