package com.branoro.web.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.commonui.util.WebHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;
import com.drarezo.util.BuildConfigHelper;

import org.apache.cordova.CallbackContext;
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

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MideaWalletPluginTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J47: a page's openH5Wallet call goes through WalletSdk and WalletEntryActivity to the wallet page, posting its params. */
    @Test
    public void openH5WalletShowsWalletPage() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Intent intent = WebHelper.intent(RuntimeEnvironment.getApplication()).url(BuildConfigHelper.baseHost() + "/h5/index.html").startDirectlyIntent();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, intent).setup().get();
        assertTrue(AppDriver.await(() -> web.appView != null && web.appView.getPluginManager() != null));
        JSONObject wallet = new JSONObject().put("url", BuildConfigHelper.walletUrl() + "h5/index.htm").put("method", "post")
                .put("params", new JSONObject().put("amount", "20.00").put("note", ""));
        web.appView.getPluginManager().getPlugin("MideaWallet").execute("openH5Wallet", new JSONArray().put(wallet), new CallbackContext("MideaWallet1", web.appView));
        Activity page = AppDriver.followNext(web);
        assertTrue(page instanceof ModuleWebActivity && page != web);
        assertEquals(wallet.getString("url"), ((ModuleWebActivity) page).h5WalletInfo.getUrl());
        assertEquals("amount=20.00", ((ModuleWebActivity) page).h5WalletInfo.getParams());
    }
}
