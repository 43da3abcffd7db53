/*
 * Tests of the chat's "+" panel and of the photo picker's media loader. The location test grants
 * carol map access, opens the panel's Location entry, checks that it starts MapActivity for a
 * result, feeds a result back and waits for ImServer to hold a message carrying the address. The
 * loader test fills MediaProvider, an in-memory files table, and queries it through GalleryLoader.
 * The last test checks that bob's panel, once loaded, has no audio/video call entry.
 */
package com.drarezo.session.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.view.View;

import com.branoro.bean.UserAppAccess;
import com.branoro.mmp2.R;
import com.drarezo.matisse.MimeType;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.im.managers.ChatSessionManager;
import stubs.im.ImServer;
import stubs.rest.AccessHandler;

@RunWith(RobolectricTestRunner.class)
public class ChatAddFragmentTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** "+" panel, location: the place picked on the map is sent to the chat as a location message. */
    @Test
    public void locationPickedOnMapIsSent() throws Exception {
        // The grant comes before login, and the wait below holds until UserAppAccess reports it,
        // so the panel offers the Location entry.
        AccessHandler.grant("carol", "SEND_LOCATION_IN_MAP");
        Activity main = AppDriver.loginAs("carol", "Test1234");
        assertTrue(AppDriver.await(UserAppAccess::hasSEND_LOCATION_IN_MAP));
        String sid = ChatSessionManager.getInstance().getChatSid("carol", "alice");
        int before = ImServer.messagesOf(sid).size();
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("alice").sid(sid).name("Alice").get()).setup().get();
        // Location permissions are granted before the entry is clicked, so the map is launched
        // without a permission request getting in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        View location = V5ChatFragmentTest.find(chat.getWindow().getDecorView(), chat.getString(R.string.chat_activity_position));
        // The parent of the label is clicked, since that container holds the panel item the label
        // belongs to.
        V5ChatActivityTest.click((View) location.getParent());
        ShadowActivity.IntentForResult map = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        // The map's result is delivered directly, with latitude, longitude and address extras,
        // without running MapActivity.
        shadowOf(chat).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("address", "People's Square"));
        // The count taken before opening the chat marks where the new message lands, so
        // get(before) below is the sent location.
        assertTrue(AppDriver.await(() -> ImServer.messagesOf(sid).size() > before));
        assertTrue(ImServer.messagesOf(sid).get(before).toString().contains("People's Square"));
    }

    /** The photo picker's loader for JPEG finds the JPEG in the device's media store. */
    @Test
    public void mimeLoaderFindsItsMedia() throws Exception {
        // Registers MediaProvider for the authority "media", which the platform's media store URIs
        // use, so the insert and the loader's query reach its table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        // The file holds 16 zero bytes, which matches the SIZE of 16 recorded in the row.
        Files.write(jpeg.toPath(), new byte[16]);
        ContentValues row = new ContentValues();
        row.put(MediaColumns.DATA, jpeg.getPath());
        row.put(MediaColumns.SIZE, 16);
        row.put(MediaColumns.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(GalleryLoader.QUERY_URI, row);
        // loadInBackground is called directly and runs the query on the test thread.
        Cursor found = ((GalleryLoader) GalleryLoader.onlyShowByMime(RuntimeEnvironment.getApplication(), MimeType.JPEG)).loadInBackground();
        assertEquals(1, found.getCount());
    }

    /** The media store of a device: one files table that queries run on as they are asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate by SQLiteDatabase.create(null), which gives an in-memory database
         * that exists only as long as the provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The table carries the media columns a loader may select, sort or filter on, so its
            // projections and selections are valid SQL here.
            db.execSQL("create table files (_id integer primary key, _display_name text, _data text, _size integer, date_added integer,"
                    + " date_modified integer, mime_type text, duration integer, orientation integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored, so every query runs on the files table with the caller's
            // projection, selection and sort order, and with no grouping.
            return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri. If the insert fails, db.insert returns
            // -1 and that value is appended instead.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes nothing and reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates nothing and reports zero rows.
            return 0;
        }
    }

    /** "+" panel: a user without audio/video call access is offered no call entry. */
    @Test
    public void noCallEntryWithoutCallAccess() throws Exception {
        // No access is granted to bob in this test, so his panel is built without the call
        // feature.
        Activity main = AppDriver.loginAs("bob", "Test1234");
        String sid = ChatSessionManager.getInstance().getChatSid("bob", "alice");
        V5ChatActivity chat = Robolectric.buildActivity(V5ChatActivity.class,
                V5ChatActivity.intent(main).uid("alice").sid(sid).name("Alice").get()).setup().get();
        V5ChatActivityTest.click(chat.findViewById(R.id.chat_bottom_more_btn));
        // The one-element array lets the lambda keep the panel it finds for the check after the
        // wait.
        View[] panel = new View[1];
        // The wait holds until the panel shows its favorites entry, so the panel is filled before
        // the missing call entry is checked.
        assertTrue(AppDriver.await(() -> (panel[0] = chat.findViewById(R.id.chat_add_recycler)) != null
                && V5ChatFragmentTest.find(panel[0], chat.getString(R.string.p_favorites_title)) != null));
        // Looks for the call label only inside the loaded panel, so the check cannot match text
        // elsewhere on the screen.
        assertNull(V5ChatFragmentTest.find(panel[0], chat.getString(R.string.chat_activity_av_chat)));
    }
}
