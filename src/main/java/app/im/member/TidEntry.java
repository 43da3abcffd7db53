package app.im.member;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt for one pushed batch: the server's tids, sent back (talk/msg) under the push's sq.
 */
public class TidEntry {
    /** A receipt still unsent this long after the push is sent again. */
    private static final long TIMEOUT_MS = 30_000L;

    private final transient int sq;
    private final transient long createdAt = System.currentTimeMillis();
    private List<String> tids = new ArrayList<>();

    public TidEntry(int sq) {
        this.sq = sq;
    }

    public int getSq() {
        return sq;
    }

    public int getTid() {
        return sq;
    }

    public List<String> getTids() {
        return tids;
    }

    public void setTids(List<String> tids) {
        this.tids = tids;
    }

    public boolean needsResend() {
        return !tids.isEmpty();
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() - createdAt > TIMEOUT_MS;
    }

    @Override
    public String toString() {
        return "TidEntry{sq=" + sq + ", tids=" + tids + "}";
    }
}
