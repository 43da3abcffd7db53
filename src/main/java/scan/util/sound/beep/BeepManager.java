/*
 * Holds one ToneGenerator on the music stream. It is made on construction and by resume, freed by
 * close, and beeps only while it exists. All three methods are synchronized on the instance, so a
 * beep cannot use a generator that is being released.
 */
package scan.util.sound.beep;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Beeps when a code was scanned; the tone is released on close and made again on resume. */
public class BeepManager {
    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        resume();
    }

    public synchronized void resume() {
        if (toneGenerator == null) {
            // This also makes the activity's volume keys control the music stream the beep plays
            // on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public synchronized void playBeep() {
        if (toneGenerator != null) {
            // Plays for 200 ms. After close, this does nothing until resume is called.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
