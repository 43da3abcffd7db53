package com.lannonix.unicorn.tools;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Jid helpers over Smack's StringUtils. Null jids are read as empty.
 */
public final class XMPPUtils {

    private XMPPUtils() {
    }

    public static String parseBareAddress(String jid) {
        return jid == null ? "" : StringUtils.parseBareAddress(jid);
    }

    public static String parseName(String jid) {
        return jid == null ? "" : StringUtils.parseName(jid);
    }

    public static String parseServer(String jid) {
        return jid == null ? "" : StringUtils.parseServer(jid);
    }

    public static String parseResource(String jid) {
        return jid == null ? "" : StringUtils.parseResource(jid);
    }

    public static String escapeNode(String node) {
        return StringUtils.escapeNode(node);
    }

    /**
     * Compares two jids without regard to case; with withResource the resources must match too,
     * otherwise only the bare addresses are compared.
     */
    public static boolean sameJid(String jid1, String jid2, boolean withResource) {
        if (jid1 == null || jid2 == null) {
            return jid1 == jid2;
        }
        if (!parseBareAddress(jid1).equalsIgnoreCase(parseBareAddress(jid2))) {
            return false;
        }
        return !withResource || TextUtils.equals(parseResource(jid1), parseResource(jid2));
    }
}
