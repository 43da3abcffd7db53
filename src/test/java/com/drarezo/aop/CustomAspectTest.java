package com.drarezo.aop;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.start.AppDriver;
import com.branoro.bean.SettingBean;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomAspectTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J10: the main screen asks a user who has not agreed to the privacy terms; agreeing is recorded. */
    @Test
    public void mainAsksPrivacyConsentAndRecordsAgreement() throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.loginAs("bob", "Test1234");
        DialogFragment[] privacy = new DialogFragment[1];
        assertTrue(AppDriver.await(() -> (privacy[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PrivacyDialog")) != null));
        ((AlertDialog) privacy[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> SettingBean.getInstance().getIsAgreePrivacy()));
    }
}
