package com.drarezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class McShareActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J35: a page shared to everyone opens the sheet; "Copy link" puts the page's address on the clipboard. */
    @Test
    public void copyLinkCopiesPageUrl() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        main.startActivity(new Intent(main.getPackageName() + ".share")
                .putExtra(McShareFragment.EXTRA_TITLE, "Quarterly report")
                .putExtra(McShareFragment.EXTRA_URL, "https://intranet.example/report")
                .putExtra(McShareFragment.EXTRA_SHARE_RANGE, McShareFragment.RANGE_ALL));
        Activity sheet = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(sheet).contains(sheet.getString(com.branoro.mmp2.R.string.mc_share_copy_link))));
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, sheet.getString(com.branoro.mmp2.R.string.mc_share_copy_link), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        AppDriver.await(() -> false);
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://intranet.example/report", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
