package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drarezo.start.AppDriver;
import com.branoro.mmp2.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuidePageActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    /** J2: the guide pages; the last one shows the button, which goes on to login. */
    @Test
    public void lastPageButtonGoesToLogin() throws Exception {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class,
                GuidePageActivity.intent(RuntimeEnvironment.getApplication()).from("splash").get()).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View button = guide.findViewById(R.id.guide_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(AppDriver.follow(guide) instanceof LoginActivity);
    }
}
