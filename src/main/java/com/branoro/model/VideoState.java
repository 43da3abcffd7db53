package com.branoro.model;

import com.branoro.type.VideoStateType;

/**
 * Where a chat video stands on this device, and its path when it is there.
 */
public class VideoState {
    private final VideoStateType stateType;
    private final String videoPath;

    public VideoState(VideoStateType stateType, String videoPath) {
        this.stateType = stateType;
        this.videoPath = videoPath;
    }

    public VideoStateType getStateType() {
        return stateType;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
