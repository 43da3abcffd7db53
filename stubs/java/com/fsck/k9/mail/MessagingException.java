// Stand-in for com.fsck.k9.mail.MessagingException (K-9 mail library, never published): a mail server or
// message could not be read.
package com.fsck.k9.mail;

public class MessagingException extends Exception {
    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
