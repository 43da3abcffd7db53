/*
 * Checks RoamingFileActivity's per-row delete confirmation across row reuse. Three file messages
 * with distinct names and timestamps are stored for the alice–bob session, the first delete tap on
 * alpha.txt turns its button into the confirm text, and two searches then narrow the list to
 * beta.txt and then gamma.txt. The rowOf helper idles the main looper before scanning the list's
 * attached children, and the final row must show neither a selected button nor the confirm text.
 */
package com.drarezo.session.roaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.McSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;

@RunWith(RobolectricTestRunner.class)
public class RoamingFileActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /**
     * Stores a file message from bob in the given session, with the file key derived from the
     * name, such as fk-alpha.txt.
     */
    private static IMMessage file(String sid, String name, long timestamp) throws Exception {
        IMMessage message = MessageBuilder.builder().sid(sid).uid("bob").subType(MessageType.SubType.MESSAGE_CHAT_FILE)
                .body("{\"fName\":\"" + name + "\",\"fileKey\":\"fk-" + name + "\",\"fSize\":10}").build();
        message.setTimestamp(timestamp);
        MessageDao.getInstance().createOrUpdate(message);
        return message;
    }

    /** The row of the list showing the file name, once the list has laid out and animated. */
    private static View rowOf(RecyclerView list, String name) {
        // The 500 ms idle lets layout and item animations finish before the children are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a file_name view are skipped, so other row types in the list never
            // match.
            TextView fileName = list.getChildAt(i).findViewById(R.id.file_name);
            if (fileName != null && name.contentEquals(fileName.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A file row whose delete was tapped once asks again for confirmation when it comes back
     * showing another file (after two searches), so one tap recalls nothing.
     */
    @Test
    public void rowShowingAnotherFileAsksToConfirmAgain() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        // alpha.txt is newest, then beta.txt a minute older and gamma.txt two minutes older.
        long now = System.currentTimeMillis();
        file(sid, "alpha.txt", now);
        file(sid, "beta.txt", now - 60_000);
        file(sid, "gamma.txt", now - 120_000);
        Activity files = Robolectric.buildActivity(RoamingFileActivity.class,
                new Intent(main, RoamingFileActivity.class).putExtra("sid", sid)).setup().get();
        RecyclerView list = files.findViewById(R.id.list);
        assertTrue(AppDriver.await(() -> rowOf(list, "alpha.txt") != null));
        // One tap only arms the delete, which the next check shows by the button's text.
        rowOf(list, "alpha.txt").findViewById(R.id.delete_btn).performClick();
        String confirm = files.getString(R.string.p_session_confirm_delete);
        assertEquals(confirm, ((TextView) rowOf(list, "alpha.txt").findViewById(R.id.delete_btn)).getText().toString());

        McSearchView search = files.findViewById(R.id.search_view);
        search.getEditText().setText("beta");
        // A child count of exactly one makes the search leave a single row, which is then expected
        // to be reused for each result.
        assertTrue(AppDriver.await(() -> rowOf(list, "beta.txt") != null && list.getChildCount() == 1));
        search.getEditText().setText("gamma");
        assertTrue(AppDriver.await(() -> rowOf(list, "gamma.txt") != null && list.getChildCount() == 1));
        TextView delete = rowOf(list, "gamma.txt").findViewById(R.id.delete_btn);
        assertFalse(delete.isSelected());
        // A reused row still showing the confirm text would let a single tap delete gamma.txt.
        assertFalse(confirm.contentEquals(delete.getText()));
    }
}
