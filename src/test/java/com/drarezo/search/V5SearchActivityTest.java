package com.drarezo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.branoro.mmp2.R;
import com.branoro.map.sdk.bean.ModuleBean;
import com.drarezo.app.activity.V5AppCenterActivity;
import com.drarezo.contacts.choose.SelectedBottomDialogFragment;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.McSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.im.managers.GroupManagerProvider;
import stubs.rest.OrgHandler;
import stubs.rest.RestResponse;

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

    /** A remote group search with a full page of matches, scrolled to its end, lists each group once. */
    @Test
    public void remoteGroupSearchListsEachGroupOnce() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        for (int i = 0; i < V5SearchActivity.PAGE_SIZE; i++) {
            GroupManagerProvider.getInstance().create(new String[]{"bob"}, null, null, null, "alice", "Far team " + i, 0, null, 100);
        }
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class, new Intent(main, V5SearchActivity.class)
                .putExtra(V5SearchActivity.EXTRA_MENU, R.menu.p_search_menu_remote_group)).setup().get();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("Far team");
        SearchResultFragment<?> groups = search.getFragmentArrayMap().get(0);
        assertTrue(AppDriver.await(() -> groups.mAdapter.getData().size() >= V5SearchActivity.PAGE_SIZE));
        groups.resultList.scrollBy(0, 100000);
        assertTrue(AppDriver.await(() -> !groups.footerViewAdapter.mVisible));
        assertEquals(V5SearchActivity.PAGE_SIZE, groups.mAdapter.getData().size());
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

    /** A contacts load-more that fails (the server errs) skips no page: the next load-more lists the rest of the matches. */
    @Test
    public void failedContactsLoadMoreSkipsNoPage() throws Exception {
        // Bob holds 20 positions: a first page of 15 rows and 5 more
        for (int i = 1; i < 20; i++) {
            OrgHandler.placeUser("bob", "D3", "Branch manager " + i, true);
        }
        Activity main = AppDriver.loginAs("alice", "Test1234");
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class, new Intent(main, V5SearchActivity.class)
                .putExtra(V5SearchActivity.EXTRA_MENU, R.menu.p_search_menu_contacts)).setup().get();
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText("bob");
        SearchResultFragment<?> contacts = search.getFragmentArrayMap().get(0);
        assertTrue(AppDriver.await(() -> contacts.mAdapter.getData().size() == V5SearchActivity.PAGE_SIZE));
        OrgHandler.failNextSearch(new RestResponse(503, "unavailable"));
        for (int attempt = 0; attempt < 2; attempt++) {
            // as the list does at its end: the loading footer, then the next page
            contacts.footerViewAdapter.setVisible(true);
            contacts.loadMore();
            assertTrue(AppDriver.await(() -> !contacts.footerViewAdapter.mVisible));
        }
        assertEquals(20, contacts.mAdapter.getData().size());
    }

    /** The sheet of people chosen in a search is open when the search is recreated (a rotation): it comes back and lists them. */
    @Test
    public void selectedSheetComesBackAfterRecreation() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ActivityController<V5SearchActivity> search = Robolectric.buildActivity(V5SearchActivity.class,
                new V5SearchActivity.IntentBuilder(main).toSelect().multiSelect(true).get()).setup();
        search.get().addSelected(UserSelectedItem.compact("carol"));
        search.get().showSelected();
        search.recreate();
        SelectedBottomDialogFragment sheet = (SelectedBottomDialogFragment) search.get().getSupportFragmentManager().findFragmentByTag(SelectedBottomDialogFragment.TAG);
        // the title of the people section, and carol
        assertEquals(2, sheet.selectedList.getAdapter().getItemCount());
    }
}
