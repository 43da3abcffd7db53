/*
 * Checks what CommonModule.openUrl starts when its params hold only a url. A ModuleProxyActivity
 * is opened on a local Weex bundle, and a CommonModule is bound to that page's Weex instance. The
 * test then reads the next activity-for-result the page recorded through its Robolectric shadow.
 * AppDriver.newProcess runs before each test, and startStandIns runs once per class.
 */
package com.drarezo.weex.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.branoro.activity.ModuleWebActivity;
import com.drarezo.ModuleProxyActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.weex.WeexDelegate;
import com.taobao.weex.bridge.SimpleJSCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.eventbus.WebPageHost;

/** A Weex page's calls of the common module. */
@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** openUrl with the url alone opens the web page with the stated defaults (from 1, share range 2). */
    @Test
    public void openUrlWithUrlAloneOpensPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleProxyActivity.class)
                .putExtra(WebPageHost.EXTRA_URL, "file:///weex/index.js");
        ModuleProxyActivity page = Robolectric.buildActivity(ModuleProxyActivity.class, intent).setup().get();
        CommonModule module = new CommonModule();
        // The module is created directly, so it is given the Weex instance of the page whose
        // shadow is read below.
        module.mWXSDKInstance = ((WeexDelegate) page.getMDelegate()).getInstance();
        JSONArray params = new JSONArray();
        params.add("https://example.com/news");
        module.openUrl(params, new SimpleJSCallback("1", "1"));
        // This is null unless openUrl started the page with startActivityForResult, and reading
        // .intent would then throw.
        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ModuleWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/news", opened.getStringExtra("url"));
        // The default of 0 makes a missing extra fail instead of passing by chance.
        assertEquals(1, opened.getIntExtra("from", 0));
        assertEquals(2, opened.getIntExtra("shareRange", 0));
    }
}
