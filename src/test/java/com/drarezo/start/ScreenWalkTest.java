package com.drarezo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.start.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import app.im.managers.ChatSessionManager;

/** The ways in from the first screen, by touch, on a phone of 360 by 740 dp: no control is 0 px, off the screen or out of a touch's reach. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    @Before
    public void newProcess() throws Exception {
        // This clears the default EventBus and the driver's list of started activities.
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    private static void check(String screen, View window) {
        // Comparing with "[]" makes a failure print every fault found, labelled with the screen's
        // name.
        assertEquals(screen, "[]", ScreenCheck.faults(window).toString());
    }

    @Test
    public void guideLoginTabsListAndChat() throws Throwable {
        Activity screen = AppDriver.launch();
        check("guide", screen.getWindow().getDecorView());
        // tap fails unless a touch at the control's centre reaches it. follow then builds each
        // activity that the app started until none remain.
        ScreenCheck.tap(screen.findViewById(R.id.guide_skip));
        screen = AppDriver.follow(screen);
        assertTrue(screen instanceof LoginActivity);
        check("login", screen.getWindow().getDecorView());
        ((TextView) screen.findViewById(R.id.login_username_et)).setText("alice");
        ((TextView) screen.findViewById(R.id.login_password_et)).setText("Test1234");
        ScreenCheck.tap(screen.findViewById(R.id.login));
        MainActivity main = (MainActivity) AppDriver.followNext(screen);

        // A one-element array lets the lambda hand the fragment it finds back out.
        DialogFragment[] privacy = new DialogFragment[1];
        assertTrue(AppDriver.await(() -> (privacy[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PrivacyDialog")) != null));
        Dialog dialog = privacy[0].getDialog();
        check("privacy dialog", dialog.getWindow().getDecorView());
        // button1 is the dialog's positive button.
        ScreenCheck.tap(dialog.findViewById(android.R.id.button1));

        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject();
        msg.addProperty("sId", ChatSessionManager.getInstance().getChatSid("alice", "bob"));
        msg.addProperty("toId", "alice");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", "lunch at noon?");
        JsonObject data = new JsonObject();
        data.add("msg", msg);
        AppDriver.imCall(bob, "talk", "sendMsg", data);
        bob.close();
        View[] row = new View[1];
        // This waits until the message text appears in the main window's view tree.
        assertTrue(AppDriver.await(() -> (row[0] = V5ChatFragmentTest.find(main.getWindow().getDecorView(), "lunch at noon?")) != null));
        check("messages", main.getWindow().getDecorView());
        // The climb goes from the text view up to its enclosing surface_layout, and the tap lands
        // on that row.
        while (row[0].getId() != R.id.surface_layout) {
            row[0] = (View) row[0].getParent();
        }
        ScreenCheck.tap(row[0]);
        // followNext waits for the chat activity that the row's tap starts.
        Activity chat = AppDriver.followNext(main);
        check("chat", chat.getWindow().getDecorView());

        // The tabs are tapped on main, which stays built beneath the chat activity. Its window is
        // checked again after each switch.
        ScreenCheck.tap(main.findViewById(R.id.tab_contacts));
        check("contacts", main.getWindow().getDecorView());
        ScreenCheck.tap(main.findViewById(R.id.tab_apps));
        check("workplace", main.getWindow().getDecorView());
    }
}
