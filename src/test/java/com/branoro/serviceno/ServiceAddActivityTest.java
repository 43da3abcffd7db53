package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.serviceno.adapter.SNChatAdapter;
import com.branoro.serviceno.adapter.ServiceGroupAdapter;
import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ServiceDisableEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import com.branoro.mmp2.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceAddActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The list of all accounts loads; subscribing to the first opens its chat with a welcome. */
    @Test
    public void subscribeOpensChat() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        ServiceAddActivity add = Robolectric.buildActivity(ServiceAddActivity.class).setup().get();
        // The wait ends only once the list adapter holds at least one account.
        assertTrue(AppDriver.await(() -> !add.serviceListAdapter.items.isEmpty()));
        ServiceInfo first = add.serviceListAdapter.items.get(0);
        // measure(0, 0) passes UNSPECIFIED specs of size 0; the 1080x1920 layout then makes the
        // RecyclerView create and bind its holders.
        add.recycleView.measure(0, 0);
        add.recycleView.layout(0, 0, 1080, 1920);
        ((ServiceListAdapter.ItemHolder) add.recycleView.findViewHolderForAdapterPosition(1)).buttonView.performClick();
        Activity chat = AppDriver.followNext(add);
        assertTrue(chat instanceof ServiceChatActivity);
        assertEquals(first.getSid(), chat.getIntent().getStringExtra("sid"));

        // The service accounts page (Me tab) opens with its pull-to-refresh list
        Activity group = Robolectric.buildActivity(ServiceGroupActivity.class).setup().get();
        assertTrue(group.findViewById(R.id.pull_refresh_layout) instanceof SmartRefreshLayout);
    }

    /** A disable push for an account that is neither listed nor stored changes nothing. */
    @Test
    public void disableOfUnknownServiceIsIgnored() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        ServiceGroupActivity group = Robolectric.buildActivity(ServiceGroupActivity.class).setup().get();
        ServiceInfo unknown = new ServiceInfo();
        unknown.setSid("no-such-service");
        // The same event goes to the group page and to ServiceBean; neither may change the number
        // of shown rows or close the page.
        ServiceDisableEvent event = new ServiceDisableEvent(unknown);
        int shown = group.stickyListHeadersListView.getCount();
        group.onEvent(event);
        ServiceBean.getInstance().onEventRemoveService(event);
        assertEquals(shown, group.stickyListHeadersListView.getCount());
        assertFalse(group.isFinishing());
    }

    /** Saving a list of pushes whose first is stored already stores the pushes after it. */
    @Test
    public void savingPushesAfterAStoredOneStoresTheRest() throws Exception {
        RuntimeEnvironment.getApplication();
        MucSdk.getInstance().pwdLogin("alice", "Test1234").blockingFirst();
        ServiceInfo helpdesk = new ServiceInfo();
        helpdesk.setSid("1001");
        ServicePushInfo stored = IMMessage.getGson().fromJson("{\"pushId\":\"1001-1\",\"pushType\":\"text\",\"content\":\"Hello\"}", ServicePushInfo.class);
        ServicePushInfo next = IMMessage.getGson().fromJson("{\"pushId\":\"1001-2\",\"pushType\":\"text\",\"content\":\"Reset your password\"}", ServicePushInfo.class);
        // The first save stores push 1001-1 alone; the second gets a list that starts with that
        // stored push and goes on to 1001-2.
        ServiceBean.getInstance().savePush(stored, helpdesk);
        ServiceBean.getInstance().savePush(Arrays.asList(stored, next), helpdesk);
        // A new DAO reads the push back by id; a missing row gives null, so the assertEquals below
        // fails with the expected text shown.
        ServicePushInfo saved = new ServicePushDao(RuntimeEnvironment.getApplication()).queryByPushId("1001-2");
        assertEquals("Reset your password", saved == null ? null : saved.getContent());
    }

    /** A chat row reused for an image-text push with no entry in the shown language shows the format-error title. */
    @Test
    public void imageTextWithoutEntryShowsErrorOnReusedRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first push has a msgList entry with an empty title; the second has only a jpMsgList
        // entry and nothing in msgList.
        ServicePushInfo untitled = IMMessage.getGson().fromJson(
                "{\"pushType\":\"imgtext\",\"msgList\":[{\"title\":\"\",\"summary\":\"Opening hours\"}]}", ServicePushInfo.class);
        ServicePushInfo japaneseOnly = IMMessage.getGson().fromJson(
                "{\"pushType\":\"imgtext\",\"jpMsgList\":[{\"title\":\"お知らせ\",\"summary\":\"営業時間\"}]}", ServicePushInfo.class);
        RecyclerView.Adapter adapter = new SNChatAdapter();
        ((SNChatAdapter) adapter).setMessages(false, Arrays.asList(untitled, japaneseOnly));
        // One holder is created for item 0's view type and bound to item 0, then to item 1, as a
        // recycled row would be.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        TextView title = row.itemView.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // After the second bind the title must be visible and show the sn_chat_error_fotmat text,
        // since item 1 has no entry for the shown language.
        assertEquals(activity.getString(R.string.sn_chat_error_fotmat), title.getText().toString());
    }

    /** The subscriptions page draws a collapsed section's header arrow turned sideways, and an expanded one's (the same header view reused) pointing down. */
    @Test
    public void headerArrowShowsWhetherItsSectionIsCollapsed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceInfo helpdesk = new ServiceInfo();
        helpdesk.setSid("1001");
        ServiceGroupAdapter adapter = new ServiceGroupAdapter();
        adapter.setItems(Arrays.asList(helpdesk));
        // A one-element array lets the anonymous ServiceAction read a value the test changes
        // later.
        boolean[] collapsed = {true};
        adapter.setServiceAction(new ServiceGroupAdapter.ServiceAction() {
            @Override
            public void onDel(ServiceInfo item) {
            }

            @Override
            public void onClick(ServiceInfo item) {
            }

            @Override
            public boolean isHeaderCollapsed(Long headerId) {
                return collapsed[0];
            }
        });
        // A fresh header for a collapsed section has its arrow at -90 degrees; with the flag
        // cleared and the same header passed as convertView, the arrow must go back to 0.
        View header = adapter.getHeaderView(0, null, new FrameLayout(activity));
        assertEquals(-90f, header.findViewById(R.id.arrow).getRotation(), 0f);
        collapsed[0] = false;
        adapter.getHeaderView(0, header, new FrameLayout(activity));
        assertEquals(0f, header.findViewById(R.id.arrow).getRotation(), 0f);
    }
}
