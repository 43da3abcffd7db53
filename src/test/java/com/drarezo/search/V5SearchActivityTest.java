package com.drarezo.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.mmp2.R;
import com.branoro.map.sdk.bean.ModuleBean;
import com.drarezo.app.activity.V5AppCenterActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.McSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class V5SearchActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Typing a colleague's name in global search lists that colleague. */
    @Test
    public void findsContactByName() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class,
                new V5SearchActivity.IntentBuilder(main).get()).setup().get();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Bob");
        // Once beside the typed keyword, once in the contacts result row.
        assertTrue(AppDriver.await(() -> Collections.frequency(AppDriver.texts(search), "Bob") > 1));
    }

    /** The apps search finds a module of the local store by part of its name. */
    @Test
    public void findsAppByPartOfItsName() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        Activity centre = Robolectric.buildActivity(V5AppCenterActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> ModuleBean.getInstance(centre).getModuleByIdentifier("demo.calendar") != null));
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class,
                new V5SearchActivity.IntentBuilder(main).type(V5SearchActivity.TYPE_APP).get()).setup().get();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Calend");
        assertTrue(AppDriver.await(() -> AppDriver.texts(search).contains("Calendar")));
    }
}
