package sdk.mail.core.model;

/** An attachment of a message, as attachment listeners are told it (attachments are not loaded yet). */
public class AttachmentInfo {
}
