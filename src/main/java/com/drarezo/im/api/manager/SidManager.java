/*
 * Builds session ids for a peer, a pair of users or file transfer, and reads back what a sid
 * encodes. That covers its type, its peer id, its app keys and whether it is a group chat or a
 * file transfer.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;

import com.drarezo.im.api.type.SidType;

/**
 * Reads and builds session ids.
 */
public interface SidManager {
    String createUniqueSid(String to, String userDomainId, String toDomainId);

    String getChatSid(String aid, String bid);

    String getCrossDomainAppkey(String sid);

    String getFileTransferSid();

    String getOriginalSid(String sid);

    /**
     * sid is marked NonNull, so callers must not pass null here or to getToId.
     */
    String getRoamSessionAppkey(@NonNull String sid);

    String getToId(@NonNull String sid, String from);

    SidType getType(String sid);

    boolean isFileTransfer(String sid);

    boolean isGroupChat(String sid);
}
