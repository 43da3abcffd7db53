/*
 * Covers the gesture lock: setting it from the account settings, and being asked to unlock after a
 * long time in the background. The helper draw lays the lock screen out at 1080x1920 and turns
 * cell numbers into touch events on the pattern grid. It then lets the main looper run. The tests
 * check results through LockBean, SettingBean and whether the lock activity is finishing. The
 * second test ages the background time held in AppLifecycleDispatcher by reflection, so no real
 * minute has to pass.
 */
package com.drarezo.start.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.lifecycle.AppLifecycleDispatcher;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.activity.AccountAndSafeActivity;
import com.branoro.activity.SettingLockActivity;
import com.branoro.bean.SettingBean;
import com.branoro.mmp2.R;
import com.drarezo.start.AppDriver;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.widget.SettingOptionView;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LockBeanTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** Lays the lock screen out on a phone-sized window and draws the pattern (cells 0-8, row by row) on its grid. */
    private static void draw(Activity lock, int... cells) {
        View root = lock.getWindow().getDecorView();
        // Under Robolectric nothing is laid out until measure and layout run. Without them the
        // grid would be 0x0, every touch would land at the origin, and the assert below would
        // fail.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        PatternLockView grid = lock.findViewById(R.id.patter_lock_view);
        assertTrue("grid size " + grid.getWidth() + "x" + grid.getHeight(), grid.getWidth() > 0 && grid.getHeight() > 0);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells are numbered row by row: column is cell%3 and row is cell/3, and the 0.5 aims
            // at the cell's centre. On a 900x900 grid, cell 7 is column 1, row 2, giving x=450 and
            // y=750.
            float x = grid.getWidth() / 3f * (cells[i] % 3 + 0.5f), y = grid.getHeight() / 3f * (cells[i] / 3 + 0.5f);
            // The first cell starts the gesture and every later cell extends it. A single-cell
            // pattern gets DOWN and then UP at the same point.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // UP at the last cell's point completes the pattern; with no cells, no events are
                // sent at all.
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Running the main looper lets the view's posted callbacks and any follow-up screen
        // changes happen before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gesture lock is switched on from the account settings: the password, then the pattern drawn twice. */
    @Test
    public void gestureLockIsSetFromSettings() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        ((ViewGroup) main.findViewById(R.id.avatar)).getChildAt(0).performClick();
        main.findViewById(R.id.option_setting).performClick();
        Activity setting = AppDriver.followNext(main);
        setting.findViewById(R.id.account).performClick();
        AccountAndSafeActivity account = (AccountAndSafeActivity) AppDriver.followNext(setting);
        account.optionLayout.getChildAt(0).performClick();
        Activity lockSettings = AppDriver.followNext(account);
        assertTrue(lockSettings instanceof SettingLockActivity);
        SettingOptionView gesture = lockSettings.findViewById(R.id.setting_lock);
        // The label check makes sure the option found really is the gesture lock.
        assertEquals(lockSettings.getString(R.string.account_lock_gesture), gesture.nameTv.getText().toString());
        assertEquals(View.VISIBLE, gesture.switch_.getVisibility());

        gesture.switch_.performClick();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // The null guard turns a missing dialog into the assert message below instead of a
        // NullPointerException.
        EditText passwordField = password == null ? null : password.findViewById(R.id.input_password);
        assertNotNull("switching the gesture lock on asks for the password", passwordField);
        passwordField.setText("Test1234");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity lock = AppDriver.followNext(lockSettings);
        assertTrue(lock instanceof LockActivity);
        // The pattern is drawn twice, once to choose it and once to confirm it; only then does the
        // lock screen finish.
        draw(lock, 0, 1, 4, 7);
        draw(lock, 0, 1, 4, 7);
        assertTrue(lock.isFinishing());
        assertTrue(SettingBean.getInstance().isLockPatternSet());
        // Cells 0, 1, 4 and 7 map to Dot(row, column) as (0,0), (0,1), (1,1) and (2,1), so the
        // stored pattern must match the drawn one.
        assertTrue(LockBean.getInstance(lock).authPatternLock(Arrays.asList(new PatternLockView.Dot(0, 0), new PatternLockView.Dot(0, 1),
                new PatternLockView.Dot(1, 1), new PatternLockView.Dot(2, 1))));
    }

    /**
     * With a gesture lock set, coming back to the app after more than a minute asks to unlock; a wrong
     * pattern leaves tries and keeps the lock, the right one unlocks.
     */
    @Test
    public void returningAfterAMinuteAsksToUnlock() throws Exception {
        AppDriver.loginAs("alice", "Test1234");
        ActivityController<?> main = AppDriver.controller();
        // The lock is set directly to cells 0, 1 and 4, skipping the settings path tested above.
        LockBean.getInstance(main.get()).openPatternLock(Arrays.asList(new PatternLockView.Dot(0, 0), new PatternLockView.Dot(0, 1), new PatternLockView.Dot(1, 1)));
        AppDriver.toBackground();
        // The app times its background with System.currentTimeMillis, which the test clock does not move.
        Field backgroundTime = AppLifecycleDispatcher.class.getDeclaredField("backgroundTime");
        backgroundTime.setAccessible(true);
        // The static field is read and written with a null target. Moving it back by THRESHOLD
        // plus one second makes the time in the background exceed the threshold.
        backgroundTime.setLong(null, backgroundTime.getLong(null) - LockBean.THRESHOLD - 1000);
        // Restarting and resuming brings the main screen back to the foreground, which should
        // trigger the lock.
        main.restart().resume();
        Activity lock = AppDriver.followTo(main.get(), LockActivity.class);
        assertTrue(lock instanceof LockActivity);

        // The right-hand column, cells 2, 5 and 8, is not the set pattern.
        draw(lock, 2, 5, 8);
        assertFalse(lock.isFinishing());
        // After one wrong pattern, the failure message is formatted with 4.
        assertTrue(AppDriver.texts(lock).contains(lock.getString(R.string.p_start_pattern_login_failed, 4)));
        assertTrue(SettingBean.getInstance().isLockPatternSet());
        // Cells 0, 1 and 4 are the pattern set by openPatternLock above, so the lock screen
        // finishes.
        draw(lock, 0, 1, 4);
        assertTrue(lock.isFinishing());
    }
}
