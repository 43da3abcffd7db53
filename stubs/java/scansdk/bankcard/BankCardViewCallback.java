/* Stand-in for the bank card scanning SDK (native-only): a custom scan view with its guide frame. */
package scansdk.bankcard;

import android.graphics.Rect;

public interface BankCardViewCallback {
    Rect getRectByOrientation(int orientation);

    void invalideView(int orientation);

    void onBankCardDetected(boolean detected);

    void onCameraDenied();
}
