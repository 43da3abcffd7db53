/*
 * Downloads a voice clip to a temporary file on a background thread, then prepares and starts a
 * MediaPlayer on the UI thread. currentUri marks the clip wanted now: play sets it, stop clears
 * it, and a finished load whose uri no longer matches is dropped, so only the latest request
 * plays. Shared state is read and written under the object's lock, while listener callbacks run
 * outside it.
 */
package com.branoro.bean;

import android.content.Context;
import android.media.MediaPlayer;

import com.branoro.common.log.FxLog;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeImageDownloader;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Plays one voice clip at a time from its uri (loaded through the client's downloader into a
 * temporary file). The listener hears when the clip is loaded, starts and stops.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RooyeeAudioPlayer {

    public interface Listener {
        void onPlay();

        void onLoaded();

        void onStop();
    }

    @RootContext
    Context context;

    @App
    RooyeeApplication application;

    @Inject
    RooyeeImageDownloader downloader;

    @Inject
    RyDirectory directory;

    private MediaPlayer player;
    private String currentUri;
    /**
     * True from play until the clip's file is loaded or the request ends.
     */
    private boolean loading;
    private Listener listener;

    @AfterInject
    void afterInject() {
        application.inject(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized boolean isCurrentUri(String uri) {
        return uri != null && uri.equals(currentUri);
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Milliseconds played of the current clip, 0 when none plays. */
    public synchronized int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** Stops what plays and starts the clip of the uri once it is loaded. */
    public void play(String uri) {
        // Ends the previous clip first, so its listener gets onStop before the new request begins.
        stop();
        synchronized (this) {
            currentUri = uri;
            loading = true;
        }
        // Runs in the background and returns at once; playback starts later, in loaded.
        load(uri);
    }

    @Background
    void load(String uri) {
        // Each load writes to a new temporary file, so overlapping loads of different uris do not
        // share one.
        File file = directory.newTempFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = downloader.getStream(uri, null);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            // Cleared after closing, so the finally block does not close it twice.
            out = null;
            loaded(uri, file);
        } catch (IOException e) {
            FxLog.e(e.getMessage());
            failed(uri);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                FxLog.e(e.getMessage());
            }
        }
    }

    @UiThread
    void loaded(String uri, File file) {
        synchronized (this) {
            // A newer play or a stop has replaced this request, so its file is not played. The
            // nested lock is taken without blocking because Java monitors are reentrant.
            if (!isCurrentUri(uri)) {
                return;
            }
            loading = false;
        }
        if (listener != null) {
            listener.onLoaded();
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A finished clip ends like a stop, clearing the uri and notifying onStop.
                    stop();
                }
            });
            // Prepared synchronously on the UI thread. player is set only after start succeeds, so
            // isPlaying stays false until then.
            mediaPlayer.prepare();
            mediaPlayer.start();
            synchronized (this) {
                player = mediaPlayer;
            }
            if (listener != null) {
                listener.onPlay();
            }
        } catch (IOException e) {
            FxLog.e(e.getMessage());
            mediaPlayer.release();
            // A file the player cannot open ends the request the same way stop does.
            stop();
        }
    }

    @UiThread
    void failed(String uri) {
        if (isCurrentUri(uri)) {
            stop();
        }
    }

    /** Stops and forgets the current clip; the listener hears onStop if one was loading or playing. */
    public void stop() {
        boolean active;
        synchronized (this) {
            // Active means a uri was wanted, whether loading or playing; a second stop finds none
            // and stays quiet.
            active = currentUri != null;
            if (player != null) {
                player.release();
                player = null;
            }
            currentUri = null;
            loading = false;
        }
        if (active && listener != null) {
            listener.onStop();
        }
    }
}
