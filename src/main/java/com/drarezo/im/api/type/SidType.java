package com.drarezo.im.api.type;

/**
 * The kind of session a sid names, as SidManager.getType reads it off the sid.
 */
public enum SidType {
    CONTACT, GROUPCHAT, GROUP_NOTICE, FILE_TRANSFER, SERVICE_NO, GROUP_ASSISTANT, SN_AID, GROUP_AID, UNKNOWN
}
