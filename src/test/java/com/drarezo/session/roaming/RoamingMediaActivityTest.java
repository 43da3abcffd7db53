/*
 * Checks that the roaming media screen lists only the chat's media of the requested kind. Each
 * test logs in as alice, stores messages from bob straight into the local message store under the
 * alice–bob chat sid, then builds the screen through Robolectric with that sid in its intent. It
 * then waits for the screen's list to hold exactly the expected rows. The video test also makes
 * the screen's background query finish only after the screen is fully set up, so the list must
 * update once it is already on screen.
 */
package com.drarezo.session.roaming;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RoamingMediaActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the class, before any test logs in or touches the stores.
        AppDriver.startStandIns();
    }

    /** The chat's media history lists the chat's image messages and not its texts. */
    @Test
    public void listsTheChatsImages() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        // The image message uses the JSON body form, with a file name and key. The plain text
        // below is the one the screen must leave out.
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_IMAGE).body("{\"fName\":\"site.jpg\",\"fileKey\":\"fk-site\"}").build());
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("see the photo").build());

        // Only the sid and name extras are given, so the screen runs with whatever media type it
        // uses when none is passed; this test expects that to be images.
        Activity media = Robolectric.buildActivity(RoamingMediaActivity.class,
                new Intent(main, RoamingMediaActivity.class).putExtra("sid", sid).putExtra("name", "Bob")).setup().get();
        RecyclerView list = media.findViewById(R.id.list);
        // Two messages are stored but one row is expected, so the text message must have been
        // filtered out.
        assertTrue(AppDriver.await(() -> list.getAdapter().getItemCount() == 1));
    }

    /** Opened for videos, the media history lists the chat's video, also when its query runs after the screen is shown. */
    @Test
    public void listsTheChatsVideos() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_VIDEO).body("{\"fName\":\"site.mp4\",\"fileKey\":\"fk-clip\"}").build());
        // A single worker thread whose first task blocks on the latch. Anything queued on it after
        // that task waits until the latch opens.
        ExecutorService io = Executors.newSingleThreadExecutor();
        CountDownLatch shown = new CountDownLatch(1);
        io.execute(() -> {
            try {
                shown.await();
            } catch (InterruptedException ignored) {
            }
        });
        // Every RxJava io-scheduler task created while this handler is set runs on the blocked
        // executor.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io)); // work the screen queues waits until it is shown
        Activity media;
        try {
            media = Robolectric.buildActivity(RoamingMediaActivity.class, new Intent(main, RoamingMediaActivity.class).putExtra("sid", sid)
                    .putExtra("name", "Bob").putExtra(RoamingMediaActivity.EXTRA_MEDIA_TYPE, RoamingMediaActivity.TYPE_VIDEO)).setup().get();
        } finally {
            // The handler is reset in finally so later tests get the normal io scheduler, even if
            // setup throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Releasing the latch only after setup returns lets the queued query run against a screen
        // that is already shown.
        shown.countDown();
        RecyclerView list = media.findViewById(R.id.list);
        // Only one video was stored, so one row means the query result reached the list after the
        // screen was created.
        assertTrue(AppDriver.await(() -> list.getAdapter().getItemCount() == 1));
    }
}
