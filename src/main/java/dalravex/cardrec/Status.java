package dalravex.cardrec;

/** Outcome of a card scan. */
public enum Status {
    SCAN_SUCCESS, SCAN_FAILED, SCAN_CANCEL
}
