package com.branoro.events;

import com.branoro.wallet.internal.H5WalletInfo;

/**
 * Result of opening the wallet: an error message, or the H5 page to open.
 */
public class WalletEvent {
    public String error;
    public H5WalletInfo h5WalletInfo;

    public WalletEvent(String error, H5WalletInfo h5WalletInfo) {
        this.error = error;
        this.h5WalletInfo = h5WalletInfo;
    }
}
