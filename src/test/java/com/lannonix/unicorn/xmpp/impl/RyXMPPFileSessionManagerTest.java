/*
 * Checks that RyXMPPFileSessionManager.recvFile keeps an offered file name with "../" parts inside
 * the download folder. The manager is built on the Robolectric application with its database
 * helper and a RyXMPPConnection. The test compares canonical paths, so the folder parts are
 * resolved before the check.
 */
package com.lannonix.unicorn.xmpp.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannonix.unicorn.xmpp.interfaces.RyFileSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** A file a contact offers is downloaded into the app's download folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RyXMPPFileSessionManagerTest {

    /** An offered name with folder parts ("../../shared_prefs/settings.xml") still lands in the download folder. */
    @Test
    public void offeredFileWithFolderPartsIsDownloadedIntoTheDownloadFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RySQLiteDatabaseHelper databaseHelper = new RySQLiteDatabaseHelper(app);
        RyXMPPFileSessionManager manager = new RyXMPPFileSessionManager(new RyXMPPConnection(app, databaseHelper), databaseHelper);

        RyFileSession session = manager.recvFile("offlinefile.example", "0123456789abcdef", "../../shared_prefs/settings.xml",
                "text/xml", "xml", 10, null);

        // The expected folder makes the same choice: "download" under the external files dir, or
        // under the internal files dir when the external one is null.
        File folder = new File(app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir(), "download");
        // getCanonicalFile resolves "..", so a path that climbed out would show a different parent
        // here.
        File local = new File(session.getLocalFile()).getCanonicalFile();
        assertEquals(folder.getCanonicalFile(), local.getParentFile());
        assertEquals("settings.xml", local.getName());
    }
}
