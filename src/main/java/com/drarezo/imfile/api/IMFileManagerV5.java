package com.drarezo.imfile.api;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

public interface IMFileManagerV5 {

    void cancelDownload(IMMessage message);

    void cancelByTag(IMMessage message);

    /**
     * Copies each file key of its bucket below dir and returns the new keys in the same order,
     * or an empty list when the server refuses.
     */
    List<String> copy(List<Integer> bucketIds, List<String> fileKeys, String dir);
}
