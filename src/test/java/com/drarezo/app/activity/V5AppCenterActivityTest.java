/*
 * Robolectric tests of the app centre and nearby screens, each starting from AppDriver.newProcess
 * under a lazily created application. Four tests log in and drive whole screens. Two use
 * V5AppCenterActivity's all_list, one uses CardEditActivity together with ModuleDao, and one
 * follows rating from ModuleDetailActivity to AppMarkActivity after bob's rating is posted
 * straight to widget/score. Two tests build adapters alone on a RecyclerView laid out at 1080 x
 * 1920 px: a pair of WorkplaceCardEditAdapterCustom in a MergeAdapter, and an AppSnapshotAdapter.
 * The helpers at the end build snapshot and card data, lay lists out and look modules up by
 * identifier.
 */
package com.drarezo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.EditCardsInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.branoro.mmp2.R;
import com.drarezo.app.adapter.AppSnapshotAdapter;
import com.drarezo.app.adapter.WorkplaceCardEditAdapterCustom;
import com.drarezo.appbrand.AppBrandUI;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.util.BuildConfigHelper;

import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.TokenStore;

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

    /** The app centre lists the modules the MAM store stand-in publishes. */
    @Test
    public void listsStoreModules() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity centre = Robolectric.buildActivity(V5AppCenterActivity.class).setup().get();
        RecyclerView modules = centre.findViewById(R.id.all_list);
        // Waits for the first items, so that scrolling to the last index has a list to scroll.
        AppDriver.await(() -> modules.getAdapter().getItemCount() > 0);
        // the store's last module, scrolled into view (again while more of the list arrives)
        boolean listed = AppDriver.await(() -> {
            modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
            return AppDriver.texts(centre).contains("Calendar");
        });
        // On failure, the message lists the texts that were on screen.
        assertTrue(AppDriver.texts(centre).toString(), listed);
    }

    /** Tapping a store module in the app centre opens it in the H5 container, in a mini-program slot, which offers to add it. */
    @Test
    public void opensStoreModule() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Activity centre = Robolectric.buildActivity(V5AppCenterActivity.class).setup().get();
        RecyclerView modules = centre.findViewById(R.id.all_list);
        AppDriver.await(() -> modules.getAdapter().getItemCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        AppDriver.await(() -> {
            modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
            // findViewsWithText appends to found and searches only the rows currently bound, which
            // is why the scroll comes first.
            modules.findViewsWithText(found, "Calendar", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View item = found.get(0);
        // The match is a view inside the row. Walking up to the child whose parent is the
        // RecyclerView gives the whole item, so the click lands on the row.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity module = AppDriver.followNext(centre);
        assertTrue(module instanceof ModuleWebActivity);
        // The class name is the failure message, naming which activity opened instead.
        assertTrue(module.getClass().getName(), module instanceof AppBrandUI);
        // The identifier extra ties the opened page to the tapped Calendar module.
        assertEquals("demo.calendar", module.getIntent().getStringExtra("identifier"));
        // a module that is not mine yet is first offered to be added
        String offer = module.getString(R.string.module_goto_add);
        assertTrue(AppDriver.await(() -> AppDriver.texts(module).contains(offer)));
    }

    /** The card editor lists the store's cards; a card added there and saved is among my cards the next time. */
    @Test
    public void cardAddedInTheEditorIsMineNextTime() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        Context app = RuntimeEnvironment.getApplication();
        ModuleBean.getInstance(app).getWidgetsWithCardInfo(); // as the workplace tab does when it shows
        // The editor is opened only after demo.calendar is stored in ModuleDao.
        assertTrue(AppDriver.await(() -> module(app, "demo.calendar") != null));
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class).setup().get();
        // For alice, the starting state is two store cards that are not hers and none that are.
        assertTrue(AppDriver.await(() -> edit.notMyCards.size() == 2 && edit.myCards.isEmpty()));
        ArrayList<View> found = new ArrayList<>();
        AppDriver.await(() -> {
            // The content is measured and laid out by hand on each check, so rows for cards that
            // arrived since the last check are bound and their texts can be found.
            edit.content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            edit.content.layout(0, 0, 1080, 1920);
            edit.content.findViewsWithText(found, "Calendar", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Counting the shown dialogs before the click lets the test pick the dialog the add button
        // opens, at index shown, rather than an older one.
        int shown = ShadowDialog.getShownDialogs().size();
        row.findViewById(R.id.add_btn).performClick();
        ((AlertDialog) ShadowDialog.getShownDialogs().get(shown)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog moves Calendar into myCards.
        assertTrue(AppDriver.await(() -> edit.myCards.size() == 1));
        // Leaving with back comes before the stored module is checked below.
        edit.onBackPressed();
        assertTrue(AppDriver.await(edit::isFinishing));

        // The stored module has to be marked as a favourite card before a second editor is built
        // from the stored state.
        assertTrue(AppDriver.await(() -> module(app, "demo.calendar") != null && module(app, "demo.calendar").isFavCard()));
        CardEditActivity next = Robolectric.buildActivity(CardEditActivity.class).setup().get();
        assertTrue(AppDriver.await(() -> next.myCards.size() == 1));
        assertEquals("demo.calendar", next.myCards.get(0).getIdentifier());
    }

    /** In a tag page's card editor, add on the lower list's last card hands on that card while my cards hold one. */
    @Test
    public void tagCardEditorAddsTheTappedCard() {
        Context app = RuntimeEnvironment.getApplication();
        // Each adapter gets a title string and an empty-state layout. mine holds Notes marked as
        // owned, and more holds Calendar and Mail, neither owned.
        WorkplaceCardEditAdapterCustom mine = new WorkplaceCardEditAdapterCustom(R.string.p_app_my_card_title, R.layout.p_app_empty_card_view);
        WorkplaceCardEditAdapterCustom more = new WorkplaceCardEditAdapterCustom(R.string.p_app_more_card_title, R.layout.p_card_edit_empty);
        mine.setData(new ArrayList<>(Arrays.asList(card("Notes", true))));
        more.setData(new ArrayList<>(Arrays.asList(card("Calendar", false), card("Mail", false))));
        ArrayList<String> added = new ArrayList<>();
        WorkplaceCardEditAdapterCustom.OnClickListener listener = new WorkplaceCardEditAdapterCustom.OnClickListener() {
            @Override public void onClickAdd(EditCardsInfo info, WorkplaceCardEditAdapterCustom.CardEditViewHolder holder) {
                added.add(info == null ? null : info.getName());
            }
            @Override public void onClickDelete(EditCardsInfo info, WorkplaceCardEditAdapterCustom.CardEditViewHolder holder) { }
            @Override public void onDragStart(EditCardsInfo info, WorkplaceCardEditAdapterCustom.CardEditViewHolder holder) { }
            @Override public void onDragEnd(EditCardsInfo info, WorkplaceCardEditAdapterCustom.CardEditViewHolder holder) { }
            @Override public void moved() { }
        };
        mine.setOnClickListener(listener);
        more.setOnClickListener(listener);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // MergeAdapter puts mine's items before more's, so the merged list's last position falls
        // on more's last card, Mail.
        list.setAdapter(new MergeAdapter(mine, more));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition finds only bound rows, and the exact 1080 x 1920 layout
        // above binds this short list.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.add_btn).performClick();
        // Exactly one add, naming Mail, means the listener got the tapped card and not Calendar or
        // a null info.
        assertEquals(Arrays.asList("Mail"), added);
    }

    /** The detail page's screenshot strip, given a second set of two screenshots, shows two. */
    @Test
    public void snapshotStripTakesASecondSet() {
        Context app = RuntimeEnvironment.getApplication();
        AppSnapshotAdapter adapter = new AppSnapshotAdapter();
        RecyclerView strip = new RecyclerView(app);
        strip.setLayoutManager(new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        adapter.setData(snapshots("one.png", "two.png"));
        layout(strip);
        // With two items in each set, keeping the first set's views alongside the new ones would
        // leave four children and fail the count below.
        adapter.setData(snapshots("three.png", "four.png"));
        layout(strip);
        // Two children means the strip shows only the second set.
        assertEquals(2, strip.getChildCount());
    }

    /**
     * Builds one Snapshot per name, setting only its snapshot field.
     */
    private static ArrayList<Snapshot> snapshots(String... names) {
        ArrayList<Snapshot> snapshots = new ArrayList<>();
        for (String name : names) {
            Snapshot snapshot = new Snapshot();
            // The name alone is what the adapter is given for each screenshot.
            snapshot.snapshot = name;
            snapshots.add(snapshot);
        }
        return snapshots;
    }

    /** Lays the list out on a 1080 x 1920 px screen. */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Builds an EditCardsInfo with a name, and with setAuth marking whether the card is already
     * mine, as the Notes card in mine is.
     */
    private static EditCardsInfo card(String name, boolean mine) {
        EditCardsInfo card = new EditCardsInfo();
        card.setName(name);
        card.setAuth(mine);
        return card;
    }

    private static ModuleInfo module(Context app, String identifier) {
        try {
            // Any exception from the lookup gives null, so callers treat a failed lookup the same
            // as a missing module.
            return ModuleDao.getInstance(app).queryForIdentifier(identifier);
        } catch (Exception e) {
            return null;
        }
    }

    /** After a second user's rating the detail page shows the new average (5 and 2 give 4). */
    @Test
    public void detailShowsTheAverageOfTheRatings() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // Bob's rating is posted straight to the MAM API with a token issued for bob, so the app
        // itself never logs in as bob.
        HttpURLConnection bob = (HttpURLConnection) new URL(BuildConfigHelper.mamApi() + "widget/score").openConnection();
        bob.setRequestMethod("POST");
        bob.setDoOutput(true);
        bob.setRequestProperty("accessToken", TokenStore.issueAccessToken("bob"));
        bob.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body is a non-anonymous score of 5 for demo.notes.
        bob.getOutputStream().write("identifier=demo.notes&anonymous=false&score=5".getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the reply. 200 confirms the rating was
        // accepted before the detail page loads.
        assertEquals(200, bob.getResponseCode());

        ModuleDetailActivity.startByIdentifier(main, "demo.notes");
        ModuleDetailActivity detail = (ModuleDetailActivity) AppDriver.followNext(main);
        // With only bob's rating on record, the detail score is 5.
        assertTrue(AppDriver.await(() -> detail.score == 5));
        detail.findViewById(R.id.to_mark).performClick();
        AppMarkActivity mark = (AppMarkActivity) AppDriver.follow(detail);
        // Alice's rating of 2 is set on the bar and submitted.
        mark.mAppScoreBar.setRating(2);
        mark.mSubmit.performClick();
        assertTrue(AppDriver.await(mark::isFinishing));
        // The mark screen was built apart from detail, so its result code and intent are handed to
        // detail by hand.
        shadowOf(detail).receiveResult(mark.getIntent(), shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        // The average of 5 and 2 is 3.5, and the page must show 4, so the half is rounded up into
        // the whole-number score.
        assertTrue(AppDriver.await(() -> detail.score == 4));
    }
}
