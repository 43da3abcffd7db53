package com.branoro.liteavlib.room.trtc;

import android.graphics.Bitmap;

/** TRTC room handling for link-mic; the player view answers its {@link IView} events. */
public class TRTCCloudManager {

    public interface IView {
        void onStartLinkMic();

        void onSnapshotLocalView(Bitmap bitmap);

        void onMuteLocalVideo(boolean isMute);

        void onMuteLocalAudio(boolean isMute);

        void onAudioVolumeEvaluationChange(boolean isMute);
    }
}
