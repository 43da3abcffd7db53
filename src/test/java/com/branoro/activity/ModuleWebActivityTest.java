/*
 * Opens the H5 container page as the logged-in user alice and calls Cordova plugins the way a page
 * does, one behaviour per test. The helper openPage logs in and builds the activity, and each test
 * waits with AppDriver.await until the web view or plugin manager exists. The helper call then
 * runs an action and returns the first PluginResult it gets. Some tests first set device state
 * through Robolectric shadows, such as permissions, Wi-Fi, calendar rows, content streams or the
 * location service binding. Others read the outcome from started-activity intents, the IM server,
 * preferences or the calendar provider.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Base64;

import com.branoro.commonui.util.WebHelper;
import com.branoro.web.plugin.MideaSalePlugin;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationProcessService;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.drarezo.util.BuildConfigHelper;
import com.google.gson.JsonObject;

import org.apache.cordova.CallbackContext;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.ImSqliteOpenHelper;
import app.eventbus.prefs.PreferenceFactory;
import app.im.connection.ListenerDispatcher;
import app.im.managers.GroupManagerProvider;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ModuleWebActivityTest {
    @Before
    public void newProcess() throws Exception {
        // Runs before every test, so each starts from the state AppDriver.newProcess sets up.
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A page in the H5 container asks the user plugin (registered in config.xml) for the signed-in user. */
    @Test
    public void userPluginAnswersSignedInUser() throws Exception {
        ModuleWebActivity web = openPage();
        // Plugins can be called only once the Cordova view and its plugin manager exist. await
        // returns whether the condition came true, so a timeout fails the assertion.
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        PluginResult result = call(web, "MideaUser", "getUser", new JSONArray());
        // The user plugin must report the uid of the session openPage logged in.
        assertEquals(MucSdk.uid(), new JSONObject(result.getMessage()).getString("uid"));
    }

    /** A page in the H5 container links to another module (mcwidgetidentifier:<identifier>), which opens. */
    @Test
    public void widgetLinkOpensThatModule() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.webView != null));
        // Calls the WebViewClient directly with the custom scheme URL, as if the page had
        // navigated to it.
        web.webView.getWebViewClient().shouldOverrideUrlLoading(web.webView, "mcwidgetidentifier:demo.notes");
        Intent next;
        // Drains started activities until one carries the identifier demo.notes. If none does,
        // next ends as null and the assertion below fails.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && !"demo.notes".equals(next.getStringExtra("identifier"))) {
        }
        assertNotNull("the linked module opens", next);
    }

    /** A page reports an analytics event whose properties hold null, an object and an array, and is answered. */
    @Test
    public void analyticsEventWithNestedPropertiesIsAnswered() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        // The first argument is the event name. The properties hold a null, a nested object and an
        // array.
        JSONArray args = new JSONArray("[\"page_view\", {\"page\": \"home\", \"ref\": null, \"user\": {\"id\": 1}, \"tags\": [\"a\", \"b\"]}]");
        PluginResult result = call(web, "MideaUserAnalysis", "datarangersOnEvent", args);
        // PluginResult.getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    /** A page removes one of a group's shared files through the Im plugin, by the ids it listed; the file leaves the group. */
    @Test
    public void imPluginRemovesGroupShareFilesByTheirIds() throws Exception {
        ModuleWebActivity web = openPage();
        // Also waits for IM login, since the group and the share file below are created as alice.
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null && MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        TeamInfo team = GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Web files team", 0, null, 100);
        JsonObject share = new JsonObject();
        share.addProperty("id", team.getTeam_id());
        share.add("team_sharefile", new JsonObject());
        // The share file is added to the IM server directly, and the server's reply gives the id
        // the page would have listed.
        long id = ImServer.addShareFile("alice", share).get("sharefile_id").getAsLong();
        // Built as one object with the group id and a list holding that single share file id.
        JSONArray args = new JSONArray("[{\"teamId\": \"" + team.getTeam_id() + "\", \"shareFileList\": [" + id + "]}]");
        call(web, "Im", "removeGroupShareFile", args);
        // Asks the server again for the group's share files as alice; the list must be empty.
        assertEquals(0, ImServer.shareFiles(team.getTeam_id(), "alice", null, 1, 0).getAsJsonArray("sharefilelist").size());
    }

    /** A page watching IM events hears who made members of a group its managers. */
    @Test
    public void imEventNamesWhoAddedTheManagers() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        PluginResult[] event = new PluginResult[1];
        // The callback id Im2 keeps this watcher apart from the Im1 ids that call uses.
        web.appView.getPluginManager().getPlugin("Im").execute("watchImEvent", new JSONArray(), new CallbackContext("Im2", web.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                event[0] = pluginResult;
            }
        });
        // the IM core tells its team manager listeners of the notice, once the page's listener is registered
        assertTrue(AppDriver.await(() -> {
            // The notice is sent again on every poll, so a notice fired before the page's listener
            // exists is not the only chance.
            ListenerDispatcher.getInstance().listenersOf(TeamManagerListener.class).forEach(l -> l.add("team-7", "alice", new String[]{"bob"}, null, null));
            return event[0] != null;
        }));
        // The notice's params name alice, the member who added the managers.
        assertEquals("alice", new JSONObject(event[0].getMessage()).getJSONObject("params").getString("from"));
    }

    /** A page asks for the device facts while the device is on Wi-Fi at 192.168.1.20, and is told that address. */
    @Test
    public void deviceInfoGivesTheWifiAddress() throws Exception {
        // Granted before the page opens, so the device info action is allowed to read phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        // The Wi-Fi connection is set on the WifiManager shadow before the page asks, and the
        // plugin reads its address from there.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        PluginResult result = call(web, "MideaCommon", "getDeviceInfo", new JSONArray());
        assertEquals("192.168.1.20", new JSONObject(result.getMessage()).getString("ip"));
    }

    /** A page opens the net disk for a group session and a user; the net disk is told that session and that user. */
    @Test
    public void imPluginOpensTheNetDiskForTheGivenSessionAndUser() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        JSONArray args = new JSONArray("[{\"sid\": \"team-7\", \"uid\": \"bob\"}]");
        // Nothing is awaited from the callback; the result is checked through the activity it
        // starts.
        web.appView.getPluginManager().getPlugin("Im").execute("openNetDisk", args, new CallbackContext("Im3", web.appView));
        Intent[] netDisk = new Intent[1];
        assertTrue(AppDriver.await(() -> {
            Intent next;
            // Each poll drains every started activity and keeps the last whose action ends with
            // .open_net_disk_index, whatever prefix the action carries.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getAction() != null && next.getAction().endsWith(".open_net_disk_index")) {
                    netDisk[0] = next;
                }
            }
            return netDisk[0] != null;
        }));
        assertEquals("team-7", netDisk[0].getStringExtra("sid"));
        assertEquals("bob", netDisk[0].getStringExtra("uid"));
    }

    /** A page goes to a message of a group chat; the chat opens under that group's session name. */
    @Test
    public void imPluginGoesToTheMessageUnderItsSessionName() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        IMSession session = new IMSession();
        session.setSid("team-7");
        session.setName("Team seven");
        // The session is stored in the local database, so the chat can be opened under the name
        // stored here.
        ImSqliteOpenHelper.getInstance().getSessionDao().create(session);
        call(web, "Im", "go2ChatAndScrolltoTargetMsg", new JSONArray("[{\"sId\": \"team-7\"}]"));
        Intent next;
        // Skips other started activities until one whose Action extra is go_to_chat_local.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && !"go_to_chat_local".equals(next.getStringExtra("Action"))) {
        }
        assertEquals("Team seven", next.getStringExtra("groupName"));
    }

    /** A page deletes the punch data it kept and is answered. */
    @Test
    public void salePluginAnswersDeletingThePunchData() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        PluginResult result = call(web, "MideaSale", "deletePunchData", new JSONArray());
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    /** A page starts location updates in WGS-84 (type "1") under listener id 7 every 10 s; in 15 s it hears two. */
    @Test
    public void mapPluginUpdatesAtTheGivenIntervalBesideTheCoordinateType() throws Exception {
        // These properties supply the location fix. The punch test clears them so that locating
        // fails.
        System.setProperty("mc.location.latitude", "22.54");
        System.setProperty("mc.location.longitude", "114.06");
        bindLocationService();
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        List<PluginResult> updates = new ArrayList<>();
        // The arguments are the coordinate type "1", listener id 7 and an interval of 10000 ms.
        web.appView.getPluginManager().getPlugin("MideaMap").execute("startUpdatingLocation", new JSONArray("[\"1\", 7, 10000]"), new CallbackContext("MideaMap1", web.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                updates.add(pluginResult);
            }
        });
        // The first update arrives without advancing the clock.
        assertTrue(AppDriver.await(() -> updates.size() == 1));
        // Advancing the main looper 15 s lets exactly one more 10 s update fire: updates come at 0
        // s and 10 s, and the next would be at 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, updates.size());
        assertEquals(PluginResult.Status.OK.ordinal(), updates.get(1).getStatus());
        // Stops listener 7 so its updates do not carry on after the test.
        web.appView.getPluginManager().getPlugin("MideaMap").execute("stopUpdatingLocation", new JSONArray("[7]"), new CallbackContext("MideaMap2", web.appView));
    }

    /** A page punches in while the device cannot be located: it is told so, and no punch is kept. */
    @Test
    public void salePluginSavesNoPunchWhenLocatingFails() throws Exception {
        System.clearProperty("mc.location.latitude");
        System.clearProperty("mc.location.longitude");
        bindLocationService();
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        PluginResult result = call(web, "MideaSale", "savePunchData", new JSONArray());
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // Nothing may be stored under the punch data store and key after the failed punch.
        assertNull(PreferenceFactory.getPreferences(MideaSalePlugin.PunchData.STORE_NAME, 2).getParcelable(MideaSalePlugin.PunchData.STORE_KEY, MideaSalePlugin.PunchDataList.class));
    }

    /** A page asks for the Base64 of a content URI whose stream, like a provider's pipe, reports nothing available yet; it gets the whole file. */
    @Test
    public void salePluginEncodesAWholeContentUri() throws Exception {
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        byte[] photo = "a photo picked from the gallery".getBytes(StandardCharsets.UTF_8);
        // The stream reports 0 available bytes, so the plugin gets the whole photo only by reading
        // until end of stream and not by sizing its read from available().
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse("content://media/external/images/media/7"),
                new ByteArrayInputStream(photo) {
                    @Override
                    public synchronized int available() {
                        return 0;
                    }
                });
        PluginResult result = call(web, "MideaSale", "getBase64s", new JSONArray("[\"content://media/external/images/media/7\"]"));
        // The answer's base64 array must hold the photo encoded without line breaks as its first
        // element.
        assertEquals(Base64.encodeToString(photo, Base64.NO_WRAP), new JSONObject(result.getMessage()).getJSONArray("base64").optString(0));
    }

    /** A page deletes its calendar events tagged "a_1": this app's event with that tag goes; its event "ab1" and another app's "a_1" stay. */
    @Test
    public void calendarPluginDeletesOnlyItsOwnEventsWithTheTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both calendar permissions are granted before the events are inserted and the plugin
        // deletes them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        addEvent(app.getPackageName(), "mc://calendar/a_1", "mine tagged");
        addEvent(app.getPackageName(), "mc://calendar/ab1", "mine other");
        addEvent("com.example.other", "mc://calendar/a_1", "other app's");
        ModuleWebActivity web = openPage();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        // The tag is the last segment of the event's custom app URI, as addEvent stores it.
        assertEquals(PluginResult.Status.OK.ordinal(), call(web, "Calendar", "deleteEventWithTag", new JSONArray("[\"a_1\"]")).getStatus());
        List<String> left = new ArrayList<>();
        // Reads every event title left in the provider, in the order the provider returns them.
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            while (events.moveToNext()) {
                left.add(events.getString(events.getColumnIndex(CalendarContract.Events.TITLE)));
            }
        }
        // Only the app's own event tagged a_1 is gone. ab1 does not match the tag, and the other
        // app's a_1 belongs to another package.
        assertEquals(Arrays.asList("mine other", "other app's"), left);
    }

    private static void addEvent(String packageName, String uri, String title) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        // The package and the URI carrying the tag are the two fields the deletion test tells
        // events apart by.
        event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, packageName);
        event.put(CalendarContract.Events.CUSTOM_APP_URI, uri);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** Grants the location permissions and binds the app's location manager to the location service. */
    private static void bindLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationProcessService service = Robolectric.buildService(LocationProcessService.class).create().get();
        // Maps the service's component to its binder, so the bindService call made by
        // LocationManager.bind below is answered with this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationProcessService.class), service.onBind(new Intent()));
        LocationManager.getInstance().bind(app);
    }

    /** Runs a plugin action as the page does and gives its first answer. */
    private static PluginResult call(ModuleWebActivity web, String plugin, String action, JSONArray args) throws Exception {
        // A one-element array lets the anonymous callback hand its result out.
        PluginResult[] result = new PluginResult[1];
        web.appView.getPluginManager().getPlugin(plugin).execute(action, args, new CallbackContext(plugin + "1", web.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result[0] = pluginResult;
            }
        });
        // Waits for the first result. A later one may overwrite the slot, but the loop ends as
        // soon as any has arrived.
        assertTrue(AppDriver.await(() -> result[0] != null));
        return result[0];
    }

    /** Logs in as alice and opens the stand-in's H5 page in the container. */
    private static ModuleWebActivity openPage() {
        // Creates the lazily loaded application before the login uses it.
        RuntimeEnvironment.getApplication();
        // blockingFirst waits until the login completes, so the page opens as a signed-in user.
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Intent intent = WebHelper.intent(RuntimeEnvironment.getApplication()).url(BuildConfigHelper.baseHost() + "/h5/index.html").startDirectlyIntent();
        // setup takes the activity through create, start and resume, which begins loading the
        // page.
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, intent).setup().get();
        return web;
    }
}
