/*
 * Splits client uris into jid, command and parameters, and marks or tests a uri as asking for a
 * thumbnail.
 */
package com.lannonix.unicorn.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * XMPP uris of this client: {@code xmpp:<jid>?<command>;<key>=<value>;...}. Parameters may also be
 * separated by '|', as in the offline-file uris written into stored messages.
 */
public final class RyUriUtils {

    public static final String RECV_FILE = "recvfile";
    public static final String VCARD = "vcard";
    public static final String PARAM_THUMBNAIL = "thumbnail";

    private RyUriUtils() {
    }

    public static String parseToJid(String uri) {
        if (uri == null) {
            return null;
        }
        // Takes the text between the first ':' and the first '?': "xmpp:a@b?vcard" gives "a@b";
        // with no ':' it starts at index 0, and a '?' before the ':' yields an empty jid.
        int colon = uri.indexOf(':');
        int question = uri.indexOf('?');
        int end = question < 0 ? uri.length() : question;
        return uri.substring(colon + 1, Math.max(colon + 1, end));
    }

    public static String parseCommand(String uri) {
        if (uri == null) {
            return null;
        }
        // With no '?' the command is ""; otherwise it ends at the first ';', e.g.
        // "xmpp:a@b?recvfile;sid=1" gives "recvfile".
        int question = uri.indexOf('?');
        if (question < 0) {
            return "";
        }
        String query = uri.substring(question + 1);
        int semicolon = query.indexOf(';');
        return semicolon < 0 ? query : query.substring(0, semicolon);
    }

    public static Map<String, String> parseParams(String uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri == null) {
            return params;
        }
        int question = uri.indexOf('?');
        if (question < 0) {
            return params;
        }
        // Parts without '=' or starting with it, like the command itself, are skipped; a repeated
        // key keeps its last value.
        for (String part : uri.substring(question + 1).split("[;|]")) {
            int equal = part.indexOf('=');
            if (equal > 0) {
                params.put(part.substring(0, equal), part.substring(equal + 1));
            }
        }
        return params;
    }

    public static String createThumbnailUri(String uri) {
        if (uri == null || isThumbnailUri(uri)) {
            return uri;
        }
        // Added after '?' if there is none yet, else after ';', so the command survives:
        // "xmpp:a@b?recvfile" becomes "xmpp:a@b?recvfile;thumbnail=true".
        return uri + (uri.indexOf('?') < 0 ? "?" : ";") + PARAM_THUMBNAIL + "=true";
    }

    public static boolean isThumbnailUri(String uri) {
        return "true".equals(parseParams(uri).get(PARAM_THUMBNAIL));
    }
}
