/*
 * Exercises the chat screen's message rows and the helpers they call. Several tests send through
 * the real input and then locate the shown text with find, which idles the main looper and
 * searches the view tree depth-first; long-press menus are reached through Robolectric's latest
 * popup window. Others build messages with MessageBuilder or the stickered and replySticker
 * helpers and call ChatHelper.previewFile, ReplyStickerLayout or AddStickerAction directly.
 * Time-based behaviour is driven by IMTime.fix and looper idling, and database state by
 * MessageDao.
 */
package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.glide.McUri;
import com.branoro.mmp2.R;
import com.drarezo.im.ImSocketClient;
import com.drarezo.im.biz.AddStickerAction;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.viewer.DocumentViewerActivity;
import com.drarezo.start.AppDriver;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.ReplySticker;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.im.managers.ChatSessionManager;
import app.im.managers.MessageDao;
import im.transfer.FileMessageHelper;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class V5ChatFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A sent text shows in the chat, and the copy item of its long-press menu copies it. */
    @Test
    public void sentTextShowsAndLongPressCopies() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText("copy me");
        V5ChatActivityTest.click(chat.findViewById(R.id.send_btn));
        // A one-element array lets the polling lambda hand the found view back out, since a lambda
        // may only capture effectively final locals.
        View[] shown = new View[1];
        assertTrue(AppDriver.await(() -> (shown[0] = find(chat.getWindow().getDecorView(), "copy me")) != null));
        shown[0].performLongClick();
        // find returns the menu item's TextView; the click listener is expected on its parent, so
        // the parent is clicked.
        View copy = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.mc_chat_pop_menu_cop));
        ((View) copy.getParent()).performClick();
        assertEquals("copy me", chat.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Bob recalls a text he sent from its long-press menu; his chat shows it as recalled. */
    @Test
    public void recalledTextShowsAsRecalled() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        // The count before sending locates the new message at index before in the server's list.
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText("take it back");
        V5ChatActivityTest.click(chat.findViewById(R.id.send_btn));
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        // The server record's mid is the key for the local MessageDao lookup below.
        String mid = ImServer.messagesOf(sid).get(before).get("mid").getAsString();
        assertTrue(AppDriver.await(() -> { // Withdrawn is offered once the send succeeded, within the recall time
            IMMessage sent = MessageDao.getInstance().queryByMid(mid);
            // All three must hold together: a stored message, a successful delivery state, and a
            // time still inside the recall limit.
            return sent != null && sent.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS && ChatMessageHelper.isInRecallTimeLimit(sent);
        }));
        find(chat.getWindow().getDecorView(), "take it back").performLongClick();
        View recall = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.mc_chat_pop_menu_withdrawn));
        ((View) recall.getParent()).performClick();
        // The recalled row is expected to show the withdrawn notice and the re-edit prompt as one
        // text joined by a single space.
        String recalled = chat.getString(R.string.mc_u_withdrawed_message) + " " + chat.getString(R.string.mc_u_message_re_edit);
        assertTrue(AppDriver.await(() -> find(chat.getWindow().getDecorView(), recalled) != null));
    }

    /** A file of this device in a chat (a PDF) opens in the app's document viewer. */
    @Test
    public void localFileOpensInDocumentViewer() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        File pdf = new File(chat.getCacheDir(), "plan.pdf");
        // Writes a minimal PDF header and end marker, so the file on disk carries a real .pdf name
        // and PDF content.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_FILE).build();
        // Fills the file message from the local path, so previewFile sees a file already on this
        // device.
        FileMessageHelper.createFileMessage(message, pdf.getPath());
        ChatHelper.previewFile(message, chat, chat.getIntent().getExtras());
        // followNext is expected to build the activity that previewFile started, which must be the
        // document viewer.
        assertTrue(AppDriver.followNext(chat) instanceof DocumentViewerActivity);
    }

    /** A chat file whose name has no extension and merely ends in "doc" opens in the file screen, not the online editor. */
    @Test
    public void fileNamedLikeADocWithoutExtensionOpensInFileScreen() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        IMMessage message = MessageBuilder.builder().sid(sid).uid("carol").subType(MessageType.SubType.MESSAGE_CHAT_FILE)
                .body("{\"fName\":\"meeting_doc\",\"fileKey\":\"fk-meeting\",\"fSize\":10}").build();
        ChatHelper.previewFile(message, chat, chat.getIntent().getExtras());
        assertTrue(AppDriver.followNext(chat) instanceof ChatFileActivity);
    }

    /** Bob taps carol's non-trace text: it shows in place of the placeholder, and goes once its window has passed. */
    @Test
    public void nonTraceTextShowsOnTapThenGoes() throws Throwable {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        ImSocketClient carol = AppDriver.imLogin("carol");
        // Carol sends the message through her own IM connection, so it arrives at bob as an
        // incoming non-trace text.
        JsonObject msg = new JsonObject(), send = new JsonObject();
        msg.addProperty("sId", sid);
        msg.addProperty("toId", "bob");
        msg.addProperty("type", 1);
        msg.addProperty("subType", MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT.getValue());
        msg.addProperty("body", "the door code is 4711");
        send.add("msg", msg);
        // The mid comes from the sendMsg reply and is used to wait until bob's local database
        // holds the message.
        String mid = AppDriver.imCall(carol, "talk", "sendMsg", send).getAsJsonObject().getAsJsonObject("msg").get("mid").getAsString();
        carol.close();
        // The chat is opened only after the message is stored, so it is among the rows the chat
        // loads.
        assertTrue(AppDriver.await(() -> MessageDao.getInstance().queryByMid(mid) != null));
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        View bubble = find(chat.getWindow().getDecorView(), chat.getString(R.string.p_session_non_trace_txt_placeholder));
        while (!bubble.hasOnClickListeners()) {
            // The placeholder TextView itself may not be clickable; climbing parents until one has
            // a click listener finds the bubble to tap.
            bubble = (View) bubble.getParent();
        }
        V5ChatActivityTest.click(bubble);
        assertTrue(AppDriver.await(() -> find(chat.getWindow().getDecorView(), "the door code is 4711") != null));
        IMTime.fix(System.currentTimeMillis() / 1000 + 31); // the IM clock passes the 30 s window
        // Both the text and the placeholder must be gone, so an expired message neither stays
        // readable nor falls back to the placeholder.
        assertTrue(AppDriver.await(() -> find(chat.getWindow().getDecorView(), "the door code is 4711") == null
                && find(chat.getWindow().getDecorView(), chat.getString(R.string.p_session_non_trace_txt_placeholder)) == null));
    }

    /**
     * A row rebound to another message before the first one's reply stickers have loaded shows the
     * second message's stickers and does not follow the first message's list.
     */
    @Test
    public void reboundRowFollowsOnlyItsOwnReplyStickers() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit)).setText("a row to reuse");
        V5ChatActivityTest.click(chat.findViewById(R.id.send_btn));
        View[] shown = new View[1];
        assertTrue(AppDriver.await(() -> (shown[0] = find(chat.getWindow().getDecorView(), "a row to reuse")) != null));
        View row = shown[0];
        // Climbs from the found TextView to the direct child of the RecyclerView, i.e. the row,
        // whose view type the new holder copies.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // A fresh holder from the adapter for the same view type is not attached to any position,
        // so the two binds below are the only data it sees.
        V5ChatCellHolder holder = (V5ChatCellHolder) list.getAdapter().onCreateViewHolder(list, list.getChildViewHolder(row).getItemViewType());
        // The stickers are saved on a separate thread that is joined, so both mids have stored
        // reply stickers before either bind starts.
        Thread save = new Thread(() -> {
            StickerCore.getInstance().insertReplySticker(Collections.singletonList(replySticker("m-first", "first")));
            StickerCore.getInstance().insertReplySticker(Collections.singletonList(replySticker("m-second", "second")));
        });
        save.start();
        save.join();

        ReplyStickerViewModel model = new ReplyStickerViewModel();
        // The same holder is bound to m-first and then at once to m-second, before the first
        // message's stickers can have arrived.
        ReplyStickerLayout.bind(chat.chatFragment, chat.getSupportFragmentManager(), model, holder, stickered("m-first"));
        ReplyStickerLayout.bind(chat.chatFragment, chat.getSupportFragmentManager(), model, holder, stickered("m-second"));
        View layout = holder.itemView.findViewById(R.id.reply_sticker_layout);
        // Waits until the model holds a list for m-first, so its load has been started, and until
        // the row shows the sticker of m-second.
        assertTrue(AppDriver.await(() -> model.getReplyStickerList("m-first") != null && find(layout, "second Carol") != null));
        // The half-second pause lets any late delivery of m-first's list reach the row before the
        // final checks.
        Thread.sleep(500);
        assertNotNull(find(layout, "second Carol"));
        // No observer on m-first's list means the rebound row stopped following it.
        assertFalse(model.getReplyStickerList("m-first").hasObservers());
    }

    /** A message's reply stickers that shrink from five to two show only those two, with no stale sticker or count. */
    @Test
    public void shrunkReplyStickersShowNoStaleOnes() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        // Built directly rather than through a holder, so only the layout's own bind and onChanged
        // take part.
        ReplyStickerLayout layout = new ReplyStickerLayout(chat);
        layout.bind(chat.getSupportFragmentManager(), stickered("m-shrink"));
        List<ReplySticker> five = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            five.add(replySticker("m-shrink", "s" + i));
        }
        layout.onChanged(five);
        // The second update is a two-element view of the first list, so the layout goes from five
        // stickers straight to s0 and s1.
        layout.onChanged(five.subList(0, 2));
        assertNotNull(find(layout, "s1 Carol"));
        assertNull(find(layout, "s2 Carol"));
        assertNull(find(layout, "s3 Carol"));
        // With two stickers no count text for the earlier five may remain.
        assertNull(find(layout, "5"));
    }

    /**
     * A bare message carrying only a mid and the flag bits 0x100, passed to the reply-sticker
     * binds.
     */
    private static IMMessage stickered(String mid) {
        IMMessage message = new IMMessage();
        message.setMid(mid);
        message.setFlags(0x100);
        return message;
    }

    /**
     * Each sticker is from carol with sender name Carol, so a shown sticker reads as its id, a
     * space and Carol, such as "s1 Carol".
     */
    private static ReplySticker replySticker(String mid, String stickerId) {
        ReplySticker sticker = new ReplySticker();
        sticker.setMid(mid);
        sticker.setStickerId(stickerId);
        sticker.setSenderId("carol");
        sticker.setSenderName("Carol");
        sticker.setTimestamp(System.currentTimeMillis());
        return sticker;
    }

    /** "Add sticker" on a sticker message in the chat adds it to my stickers and says so. */
    @Test
    public void addStickerActionAddsTheSticker() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("carol").sid(sid).name("Carol").get()).setup().get();
        IMMessage sticker = MessageBuilder.builder().sid(sid).uid("carol").subType(MessageType.SubType.MESSAGE_CHAT_STICKER)
                .body("{\"id\":\"s7\",\"packageId\":\"101\"}").build();
        // The action runs on a sticker message from carol, with the chat activity passed in both
        // activity-like argument positions.
        new AddStickerAction(chat).action(chat, null, chat, sticker, 0);
        String added = chat.getString(R.string.sticker_add_success);
        // Success shows as the sticker_add_success text among the screen's texts.
        assertTrue(AppDriver.await(() -> AppDriver.texts(chat).contains(added)));
    }

    /** The shown text view (not a field) with this text, once the screen has laid out. */
    public static View find(View view, String text) {
        // The 100 ms idle lets pending layout and posted tasks run before the tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return findIn(view, text);
    }

    private static View findIn(View view, String text) {
        // EditText is a TextView subclass and is excluded, so typed input never counts as a shown
        // message; contentEquals compares the text's characters whatever its CharSequence type.
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The condition skips views that are not groups; children are searched in order,
        // depth-first, and the first match is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The image viewer opened on the first of 52 chat images pages forward through all of them. */
    @Test
    public void imageViewerPagesThroughEveryLaterImage() throws Exception {
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "carol");
        // Timestamps start 100 s in the past and rise by 1 s per image, so p0 is oldest, p51 is
        // newest and all lie before now.
        long time = IMTime.currentTimeMillis() - 100_000;
        IMMessage first = null;
        for (int i = 0; i < 52; i++) {
            IMMessage image = MessageBuilder.builder().sid(sid).uid("carol")
                    .subType(MessageType.SubType.MESSAGE_CHAT_IMAGE).body("{\"fName\":\"p" + i + ".jpg\",\"fileKey\":\"fk-p" + i + "\"}").build();
            image.setTimestamp(time + i * 1000L);
            MessageDao.getInstance().createOrUpdate(image);
            if (first == null) {
                // The first image is read back from the database to get its stored id, which the
                // viewer's path needs.
                first = MessageDao.getInstance().queryByMid(image.getMid());
            }
        }
        Intent intent = new Intent(main, ImageViewerActivity.class).putExtra(ImageViewerActivity.EXTRA_SID, sid)
                .putExtra(ImageViewerActivity.EXTRA_PATH, McUri.toImageFileKeyUri(first.getId(), "fk-p0").build().toString());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertTrue(AppDriver.await(() -> viewer.mAdapter != null && viewer.mAdapter.getItemCount() > 1));
        // Jumping to the last page loaded so far is expected to make the viewer load the later
        // images until all 52 are in its adapter.
        viewer.mBinding.viewPager.setCurrentItem(viewer.mAdapter.getItemCount() - 1, false);
        assertTrue(AppDriver.await(() -> viewer.mAdapter.getItemCount() == 52));
    }
}
