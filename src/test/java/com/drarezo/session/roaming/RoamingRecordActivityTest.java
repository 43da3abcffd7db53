/*
 * Checks that the roaming record screen, opened for one member of a chat, lists that member's
 * ordinary texts and leaves out red packet tip messages. The test stores one text and one tip
 * message directly in the local store under the alice–bob chat sid. It opens the screen with the
 * member extras and counts the rows of its list.
 */
package com.drarezo.session.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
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
public class RoamingRecordActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the class, before the test logs in.
        AppDriver.startStandIns();
    }

    /** A member's messages in a chat list the member's texts and leave out red packet tips. */
    @Test
    public void memberRecordLeavesOutRedPacketTips() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        // The text message is kept in a variable because its getFId value is passed to the screen
        // as the member uid below.
        IMMessage text = MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("see you at noon").build();
        MessageDao.getInstance().createOrUpdate(text);
        // Same sid and sender as the text, so only the red packet tip subtype separates the row
        // that must be hidden.
        MessageDao.getInstance().createOrUpdate(MessageBuilder.builder().sid(sid).uid("bob")
                .subType(MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP).body("{}").build());

        Activity record = Robolectric.buildActivity(RoamingRecordActivity.class, new Intent(main, RoamingRecordActivity.class)
                .putExtra("sid", sid).putExtra(RoamingRecordActivity.EXTRA_MEMBER_UID, text.getFId())
                .putExtra(RoamingRecordActivity.EXTRA_MEMBER_NAME, "Alice")).setup().get();
        RecyclerView list = record.findViewById(R.id.list);
        // First waits until an adapter exists and has at least one row, so the count below is read
        // only after the list has loaded.
        assertTrue(AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Exactly one row means the tip was filtered out. If it were shown, the count would be 2
        // and this assertion would fail at once rather than time out.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
