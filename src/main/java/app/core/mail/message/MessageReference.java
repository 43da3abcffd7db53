package app.core.mail.message;

import com.fsck.k9.mail.Flag;

import java.io.Serializable;

/** Names one message of the local store: its account, folder and uid (and a flag to set on it, if any). */
public class MessageReference implements Serializable {
    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final Flag flag;

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }
}
