// Stand-in for com.fsck.k9.mail.store.RemoteStore (K-9 mail library, never published): decodes a store URI such
// as imap+ssl+://PLAIN:user:password@host:993 into its server settings, and answers the mail server it names
// (IMAP, through Jakarta Mail).
package com.fsck.k9.mail.store;

import android.net.Uri;

import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.store.imap.ImapStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class RemoteStore {
    public static ServerSettings decodeStoreUri(String uri) {
        Uri u = Uri.parse(uri);
        String scheme = u.getScheme() == null ? "" : u.getScheme();
        String type = scheme.startsWith("pop3") ? "POP3" : scheme.startsWith("webdav") ? "WebDAV" : "IMAP";
        boolean ssl = scheme.contains("+ssl");
        int port = u.getPort() != -1 ? u.getPort() : "POP3".equals(type) ? (ssl ? 995 : 110) : ssl ? 993 : 143;
        String user = null, password = null;
        String info = u.getEncodedUserInfo();
        if (info != null) {
            String[] parts = info.split(":");
            int first = parts.length == 3 ? 1 : 0;
            user = decode(parts[first]);
            if (parts.length > first + 1) password = decode(parts[first + 1]);
        }
        return new ServerSettings(type, u.getHost(), port, user, password);
    }

    /** The server of a store URI; only IMAP stores are served. */
    public static RemoteStore getInstance(String storeUri) throws MessagingException {
        ServerSettings settings = decodeStoreUri(storeUri);
        if (!"IMAP".equals(settings.type)) {
            throw new MessagingException("Unsupported store: " + settings.type);
        }
        return new ImapStore(settings, Uri.parse(storeUri).getScheme().contains("+ssl"));
    }

    /** Logs in to the server once; AuthenticationFailedException when it refuses the user or password. */
    public abstract void checkSettings() throws MessagingException;

    public abstract Folder getFolder(String name) throws MessagingException;

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
