package com.drarezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.mmp2.R;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class V5AppCenterActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J43: the app centre lists the modules the MAM store stand-in publishes. */
    @Test
    public void listsStoreModules() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity centre = Robolectric.buildActivity(V5AppCenterActivity.class).setup().get();
        RecyclerView modules = centre.findViewById(R.id.all_list);
        AppDriver.await(() -> modules.getAdapter().getItemCount() > 0);
        // the store's last module, scrolled into view
        modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
        boolean listed = AppDriver.await(() -> AppDriver.texts(centre).contains("Calendar"));
        assertTrue(AppDriver.texts(centre).toString(), listed);
    }

    /** J43: tapping a store module in the app centre opens it in the H5 container. */
    @Test
    public void opensStoreModule() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity centre = Robolectric.buildActivity(V5AppCenterActivity.class).setup().get();
        RecyclerView modules = centre.findViewById(R.id.all_list);
        AppDriver.await(() -> modules.getAdapter().getItemCount() > 0);
        modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
        ArrayList<View> found = new ArrayList<>();
        AppDriver.await(() -> {
            modules.findViewsWithText(found, "Calendar", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View item = found.get(0);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity module = AppDriver.followNext(centre);
        assertTrue(module instanceof ModuleWebActivity);
        assertEquals("demo.calendar", module.getIntent().getStringExtra("identifier"));
    }
}
