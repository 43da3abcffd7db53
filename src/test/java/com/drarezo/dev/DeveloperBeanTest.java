/*
 * Drives the developer tools screen built from DeveloperBean's actions. One test waits for an
 * action label among the screen's texts. The IM test finds an action's position in getActions and
 * lays the list out so that row is bound. It then opens the demo, fills the send button's dialog
 * and counts new messages in the one-to-one session on ImServer. The MUC test opens its demo
 * through the row's text and waits for the user-info output to contain the login name. Two
 * recursive helpers search the view tree, one for a button by text and one for all edit fields.
 */
package com.drarezo.dev;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.mmp2.R;
import com.branoro.model.DeveloperModeAction;
import com.drarezo.dev.uikit.activity.MucDemoActivity;
import com.drarezo.session.chat.V5ChatFragmentTest;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.dev.uikit.activity.IMDemoActivity;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeveloperBeanTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The developer tools list DeveloperBean's actions. */
    @Test
    public void devToolsListActions() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(dev).contains("Glide clear")));
    }

    /** The tools' "IM" action opens the IM demo, whose send test sends bob the number of messages asked for. */
    @Test
    public void imDemoSendsMessages() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        RecyclerView list = dev.findViewById(com.branoro.mmp2.R.id.recyclerView);
        int position = 0;
        // Finds the adapter position by name in getActions, which the test takes to be in the
        // list's order.
        while (!DeveloperBean.getActions((DevActivity) dev).get(position).name.equals("IM实例")) {
            position++;
        }
        list.scrollToPosition(position);
        // Measuring and laying out at a fixed 1080 by 1920 binds the rows around the scrolled
        // position; findViewHolderForAdapterPosition returns null for a position without a bound
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity demo = AppDriver.followNext(dev);
        assertTrue(demo instanceof IMDemoActivity);

        String sid = ChatSessionManager.getInstance().getChatSid("bob", "alice");
        // The count taken before sending lets the check look only at the difference.
        int before = ImServer.messagesOf(sid).size();
        button(demo.getWindow().getDecorView(), "sendMessageList").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // collect fills the list in tree order, so the first field takes the recipient and the
        // second the count. With 2 entered, the session must grow from before to before + 2.
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText("bob");
        fields.get(1).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() == before + 2));
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("测试内容:"));
    }

    /**
     * Depth-first search returning the first Button whose text equals the given string, or null
     * when none does. contentEquals compares the CharSequence content, so styled text still
     * matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds every EditText in depth-first pre-order, which fixes the order in which the dialog's
     * fields are read.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** The developer tools' MUC demo shows the logged-in user's details. */
    @Test
    public void mucDemoShowsUserInfo() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        List<DeveloperModeAction> actions = DeveloperBean.getActions(dev);
        // There is no break, so with several matches the list is scrolled to the last one.
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).name.equals("Muc实例")) {
                ((RecyclerView) dev.findViewById(R.id.recyclerView)).scrollToPosition(i);
            }
        }
        View[] row = new View[1];
        assertTrue(AppDriver.await(() -> (row[0] = V5ChatFragmentTest.find(dev.getWindow().getDecorView(), "Muc实例")) != null));
        View item = row[0];
        // Climbs to the row item, the direct child of the RecyclerView, which takes the click.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity muc = AppDriver.followNext(dev);
        assertTrue(muc instanceof MucDemoActivity);
        V5ChatFragmentTest.find(muc.getWindow().getDecorView(), muc.getString(R.string.dev_muc_user_info)).performClick();
        TextView text = muc.findViewById(R.id.text);
        assertTrue(AppDriver.await(() -> text.getText().toString().contains("alice")));
    }
}
