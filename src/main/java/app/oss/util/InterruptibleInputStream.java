/*
 * Wraps a stream so that its operations check the current thread's interrupt status and abort by
 * throwing AbortedException when it is set. Every operation checks before delegating to the
 * wrapped stream, except close, which checks afterwards. Subclasses can override onInterrupt to
 * react before the exception propagates.
 */
package app.oss.util;

import com.branoro.oss.util.AbortedException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InterruptibleInputStream extends FilterInputStream {
    public InterruptibleInputStream(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Thread.interrupted() also clears the flag, so one interrupt aborts once. AbortedException
     * must be unchecked, since markSupported throws it without a throws clause.
     */
    public final void checkInterrupted() {
        if (Thread.interrupted()) {
            onInterrupt();
            throw new AbortedException();
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() throws IOException {
        checkInterrupted();
        return this.in.available();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // Closing first means the wrapped stream is released even when the interrupt check then
        // throws.
        this.in.close();
        checkInterrupted();
    }

    /**
     * Empty hook, called on the interrupted thread just before AbortedException is thrown.
     */
    public void onInterrupt() {
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void mark(int readLimit) {
        checkInterrupted();
        this.in.mark(readLimit);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public boolean markSupported() {
        checkInterrupted();
        return this.in.markSupported();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        checkInterrupted();
        return this.in.read();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public synchronized void reset() throws IOException {
        checkInterrupted();
        this.in.reset();
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long count) throws IOException {
        checkInterrupted();
        return this.in.skip(count);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        checkInterrupted();
        return this.in.read(buffer, offset, length);
    }
}
