// Stand-in for com.fsck.k9.mail.Part (K-9 mail library, never published): a MIME part, used as a type only.
package com.fsck.k9.mail;

public interface Part {
}
