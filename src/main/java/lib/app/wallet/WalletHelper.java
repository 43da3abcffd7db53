package lib.app.wallet;

/**
 * Keeps the wallet's user: the account whose wallet the app opens.
 */
public class WalletHelper {
    private static final WalletHelper INSTANCE = new WalletHelper();

    public String uid;

    public static WalletHelper getInstance() {
        return INSTANCE;
    }

    public void saveUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
