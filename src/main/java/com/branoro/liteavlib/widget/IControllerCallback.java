/*
 * Events the player controls raise toward the player view. They cover back navigation, play, pause
 * and seeking, speed, quality and resolution switches, and display, mirror and
 * hardware-acceleration toggles. They also cover mute, danmu, link-mic connect, snapshots and
 * moves of the floating window.
 */
package com.branoro.liteavlib.widget;

import core.video.live.player.QualityInfo;

/** What the player controls ask of the player view. */
public interface IControllerCallback {
    void onClickBack();

    void onSpeedChange(float speed);

    void onSwitchResolution(String url);

    void onSwitchPlayMode(int playMode, int type);

    void onClickConnect();

    void onDanmuToggle(boolean visible);

    void onHWAccelerationToggle(boolean isChecked);

    void onQualityChange(QualityInfo qualityInfo);

    void onRefresh();

    void onMirrorToggle(boolean isChecked);

    void onResumeLive();

    void onSnapshot();

    void onFloatPositionChange(int x, int y);

    void onToggleMute(boolean isToggle);

    void onTogglePlay();

    void onPause();

    void onResume();

    void onSeekTo(int position);

    /**
     * Overload of the int version that takes a float position; the caller picks one by argument
     * type.
     */
    void onSeekTo(float position);

    void onBackPressed(int playMode);

    void onChangeDisplay(int mode);

    void toggleNoLiveBg(boolean visible);
}
