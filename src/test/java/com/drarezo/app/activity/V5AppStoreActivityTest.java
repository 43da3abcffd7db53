/*
 * Drives the app-store screen in two tests under Robolectric. The first logs in and builds the
 * activity, then clicks the first visible add button in the full module list and then cancel. It
 * waits for a fragment tagged with the save dialog's class name and checks that the recreated
 * activity still holds it. The second drives the favourites adapter without the activity, in a
 * grid sized by the activity's column count, and counts the laid-out cells after one removal.
 */
package com.drarezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.mmp2.R;
import com.drarezo.app.adapter.V5AppGridAdapter;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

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
        // One-element array, because the lambda given to await can only capture effectively final
        // locals; the lambda stores the button it finds here.
        View[] add = new View[1];
        assertTrue(AppDriver.await(() -> (add[0] = shownAddButton(store.allList)) != null));
        add[0].performClick();
        store.cancel.performClick();
        // The dialog is looked up by its class name, so the test relies on the activity adding it
        // under that tag.
        String tag = V5AppStoreActivity.SaveTipDialog.class.getName();
        assertTrue(AppDriver.await(() -> store.getSupportFragmentManager().findFragmentByTag(tag) != null));

        // recreate destroys the activity and builds a new instance, so the check must go through
        // the new instance's fragment manager.
        V5AppStoreActivity turned = controller.recreate().get();
        assertTrue(AppDriver.await(() -> turned.getSupportFragmentManager().findFragmentByTag(tag) != null));
    }

    /** In the favourites grid (rows filled up with blank cells), removing the last of six modules leaves five cells. */
    @Test
    public void removingAFavouriteKeepsTheGridInStep() {
        Context app = RuntimeEnvironment.getApplication();
        V5AppGridAdapter favourites = new V5AppGridAdapter(app, V5AppGridAdapter.MODE_DEL, true);
        favourites.setFillRow(true);
        List<ModuleInfo> modules = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            ModuleInfo module = new ModuleInfo();
            module.setIdentifier("demo.app" + i);
            module.setName("App " + i);
            modules.add(module);
        }
        favourites.setData(modules);
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new GridLayoutManager(app, V5AppStoreActivity.COLUMN_NUM));
        grid.setAdapter(favourites);
        V5AppCenterActivityTest.layout(grid);

        // Index 5 is zero-based, so this removes the sixth and last of the six modules; the
        // expected five children include any blank fill cells.
        favourites.removeModule(5);
        V5AppCenterActivityTest.layout(grid);
        assertEquals(5, grid.getChildCount());
    }

    /**
     * Scans only rows currently attached to the list and returns the first add icon that is
     * visible, or null, which keeps the await condition false.
     */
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
