package com.drarezo.favorites;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.branoro.bean.MessageBuilder;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** J34: a message added to favorites is listed on the favorites screen. */
    @Test
    public void addedFavoriteIsListed() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        IMMessage message = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body("keep this note").build();
        Favorites.getInstance(main).addFavorite(MucSdk.uid(), "Alice", message.getType(), message.getSubType(),
                "keep this note", message.toString(), "Bob").blockingFirst();
        Activity list = Robolectric.buildActivity(FavoritesActivity.class, new Intent(main, FavoritesActivity.class)).setup().get();
        assertTrue(AppDriver.await(() -> AppDriver.texts(list).contains("keep this note")));
    }
}
