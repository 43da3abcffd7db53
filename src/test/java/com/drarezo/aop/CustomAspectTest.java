package com.drarezo.aop;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.PrivacyActivity;
import com.drarezo.start.AppDriver;
import com.branoro.bean.SettingBean;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The main screen asks a user who has not agreed to the privacy terms; agreeing is recorded. */
    @Test
    public void mainAsksPrivacyConsentAndRecordsAgreement() throws Exception {
        agreeToPrivacyAsked("bob");
    }

    /** Once the user has agreed, the privacy agreement opened from About shows no agree/disagree bar. */
    @Test
    public void privacyPageHidesConsentBarOnceAgreed() throws Exception {
        FragmentActivity main = agreeToPrivacyAsked("carol");
        Intent intent = new Intent(main, PrivacyActivity.class)
                .putExtra(PrivacyActivity.URL_EXTRA, "http://127.0.0.1:" + System.getProperty("mc.rest.port") + "/mam/privacy.html")
                .putExtra(PrivacyActivity.TITLE_EXTRA, "Privacy agreement")
                .putExtra(PrivacyActivity.PRIVACY, true);
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertTrue(AppDriver.await(() -> page.ll_btn.getVisibility() == View.GONE));
    }

    /** Logs the user in, agrees in the privacy dialog that the main screen asks and sees the agreement recorded. */
    private static FragmentActivity agreeToPrivacyAsked(String user) throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.loginAs(user, "Test1234");
        DialogFragment[] privacy = new DialogFragment[1];
        assertTrue(AppDriver.await(() -> (privacy[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PrivacyDialog")) != null));
        ((AlertDialog) privacy[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.await(() -> SettingBean.getInstance().getIsAgreePrivacy()));
        return main;
    }
}
