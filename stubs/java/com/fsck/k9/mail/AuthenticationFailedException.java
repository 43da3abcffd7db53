// Stand-in for com.fsck.k9.mail.AuthenticationFailedException (K-9 mail library, never published): the mail
// server refused the account's user name or password.
package com.fsck.k9.mail;

public class AuthenticationFailedException extends MessagingException {
    public AuthenticationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
