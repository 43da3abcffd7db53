package com.drarezo.imfile.utils;

import com.drarezo.im.api.utils.Md5Util;
import com.drarezo.imfile.api.model.Bucket;

public class AccessKeyHelper {

    /**
     * Signs a file key for one access time with the bucket's salt.
     */
    public static String getAccessKey(Bucket bucket, String fileKey, int accessTime) {
        return Md5Util.getMd5(bucket.getId() + fileKey + accessTime + bucket.getSalt());
    }
}
