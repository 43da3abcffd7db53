package com.branoro.activity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * One file sent or received in a chat, opened from the file's rich-text element with what the
 * element knows of the file.
 */
@EActivity
public class FileSessionActivity extends MdBaseActivity {

    @Extra
    String jid;

    @Extra
    String session;

    @Extra
    String uri;

    @Extra
    String fileName;

    @Extra
    long fileSize;

    @Extra
    String mimeType;

    @Extra
    boolean isSent;

    @Extra
    boolean isRecvResult;
}
