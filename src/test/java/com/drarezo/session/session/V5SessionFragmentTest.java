/*
 * Drives the home screen's session list through its user-visible paths: a chat appearing as a row,
 * pinning, opening a chat, sticker previews, dragging the unread badge, recreating the list view,
 * and starring. Messages are made to arrive by logging a second account, bob, into the IM server
 * on its own socket and calling its sendMsg. Rows are then located by their text and climbed to
 * the row container. The pinned and unread helpers read the stored session state, which lets each
 * test wait for the change behind a click and not only for the UI. One test calls the session
 * cursor loader directly to check that a cursor arriving while an earlier parsed list is still
 * queued is parsed as well.
 */
package com.drarezo.session.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.branoro.mmp2.R;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatActivityTest;
import com.drarezo.session.chat.V5ChatFragmentTest;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.api.listener.SessionLoaderListener;
import com.drarezo.im.api.loader.SessionCursorLoader;
import com.drarezo.im.api.loader.SessionLoader;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.type.SessionFilterType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarezo.start.AppDriver;
import com.drarezo.util.LocaleHelper;
import com.tencent.wcdb.Cursor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.im.managers.AidUnreadManager;
import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class V5SessionFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** The session row showing the text. */
    private static View rowOf(Activity main, String text) {
        // Finds the view showing the text, then walks up its parents until one contains the pin
        // action, which marks the whole swipeable row. The text must already be on screen, or find
        // gives nothing to climb from.
        View row = V5ChatFragmentTest.find(main.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.action_sticky_top) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** bob, on another device, sends carol a message of this subtype in the session. */
    private static void bobSends(String sid, int subType, String body) throws Throwable {
        // bob gets his own socket so the message arrives at carol's logged-in app as an incoming
        // message. The socket is closed once the send call returns.
        ImSocketClient bob = AppDriver.imLogin("bob");
        JsonObject msg = new JsonObject(), send = new JsonObject();
        msg.addProperty("sId", sid);
        msg.addProperty("toId", "carol");
        // type is set to 1 for every message sent here; only the subtype and body vary between
        // callers.
        msg.addProperty("type", 1);
        msg.addProperty("subType", subType);
        msg.addProperty("body", body);
        send.add("msg", msg);
        AppDriver.imCall(bob, "talk", "sendMsg", send);
        bob.close();
    }

    /**
     * Reads the pin flag from the stored session. A missing session or any query failure reads as
     * not pinned, so a polling wait keeps trying instead of throwing.
     */
    private static boolean pinned(String sid) {
        try {
            IMSession session = AidUnreadManager.getInstance().query(sid);
            return session != null && session.isTop();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns -1 when the session is missing or the query fails. That keeps "no session yet" apart
     * from a real count of 0, which the badge test waits for.
     */
    private static int unread(String sid) {
        try {
            IMSession session = AidUnreadManager.getInstance().query(sid);
            return session == null ? -1 : session.unread;
        } catch (Exception e) {
            return -1;
        }
    }

    /** A chat with a message shows as a session in the home screen's session list. */
    @Test
    public void chatShowsInSessionList() throws Exception {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        // The server's message count for the sid is taken before sending, so the wait below
        // detects the new message even if earlier tests already stored some.
        int before = ImServer.messagesOf(sid).size();
        ActivityController<V5ChatActivity> chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("bob").sid(sid).name("Bob").get()).setup();
        ((EditText) chat.get().findViewById(R.id.chat_bottom_edit)).setText("session please");
        V5ChatActivityTest.click(chat.get().findViewById(R.id.send_btn));
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        // Tearing down the chat screen returns focus to the main activity, whose list must now
        // show the sent text.
        chat.pause().stop().destroy();
        assertTrue(AppDriver.await(() -> {
            // Each poll advances the main looper clock by 100 ms, so delayed layout work posted by
            // the list gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its rows
            return AppDriver.texts(main).contains("session please");
        }));
    }

    /**
     * A one-to-one row with no stored name is titled with the contact's name, pinning it from
     * the list shows at once, and the chat it opens is an ordinary chat (its more button shows).
     */
    @Test
    public void oneToOneRowShowsContactPinsAndOpens() throws Throwable {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        // Subtype 1 is the plain text form that bobSends is used with here. The session gets no
        // stored name, so its title must come from the contact, which the wait checks as "Bob".
        bobSends(sid, 1, "pin me");
        assertTrue(AppDriver.await(() -> V5ChatFragmentTest.find(main.getWindow().getDecorView(), "pin me") != null
                && AppDriver.texts(main).contains("Bob")));
        // Triggers the row's swipe-menu pin action directly, without swiping the row open.
        rowOf(main, "pin me").findViewById(R.id.action_sticky_top).performClick();
        String unpin = main.getString(R.string.p_session_action_cancel_sticky_top);
        assertTrue(AppDriver.await(() -> pinned(sid)));
        // the list reloads at once: the row's swipe action now offers to unpin
        assertTrue(AppDriver.await(() -> unpin.contentEquals(((TextView) rowOf(main, "pin me").findViewById(R.id.action_sticky_top)).getText())));
        View surface = V5ChatFragmentTest.find(main.getWindow().getDecorView(), "pin me");
        // Climbs to the row's surface layout so the click lands on the row body, which opens the
        // chat, and not on a swipe action.
        while (surface.getId() != R.id.surface_layout) {
            surface = (View) surface.getParent();
        }
        surface.performClick();
        Activity chat = AppDriver.followNext(main);
        assertTrue(chat instanceof V5ChatActivity);
        // The more button being visible is the sign that an ordinary chat was opened.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_more_btn).getVisibility());
    }

    /** A received sticker's session row names it in the app's language, not by its raw content. */
    @Test
    public void stickerRowShowsLocalizedName() throws Throwable {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        JsonObject name = new JsonObject(), locale = new JsonObject(), sticker = new JsonObject();
        // The name entry's locale is set to the app's current locale, so it is the entry the row
        // should pick.
        locale.addProperty("name", LocaleHelper.getLocale(main).toString());
        name.add("locale", locale);
        name.addProperty("value", "cat wave");
        JsonArray names = new JsonArray();
        names.add(name);
        sticker.addProperty("id", "101-0");
        sticker.addProperty("packageId", "101");
        // The raw content is "mao". The row must show the localized name instead, wrapped in
        // brackets after a zero-width space (U+200B), as the expected text below spells out.
        sticker.addProperty("content", "mao");
        sticker.add("names", names);
        // Subtype 24 is the sticker message; its body is the sticker JSON as a string.
        bobSends(sid, 24, sticker.toString());
        assertTrue(AppDriver.await(() -> AppDriver.texts(main).contains("[\u200bcat wave]")));
    }

    /** Dragging a row's unread badge steadily far away and letting go marks the session read. */
    @Test
    public void badgeDraggedAwayMarksRead() throws Throwable {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "bob");
        bobSends(sid, 1, "drag me");
        assertTrue(AppDriver.await(() -> V5ChatFragmentTest.find(main.getWindow().getDecorView(), "drag me") != null
                && unread(sid) > 0));
        // The badge is the second child of the row's mute container. The touch coordinates below
        // are in the badge's own space, starting at its centre.
        View badge = ((ViewGroup) rowOf(main, "drag me").findViewById(R.id.message_item_mute)).getChildAt(1);
        float x = badge.getWidth() / 2f, y = badge.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sixty moves, one every 10 ms and 5 px further right each time, drag the badge steadily
        // out to 300 px over 600 ms.
        for (int i = 1; i <= 60; i++) {
            badge.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + i * 5, y, 0));
        }
        // Released 10 ms after the last move at the same 300 px offset, so the drag ends far from
        // where it started.
        badge.dispatchTouchEvent(MotionEvent.obtain(down, down + 610, MotionEvent.ACTION_UP, x + 300, y, 0));
        assertTrue(AppDriver.await(() -> unread(sid) == 0));
    }

    /** The session list whose view is destroyed and made again (as on return from the back stack) shows its sessions again. */
    @Test
    public void listShowsAgainAfterItsViewIsRecreated() throws Exception {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        // The list fragment may be nested inside other fragments, so it is found by a recursive
        // search.
        V5SessionFragment list = sessionList(((FragmentActivity) main).getSupportFragmentManager());
        FragmentManager manager = list.getParentFragmentManager();
        // Detaching and then attaching with commitNow destroys the fragment's view and creates it
        // again at once, without removing the fragment.
        manager.beginTransaction().detach(list).commitNow();
        manager.beginTransaction().attach(list).commitNow();
        // Both conditions are needed: the view must exist again and its recycler must have laid
        // out at least one row.
        assertTrue(AppDriver.await(() -> list.getView() != null && list.getBinding().recycleView.getChildCount() > 0));
    }

    /** A cursor delivered while the list parsed from the one before still waits for the main thread is parsed too. */
    @Test
    @SuppressWarnings("unchecked")
    public void newestCursorIsParsedAfterAnEarlierOne() throws Exception {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        // A bare fragment added to the activity gives the loader a fragment to build on, with no
        // session list screen involved.
        Fragment host = new Fragment();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        // A thread-safe list, since onFinished calls and the polling check may come from different
        // threads. Each delivered session list is appended in order.
        List<List<IMSession>> finished = new CopyOnWriteArrayList<>();
        SessionCursorLoader loader = new SessionCursorLoader(SessionLoader.builder(main).fragment(host)
                .filterType(SessionFilterType.GROUP).listener(new SessionLoaderListener() {
                    @Override public void onReset(int aidType) {}
                    @Override public void onPrepare(List<IMSession> sessionList) {}
                    @Override public void onFinished(int aidType, List<IMSession> sessionList) {
                        finished.add(sessionList);
                    }
                }));
        // The loader's own first load gives the first entry.
        assertTrue(AppDriver.await(() -> finished.size() == 1));
        // Stopping the loader leaves only the two manual deliveries below, so the expected total
        // is 1 + 2 = 3.
        loader.stopLoading(); // only the two cursors below are delivered
        // The raw cast lets the loader be passed as the Loader<Cursor> argument of its own
        // callback.
        Loader<Cursor> self = (Loader) loader;
        loader.onLoadFinished(self, (Cursor) loader.loadInBackground());
        // The pause lets the first cursor be parsed while its list is still waiting for the main
        // thread when the second cursor arrives.
        Thread.sleep(500); // parsed; its list waits for the main thread
        loader.onLoadFinished(self, (Cursor) loader.loadInBackground());
        Thread.sleep(500);
        // Three lists mean the second cursor was parsed too, and not dropped while the first
        // result was pending.
        assertTrue(AppDriver.await(() -> finished.size() == 3));
        // Releases the loader once the test is done.
        loader.release();
    }

    /**
     * Depth-first search over each fragment and its child fragments, returning the first session
     * list fragment found, or null if there is none.
     */
    private static V5SessionFragment sessionList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            V5SessionFragment found = fragment instanceof V5SessionFragment ? (V5SessionFragment) fragment
                    : sessionList(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Star on a contact's and a group's session row lists both in the starred list, and the
     * starred list's action there removes them.
     */
    @Test
    public void starredContactAndGroupListAndUnstar() throws Throwable {
        Activity main = AppDriver.loginAs("carol", "Test1234");
        ImSocketClient bob = AppDriver.imLogin("bob");
        // bob creates a team with carol as its only listed account; the screen later shows it as
        // "Star team".
        JsonObject data = new JsonObject(), team = new JsonObject();
        team.addProperty("name", "Star team");
        data.add("team", team);
        JsonArray accounts = new JsonArray();
        accounts.add("carol");
        data.add("accounts", accounts);
        // The create_team reply holds the team as a JSON string under "team", so it is parsed a
        // second time to read team_id.
        String teamId = JsonParser.parseString(AppDriver.imCall(bob, "team", "create_team", data).getAsJsonObject()
                .get("team").getAsString()).getAsJsonObject().get("team_id").getAsString();
        // Each entry is {sid, toId, body}: one chat message to carol and one team message, where
        // the team id serves as both sid and target.
        for (String[] to : new String[][]{{ChatSessionManager.getInstance().getChatSid("carol", "bob"), "carol", "star me"},
                {teamId, teamId, "star us"}}) {
            JsonObject msg = new JsonObject(), send = new JsonObject();
            msg.addProperty("sId", to[0]);
            msg.addProperty("toId", to[1]);
            msg.addProperty("type", 1);
            msg.addProperty("subType", 1);
            msg.addProperty("body", to[2]);
            // Only the team message carries the team_g scene.
            if (to[0].equals(teamId)) {
                msg.addProperty("scene", "team_g");
            }
            send.add("msg", msg);
            AppDriver.imCall(bob, "talk", "sendMsg", send);
        }
        bob.close();
        assertTrue(AppDriver.await(() -> V5ChatFragmentTest.find(main.getWindow().getDecorView(), "star us") != null
                && V5ChatFragmentTest.find(main.getWindow().getDecorView(), "star me") != null));
        rowOf(main, "star me").findViewById(R.id.action_star).performClick();
        rowOf(main, "star us").findViewById(R.id.action_star).performClick();
        SessionRepository starred = new SessionRepository(main.getApplication());
        // Checks the stored starred id list and not only the UI. Two ids mean both the contact and
        // the group session were starred.
        assertTrue(AppDriver.await(() -> starred.refreshStaredSessionIdList().blockingFirst().size() == 2));
        // The star icon opens the starred list screen, which followNext picks up as the next
        // started activity.
        main.findViewById(R.id.iv_star).performClick();
        Activity list = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).containsAll(List.of("Bob", "Star team"))));
        // Each row is unstarred from within the starred list, which must then drop that name
        // before the next one is tried.
        for (String name : new String[]{"Bob", "Star team"}) {
            rowOf(list, name).findViewById(R.id.action_star).performClick();
            assertTrue(AppDriver.await(() -> !AppDriver.texts(list).contains(name)));
        }
    }
}
