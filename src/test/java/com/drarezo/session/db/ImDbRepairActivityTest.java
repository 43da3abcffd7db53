/*
 * Damages the on-disk IM database under a logged-in alice and checks that ImDbRepairActivity
 * recovers a stored message. A text is saved through MessageDao, the database holder is released,
 * and the root page of the Message_mid_idx index is overwritten with zeros, so a lookup by mid
 * finds nothing. The repair button is then clicked and, after its success text shows and the
 * holder is released again, the same lookup must return the message body.
 */
package com.drarezo.session.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.mmp2.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import app.database.ImDatabaseHolder;
import app.im.connection.DbConfigUtil;
import app.im.managers.MessageDao;

@RunWith(RobolectricTestRunner.class)
public class ImDbRepairActivityTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A damaged IM database is set aside when read, and the repair screen brings its messages back. */
    @Test
    public void repairBringsBackTheMessagesOfADamagedDatabase() throws Exception {
        Activity main = AppDriver.loginAs("alice", "Test1234");
        // The message is saved only after the IM login completes.
        assertTrue(AppDriver.await(() -> MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS));
        IMMessage text = new IMMessage();
        text.generateLocalMid();
        text.setSId("alice|bob");
        text.setBody("kept");
        MessageDao.getInstance().createOrUpdate(text);
        // Releasing the holder lets the test open the file itself and write into it.
        ImDatabaseHolder.release();
        // Damages the page of the mid index: a lookup by mid meets it, the table itself stays readable.
        File file = main.getDatabasePath(DbConfigUtil.getDbFileName());
        long page;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT (SELECT rootpage FROM sqlite_master WHERE name = 'Message_mid_idx'), (SELECT page_size FROM pragma_page_size)", null)) {
            c.moveToFirst();
            // SQLite numbers pages from 1, so the byte offset is (rootpage - 1) * page_size; for
            // example root page 5 with 4096-byte pages starts at byte 16384.
            page = (c.getLong(0) - 1) * c.getLong(1);
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(page);
            // 512 zero bytes overwrite the start of that page, which holds the page header.
            raf.write(new byte[512]);
        }
        assertNull(MessageDao.getInstance().queryByMid(text.getMid()));

        ImDbRepairActivity repair = Robolectric.buildActivity(ImDbRepairActivity.class).setup().get();
        // Advancing the system clock by a second lets the button accept this click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the button takes a click a second after the last
        repair.findViewById(R.id.btn_repair).performClick();
        assertTrue(AppDriver.texts(repair).toString(), AppDriver.await(() -> AppDriver.texts(repair).contains(repair.getString(R.string.p_session_db_repair_success))));
        // Releasing again makes the next query open the repaired file afresh.
        ImDatabaseHolder.release();
        assertEquals("kept", MessageDao.getInstance().queryByMid(text.getMid()).getBody());
    }
}
