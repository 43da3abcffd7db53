package com.branoro.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.branoro.mmp2.R;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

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
public class NewsMainActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J49: the news screen lists the recommended news from the server. */
    @Test
    public void listsRecommendedNews() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> news.recommendFragment.adapter != null && news.recommendFragment.adapter.getCount() > 0));
        // The list lays its rows out on the next layout pass.
        View root = news.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(news).contains("Company annual meeting"));

        // J49: an item opens its detail page (with the comment input), the search action the search page (with its search bar)
        ListView list = news.recommendFragment.listView;
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Activity detail = AppDriver.followNext(news);
        assertTrue(detail instanceof DetailActivity);
        assertNotNull(detail.findViewById(R.id.view_detail_comment));
        shadowOf(news).clickMenuItem(R.id.action_search);
        Activity search = AppDriver.followNext(news);
        assertTrue(search instanceof NewsSearchActivity);
        assertNotNull(search.findViewById(R.id.search_layout));
    }

    /** J49: a tab turns the pager to its page (a swipe checks the page's tab), and a search from there looks in that page's news. */
    @Test
    public void tabTurnsPageAndSearchesItsNews() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        news.binding.outnewsButton.performClick();
        assertEquals(2, news.binding.viewPager.getCurrentItem());
        news.binding.viewPager.setCurrentItem(1);
        assertTrue(news.binding.innewsButton.isChecked());

        shadowOf(news).clickMenuItem(R.id.action_search);
        NewsSearchActivity search = (NewsSearchActivity) AppDriver.followNext(news);
        search.binding.searchLayout.searchEt.setText("n");
        search.binding.searchLayout.searchEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppDriver.await(() -> search.adapter.getCount() > 0));
        View root = search.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(search).contains("New canteen opens"));
        assertFalse(AppDriver.texts(search).contains("Company annual meeting"));
    }
}
