/*
 * Updates the player view pushes to its controls: mute and play state, play type, progress,
 * audience and like counts, live, VOD and connection states, title, danmu and visibility. Every
 * method is void, so the view never reads state back through this interface.
 */
package com.branoro.liteavlib.widget;

/** What the player view shows through its window and full-screen controls. */
public interface IController {
    void setMute(boolean mute);

    void setIsPlaying(boolean isPlaying);

    void playType(int playType);

    void updateVideoProgress(long currentProgress, long duration);

    void updateAudienceNum(String audienceNum);

    void updatePlayState(int playState);

    void start();

    void updateVodPlayState(int playState);

    void liveNotStart();

    void VideoFinish(String text);

    void forbidConnect(boolean forbid);

    void liveFinished(String tips);

    void liveMode(int mode);

    void updateConnectStatus(int connectStatus);

    void setLikes(String likes);

    void setDanmuBackGround(boolean isOn);

    void show();

    void hide();

    void setTitle(String title);

    void setDanmu(boolean visible);

    void anchorMode();
}
