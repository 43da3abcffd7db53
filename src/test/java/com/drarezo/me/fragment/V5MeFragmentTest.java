package com.drarezo.me.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.mmp2.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.me.activity.MyQrCodeActivity;
import com.drarezo.me.activity.MyStateActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.TokenStore;
import stubs.rest.Accounts;

@RunWith(RobolectricTestRunner.class)
public class V5MeFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The avatar opens the me tab, showing the user's name and the state kept on the server. */
    @Test
    public void meTabShowsProfileAndState() throws Exception {
        Accounts.get("bob").signature = "In a meeting";
        Activity main = AppDriver.loginAs("bob", "Test1234");
        // the badge wraps the avatar in a container that takes its id
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        // the drawer slides open by an animation Robolectric does not draw, so the me tab's own views are read
        View me = main.findViewById(R.id.tab_me);
        assertTrue(AppDriver.await(() -> "Bob".equals(((TextView) me.findViewById(R.id.tv_name)).getText().toString())
                && "In a meeting".equals(((TextView) me.findViewById(R.id.tv_state)).getText().toString())));
    }

    /** My QR code shows the user's card, without the share button the custom build hides. */
    @Test
    public void myQrCodeShowsCard() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        main.findViewById(R.id.tab_me).findViewById(R.id.option_code).performClick();
        Activity code = AppDriver.followNext(main);
        assertTrue(code instanceof MyQrCodeActivity);
        assertTrue(AppDriver.await(() -> "Bob".equals(((TextView) code.findViewById(R.id.name_text)).getText().toString())));
        assertFalse(code.findViewById(R.id.share_button).isShown());
    }

    /** A new state is saved after the access token expired: the server refuses it, and the state screen says the save failed and stays open. */
    @Test
    public void refusedStateSaveIsNotShownAsSaved() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        MyStateActivity state = Robolectric.buildActivity(MyStateActivity.class,
                new Intent(main, MyStateActivity.class).putExtra(MyStateActivity.STATE, "In a meeting")).setup().get();
        state.chatEditText.setText("On leave");
        TokenStore.expire(MucSdk.accessToken());
        shadowOf(state).clickMenuItem(R.id.my_state_save);
        assertTrue(AppDriver.await(() -> state.getString(R.string.mc_hit_save_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(state.isFinishing());
    }
}
