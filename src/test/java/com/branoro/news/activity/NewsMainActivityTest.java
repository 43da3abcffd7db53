package com.branoro.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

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

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.rest.NewsHandler;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsMainActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    /**
     * Runs once for the class, before the per-test newProcess hook above runs for the first test.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The news screen lists the recommended news from the server. */
    @Test
    public void listsRecommendedNews() throws Exception {
        // With LazyApplication on, the application is only created on first access; this call
        // creates it before the login uses it.
        RuntimeEnvironment.getApplication();
        // blockingFirst waits for the first login result, so the activity below starts with a
        // session.
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        // The recommend fragment fills its adapter asynchronously; the wait ends only once the
        // adapter exists and has at least one row.
        assertTrue(AppDriver.await(() -> news.recommendFragment.adapter != null && news.recommendFragment.adapter.getCount() > 0));
        // The list lays its rows out on the next layout pass.
        View root = news.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout makes the ListView create its child rows, so texts
        // can see the titles and getChildAt(0) is not null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(news).contains("Company annual meeting"));

        // An item opens its detail page (with the comment input), the search action the search page (with its search bar)
        ListView list = news.recommendFragment.listView;
        // Taps position 0 with its view and id, as a user tap does.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The activity started from news is checked by type and by a view from its layout, then
        // the same is done for the search menu action.
        Activity detail = AppDriver.followNext(news);
        assertTrue(detail instanceof DetailActivity);
        assertNotNull(detail.findViewById(R.id.view_detail_comment));
        shadowOf(news).clickMenuItem(R.id.action_search);
        Activity search = AppDriver.followNext(news);
        assertTrue(search instanceof NewsSearchActivity);
        assertNotNull(search.findViewById(R.id.search_layout));
    }

    /** A tab turns the pager to its page (a swipe checks the page's tab), and a search from there looks in that page's news. */
    @Test
    public void tabTurnsPageAndSearchesItsNews() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        // The third tab moves the pager to page 2; setting page 1 directly, as a swipe does, must
        // check the innews tab in turn.
        news.binding.outnewsButton.performClick();
        assertEquals(2, news.binding.viewPager.getCurrentItem());
        news.binding.viewPager.setCurrentItem(1);
        assertTrue(news.binding.innewsButton.isChecked());

        shadowOf(news).clickMenuItem(R.id.action_search);
        NewsSearchActivity search = (NewsSearchActivity) AppDriver.followNext(news);
        // "n" is submitted with an Enter key-down; the search is meant to cover only page 1's
        // news, so a canteen item appears and the recommended item "Company annual meeting" does
        // not.
        search.binding.searchLayout.searchEt.setText("n");
        search.binding.searchLayout.searchEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppDriver.await(() -> search.adapter.getCount() > 0));
        View root = search.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(search).contains("New canteen opens"));
        assertFalse(AppDriver.texts(search).contains("Company annual meeting"));
    }

    /** Each tab the screen offers turns the pager to its own page and stays checked. */
    @Test
    public void eachTabShownHasItsPage() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
        // Walks every radio group child by index and clicks only the visible ones; each must
        // select the pager page with that same index, so a hidden tab still holds its place in the
        // numbering.
        for (int i = 0; i < news.binding.radioGroup.getChildCount(); i++) {
            RadioButton tab = (RadioButton) news.binding.radioGroup.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                tab.performClick();
                assertEquals(i, news.binding.viewPager.getCurrentItem());
                assertTrue(tab.isChecked());
            }
        }
    }

    /** A title with a closing bracket before its tag (a smiley) shows the tag; the list binds the row. */
    @Test
    public void titleWithBracketBeforeTagShowsTag() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // The title has a ']' in a smiley before the bracketed tag; the row must still show
        // "Photos" as the tag and "Team day" as the remaining title.
        seed("5", "Smile :] [Photos] Team day", "Team day: details.");
        try {
            NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
            // More than one row is awaited because the seeded item joins the items already served.
            assertTrue(AppDriver.await(() -> news.recommendFragment.adapter != null && news.recommendFragment.adapter.getCount() > 1));
            View root = news.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            assertTrue(AppDriver.texts(news).contains("Photos"));
            assertTrue(AppDriver.texts(news).contains("Team day"));
        } finally {
            // Removing in finally keeps item "5" out of later tests even when an assertion fails.
            news().remove("5");
        }
    }

    /** Sharing a news item whose image source is in single quotes shares that image. */
    @Test
    public void sharesImageInSingleQuotes() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // The image source is quoted with single quotes rather than double quotes.
        seed("6", "Team photo", "<p>Team photo</p><p><img src='team.png'></p>");
        try {
            DetailActivity detail = openDetail("6");
            // The share tap waits until the detail has filled strs from the loaded item.
            assertTrue(AppDriver.await(() -> detail.strs != null));
            shadowOf(detail).clickMenuItem(R.id.action_share);
            // The share action starts an activity whose intent must carry an imageUrl extra ending
            // in the quoted file name.
            Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(share.getStringExtra("imageUrl").endsWith("team.png"));
        } finally {
            news().remove("6");
        }
    }

    /** A news item whose attachment path has no extension still shows its body. */
    @Test
    public void showsBodyWithAttachmentWithoutExtension() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // One attachment entry shaped as the server sends it, whose path "files/plan" has no dot
        // or extension.
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("fdDocId", "d7");
        file.put("fdAttachmentName", "Plan");
        file.put("fdAttachmentPath", "files/plan");
        file.put("fdAttachmentSize", 1024);
        // seed returns the stored map itself, so the attachment list added here is served with
        // item "7".
        seed("7", "Holiday plan", "Holiday plan: details.").put("attachmentDtos", Collections.singletonList(file));
        try {
            DetailActivity detail = openDetail("7");
            // String.valueOf turns a not-yet-set URL into "null", so the check can be polled
            // before anything loads.
            assertTrue(AppDriver.await(() -> String.valueOf(shadowOf(detail.binding.webView).getLastLoadedUrl()).startsWith("javascript:initContent")));
            assertTrue(shadowOf(detail.binding.webView).getLastLoadedUrl().contains("Holiday plan: details."));
        } finally {
            news().remove("7");
        }
    }

    /** A notice shows the time it was published. */
    @Test
    public void noticeShowsItsPublishTime() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // flag "1" opens item n1 as a notice, where openDetail passes "0" for news.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("fdID", "n1").putExtra("flag", "1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView web = detail.binding.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/detail.html");
        assertTrue(AppDriver.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:initContent")));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"docCreateTime\":\"2024-03-05 09:30\""));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> news() throws Exception {
        Field news = NewsHandler.class.getDeclaredField("news");
        news.setAccessible(true);
        return (Map<String, Map<String, Object>>) news.get(null);
    }

    /** Adds a recommended news item to the news stand-in, as its editors would publish one. */
    private static Map<String, Object> seed(String id, String title, String content) throws Exception {
        // Copying item "1" gives the new entry every field the server sends; only id, comment id,
        // title and body change, e.g. seed("5", ...) sets fdRelId "5" and fdRelNews "c5".
        Map<String, Object> m = new LinkedHashMap<>(news().get("1"));
        m.put("fdRelId", id);
        m.put("fdRelNews", "c" + id);
        m.put("fdTitle", title);
        m.put("fdContentMain", content);
        news().put(id, m);
        return m;
    }

    /** Opens the detail as the news list does, and lets its page finish loading. */
    private static DetailActivity openDetail(String id) {
        // commentId "c" + id matches the fdRelNews that seed stores, and flag "0" opens it as
        // news.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("fdID", id).putExtra("flag", "0").putExtra("commentId", "c" + id).putExtra("langType", "zh");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView web = detail.binding.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/detail.html");
        return detail;
    }
}
