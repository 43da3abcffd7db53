package com.lannonix.unicorn.xmpp.protocol;

import com.lannonix.unicorn.tools.RyUriUtils;

public final class UriUtils {

    private UriUtils() {
    }

    /** The uri of a file kept by the offline file service under its hash. */
    public static String buildOffline(String service, String hash) {
        return "xmpp:" + service + "?" + RyUriUtils.RECV_FILE + ";hash=" + hash;
    }
}
