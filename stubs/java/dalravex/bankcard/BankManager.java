/*
 * Stand-in for the bank card scanning SDK (native-only camera + recognition engine; its
 * obfuscated method names are the ones the app calls). There is no camera here: cardInView(text)
 * is what the camera sees. While a scan runs, a card number that passes the Luhn check is read
 * (digits, card network from its leading digits) and the scan's callback is told; anything
 * else is not recognised.
 */
package dalravex.bankcard;

import android.content.Context;

import scansdk.bankcard.BankCardScanCallback;
import scansdk.bankcard.BankCardViewCallback;

public class BankManager {
    private static final BankManager INSTANCE = new BankManager();
    public static String packageName;
    private BankCardScanCallback scanCallback;
    private BankCardViewCallback viewCallback;
    private EXBankCardInfo cardInfo;
    public boolean flashOn;
    public boolean optionJ;
    public boolean optionN;

    /** The instance. */
    public static BankManager f() {
        return INSTANCE;
    }

    /** The package the SDK's resources are looked up in. */
    public static void D(String name) {
        packageName = name;
    }

    /** The card read last. */
    public EXBankCardInfo c() {
        return cardInfo;
    }

    /** Starts a scan in the SDK's own screen. */
    public void y(Context context, BankCardScanCallback callback) {
        scanCallback = callback;
        viewCallback = null;
    }

    /** Starts a scan shown in a custom view. */
    public void y(BankCardViewCallback view, Context context) {
        viewCallback = view;
        scanCallback = null;
    }

    /** Stops the scan. */
    public void P() {
        scanCallback = null;
        viewCallback = null;
    }

    public void B(boolean on) {
        flashOn = on;
    }

    /** Recognition from a photo: no photo picker here, so nothing is read. */
    public void w() {
    }

    public void J(boolean value) {
        optionJ = value;
    }

    public void N(boolean value) {
        optionN = value;
    }

    /** The camera sees a card face with this text on it (device input). */
    public void cardInView(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        boolean detected = digits.length() >= 13 && digits.length() <= 19 && luhn(digits);
        if (detected) {
            EXBankCardInfo info = new EXBankCardInfo();
            info.strNumbers = digits.replaceAll("(.{4})(?!$)", "$1 ");
            info.strCardName = digits.startsWith("62") ? "UnionPay" : digits.startsWith("4") ? "VISA"
                    : digits.startsWith("5") ? "MasterCard" : digits.startsWith("3") ? "JCB/AMEX" : "";
            info.strCardType = "";
            info.strBankName = "";
            cardInfo = info;
        }
        if (scanCallback != null) {
            scanCallback.onBankCardDetected(detected);
        } else if (viewCallback != null) {
            viewCallback.onBankCardDetected(detected);
        }
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
