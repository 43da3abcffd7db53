package com.branoro.liteavlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drarezo.start.AppDriver;
import com.drarezo.start.TestConnectApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** J50: the live screen, opened with the intent the live-stream plugin builds, shows its room from the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveAVActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void showsTheRoomTitleFromTheServer() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        // The manifest runs the live screen in ":tools": that process starts its own Application.
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName() + ":tools");
        TestConnectApplication tools = new TestConnectApplication();
        shadowOf(tools).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        tools.onCreate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAVActivity.class)
                .putExtra("liveId", "1001").putExtra("channel", "app");
        LiveAVActivity live = Robolectric.buildActivity(LiveAVActivity.class, intent).setup().get();
        TextView title = live.findViewById(R.id.lv_details_title);
        assertTrue(AppDriver.await(() -> "Quarterly all-hands".contentEquals(title.getText())));
    }
}
