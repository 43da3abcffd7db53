package com.branoro.luckymoney.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.luckymoney.type.LMType;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.mmp2.R;
import com.branoro.wallet.internal.H5WalletInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CreateActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J46: a one-to-one red packet of 1.50 is packed by the server and opens the wallet page (WalletEntryActivity -> H5 container) to pay it. */
    @Test
    public void sendOpensWalletPayment() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        intent.putExtra("type", LMType.Common);
        intent.putExtra("isSingle", true);
        intent.putExtra("uid", "bob");
        intent.putExtra("sid", "bob");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        create.quantityEt.setText("1");
        create.totalEt.setText("1.50");
        create.summitBtn.performClick();
        Activity web = AppDriver.followNext(create);
        assertTrue(web instanceof ModuleWebActivity);
        H5WalletInfo pay = ((ModuleWebActivity) web).h5WalletInfo;
        assertTrue(pay.getUrl().endsWith("/wallet/pay/redpacket"));
        assertTrue(pay.getParams().contains("amount=1.50"));
    }

    /** J46: the records page shows the received packets under the user's picture and name. */
    @Test
    public void recordsPageShowsTheReceiver() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Activity records = Robolectric.buildActivity(LMRecordsActivity.class).setup().get();
        View root = records.getWindow().getDecorView();
        assertTrue(AppDriver.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(R.id.lm_received_who) instanceof ImageView && root.findViewById(R.id.lm_received_name) instanceof TextView;
        }));
    }
}
