package com.branoro.news.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        assertTrue(AppDriver.await(() -> AppDriver.texts(news).contains("Company annual meeting")));
    }
}
