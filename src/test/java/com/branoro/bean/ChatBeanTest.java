/*
 * Drives file sending end to end: login, the chat screen's more panel and File entry, the IM entry
 * activity that takes the picked files, and a local file server, then downloads each sent message
 * and compares the bytes. One helper serves both upload protocols, switched by a flag that picks
 * the server mode and, for the older one, the sender setting and transfer init. tearDown stops the
 * server and turns the v5 sender back on, so each test starts alike. A third test sends a photo
 * batch whose first path has no file. The server port is chosen once per class and read back
 * through a system property.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branoro.mmp2.R;
import com.branoro.transfer.Transfer;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.imfile.FileSDK;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatActivityTest;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.im.managers.ChatSessionManager;
import im.transfer.ImMessageFilePaths;
import stubs.file.FileServer;
import stubs.im.ImServer;
import stubs.rest.AccessHandler;

/** From the program's start: files sent from a chat go up to the file server and the receiver downloads the same bytes. */
@RunWith(RobolectricTestRunner.class)
public class ChatBeanTest {
    /**
     * Each test writes its files into a fresh directory that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Assigned and started by each test, stopped in tearDown.
     */
    private FileServer server;

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
        // The socket only borrows a free port number from the OS and is closed at the end of the
        // try, so the file server can bind that port later; tests read it back with
        // Integer.getInteger.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mc.file.v5.port", String.valueOf(free.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // The v4 run switched the v5 sender off; this turns it back on for the tests that follow.
        FileSDK.useV5Sender(true);
    }

    /** Carol sends a PDF and a spreadsheet from her chat with bob ("+" > File); bob's copies download them. */
    private void fileReachesTheReceiver(boolean v5) throws Exception {
        server = new FileServer(v5);
        server.start(Integer.getInteger("mc.file.v5.port"));
        AccessHandler.grant("carol", "FILE_ACCESS");
        Activity main = AppDriver.loginAs("carol", "Test1234");
        if (!v5) { // the app as MIMClient sets it up with useV5File(false)
            FileSDK.useV5Sender(false);
            Transfer.init(main.getApplication());
        }
        Map<String, byte[]> sent = new HashMap<>();
        ArrayList<String> picked = new ArrayList<>();
        // Seeded by protocol (5 or 4), so each run writes the same bytes every time and the two
        // runs write different ones.
        Random random = new Random(v5 ? 5 : 4);
        for (String name : new String[]{"plan.pdf", "budget.xlsx"}) {
            // Each file is 100,001 random bytes, one past a round 100,000.
            byte[] bytes = new byte[100_001];
            random.nextBytes(bytes);
            File file = folder.newFile(name);
            Files.write(file.toPath(), bytes);
            // Keyed by file name, which is how each received message is matched back to its bytes
            // below.
            sent.put(name, bytes);
            picked.add(file.getPath());
        }
        // Waits until the access granted above is visible to the app before the chat is opened.
        assertTrue(AppDriver.await(UserAppAccess::hasFileAccess));
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        // Messages already in the session; only those after this count belong to this test.
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup().get();
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        // Taps the parent of the view carrying the File label text.
        V5ChatActivityTest.click((View) V5ChatFragmentTest.find(chat.getWindow().getDecorView(), chat.getString(R.string.chat_activity_file)).getParent());
        Intent[] center = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds; await polls until the
        // chat has started another activity.
        assertTrue(AppDriver.await(() -> (center[0] = shadowOf(chat).getNextStartedActivity()) != null));
        assertEquals("im.group.filesv2", center[0].getStringExtra("identifier"));
        // the file center hands the picked files to the IM entry, as its IM plugin does
        Robolectric.buildActivity(ImPluginEntryActivity.class, new Intent().putExtra("Action", "send_file")
                .putStringArrayListExtra("fileList", picked).putExtra("sid", sid).putExtra("uid", "bob")).setup();
        // At least two new messages, one per picked file.
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() >= before + 2));

        // Exactly the two messages after the earlier count; their order does not matter, since
        // each is matched by its file name.
        for (JsonObject message : ImServer.messagesOf(sid).subList(before, before + 2)) {
            IMMessage received = IMMessage.getGson().fromJson(message, IMMessage.class);
            byte[] bytes = sent.get(ImMessageFileHelper.elementFile(received).getFName());
            if (v5) { // the receiver's Download asks first whether the file is still kept (its expiry, from the upload)
                assertTrue(FileBean.checkFileCanDown(received).blockingFirst());
            }
            // The download runs apart from this call, so the check below polls until the file
            // exists at the message's download path with exactly the sent bytes; a read error
            // counts as not yet.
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
    }

    @Test
    public void fileSentOverV5ComesDownTheSame() throws Exception {
        fileReachesTheReceiver(true);
    }

    @Test
    public void fileSentOverV4ComesDownTheSame() throws Exception {
        fileReachesTheReceiver(false);
    }

    /** Carol sends two photos at once; the first is no longer on the phone, the second still reaches bob. */
    @Test
    public void photoAfterAFailedOneIsStillSent() throws Exception {
        server = new FileServer(true);
        server.start(Integer.getInteger("mc.file.v5.port"));
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        String appkey = ChatSessionManager.getInstance().getCrossDomainAppkey(sid);
        File[] photos = {folder.newFile("beach.jpg"), folder.newFile("hill.jpg")};
        for (File photo : photos) {
            // 2048 zero bytes each: only the files' presence matters here.
            Files.write(photo.toPath(), new byte[2048]);
        }
        int before = ImServer.messagesOf(sid).size();
        // A batch of one photo; it lands at index before, so the next message will be at before +
        // 1.
        ChatBean.getInstance().chatImageList(main, sid, "bob", appkey, false, false, photos[0].getPath());
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        // A path in the temp folder that is never created, so the first item of the second batch
        // has no file behind it.
        String gone = new File(folder.getRoot(), "deleted.jpg").getPath();
        ChatBean.getInstance().chatImageList(main, sid, "bob", appkey, false, false, gone, photos[1].getPath());
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before + 1));
        // Index before + 1 is the first message after the single-photo batch; it must name the
        // second, existing photo.
        IMMessage received = IMMessage.getGson().fromJson(ImServer.messagesOf(sid).get(before + 1), IMMessage.class);
        assertEquals("hill.jpg", ImMessageFileHelper.elementFile(received).getFName());
    }
}
