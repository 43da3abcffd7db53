// Stand-in for com.fsck.k9.mail.Message (K-9 mail library, never published): a message of a remote folder, read
// through Jakarta Mail (its uid in the folder, headers, size, flags, text and attachment count).
package com.fsck.k9.mail;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message implements Part {
    /**
     * Only TO and CC exist here; the library's RecipientType also has BCC, among others.
     */
    public enum RecipientType {
        TO, CC
    }

    private final String uid;
    private final jakarta.mail.Message message;

    public Message(String uid, jakarta.mail.Message message) {
        this.uid = uid;
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public String getMessageId() throws MessagingException {
        try {
            return message instanceof MimeMessage ? ((MimeMessage) message).getMessageID() : null;
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public String getSubject() throws MessagingException {
        try {
            return message.getSubject();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Date getSentDate() throws MessagingException {
        try {
            return message.getSentDate();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Date getInternalDate() throws MessagingException {
        try {
            return message.getReceivedDate();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Address[] getFrom() throws MessagingException {
        try {
            return addresses(message.getFrom());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public Address[] getRecipients(RecipientType type) throws MessagingException {
        try {
            return addresses(message.getRecipients(type == RecipientType.TO ? jakarta.mail.Message.RecipientType.TO : jakarta.mail.Message.RecipientType.CC));
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The message's size in bytes on the server. */
    public int getSize() throws MessagingException {
        try {
            return Math.max(0, message.getSize());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public boolean isSet(Flag flag) throws MessagingException {
        try {
            return message.isSet(flag.imapFlag);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The first plain-text part that is no attachment (an HTML part without its tags if none), or "". */
    public String getText() throws MessagingException {
        try {
            String text = text(message, "text/plain");
            if (text == null) {
                text = text(message, "text/html");
                text = text == null ? null : text.replaceAll("(?s)<(script|style).*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("[ \\t]+", " ").trim();
            }
            return text == null ? "" : text;
        } catch (jakarta.mail.MessagingException | IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public int getAttachmentCount() throws MessagingException {
        try {
            return attachments(message);
        } catch (jakarta.mail.MessagingException | IOException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    private static String text(jakarta.mail.Part part, String mimeType) throws jakarta.mail.MessagingException, IOException {
        if (isAttachment(part)) {
            return null;
        }
        if (part.isMimeType(mimeType)) {
            return String.valueOf(part.getContent());
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String text = text(multipart.getBodyPart(i), mimeType);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static int attachments(jakarta.mail.Part part) throws jakarta.mail.MessagingException, IOException {
        if (isAttachment(part)) {
            return 1;
        }
        int count = 0;
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                count += attachments(bodyPart);
            }
        }
        return count;
    }

    private static boolean isAttachment(jakarta.mail.Part part) throws jakarta.mail.MessagingException {
        return jakarta.mail.Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || (part.getFileName() != null && !part.isMimeType("multipart/*"));
    }

    private static Address[] addresses(jakarta.mail.Address[] addresses) {
        List<Address> out = new ArrayList<>();
        if (addresses != null) {
            for (jakarta.mail.Address address : addresses) {
                if (address instanceof InternetAddress) {
                    out.add(new Address(((InternetAddress) address).getAddress(), ((InternetAddress) address).getPersonal()));
                } else {
                    out.add(new Address(address.toString(), null));
                }
            }
        }
        return out.toArray(new Address[0]);
    }
}
