package com.branoro.liteavlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.commonui.util.WebHelper;
import com.branoro.liteavlib.im.Callback;
import com.branoro.liteavlib.im.IMManager;
import com.drarezo.start.AppDriver;
import com.drarezo.start.TestConnectApplication;
import com.drarezo.util.BuildConfigHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A page in the H5 container enters a live room; the live screen shows the room from the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveAVActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void enterRoomShowsTheRoomTitleFromTheServer() throws Exception {
        LiveAVActivity live = Robolectric.buildActivity(LiveAVActivity.class, enterRoom()).setup().get();
        TextView title = live.findViewById(R.id.lv_details_title);
        assertTrue(AppDriver.await(() -> "Quarterly all-hands".contentEquals(title.getText())));
    }

    /** Back pressed while the room is still loading leaves the live screen with its result. */
    @Test
    public void backWhileLoadingLeavesTheRoom() throws Exception {
        LiveAVActivity live = Robolectric.buildActivity(LiveAVActivity.class, enterRoom()).create().get();
        live.onBackPressed(); // closes the comment input, shown as the screen opens
        live.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
    }

    /** The room's close answers the page's enterRoom call, also when the page called the plugin again while the room showed. */
    @Test
    public void closeAnswersEnterRoomAfterAnotherCall() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent page = WebHelper.intent(RuntimeEnvironment.getApplication()).url(BuildConfigHelper.baseHost() + "/h5/index.html").startDirectlyIntent();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, page).setup().get();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        CordovaPlugin plugin = web.appView.getPluginManager().getPlugin("MXLiveStream");
        PluginResult[] closed = new PluginResult[1];
        plugin.execute("enterRoom", new JSONArray("[\"1001\"]"), new CallbackContext("MXLiveStream1", web.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                closed[0] = pluginResult;
            }
        });
        Intent room = shadowOf(web).getNextStartedActivityForResult().intent;
        plugin.execute("cacheUserInfo", new JSONArray("[{\"userId\":\"alice\",\"userName\":\"Alice\"}]"), new CallbackContext("MXLiveStream2", web.appView));
        shadowOf(web).receiveResult(room, Activity.RESULT_OK, new Intent());
        assertTrue(AppDriver.await(() -> closed[0] != null));
        assertTrue(new JSONObject(closed[0].getMessage()).getBoolean("close"));
    }

    /** Logging in another user while one is logged in logs that user in. */
    @Test
    public void loginOfAnotherUserLogsThatUserIn() throws Exception {
        Callback done = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errInfo) {
            }
        };
        IMManager.getInstance().login("alice", done);
        IMManager.getInstance().login("bob", done);
        assertTrue(IMManager.getInstance().isLoggedIn("bob"));
    }

    /** The intent the H5 container's enterRoom starts, with the live screen's ":tools" process started. */
    private static Intent enterRoom() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent page = WebHelper.intent(RuntimeEnvironment.getApplication()).url(BuildConfigHelper.baseHost() + "/h5/index.html").startDirectlyIntent();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, page).setup().get();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        web.appView.getPluginManager().getPlugin("MXLiveStream").execute("enterRoom", new JSONArray("[\"1001\"]"), new CallbackContext("MXLiveStream1", web.appView));
        Intent intent = shadowOf(web).getNextStartedActivityForResult().intent;
        // The manifest runs the live screen in ":tools": that process starts its own Application.
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName() + ":tools");
        TestConnectApplication tools = new TestConnectApplication();
        shadowOf(tools).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        tools.onCreate();
        IMManager.getInstance().clear(); // nor does that process hold the live IM credentials yet
        return intent;
    }
}
