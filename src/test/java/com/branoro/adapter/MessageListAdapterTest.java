/*
 * Checks the message list adapter's resend path while no XMPP session is up. The adapter gets an
 * activity context, a chat built on a connection that is never connected, and a message manager
 * proxy that records each remove call. The test taps the resend listener for row 0, confirms the
 * dialog and drains the main looper so any posted work runs. It then expects the failed message
 * still in the adapter and no remove issued.
 */
package com.branoro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.lannonix.unicorn.xmpp.impl.RySQLiteDatabaseHelper;
import com.lannonix.unicorn.xmpp.impl.RyXMPPChat;
import com.lannonix.unicorn.xmpp.impl.RyXMPPConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The old chat screen's message list: resending a message that failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListAdapterTest {

    /** A resend while the XMPP session is down keeps the failed message in the list and in storage. */
    @Test
    public void resendWhileDisconnectedKeepsTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RySQLiteDatabaseHelper databaseHelper = new RySQLiteDatabaseHelper(app);
        MessageListAdapter adapter = new MessageListAdapter();
        adapter.context = Robolectric.buildActivity(Activity.class).setup().get();
        // The connection is constructed but never connected, so the session is down when the
        // resend runs; the two trailing nulls are passed as they stand.
        adapter.chat = new RyXMPPChat(new RyXMPPConnection(app, databaseHelper), databaseHelper, null, null);
        List<Object> removed = new ArrayList<>();
        // Every call on this proxy returns null, and calls named remove also record their first
        // argument, so an empty list at the end shows nothing was removed.
        adapter.messageManager = (RyMessageManager) Proxy.newProxyInstance(RyMessageManager.class.getClassLoader(), new Class<?>[]{RyMessageManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("remove")) {
                        removed.add(args[0]);
                    }
                    return null;
                });
        // A message proxy that answers only getId (7L) and getBody; every other method returns
        // null.
        RyMessage failed = (RyMessage) Proxy.newProxyInstance(RyMessage.class.getClassLoader(), new Class<?>[]{RyMessage.class},
                (proxy, method, args) -> method.getName().equals("getId") ? 7L : method.getName().equals("getBody") ? "See you at ten" : null);
        adapter.addData(failed);

        View resend = new View(adapter.context);
        // The tag 0 points the listener at the single row added above.
        resend.setTag(0);
        adapter.new ReSendClickListener().onClick(resend);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm click posted, before the asserts read
        // the adapter.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getCount());
        // Reference identity rather than equals: the very same proxy instance must still sit at
        // row 0.
        assertTrue(adapter.getItem(0) == failed);
        assertTrue(removed.isEmpty());
    }
}
