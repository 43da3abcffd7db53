/*
 * Restricts reading to a window of the wrapped stream. pos counts bytes consumed from the wrapped
 * stream. Reads first skip ahead to startOffset, then return at most endOffsett bytes before
 * reporting end of stream. mark and reset keep pos in step with the wrapped stream's own mark.
 */
package app.oss.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes only the range [startOffset, startOffset + endOffsett) of the wrapped stream.
 */
public final class LimitedInputStream extends InterruptibleInputStream {
    public final boolean closeUnderlying;
    public final long endOffsett;
    public long markedPos = 0;
    public long pos = 0;
    public final long startOffset;

    public LimitedInputStream(InputStream inputStream, long startOffset, long endOffsett, boolean closeUnderlying) {
        super(inputStream);
        this.endOffsett = endOffsett;
        this.startOffset = startOffset;
        this.closeUnderlying = closeUnderlying;
    }

    public int available() throws IOException {
        long pos = this.pos;
        long start = this.startOffset;
        // Before the window starts, this reports up to the whole window length. Inside the window
        // it reports what is left: for example, startOffset 100, endOffsett 50 and pos 120 give
        // min(30, wrapped available).
        return (int) Math.min(pos < start ? this.endOffsett : (this.endOffsett + start) - pos, (long) super.available());
    }

    public void close() throws IOException {
        // When closeUnderlying is false, the wrapped stream stays open for the caller and no
        // interrupt check runs.
        if (this.closeUnderlying) {
            super.close();
        }
    }

    public synchronized void mark(int readLimit) {
        this.markedPos = this.pos;
        super.mark(readLimit);
    }

    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int read = read(buffer, 0, 1);
        // Masking with 0xFF returns byte 0xFF as 255 instead of -1, which would read as end of
        // stream.
        return read != -1 ? buffer[0] & 0xFF : read;
    }

    public synchronized void reset() throws IOException {
        this.pos = this.markedPos;
        super.reset();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        while (true) {
            long pos = this.pos;
            long start = this.startOffset;
            if (pos < start) {
                // skip forward until the range starts
                long skipped = super.skip(start - pos);
                if (skipped <= 0) {
                    // If skip makes no progress, one byte is read to advance instead; end of
                    // stream before the window begins returns -1.
                    skipped = super.read(new byte[1], 0, 1);
                    if (skipped == -1) {
                        return -1;
                    }
                }
                this.pos += skipped;
            } else {
                // The window ends at startOffset + endOffsett, so endOffsett acts as a length, and
                // the read is capped to what remains.
                long remaining = (this.endOffsett + start) - pos;
                if (remaining <= 0) {
                    return -1;
                }
                int read = super.read(buffer, offset, (int) Math.min((long) length, remaining));
                if (read != -1) {
                    this.pos += (long) read;
                }
                return read;
            }
        }
    }
}
