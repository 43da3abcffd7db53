// Stand-in for com.fsck.k9.mail.Message (K-9 mail library, never published): a mail message, used as a type
// only.
package com.fsck.k9.mail;

public abstract class Message implements Part {
}
