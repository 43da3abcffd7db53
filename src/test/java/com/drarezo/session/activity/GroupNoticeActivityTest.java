/*
 * Three tests of alice's group screens, each starting from a team she creates through
 * GroupManagerProvider with bob as a member. In the first, carol applies to a needVerify team over
 * her own IM connection, and accepting her in GroupNoticeActivity makes her a member on ImServer.
 * In the second, a bulletin published on GroupBulletinActivity must show again on a freshly built
 * screen. In the third, a chat file message goes through ImPluginEntryActivity with the action
 * tran_group_file, and the group's file list and its removal are checked through the IM content
 * provider.
 */
package com.drarezo.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.Serializable;

import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.plugin.ImPluginEntryActivity;
import com.drarezo.session.setting.GroupBulletinActivity;
import com.drarezo.session.setting.GroupInfoActivity;
import com.drarezo.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.GroupManagerProvider;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class GroupNoticeActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Carol's application to alice's approval-only group shows in alice's group notices; accepting it lets carol in. */
    @Test
    public void acceptingAnApplicationAddsTheApplicant() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The team is created first and switched to needVerify by a separate update, so carol's
        // application has to wait for alice's approval.
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Closed team", 0, null, 100);
        team.setJoin_mode("needVerify");
        GroupManagerProvider.getInstance().updateTeamInfo(team, "alice");
        ImSocketClient carol = AppDriver.imLogin("carol");
        JsonObject apply = new JsonObject();
        apply.addProperty("id", team.getTeam_id());
        apply.addProperty("from", "carol");
        apply.addProperty("nick_in_team", "Carol");
        AppDriver.imCall(carol, "team", "apply_team", apply);
        carol.close();

        // The intent comes from the screen's own intent builder, so its extras are the ones the
        // screen reads.
        Activity notices = Robolectric.buildActivity(GroupNoticeActivity.class,
                GroupNoticeActivity.intent(main).sid("team|alice").get()).setup().get();
        assertTrue(AppDriver.await(() -> notices.findViewById(R.id.tv_notice_accept) != null));
        View row = notices.findViewById(R.id.tv_notice_accept);
        // Climbs from the accept button up to the view held directly by the RecyclerView, so the
        // height check below applies to the whole row and not to a child view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Only WRAP_CONTENT passes. A fixed height or MATCH_PARENT on the row fails this check.
        assertTrue("a notice row is as high as its content", row.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
        notices.findViewById(R.id.tv_notice_accept).performClick();
        assertTrue(AppDriver.await(() -> ImServer.inTeam(team.getTeam_id(), "carol")));
    }

    /** The group bulletin screen of the team, opened as the chat opens it for the user's membership. */
    private static Activity bulletinScreen(Activity main, String teamId) throws Exception {
        // The bulletin screen gets the team id as sid and, under MEMBER_EXTRA, the current user's
        // member record fetched with DataFetchType.REMOTE, using MucSdk's uid and app key.
        Intent intent = new Intent(main, GroupBulletinActivity.class).putExtra("sid", teamId)
                .putExtra(GroupInfoActivity.MEMBER_EXTRA, GroupManagerProvider.getInstance().getMember(teamId, MucSdk.uid(), MucSdk.appKey(), DataFetchType.REMOTE));
        return Robolectric.buildActivity(GroupBulletinActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the given type: the view itself if it
     * matches, otherwise each child of a ViewGroup in order. It returns null when nothing matches,
     * so a caller that uses the result directly throws NullPointerException.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition ends the loop at once for a view that has no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The owner publishes a bulletin from the group's bulletin screen; the screen opened again shows it. */
    @Test
    public void ownerPublishesABulletin() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Notice team", 0, null, 100);
        Activity bulletin = bulletinScreen(main, team.getTeam_id());
        View content = bulletin.findViewById(android.R.id.content);
        // Uses the first EditText and the first Button in layout order, so the test relies on the
        // bulletin input and the publish button coming first of their kinds.
        find(content, EditText.class).setText("Meeting moved to Friday");
        find(content, Button.class).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(bulletin).contains("Meeting moved to Friday")));
        // A second screen built from a fresh member fetch shows that the bulletin was stored, not
        // only shown on the first screen.
        Activity again = bulletinScreen(main, team.getTeam_id());
        assertTrue(AppDriver.await(() -> AppDriver.texts(again).contains("Meeting moved to Friday")));
    }

    /** A file from the group chat saved to the group's files is listed there, and its sharer removes it. */
    @Test
    public void fileSavedToTheGroupFilesIsListedAndRemoved() throws Throwable {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Files team", 0, null, 100);
        // The file has a key, a bucket, a name and a 2048-byte size. Its string form becomes the
        // body of a chat message with the file subtype.
        IMElementFile file = new IMElementFile(false);
        file.setFileKey("file-key-1");
        file.setBucketId("1");
        file.setFName("plan.pdf");
        file.setFSize(2048);
        IMMessage message = new IMMessage();
        message.setSId(team.getTeam_id());
        message.setToId(team.getTeam_id());
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_FILE.getValue());
        message.setBody(file.toString());
        // The intent is resolved through the package manager so that it names the app's own plugin
        // entry component. The message travels as a Serializable extra.
        Intent save = new Intent(main.getPackageName() + ".im.plugin.entry").setPackage(main.getPackageName())
                .putExtra("Action", "tran_group_file").putExtra("im_message", (Serializable) message);
        save.setComponent(save.resolveActivity(main.getPackageManager()));
        Activity entry = Robolectric.buildActivity(ImPluginEntryActivity.class, save).setup().get();
        // The save counts as done once the entry activity is finishing.
        assertTrue(AppDriver.await(entry::isFinishing));

        // the group file centre reads and changes the list through the IM provider
        Uri provider = Uri.parse("content://" + main.getPackageName() + ".provider.im");
        Bundle query = new Bundle();
        query.putString("teamId", team.getTeam_id());
        // METHOD_GET_TEAM_SHARE_FILE answers with a Bundle whose shareFileList holds TeamShareFile
        // parcelables.
        Parcelable[] listed = main.getContentResolver().call(provider, ImProvider.METHOD_GET_TEAM_SHARE_FILE, null, query).getParcelableArray("shareFileList");
        assertEquals(1, listed.length);
        TeamShareFile shared = (TeamShareFile) listed[0];
        assertEquals("plan.pdf", shared.getFile_name());
        // The sharer recorded for the file is the logged-in account.
        assertEquals("alice", shared.getAccount());
        // The same list, queried through GroupManagerProvider with the arguments 1 and 15 and the
        // filters plan and pdf, must also find exactly the one file.
        assertEquals(1, GroupManagerProvider.getInstance().getTeamShareFileList(team.getTeam_id(), 1, 15, new String[]{"plan"}, new String[]{"pdf"}, null, null).length);

        Bundle remove = new Bundle();
        remove.putString("teamId", team.getTeam_id());
        remove.putString("nickName", "Alice");
        // Removal takes file ids as a long array together with the team id and a nickname. Its
        // boolean result must be true, and a second query must then return an empty array.
        remove.putLongArray("shareFileList", new long[]{shared.getSharefile_id()});
        assertTrue(main.getContentResolver().call(provider, ImProvider.METHOD_REMOVE_TEAM_SHARE_FILE, null, remove).getBoolean("result"));
        assertEquals(0, main.getContentResolver().call(provider, ImProvider.METHOD_GET_TEAM_SHARE_FILE, null, query).getParcelableArray("shareFileList").length);
    }
}
