// Stand-in for com.fsck.k9.mail.Folder (K-9 mail library, never published): a folder on the mail server, read
// and flagged through Jakarta Mail over the store's own connection.
package com.fsck.k9.mail;

import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    private final Store store;
    private final String name;
    private jakarta.mail.Folder folder;

    public Folder(Store store, String name) {
        this.store = store;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Connects to the server and opens the folder for reading and flagging. */
    public void open() throws MessagingException {
        try {
            if (!store.isConnected()) {
                store.connect();
            }
            folder = store.getFolder(name);
            folder.open(jakarta.mail.Folder.READ_WRITE);
        } catch (jakarta.mail.AuthenticationFailedException e) {
            throw new AuthenticationFailedException(e.getMessage(), e);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** Every message of the open folder, with its uid, envelope, flags and size fetched. */
    public List<Message> getMessages() throws MessagingException {
        try {
            jakarta.mail.Message[] messages = folder.getMessages();
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            profile.add(FetchProfile.Item.FLAGS);
            profile.add(FetchProfile.Item.SIZE);
            profile.add(UIDFolder.FetchProfileItem.UID);
            folder.fetch(messages, profile);
            List<Message> out = new ArrayList<>();
            for (jakarta.mail.Message message : messages) {
                out.add(new Message(String.valueOf(((UIDFolder) folder).getUID(message)), message));
            }
            return out;
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** Sets or clears a flag of the message with this uid on the server (none if no such message is left). */
    public void setFlag(String uid, Flag flag, boolean value) throws MessagingException {
        try {
            jakarta.mail.Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            if (message != null) {
                message.setFlags(new Flags(flag.imapFlag), value);
            }
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public void close() {
        try {
            if (folder != null && folder.isOpen()) {
                folder.close(false);
            }
            store.close();
        } catch (jakarta.mail.MessagingException ignored) {
            // the connection is gone either way
        }
    }
}
