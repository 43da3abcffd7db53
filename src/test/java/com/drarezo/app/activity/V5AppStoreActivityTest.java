package com.drarezo.app.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class V5AppStoreActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The save prompt, shown on cancel after adding a favourite, is still there when the screen is turned (recreated). */
    @Test
    public void savePromptSurvivesRecreate() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        ActivityController<V5AppStoreActivity> controller = Robolectric.buildActivity(V5AppStoreActivity.class).setup();
        V5AppStoreActivity store = controller.get();
        View[] add = new View[1];
        assertTrue(AppDriver.await(() -> (add[0] = shownAddButton(store.allList)) != null));
        add[0].performClick();
        store.cancel.performClick();
        String tag = V5AppStoreActivity.SaveTipDialog.class.getName();
        assertTrue(AppDriver.await(() -> store.getSupportFragmentManager().findFragmentByTag(tag) != null));

        V5AppStoreActivity turned = controller.recreate().get();
        assertTrue(AppDriver.await(() -> turned.getSupportFragmentManager().findFragmentByTag(tag) != null));
    }

    private static View shownAddButton(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View add = list.getChildAt(i).findViewById(R.id.add_iv);
            if (add != null && add.getVisibility() == View.VISIBLE) {
                return add;
            }
        }
        return null;
    }
}
