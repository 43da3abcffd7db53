/*
 * Checks that a reused message row ignores an unread-count lookup that finishes after the row has
 * moved on to another item. The test swaps in a handleData that queues each lookup so it can run
 * them in reverse order. It stubs the DAOs so the app item has 3 unread and the system item has 0,
 * then binds row 0 and rebinds the same view for row 1. Running the system lookup before the app's
 * must leave the badge hidden.
 */
package com.branoro.map.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.branoro.database.MessageDao;
import com.branoro.database.ModuleDao;
import com.branoro.map.R;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The old message list's rows, whose unread counts are looked up off the UI thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageAdapterTest {

    /** A row recycled from an app's messages (3 unread) to the system messages (none unread) before the app's count came in shows no badge. */
    @Test
    public void lateCountOfTheRowsFormerItemIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Runnable> lookups = new ArrayList<>();
        // Each lookup is queued rather than run, so the test decides the order of completion; the
        // queued runnable still calls the real handleData with the same item and holder.
        MessageAdapter adapter = new MessageAdapter() {
            @Override
            void handleData(MessageInfo item, ViewHolder holder) {
                // run later, in the order the case picks, as the background executor may
                lookups.add(() -> super.handleData(item, holder));
            }
        };
        // The adapter is built with no arguments, so its context, inflater, system label and both
        // DAOs are assigned here, before the first getView.
        adapter.context = activity;
        adapter.inflater = LayoutInflater.from(activity);
        adapter.push_sys = "System";
        adapter.messageDao = new MessageDao() {
            @Override
            public long queryUnreadForApp(String appId) {
                return 3;
            }

            @Override
            public long queryUnreadForSys() {
                return 0;
            }
        };
        adapter.moduleDao = new ModuleDao() {
            @Override
            public ModuleInfo queryForIdentifier(String identifier) {
                // Null for every identifier means the app item finds no module record.
                return null;
            }
        };
        MessageInfo app = new MessageInfo();
        app.setType(MessageDao.MessageType.APP.toString());
        app.setIdentifier("demo.notes");
        app.setUpdateTime(new Date());
        MessageInfo sys = new MessageInfo();
        sys.setType(MessageDao.MessageType.SYS.toString());
        sys.setUpdateTime(new Date());
        adapter.setData(Arrays.asList(app, sys));

        // The first bind creates the row and queues lookup 0 for the app item; passing that row as
        // convertView for position 1 reuses it and queues lookup 1 for the system item.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        adapter.getView(1, row, new FrameLayout(activity));
        // The system count (0) lands first, then the late app count (3), which must not reach the
        // row that now shows the system item.
        lookups.get(1).run();
        lookups.get(0).run();

        assertEquals(View.GONE, row.findViewById(R.id.message_item_times).getVisibility());
    }
}
