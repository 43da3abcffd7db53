/* Stand-in for the bank card scanning SDK (native-only): what was read from a card. */
package dalravex.bankcard;

import android.graphics.Bitmap;

public class EXBankCardInfo {
    public Bitmap fullImage;
    public String strBankName;
    public String strCardName;
    public String strCardType;
    public String strNumbers;
}
