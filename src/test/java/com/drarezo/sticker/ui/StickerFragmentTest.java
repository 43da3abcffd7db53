/*
 * Covers stickers: adding a package from the chat's sticker panel, and two sticker screens that
 * must still react to their menu items after being recreated. It also covers StickerRepository
 * fetching a package's stickers. Packages are published through StickerHandler, each test with its
 * own id. Local package rows are written on a separate executor thread before a load. Results are
 * awaited through AppDriver.await, because list binding and fetching finish after the call that
 * starts them.
 */
package com.drarezo.sticker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branoro.mmp2.R;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatActivityTest;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.start.AppDriver;
import com.drarezo.sticker.database.StickerRepository;
import com.drarezo.sticker.model.PackageConfig;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.google.android.material.tabs.TabLayout;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import app.im.managers.ChatSessionManager;
import app.sticker.dao.StickerDaoProvider;
import app.sticker.dao.StickerPackageDao;
import stubs.rest.StickerHandler;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The chat's sticker panel opens the package list, which lists the packages on offer; one is added. */
    @Test
    public void packageOnOfferIsAddedFromStickerPanel() throws Exception {
        StickerHandler.publishPackage("101", "Cats", "cat wave", "cat nap");
        StickerHandler.publishPackage("102", "Dogs", "dog wag");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The chat needs the session id of the two users, which ChatSessionManager gives for the
        // pair.
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        V5ChatActivityTest.click(chat.findViewById(R.id.sticker_btn));
        TabLayout tabs = chat.findViewById(R.id.chat_sticker_panel).findViewById(R.id.tab_layout);
        tabs.getTabAt(0).view.performClick();
        // The tab only starts an activity, so the started intent is taken from the shadow and
        // built by hand.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(PackageListActivity.class.getName(), next.getComponent().getClassName());
        Activity packages = Robolectric.buildActivity(PackageListActivity.class, next).setup().get();
        // A one-element array lets the await lambda store the row it found, since the lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        assertTrue(AppDriver.await(() -> (row[0] = V5ChatFragmentTest.find(packages.getWindow().getDecorView(), "Cats")) != null));
        // every package on offer is listed, not only the first row
        assertTrue(AppDriver.await(() -> V5ChatFragmentTest.find(packages.getWindow().getDecorView(), "Dogs") != null));
        // The add button is looked up within the Cats row, so the other row's button is not
        // clicked.
        rowOf(row[0]).findViewById(R.id.add_btn).performClick();
        // the row is looked up again: with two packages the list may rebind its rows once one is added
        assertTrue(AppDriver.await(() -> {
            View cats = V5ChatFragmentTest.find(packages.getWindow().getDecorView(), "Cats");
            // The row counts as added once its label view is shown.
            return cats != null && rowOf(cats).findViewById(R.id.label).isShown();
        }));
    }

    /** The sticker sort screen, turned (recreated), still enters selecting from its Edit item. */
    @Test
    public void sortScreenEditsAfterRecreate() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ActivityController<StickerSortActivity> sort = Robolectric.buildActivity(StickerSortActivity.class,
                new Intent(main, StickerSortActivity.class)).setup();
        // recreate destroys the activity and builds a new instance, as a rotation does. The menu
        // click therefore reaches the new instance.
        Activity turned = sort.recreate().get();
        shadowOf(turned).clickMenuItem(R.id.manage);
        assertTrue(AppDriver.await(() -> turned.findViewById(R.id.bottom_bar).isShown()));
    }

    /** "my packages", turned (recreated), still switches to sorting from its Sort item. */
    @Test
    public void myPackagesSortAfterRecreate() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ActivityController<PackageListActivity> packages = Robolectric.buildActivity(PackageListActivity.class,
                new Intent(main, PackageListActivity.class).putExtra("mode", 1)).setup();
        PackageListActivity turned = packages.recreate().get();
        shadowOf(turned).clickMenuItem(R.id.sort);
        // Sorting counts as entered once the toolbar shows its done item.
        assertTrue(AppDriver.await(() -> turned.mToolbar.getMenu().findItem(R.id.done).isVisible()));
    }

    /** A package updated since its stickers were last fetched is fetched again and then counts as fetched at its new time. */
    @Test
    public void updatedPackageIsFetchedOnce() throws Exception {
        StickerHandler.publishPackage("103", "Birds", "bird chirp");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        StickerPackageDao packages = StickerDaoProvider.getStickerPackageDao(main);
        StickerPackage birds = new StickerPackage("103");
        // The package's update time, 2000, is later than the last query time of 1000 below, so its
        // stickers are due to be fetched again.
        birds.lastUpdateTime = "2000";
        PackageConfig fetched = new PackageConfig();
        fetched.setId("103");
        fetched.setLastQueryTimestamp(1000);
        // The rows are inserted off the test thread, and get() waits until both are stored before
        // the load starts.
        Executors.newSingleThreadExecutor().submit(() -> {
            packages.insert(birds);
            packages.insert(fetched);
        }).get();
        // The flow starts empty, so a non-empty value can only come from the load.
        MutableStateFlow<List<Sticker>> stickers = StateFlowKt.MutableStateFlow(Collections.emptyList());
        StickerRepository.getInstance(main).loadStickerList("103", stickers);
        assertTrue(AppDriver.await(() -> !stickers.getValue().isEmpty()));
        // After the fetch, the last query time must equal the package's update time, 2000. A later
        // load then finds nothing newer and does not fetch again.
        assertEquals(2000L, (long) Executors.newSingleThreadExecutor()
                .submit(() -> packages.getPackageConfig("103").getLastQueryTimestamp()).get());
    }

    /** A package with no row here yet (published, the list not fetched) has its stickers fetched from the server. */
    @Test
    public void packageWithoutLocalRowIsFetched() throws Exception {
        StickerHandler.publishPackage("104", "Fish", "fish swim");
        Activity main = AppDriver.loginAs("alice", "Test1234");
        MutableStateFlow<List<Sticker>> stickers = StateFlowKt.MutableStateFlow(Collections.emptyList());
        // No package or config row was inserted, so the stickers can only come from the server.
        StickerRepository.getInstance(main).loadStickerList("104", stickers);
        assertTrue(AppDriver.await(() -> !stickers.getValue().isEmpty()));
    }

    /** The package row holding the view. */
    private static View rowOf(View view) {
        // The search climbs from the view's parent, stopping at the first ancestor that contains
        // an add button. That ancestor is the row, because the list itself is reached only after
        // the row.
        View item = (View) view.getParent();
        while (item.findViewById(R.id.add_btn) == null) {
            item = (View) item.getParent();
        }
        return item;
    }
}
