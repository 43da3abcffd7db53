/*
 * An unchecked failure that keeps the frame's sequence number and result code as fields, and the
 * command type only in its message.
 */
package com.drarezo.imfile.error;

import com.drarezo.imfile.type.FileCmdType;

/**
 * A file-server command that failed with a result code.
 */
public class ImFileException extends RuntimeException {
    public final int sq;
    public final int code;

    public ImFileException(int sq, FileCmdType cmdType, int code) {
        this(sq, cmdType, code, null);
    }

    public ImFileException(int sq, FileCmdType cmdType, int code, Throwable cause) {
        // The message reads like "sq:12, cmd:IMSendFileReq, code:3"; a null cause is allowed.
        super("sq:" + sq + ", cmd:" + cmdType + ", code:" + code, cause);
        this.sq = sq;
        this.code = code;
    }

    public int getSq() {
        return sq;
    }

    public int getCode() {
        return code;
    }
}
