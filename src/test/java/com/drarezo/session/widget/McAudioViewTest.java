/*
 * Checks that a voice message view shows itself as selected while playing, and that it stops
 * showing this once the shadow media player reaches the end of a one-second clip on Robolectric's
 * main looper.
 */
package com.drarezo.session.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drarezo.start.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class McAudioViewTest {
    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A voice message played to its end no longer shows as playing. */
    @Test
    public void voicePlayedToEndNoLongerShowsPlaying() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File voice = new File(context.getCacheDir(), "voice.amr");
        // A real file has to exist at the path. The shadow player takes the clip's length from the
        // media info registered next, not from these 16 bytes.
        Files.write(voice.toPath(), new byte[16]);
        // This registers a 1000 ms duration with no preparation delay for the file's data source,
        // so playback can finish within the idle below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        McAudioView view = new McAudioView(context);
        view.setFilePath(voice.getAbsolutePath());
        view.play(null);
        assertTrue(view.isSelected());
        // Advancing the main looper by 2 s carries playback past its 1000 ms end, so completion
        // runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.isSelected());
    }
}
