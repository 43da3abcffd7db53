/* Stand-in for the bank card scanning SDK (native-only): told when the scanner has read a card. */
package scansdk.bankcard;

public interface BankCardScanCallback {
    void onBankCardDetected(boolean detected);

    void onCameraDenied();
}
