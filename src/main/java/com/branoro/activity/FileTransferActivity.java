package com.branoro.activity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The file transfers of one chat, opened from the chat screen with the chat's jid.
 */
@EActivity
public class FileTransferActivity extends MdBaseActivity {

    @Extra
    String jid;
}
