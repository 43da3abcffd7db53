package com.branoro.type;

/**
 * State of a video file before it is played.
 */
public enum VideoStateType {
    EXIST, DOWNLOAD, NO_EXIST, FILE_NO_PERMISSION, OUT_OF_DATE
}
