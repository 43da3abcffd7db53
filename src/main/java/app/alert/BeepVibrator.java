/*
 * Plays a short bundled sound and a vibration as feedback, with the sound tied to the ringer mode.
 * The constructor calls refresh. refresh reads the ringer mode into beepEnabled and builds a
 * prepared player only when beeping is allowed and no player exists yet. playBeepAndVibrate starts
 * that player and then vibrates. close releases the player, and onError releases it and calls
 * refresh again so a fresh one can be built. Each method that touches player or beepEnabled is
 * synchronized on the instance, so these steps never interleave.
 */
package app.alert;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.branoro.brcode.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
public final class BeepVibrator implements MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = BeepVibrator.class.getSimpleName();

    public static final float BEEP_VOLUME = 0.10f;
    /**
     * Passed to Vibrator.vibrate(long), so it is a duration in milliseconds.
     */
    public static final long VIBRATE_MILLEMIT = 200L;

    public final Activity activity;
    public MediaPlayer player;
    public boolean beepEnabled;

    public BeepVibrator(Activity activity) {
        this.activity = activity;
        this.player = null;
        refresh();
    }

    /**
     * Returns a prepared player for the raw beep resource, or null if any step throws IOException.
     * In that case the partly built player is released first. The descriptor is closed by
     * try-with-resources after prepare has read it.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                    file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
        return mediaPlayer;
    }

    /**
     * @param context
     *            context to get {@link AudioManager} to check ringer mode
     * @return true if the ringer mode is {@link AudioManager#RINGER_MODE_NORMAL}
     *         , i.e., not silent or vibrate-only
     */
    public static boolean isRingerNormal(Context context) {
        AudioManager audioService =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioService != null
                && audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public synchronized void refresh() {
        beepEnabled = isRingerNormal(activity);
        // A player that already exists is kept even after the ringer leaves normal mode; only
        // beepEnabled changes, and it gates playback.
        if (beepEnabled && player == null) {
            // Makes the activity's hardware volume keys adjust the music stream that the player
            // uses.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            player = createPlayer(activity);
        }
    }

    /**
     * Plays the beep if enabled, then vibrates.
     */
    public synchronized void playBeepAndVibrate() {
        if (beepEnabled && player != null) {
            // Play "beep" sound
            player.start();
        }

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs whether or not the beep played, including when the player is null.
        vibrator.vibrate(VIBRATE_MILLEMIT);
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Both branches release the player and call refresh, which rebuilds it only if the ringer
        // is still normal. Returning true tells MediaPlayer the error was handled.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // the player is dead; release and recreate it
            close();
            refresh();
            return true;
        } else {
            // release and recreate the player
            close();
            refresh();
            return true;
        }
    }
}
