/*
 * Declares the contract for recording audio and playing audio files: preparing and starting or
 * stopping a recording, playing a file with an optional play mode and prepared callback, switching
 * output among headset, speaker and receiver, seeking, and reading amplitude and position. Callers
 * observe playback through the listener types below.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.lifecycle.LifecycleObserver;

public interface AudioManager {

  /**
   * Playback state codes: 0 for initial, 1 for playing and 2 for paused.
   */
  int STATE_INITIAL=0;
  int STATE_PLAYING=1;
  int STATE_PAUSE=2;

  void ready(int format);

  void start() throws Exception;

  void stop() throws Exception;

  boolean isRecording();

  boolean isPlaying();

  String getAudioFilePath();

  int getPlayMode();

  void play();

  void play(String filePath, int playMode);

  void play(String filePath, OnMediaPreparedListener listener);

  void play(String filePath, int playMode, OnMediaPreparedListener listener);

  void play(String filePath);

  void changeToHeadset();

  void changeToSpeaker();

  void changeToReceiver();

  void pause();

  void seekTo(int duration);

  void close();

  String getPlayingFile();

  void setOnAudioPlayListener(OnAudioPlayListener listener);

  double getAmplitude();

  int getCurrentPosition();

  void deleteOldFile();

  interface OnMediaPreparedListener{
      void onPrepared();
  }

  /**
   * Because it extends LifecycleObserver, an instance added to an androidx Lifecycle gets
   * onActivityPause on ON_PAUSE and onDestroy on ON_DESTROY through the annotations. This comes on
   * top of the play, mode-change and finish events.
   */
  interface OnAudioListener extends LifecycleObserver {
      void onPlay();

      void onChangeMode();

      void onFinish();

      @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
      void onActivityPause();

      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      void onDestroy();
  }

  interface OnAudioPlayListener extends OnAudioListener {

    void onProgress(int current);

    void onBind(int duration, int current);

    void unBind();

    void onStart();

    void onPause();

    void onStartPlay();
  }

  void addOnAudioModeChangeListener(@NonNull OnAudioListener listener);

  void removeOnAudioModeChangeListener(@NonNull OnAudioListener listener);
}
