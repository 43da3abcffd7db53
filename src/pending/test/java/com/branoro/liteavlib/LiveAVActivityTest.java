package com.branoro.liteavlib;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAVActivity.class)
                .putExtra("liveId", "1001").putExtra("channel", "app");
        LiveAVActivity live = Robolectric.buildActivity(LiveAVActivity.class, intent).setup().get();
        TextView title = live.findViewById(R.id.lv_details_title);
        assertTrue(AppDriver.await(() -> "Quarterly all-hands".contentEquals(title.getText())));
    }
}
