/*
 * Exercises the red-packet screens after a password login in a fresh process: the create screen's
 * submit, its amount field and enable rule, the older detail screen and the records pages.
 * Server-side data is made through the module's REST client; paidPacket packs and pays one packet,
 * and toBob opens the create screen for a one-to-one chat. Views are read from public fields, and
 * AppDriver.await polls conditions while asynchronous loads finish. The pull-up test steps the
 * main looper and sends hand-made touch events to reach the load-more path.
 */
package com.branoro.luckymoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.fragment.LMSentFragment;
import com.branoro.luckymoney.model.RedEnvelopeInfo;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.rest.LMRxRestClient;
import com.branoro.luckymoney.type.LMType;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.mmp2.R;
import com.branoro.wallet.internal.H5WalletInfo;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Application is built on first access; each test forces that with a bare getApplication()
 * call before logging in.
 */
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

    /** A one-to-one red packet of 1.50 is packed by the server and opens the wallet page (WalletEntryActivity -> H5 container) to pay it. */
    @Test
    public void sendOpensWalletPayment() throws Exception {
        // Forces the lazy Application into being before the login.
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        CreateActivity create = toBob();
        // One packet of 1.50; the pay page's params are expected to carry the amount as typed.
        create.quantityEt.setText("1");
        create.totalEt.setText("1.50");
        create.summitBtn.performClick();
        Activity web = AppDriver.followNext(create);
        assertTrue(web instanceof ModuleWebActivity);
        H5WalletInfo pay = ((ModuleWebActivity) web).h5WalletInfo;
        // The URL and the amount are read from the H5 container's wallet info, not from the create
        // screen.
        assertTrue(pay.getUrl().endsWith("/wallet/pay/redpacket"));
        assertTrue(pay.getParams().contains("amount=1.50"));
    }

    /** A group leader who clears the amount of a lucky packet can no longer submit the amount typed before. */
    @Test
    public void leaderClearingTotalDisablesSubmit() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        // A lucky packet in a group of five, opened as leader; uid and sid both carry the group
        // id.
        intent.putExtra("type", LMType.Lucky);
        intent.putExtra("isLeader", true);
        intent.putExtra("members", 5);
        intent.putExtra("uid", "group1");
        intent.putExtra("sid", "group1");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        create.quantityEt.setText("2");
        create.totalEt.setText("1.00");
        // With both a quantity and an amount the button is on; clearing only the amount must turn
        // it off.
        assertTrue(create.summitBtn.isEnabled());
        create.totalEt.setText("");
        assertFalse(create.summitBtn.isEnabled());
    }

    /** On a device whose locale writes decimals with a comma, an amount typed with three decimals is cut to two and stays a number. */
    @Test
    public void threeDecimalsCutWithCommaLocale() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma, the case under test; the finally restores
        // the previous default so other tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            CreateActivity create = toBob();
            create.quantityEt.setText("1");
            // Typed with a dot and three decimals, 1.234 is expected back as 1.23, still written
            // with a dot rather than the locale's comma.
            create.totalEt.setText("1.234");
            assertEquals("1.23", create.totalEt.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The old red-packet screen: ShowActivity, opened with a rid, shows the packet and who opened it as the server has them. */
    @Test
    public void oldShowScreenShowsPacket() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        // The module's REST client, also used by paidPacket to make test data.
        LMRxRestClient rest = LMBean.getInstance(RuntimeEnvironment.getApplication()).getRestClient();
        int rid = paidPacket(rest);
        Map<String, String> open = new HashMap<>();
        open.put("rid", String.valueOf(rid));
        open.put("uid", "bob");
        // Opens one share as the other user; the open must answer with code 14 before the screen
        // is checked.
        assertEquals(14, rest.redpackSplit(open).blockingFirst().getCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class);
        intent.putExtra("rid", rid);
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        // One opener is expected, since one of the two shares was opened above.
        assertTrue(AppDriver.await(() -> show.mAdapter.getItemCount() == 1));
        assertEquals("Well done", show.greetingTv.getText().toString());
        // The status text must include the packet total of 1.00.
        assertTrue(show.statusTv.getText().toString().contains("1.00"));
        assertEquals("bob", show.mAdapter.getData().get(0).getJid());
    }

    /** The records page shows the received packets under the user's picture and name. */
    @Test
    public void recordsPageShowsTheReceiver() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        Activity records = Robolectric.buildActivity(LMRecordsActivity.class).setup().get();
        View root = records.getWindow().getDecorView();
        assertTrue(AppDriver.await(() -> {
            // A RecyclerView creates its rows only during layout, so each poll measures and lays
            // out the window at 1080 by 1920 before looking for row views.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(R.id.lm_received_who) instanceof ImageView && root.findViewById(R.id.lm_received_name) instanceof TextView;
        }));
    }

    /** The packet screen as a one-to-one chat with bob opens it. */
    private static CreateActivity toBob() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        // Common type in a single chat; uid and sid both carry the peer id.
        intent.putExtra("type", LMType.Common);
        intent.putExtra("isSingle", true);
        intent.putExtra("uid", "bob");
        intent.putExtra("sid", "bob");
        return Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
    }

    /** Alice packs a red packet of 1.00 for two ("Well done") and pays it; its rid. */
    private static int paidPacket(LMRxRestClient rest) {
        Map<String, String> pack = new HashMap<>();
        pack.put("jid", "alice");
        // The token comes from the current login, so a login must precede this call.
        pack.put("accessToken", MucSdk.accessToken());
        // Type 2, two shares, 1.00 in total, greeting "Well done".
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
        // Reports the pay result for the packed rid, the step that makes it paid; the rid is then
        // returned for later calls.
        rest.notifyPayResult(paid).blockingFirst();
        return rid;
    }

    /** The sent records come ten at a time; pulling up past the end of the list loads the next ten. */
    @Test
    public void sentRecordsLoadMoreOnPullUp() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        LMRxRestClient rest = LMBean.getInstance(RuntimeEnvironment.getApplication()).getRestClient();
        // Eleven packets: one more than a first page of ten, so a second page exists.
        for (int i = 0; i < 11; i++) {
            paidPacket(rest);
        }
        FragmentActivity records = Robolectric.buildActivity(LMRecordsActivity.class).setup().get();
        ((ViewPager2) records.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        View root = records.getWindow().getDecorView();
        LMSentFragment[] sent = new LMSentFragment[1];
        // the first page is in and the refresh it came with has closed
        assertTrue(AppDriver.await(() -> {
            // Each poll advances the main looper 100 ms and keeps the last LMSentFragment found
            // among the fragments.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            records.getSupportFragmentManager().getFragments().forEach(f -> sent[0] = f instanceof LMSentFragment ? (LMSentFragment) f : sent[0]);
            return sent[0] != null && sent[0].listAdapter.getItemCount() == 10
                    && ((RefreshLayout) sent[0].requireView().findViewById(R.id.refresh_layout)).getState() == RefreshState.None;
        }));

        // scrolled to the end of the list, a finger pulls it up further and lets go
        RecyclerView list = sent[0].requireView().findViewById(R.id.lm_recycler_view);
        // Scrolls to the last row so the list is at its end before the pull.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch point is the list's horizontal centre, 10 px above its bottom edge, in window
        // coordinates because the events go to the decor view.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        // Down, then five moves 50 ms apart, each 60 px higher, then up at t + 300 and y - 300: a
        // 300 px upward drag over 300 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 300, 0));
        // More than ten rows means the next page was loaded.
        assertTrue(AppDriver.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sent[0].listAdapter.getItemCount() > 10;
        }));
    }
}
