// Stand-in for com.fsck.k9.mail.Flag (K-9 mail library, never published): the message flags the mail client
// keeps, each carried on the server as the IMAP system flag of the same meaning.
package com.fsck.k9.mail;

public enum Flag {
    SEEN(jakarta.mail.Flags.Flag.SEEN),
    FLAGGED(jakarta.mail.Flags.Flag.FLAGGED),
    ANSWERED(jakarta.mail.Flags.Flag.ANSWERED);

    final jakarta.mail.Flags.Flag imapFlag;

    Flag(jakarta.mail.Flags.Flag imapFlag) {
        this.imapFlag = imapFlag;
    }
}
