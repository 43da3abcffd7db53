package com.branoro.brcode.result;

/** The kinds of scanned content the app tells apart. */
public enum ParsedResultType {
    MIDEA,
    MIDEA_WALLET,
    MXP,
    MIDEA_CLOUD,
    MIDEA_JSON,
    MIDEA_ADDRESS_BOOK,
    MIDEA_KIT_QRCODE,
    SIGE_JSON,
    SIGE_URL,
    URI,
    TEXT
}
