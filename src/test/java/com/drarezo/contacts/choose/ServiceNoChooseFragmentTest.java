/*
 * Tests how the chooser's service-account list reacts when the server refuses an expired access
 * token. Both tests log in, open ChooseActivity for the MISSION_CARD action and click the
 * service-account entry; what differs is when the token is expired. If it expires after the list
 * has shown an account, a pull-to-refresh must enter and then leave the refreshing state. If it
 * expires before the click, the first load must show the network error tip.
 */
package com.drarezo.contacts.choose;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branoro.mmp2.R;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import stubs.TokenStore;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceNoChooseFragmentTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A pull-to-refresh of the service accounts that the server refuses (the token has expired) ends the refresh. */
    @Test
    public void refusedRefreshEnds() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity choose = Robolectric.buildActivity(ChooseActivity.class,
                new ChooseActivity.IntentBuilder(main).actionType(SelectActionType.MISSION_CARD).get()).setup().get();
        assertTrue(AppDriver.await(() -> choose.findViewById(R.id.service_no_layout) != null));
        choose.findViewById(R.id.service_no_layout).performClick();
        // Seeing an account first proves the first load went through, so the refusal set up below
        // hits only the refresh.
        assertTrue(AppDriver.await(() -> AppDriver.texts(choose).contains("IT Helpdesk")));
        RefreshLayout refresh = choose.findViewById(R.id.pull_refresh_layout);

        boolean[] refreshing = {false};
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                // The or-assignment makes the flag sticky: once Refreshing is seen, it stays true
                // when the state moves on. For example, None to Refreshing sets it, and Refreshing
                // to None leaves it set.
                refreshing[0] |= newState == RefreshState.Refreshing;
            }
        });
        TokenStore.expire(MucSdk.accessToken());
        refresh.autoRefresh();
        assertTrue(AppDriver.await(() -> {
            // Advances the main looper's clock by 100 ms per check, so delayed work posted by the
            // refresh layout gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both parts are needed, since state None alone also holds before the refresh has
            // started.
            return refreshing[0] && refresh.getState() == RefreshState.None;
        }));
    }

    /** A first load of the service accounts that the server refuses (the token has expired) shows the error tip in the empty list. */
    @Test
    public void refusedFirstLoadShowsErrorTip() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity choose = Robolectric.buildActivity(ChooseActivity.class,
                new ChooseActivity.IntentBuilder(main).actionType(SelectActionType.MISSION_CARD).get()).setup().get();
        assertTrue(AppDriver.await(() -> choose.findViewById(R.id.service_no_layout) != null));
        TokenStore.expire(MucSdk.accessToken());
        choose.findViewById(R.id.service_no_layout).performClick();
        // Resolved from resources, so the check follows the string resource.
        String tip = choose.getString(R.string.p_search_network_error_tip);
        assertTrue(AppDriver.await(() -> AppDriver.texts(choose).contains(tip)));
    }
}
