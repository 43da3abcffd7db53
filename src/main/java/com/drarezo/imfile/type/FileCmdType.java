package com.drarezo.imfile.type;

import com.drarezo.imfile.FileSDK;

/**
 * Command byte of a file-server frame, the third byte of its body. The v4 commands (IM*) and the
 * v5 commands (FILE_*) share their numbers, so a received number is read in the protocol FileSDK
 * sends with.
 */
public enum FileCmdType {
    IMSendFileReq(51, false),
    IMSendFileRsp(52, false),
    IMFilePullDataReq(53, false),
    IMFilePullDataRsp(54, false),
    IMReceiveFileReq(55, false),
    IMReceiveFileRsp(56, false),
    IMFileState(58, false),
    FILE_UPLOAD_REQUEST(51, true),
    FILE_UPLOAD_RESPONSE(52, true),
    FILE_PULLDATA_REQUEST(53, true),
    FILE_PULLDATA_RESPONSE(54, true),
    FILE_GETINFO_REQUEST(55, true),
    FILE_GETINFO_RESPONSE(56, true),
    FILE_UPDATESTATUS_REQUEST(57, true),
    FILE_COPY_REQUEST(59, true);

    public final byte value;
    public final boolean v5;

    FileCmdType(int value, boolean v5) {
        this.value = (byte) value;
        this.v5 = v5;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Null for a number neither protocol knows. A number only one protocol has is read in that one.
     */
    public static FileCmdType valueOf(byte value) {
        FileCmdType found = null;
        for (FileCmdType type : values()) {
            if (type.value == value && (found == null || type.v5 == FileSDK.v5Sender)) {
                found = type;
            }
        }
        return found;
    }
}
