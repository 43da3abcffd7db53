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

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;

@RunWith(RobolectricTestRunner.class)
public class RoamingMediaActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The chat's media history lists the chat's image messages and not its texts. */
    @Test
    public void listsTheChatsImages() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_IMAGE).body("{\"fName\":\"site.jpg\",\"fileKey\":\"fk-site\"}").build());
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("see the photo").build());

        Activity media = Robolectric.buildActivity(RoamingMediaActivity.class,
                new Intent(main, RoamingMediaActivity.class).putExtra("sid", sid).putExtra("name", "Bob")).setup().get();
        RecyclerView list = media.findViewById(R.id.list);
        assertTrue(AppDriver.await(() -> list.getAdapter().getItemCount() == 1));
    }
}
