package com.drarezo.favorites;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.bean.MessageBuilder;
import com.branoro.mmp2.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.type.StatusCode;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSendDialogTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A favorite picked from a chat's favorites and confirmed is sent to that chat. */
    @Test
    public void pickedFavoriteIsSentToTheChat() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The favorite is only added after the IM login has succeeded, so that MucSdk.uid below
        // refers to the logged-in user.
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("keep this note").build();
        // blockingFirst waits until the favorite is stored, so the list screen finds it when it
        // loads.
        Favorites.getInstance(main).addFavorite(MucSdk.uid(), "Alice", message.getType(), message.getSubType(),
                "keep this note", message.toString(), "Bob").blockingFirst();
        // The session id is looked up once and used twice: it is passed in the intent, and it is
        // the key later used to query ImServer.
        String sid = ChatSessionManager.getInstance().getChatSid("alice", "bob");
        FavoritesActivity.Companion.startForChat(main, new Intent().putExtra("sid", sid).putExtra("uid", "bob").putExtra("name", "Bob"));
        // followNext picks up the activity that startForChat launched from the main screen.
        Activity list = AppDriver.followNext(main);
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("keep this note")));

        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(0).performClick();
        FragmentManager fragments = ((FragmentActivity) list).getSupportFragmentManager();
        // The dialog is looked up by its fragment tag, and the lookup is awaited because the tap
        // on row 0 shows the dialog asynchronously.
        assertTrue(AppDriver.await(() -> fragments.findFragmentByTag("FavoriteSendDialog") != null));
        DialogFragment send = (DialogFragment) fragments.findFragmentByTag("FavoriteSendDialog");
        ((AlertDialog) send.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check is made on the server side: the ImServer messages for this sid must contain
        // the text, which shows that the send actually left the app.
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).toString().contains("keep this note")));
    }
}
