package com.drarezo.im.api.model;

/**
 * A message as the IMM REST history and to-do lists give it.
 */
public class ImBizMessage extends IMMessage {
    private boolean cancel;
    private long pendingCreateTime;
    private boolean emotionReply;

    public boolean isCancel() {
        return cancel;
    }

    public long getPendingCreateTimeLong() {
        return pendingCreateTime;
    }

    public boolean getEmotionReply() {
        return emotionReply;
    }
}
