/*
 * Checks the favorites screen against the stored favorites. One test adds a favorite and expects
 * its text on a freshly built FavoritesActivity. The other adds a favorite, finds its row and
 * long-presses it, checks that the popup menu offers forward and delete, confirms the delete
 * dialog, and then expects the text to be gone. Each test logs in first so that Favorites and
 * MucSdk.uid have a user, and favorites are added with blockingFirst so they exist before the
 * activity loads.
 */
package com.drarezo.favorites;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A message added to favorites is listed on the favorites screen. */
    @Test
    public void addedFavoriteIsListed() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("keep this note").build();
        Favorites.getInstance(main).addFavorite(MucSdk.uid(), "Alice", message.getType(), message.getSubType(),
                "keep this note", message.toString(), "Bob").blockingFirst();
        // The activity is built directly rather than reached by navigation; setup takes it through
        // create, start and resume so that the list loads.
        Activity list = Robolectric.buildActivity(FavoritesActivity.class, new Intent(main, FavoritesActivity.class)).setup().get();
        // The text is awaited because the list fills asynchronously after the activity is resumed.
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("keep this note")));
    }

    /** A favorite's long-press menu offers forward and delete; deleting it takes it off the list. */
    @Test
    public void longPressDeletesFavorite() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("drop this note").build();
        Favorites.getInstance(main).addFavorite(MucSdk.uid(), "Alice", message.getType(), message.getSubType(),
                "drop this note", message.toString(), "Bob").blockingFirst();
        Activity list = Robolectric.buildActivity(FavoritesActivity.class, new Intent(main, FavoritesActivity.class)).setup().get();
        // A one-element array lets the await lambda hand the found view out, since a lambda can
        // only capture effectively final locals.
        View[] shown = new View[1];
        assertTrue(AppDriver.await(() -> (shown[0] = V5ChatFragmentTest.find(list.getWindow().getDecorView(), "drop this note")) != null));
        View row = shown[0];
        // The view that is found is the text inside a row; climbing parents until the parent is
        // the RecyclerView yields the row itself, which is the view that takes the long click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The menu is shown in a popup window, so its content is read from the application
        // shadow's latest popup rather than from the activity's view tree.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(V5ChatFragmentTest.find(menu, list.getString(R.string.p_favorites_forward)));
        View delete = V5ChatFragmentTest.find(menu, list.getString(R.string.p_favorites_delete));
        // This is the same climb as for the row: the menu items sit in a RecyclerView, and the
        // click is taken by the item view that is its direct child.
        while (!(delete.getParent() instanceof RecyclerView)) {
            delete = (View) delete.getParent();
        }
        delete.performClick();
        // The result of this await is not asserted; if no AlertDialog appeared, the cast on the
        // next line fails instead.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for find to return null shows that the row left the list once the delete was
        // confirmed.
        assertTrue(AppDriver.await(() -> V5ChatFragmentTest.find(list.getWindow().getDecorView(), "drop this note") == null));
    }
}
