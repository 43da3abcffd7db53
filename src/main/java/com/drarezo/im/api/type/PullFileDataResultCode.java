package com.drarezo.im.api.type;

/**
 * Result codes of a v4 file-data response (IMFilePullDataRsp.result_code).
 */
public class PullFileDataResultCode {
    public static final int SUCCESS = 0;
}
