package com.drarezo.imfile.error;

import com.drarezo.imfile.type.FileCmdType;

/**
 * The server holds the file in a state other than complete.
 */
public class IMFileDownloadStatuException extends RuntimeException {
    public final int status;

    public IMFileDownloadStatuException(FileCmdType cmdType, int status) {
        super("cmd:" + cmdType + ", file status:" + status);
        this.status = status;
    }
}
