/*
 * Drives the guide screen that a fresh start opens and checks its paging under Robolectric.
 * AppDriver.startStandIns runs once for the class and AppDriver.newProcess before every test, so
 * each test begins as a new start. One test pages to the end and follows the button to login; the
 * other pages back and forth and then counts the pager's children.
 */
package com.drarezo.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drarezo.start.AppDriver;
import com.branoro.mmp2.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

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

    /** The guide pages from a fresh start; only the last one shows the button, which goes on to login. */
    @Test
    public void lastPageButtonGoesToLogin() throws Exception {
        Activity guide = AppDriver.launch();
        assertTrue(guide instanceof GuidePageActivity);
        View button = guide.findViewById(R.id.guide_button);
        // On the first page the button is GONE, so the later VISIBLE check shows that paging is
        // what reveals it.
        assertEquals(View.GONE, button.getVisibility());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // The last index is count minus one; with three pages this is item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(AppDriver.follow(guide) instanceof LoginActivity);
    }

    /** Paging to the last guide page, back to the first and forward again leaves no earlier page behind. */
    @Test
    public void pagingBackAndForthLeavesNoStalePage() throws Exception {
        Activity guide = AppDriver.launch();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        int last = pager.getAdapter().getCount() - 1;
        // Passing false skips smooth scrolling, so each jump completes at once with no animation
        // to wait for.
        pager.setCurrentItem(last, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(last, false);
        // By default ViewPager keeps the current page and one neighbour on each side. On the last
        // page only the previous page is a neighbour, so two children means the first page was
        // removed.
        assertEquals(2, pager.getChildCount());
    }
}
