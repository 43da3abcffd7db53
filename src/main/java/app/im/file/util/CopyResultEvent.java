package app.im.file.util;

/**
 * The file server's answer to the copy command sent with this sequence.
 */
public class CopyResultEvent {
    public final int sq;
    public final boolean success;

    public CopyResultEvent(int sq, boolean success) {
        this.sq = sq;
        this.success = success;
    }
}
