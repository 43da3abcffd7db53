// Stand-in for com.fsck.k9.mail.store.imap.ImapStore (K-9 mail library, never published): an IMAP server, reached
// through Jakarta Mail's IMAP provider (imap or imaps) with the store URI's user and password.
package com.fsck.k9.mail.store.imap;

import com.fsck.k9.mail.AuthenticationFailedException;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.store.RemoteStore;

import jakarta.mail.Session;
import jakarta.mail.Store;

import java.util.Properties;

public class ImapStore extends RemoteStore {
    private static final String TIMEOUT_MS = "30000";
    private final ServerSettings settings;
    private final String protocol;

    public ImapStore(ServerSettings settings, boolean ssl) {
        this.settings = settings;
        this.protocol = ssl ? "imaps" : "imap";
    }

    private Store newStore() throws MessagingException {
        Properties properties = new Properties();
        properties.setProperty("mail." + protocol + ".host", settings.host);
        properties.setProperty("mail." + protocol + ".port", String.valueOf(settings.port));
        properties.setProperty("mail." + protocol + ".user", settings.username);
        properties.setProperty("mail." + protocol + ".connectiontimeout", TIMEOUT_MS);
        properties.setProperty("mail." + protocol + ".timeout", TIMEOUT_MS);
        // reading a message's text leaves it unread on the server (BODY.PEEK)
        properties.setProperty("mail." + protocol + ".peek", "true");
        Session session = Session.getInstance(properties, new jakarta.mail.Authenticator() {
            @Override
            protected jakarta.mail.PasswordAuthentication getPasswordAuthentication() {
                return new jakarta.mail.PasswordAuthentication(settings.username, settings.password);
            }
        });
        try {
            return session.getStore(protocol);
        } catch (jakarta.mail.NoSuchProviderException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    @Override
    public void checkSettings() throws MessagingException {
        Store store = newStore();
        try {
            store.connect();
        } catch (jakarta.mail.AuthenticationFailedException e) {
            throw new AuthenticationFailedException(e.getMessage(), e);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        } finally {
            try {
                store.close();
            } catch (jakarta.mail.MessagingException ignored) {
                // not connected
            }
        }
    }

    @Override
    public Folder getFolder(String name) throws MessagingException {
        return new Folder(newStore(), name);
    }
}
