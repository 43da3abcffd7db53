package com.branoro.luckymoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.rest.LMRxRestClient;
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

import java.util.HashMap;
import java.util.Map;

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

    /** J46, the old red-packet screen: ShowActivity, opened with a rid, shows the packet and who opened it as the server has them. */
    @Test
    public void oldShowScreenShowsPacket() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        LMRxRestClient rest = LMBean.getInstance(RuntimeEnvironment.getApplication()).getRestClient();
        Map<String, String> pack = new HashMap<>();
        pack.put("jid", "alice");
        pack.put("accessToken", MucSdk.accessToken());
        pack.put("type", "2");
        pack.put("quantity", "2");
        pack.put("total_amount", "1.00");
        pack.put("message", "Well done");
        RedPacketResult<RedEnvelopeInfo> packed = rest.packRedEnvelope(pack).blockingFirst();
        int rid = packed.getData().getRid();
        Map<String, String> paid = new HashMap<>();
        paid.put("rid", String.valueOf(rid));
        paid.put("uid", "alice");
        paid.put("payResult", "0");
        rest.notifyPayResult(paid).blockingFirst();
        Map<String, String> open = new HashMap<>();
        open.put("rid", String.valueOf(rid));
        open.put("uid", "bob");
        assertEquals(14, rest.redpackSplit(open).blockingFirst().getCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class);
        intent.putExtra("rid", rid);
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        assertTrue(AppDriver.await(() -> show.mAdapter.getItemCount() == 1));
        assertEquals("Well done", show.greetingTv.getText().toString());
        assertTrue(show.statusTv.getText().toString().contains("1.00"));
        assertEquals("bob", show.mAdapter.getData().get(0).getJid());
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
