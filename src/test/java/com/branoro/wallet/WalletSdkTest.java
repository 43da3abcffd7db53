/*
 * Robolectric tests for WalletSdk under a lazily created application, where
 * AppDriver.startStandIns runs once for the class and AppDriver.newProcess runs before each test.
 * Two tests log in through AppDriver.loginAs and call WalletSdk.openH5Wallet with a
 * WalletActionCallback whose onError throws. One follows the started screen to ModuleWebActivity
 * and checks its wallet URL and token. The other recreates the calling activity before handing
 * WalletEntryActivity's result back, then checks that the callback still gets the PayResult. A
 * third test sends PayResult objects through a Parcel and back.
 */
package com.branoro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.wallet.internal.H5WalletInfo;
import com.branoro.wallet.internal.WalletEntryActivity;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WalletSdkTest {
    @Before
    public void newProcess() throws Exception {
        // Runs before each test; JUnit has already run the @BeforeClass method below once for the
        // class, so newProcess can rely on it.
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The wallet home signs a token request, gets a token from the wallet server and opens the wallet page with it. */
    @Test
    public void openH5WalletLogsInWithServerToken() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        WalletSdk.openH5Wallet((FragmentActivity) main, new WalletActionCallback() {
            @Override
            public void onSuccess(PayResult result) {
            }

            @Override
            public void onError(Throwable error) {
                // Any error the SDK reports becomes an AssertionError thrown from the callback.
                throw new AssertionError(error);
            }
        });
        Activity page = AppDriver.followNext(main);
        assertTrue(page instanceof ModuleWebActivity);
        H5WalletInfo wallet = ((ModuleWebActivity) page).h5WalletInfo;
        assertTrue(wallet.getUrl().endsWith("/auth/req.htm"));
        // The token must be 36 characters of lower-case hex digits and hyphens, the length of a
        // UUID in its 8-4-4-4-12 text form. Because the pattern needs an & on both sides, the
        // token cannot be the first or the last parameter.
        assertTrue(wallet.getParams().matches(".*&token=[0-9a-f-]{36}&.*"));
    }

    /** The screen that opened the wallet is turned (recreated) while the wallet shows; the wallet's result still reaches the caller. */
    @Test
    public void walletResultReachesCallerAfterRecreate() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ActivityController<? extends Activity> controller = AppDriver.controller();
        // A one-element array lets the anonymous callback store the result, since a captured local
        // must be effectively final.
        PayResult[] paid = new PayResult[1];
        WalletSdk.openH5Wallet((FragmentActivity) main, new WalletActionCallback() {
            @Override
            public void onSuccess(PayResult result) {
                paid[0] = result;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // The started intent is kept so the result can later be delivered against that same intent
        // on the recreated activity.
        ShadowActivity.IntentForResult[] wallet = new ShadowActivity.IntentForResult[1];
        ComponentName entry = new ComponentName(main, WalletEntryActivity.class);
        // Each check of the condition pulls the next started-for-result intent, and the condition
        // is true only when that intent targets WalletEntryActivity.
        assertTrue(AppDriver.await(() -> (wallet[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && entry.equals(wallet[0].intent.getComponent())));
        // recreate() destroys and rebuilds the activity as a configuration change does. From here
        // on the test holds the new instance, and the result goes to it rather than to main.
        FragmentActivity turned = (FragmentActivity) controller.recreate().get();
        // The extra is the same JSON shape as the PayResult strings in the parcel test, with
        // tradeNo T3 for onSuccess to carry.
        shadowOf(turned).receiveResult(wallet[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"result\":\"0\",\"tradeNo\":\"T3\"}"));
        assertTrue(AppDriver.await(() -> paid[0] != null));
        assertEquals("T3", paid[0].getTradeNo());
        // Once the result has been delivered, the helper fragment tagged WalletResultFragment must
        // be gone from the recreated activity.
        assertTrue(AppDriver.await(() -> turned.getSupportFragmentManager().findFragmentByTag("WalletResultFragment") == null));
    }

    /** Pay results read back from a parcel come out as they went in, the second one too. */
    @Test
    public void payResultsSurviveParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        // Flags 0 mean no special write options; each element goes through PayResult's own parcel
        // writing.
        parcel.writeTypedArray(new PayResult[]{
                new PayResult("{\"result\":\"0\",\"tradeNo\":\"T1\"}"),
                new PayResult("{\"result\":\"1\",\"tradeNo\":\"T2\"}")}, 0);
        // Reading starts at the current position, so it has to be rewound to 0 after writing.
        parcel.setDataPosition(0);
        PayResult[] read = parcel.createTypedArray(PayResult.CREATOR);
        // The parcel is recycled only after createTypedArray has built the objects from it.
        parcel.recycle();
        assertEquals("T1", read[0].getTradeNo());
        // Checking the second element catches a reader that consumes the wrong number of fields
        // for the first element and misaligns the rest.
        assertEquals("T2", read[1].getTradeNo());
    }
}
