/*
 * Logs in through the launcher, opens the share sheet with an implicit intent for a page shared to
 * everyone, and taps its "Copy link" entry. It then checks that the clipboard holds the page's
 * URL. Each step polls through AppDriver.await, because the sheet and the clipboard change only
 * after main-looper and background work has run.
 */
package com.drarezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class McShareActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A page shared to everyone opens the sheet; "Copy link" puts the page's address on the clipboard. */
    @Test
    public void copyLinkCopiesPageUrl() throws Exception {
        // loginAs passes the guide if it shows, types the credentials and answers the screen that
        // the login opens.
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The intent has only an action, the package name plus ".share". AppDriver resolves it
        // through the manifest and builds the activity.
        main.startActivity(new Intent(main.getPackageName() + ".share")
                .putExtra(McShareFragment.EXTRA_TITLE, "Quarterly report")
                .putExtra(McShareFragment.EXTRA_URL, "https://intranet.example/report")
                .putExtra(McShareFragment.EXTRA_SHARE_RANGE, McShareFragment.RANGE_ALL));
        // followNext waits until the app has started the sheet's activity, then builds it and
        // every activity it starts in turn.
        FragmentActivity sheet = (FragmentActivity) AppDriver.followNext(main);
        String copyLink = sheet.getString(R.string.mc_share_copy_link);
        ArrayList<View> found = new ArrayList<>();
        // This polls for up to 20 s, because the dialog fragment is added and shown on later
        // looper turns.
        assertTrue(AppDriver.await(() -> {
            DialogFragment fragment = (DialogFragment) sheet.getSupportFragmentManager().findFragmentByTag("McShareFragment");
            if (fragment != null && fragment.getDialog() != null) {
                // findViewsWithText adds to the list and does not clear it, so the loop stops on
                // the first poll that finds a matching view.
                fragment.getDialog().getWindow().getDecorView().findViewsWithText(found, copyLink, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        }));
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        ((View) found.get(0).getParent()).performClick();
        // The clip may be set after further posted work, so the check waits for it before reading
        // its first item.
        assertTrue(AppDriver.await(clipboard::hasPrimaryClip));
        assertEquals("https://intranet.example/report", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
