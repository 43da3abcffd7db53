package com.drarezo.im.network.file;

import com.drarezo.imfile.FileSDK;

/**
 * The file-server connections FileSDK opened: one for sending, one for receiving (null before).
 */
public class FileHelper {

    public static FileSocketClient getFileClient() {
        return FileSDK.getFileClient() == null ? null : new FileSocketClient(FileSDK.getFileClient());
    }

    public static FileSocketClient getFileClientRec() {
        return FileSDK.getFileClientRec() == null ? null : new FileSocketClient(FileSDK.getFileClientRec());
    }
}
