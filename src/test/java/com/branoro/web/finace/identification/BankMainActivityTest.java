/*
 * Robolectric tests of the bank card path, with AppDriver.startStandIns run once and no reset
 * between tests. The first test starts BankMainActivity by explicit component and feeds card
 * numbers to BankManager.f().cardInView. It then pumps the main looper until the screen is
 * finishing and reads the JSON written to EXBankCardInfo under URL.CACHE_PATH. The second test
 * logs in and opens a ModuleWebActivity page. It calls the MideaFinance Cordova plugin's
 * discernBank action directly, then answers the scan it starts with a cancel.
 */
package com.branoro.web.finace.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.WebHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.drarezo.util.BuildConfigHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import dalravex.bankcard.BankManager;

/** The bank card screen, opened as MideaFinancePlugin opens it, saves the card the scanner reads. */
@RunWith(RobolectricTestRunner.class)
public class BankMainActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Test
    public void recognisedCardIsSavedForThePlugin() throws Exception {
        Intent intent = new Intent();
        // The package and class are given as strings, not through Intent(Context, Class).
        intent.setComponent(new ComponentName("com.branoro.mmp2", "com.branoro.web.finace.identification.BankMainActivity"));
        // setup() takes the activity through create, start and resume, so the screen is resumed
        // before any card is fed in.
        ActivityController<BankMainActivity> controller = Robolectric.buildActivity(BankMainActivity.class, intent).setup();

        // The first number fails the Luhn check, because changing the last digit of the valid 4111
        // 1111 1111 1111 from 1 to 2 adds 1 to the checksum. The asserts below expect only the
        // second, valid number to be saved.
        BankManager.f().cardInView("4111 1111 1111 1112");
        BankManager.f().cardInView("4111 1111 1111 1111");
        // Work the screen posts to the main thread runs only when the looper is idled, so the loop
        // idles it every 10 ms until the activity is finishing.
        while (!controller.get().isFinishing()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // The file's bytes are decoded with the platform default charset and parsed as one JSON
        // object.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(URL.CACHE_PATH, "EXBankCardInfo").toPath())));
        assertEquals("4111 1111 1111 1111", saved.getString("Numbers"));
        // VISA is the card name expected for a number beginning with 4.
        assertEquals("VISA", saved.getString("CardName"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(controller.get()).getResultCode());
    }

    /** A scan the user cancels answers the page's discernBank call with an error, not with an empty card. */
    @Test
    public void cancelledScanAnswersThePluginWithAnError() throws Exception {
        // blockingFirst waits for the login observable's first item, so the page opens for a
        // signed-in user.
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // CAMERA is granted to the application before the plugin is asked to scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent page = WebHelper.intent(RuntimeEnvironment.getApplication()).url(BuildConfigHelper.baseHost() + "/h5/index.html").startDirectlyIntent();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, page).setup().get();
        // The plugin lookup needs both appView and its plugin manager, so the test waits until
        // both are set.
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        CordovaPlugin plugin = web.appView.getPluginManager().getPlugin("MideaFinance");
        PluginResult[] result = new PluginResult[1];
        // Overriding sendPluginResult keeps the plugin's answer in result[0] for the assertion.
        plugin.execute("discernBank", new JSONArray(), new CallbackContext("MideaFinance1", web.appView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result[0] = pluginResult;
            }
        });
        // The scan is the next activity the page started for a result. Replying to that same
        // intent with RESULT_CANCELED and no data intent is the cancel.
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.await(() -> result[0] != null));
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal(), result[0].getStatus());
    }
}
