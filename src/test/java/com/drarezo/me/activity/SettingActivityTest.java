package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.fragment.McDialogFragment;
import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;
import com.drarezo.widget.dialog.McActionSheet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;

import app.im.managers.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Settings show the cache size; clearing the cache empties it and the size says so. */
    @Test
    public void clearCacheUpdatesSize() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        try (RandomAccessFile cached = new RandomAccessFile(main.getCacheDir() + "/cached", "rw")) {
            cached.setLength(2 << 20);
        }
        // the badge wraps the avatar in a container that takes its id
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        main.findViewById(R.id.option_setting).performClick();
        Activity setting = AppDriver.followNext(main);
        // the 2 MiB file and what the app keeps in its cache besides
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).stream().anyMatch(t -> t.matches("2\\.0\\dMB"))));
        setting.findViewById(R.id.clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> AppDriver.texts(setting).contains("0.00M")));
    }

    /** The settings page, opened from the me tab. */
    private static Activity openSettings(Activity main) throws Exception {
        // the badge wraps the avatar in a container that takes its id
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        main.findViewById(R.id.option_setting).performClick();
        return AppDriver.followNext(main);
    }

    /**
     * About shows its title in the toolbar, and ten taps on the title open the developer tools; turned, the page
     * cannot show those tools again (their dialog is not saved) and shows no empty dialog in their place.
     */
    @Test
    public void aboutTitleOpensDeveloperTools() throws Exception {
        Activity setting = openSettings(AppDriver.loginAs("alice", "Test1234"));
        setting.findViewById(R.id.about).performClick();
        Activity about = AppDriver.followNext(setting);
        assertTrue(about instanceof AboutActivity);
        TextView title = about.findViewById(android.R.id.text1);
        assertEquals(about.getString(R.string.p_me_about_title), title.getText().toString());
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        assertTrue(AppDriver.await(() -> ((FragmentActivity) about).getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof McDialogFragment)));
        FragmentActivity turned = (FragmentActivity) AppDriver.controller().recreate().get();
        assertTrue(AppDriver.await(() -> turned.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof McDialogFragment)));
    }

    /** Switching message details off in the new-message settings saves it to the IM server's settings. */
    @Test
    public void messageDetailsSwitchSavesToServer() throws Exception {
        Activity setting = openSettings(AppDriver.loginAs("alice", "Test1234"));
        setting.findViewById(R.id.new_message).performClick();
        Activity messages = AppDriver.followNext(setting);
        CompoundButton show = messages.findViewById(R.id.message_show);
        // opening the page saves its notice switch to the server; that answer lands before the tap
        assertTrue(AppDriver.await(() -> ConfigStore.getInstance().getCacheInfo() != null));
        boolean plain = !show.isChecked();
        show.setChecked(plain);
        assertTrue(AppDriver.await(() -> ConfigStore.getInstance().getCacheInfo() != null
                && ConfigStore.getInstance().getCacheInfo().getPushPlain() == plain));
    }

    /** A blank feedback is not sent; the page stays and says what to enter (the field's hint). */
    @Test
    public void blankFeedbackAsksForInput() throws Exception {
        Activity setting = openSettings(AppDriver.loginAs("alice", "Test1234"));
        setting.findViewById(R.id.nav_feedback).performClick();
        Activity feedback = AppDriver.followNext(setting);
        feedback.findViewById(R.id.commit).performClick();
        assertEquals("Input feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /** A photo taken for the feedback is added though the page was recreated while the camera was open. */
    @Test
    public void feedbackPhotoSurvivesRecreation() throws Exception {
        Activity setting = openSettings(AppDriver.loginAs("alice", "Test1234"));
        setting.findViewById(R.id.nav_feedback).performClick();
        Activity feedback = AppDriver.followNext(setting);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the add cell makes the file the camera writes to, then the sheet's first option opens the camera
        ((RecyclerView) feedback.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        McActionSheet sheet = (McActionSheet) ((FragmentActivity) feedback).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof McActionSheet).findFirst().get();
        ((RecyclerView) sheet.requireView().findViewById(R.id.option_list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.controller().recreate();
        FeedbackActivity recreated = (FeedbackActivity) AppDriver.controller().get();
        recreated.onActivityResult(4098, Activity.RESULT_OK, null);
        assertTrue(AppDriver.await(() -> recreated.mImageAdapter.getUrls().size() == 1));
    }
}
