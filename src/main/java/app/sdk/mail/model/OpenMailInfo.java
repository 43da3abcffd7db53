package app.sdk.mail.model;

import java.io.Serializable;

/** A message to open from a notice: the uuid of its account, its folder and its uid. */
public class OpenMailInfo implements Serializable {
    private String account;
    private String folder;
    private String messageId;

    public String getAccount() {
        return account;
    }

    public String getFolder() {
        return folder;
    }

    public String getMessageId() {
        return messageId;
    }
}
