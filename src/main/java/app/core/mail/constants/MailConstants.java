package app.core.mail.constants;

/** Names shared by the mail client's store, its provider and their readers. */
public class MailConstants {
    /**
     * The columns EmailProvider serves for a message, in the order readers index them: the message row of
     * the local store, then the uuid of its account and the name of its folder.
     */
    public static final String[] MESSAGE_PROJECTION = {
            "id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read",
            "attachment_count", "answered", "message_id", "flagged", "folder_id", "preview_type", "preview",
            "size", "account_uuid", "folder_name"
    };
}
