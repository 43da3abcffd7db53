package app.core.mail.helper;

import com.drarezo.mail.Account;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.mailstore.LocalStore;

/** The local store's id of an account's folder (-1 while the folder has not been synchronised). */
public class FolderIdHelper {
    public static long getFolderId(Account account, String folderName) {
        return LocalStore.getInstance(MailSDK.getContext()).getFolderId(account.getUuid(), folderName, false);
    }
}
