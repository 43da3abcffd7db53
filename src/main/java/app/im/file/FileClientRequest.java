/*
 * Runs one file-server command through its tries. send starts attempt(0), which builds the packet
 * from the factory and writes it through the client. A command that expects a reply is first put
 * in the client's waiting map under its sequence and given a timeout. A timeout or a failed write
 * goes to retry, which schedules the next attempt after the retry delay or calls onError once the
 * tries run out. onResponse ends the command with onSuccess, and cancel stops later tries through
 * the flag, the map removal and the timeout cancel.
 */
package app.im.file;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.RetryPolicy;
import com.drarezo.imfile.error.ServerRequestTimeoutException;
import com.drarezo.imfile.type.FileCmdType;

import app.bus.file.client.FileClient;

import java.util.concurrent.ScheduledFuture;

/**
 * One command to the file server. The packet is built on every try; a command that expects a
 * reply waits callTimeout for it and is tried again up to maxTryCount times while it is not
 * stale.
 */
public abstract class FileClientRequest {
    public final FileClient client;
    public final int sequence;
    public final FileCmdType cmdType;
    public final String requestId;
    public final PacketFactory factory;
    public final boolean expectResponse;
    /**
     * Read once at construction, so every try of this command uses this one policy.
     */
    public final RetryPolicy retryPolicy = FileSDK.getOption().retryPolicy;
    /**
     * Volatile so a cancel made on one thread is seen by attempt and retry when they run later
     * from scheduled callbacks.
     */
    public volatile boolean cancelled;
    /**
     * Set on each try that expects a reply, and cancelled by a response, a failed write or cancel.
     */
    public ScheduledFuture<?> timeout;

    public interface PacketFactory {
        FileRequest create(int sequence, RetryPolicy retryPolicy, int retryCount) throws Throwable;
    }

    public FileClientRequest(FileClient client, int sequence, FileCmdType cmdType, String requestId, PacketFactory factory) {
        this(client, sequence, cmdType, requestId, factory, true);
    }

    public FileClientRequest(FileClient client, int sequence, FileCmdType cmdType, String requestId, PacketFactory factory, boolean expectResponse) {
        this.client = client;
        this.sequence = sequence;
        this.cmdType = cmdType;
        this.requestId = requestId;
        this.factory = factory;
        this.expectResponse = expectResponse;
    }

    /**
     * Subclasses return true to stop further tries quietly; by default tries go on until
     * maxTryCount.
     */
    public boolean isStale() {
        return false;
    }

    public abstract void onError(int sequence, FileCmdType cmdType, String requestId, Throwable e);

    public abstract void onSuccess(int sequence, FileCmdType cmdType, String requestId, byte[] payload) throws Exception;

    public String getRequestId() {
        return requestId;
    }

    public FileClientRequest send() {
        attempt(0);
        return this;
    }

    public void cancel() {
        cancelled = true;
        // The two-argument remove drops the entry only while it still maps to this request.
        if (client != null) client.waiting.remove(sequence, this);
        if (timeout != null) timeout.cancel(false);
    }

    public void attempt(int retryCount) {
        if (cancelled) return;
        FileRequest request;
        try {
            if (client == null) throw new IllegalStateException("file client not started");
            // A missing client or a factory failure goes straight to onError, with no retry.
            request = factory.create(sequence, retryPolicy, retryCount);
        } catch (Throwable e) {
            onError(sequence, cmdType, requestId, e);
            return;
        }
        if (expectResponse) {
            client.waiting.put(sequence, this);
            // Scheduled before the write, so the write callback always has a timeout to cancel.
            timeout = client.schedule(() -> retry(retryCount, new ServerRequestTimeoutException(cmdType + " sq:" + sequence)),
                    retryPolicy.getCallTimeout());
        }
        client.write(request, written -> {
            if (!written.isSuccess()) {
                if (expectResponse) {
                    timeout.cancel(false);
                    retry(retryCount, written.cause());
                } else {
                    onError(sequence, cmdType, requestId, written.cause());
                }
            }
        });
    }

    /**
     * A stale or cancelled command ends quietly; one out of tries reports the cause.
     */
    public void retry(int retryCount, Throwable cause) {
        // Removing the entry first lets only one retry act per try: if the timeout fires and the
        // write also fails, the later call finds no entry and returns.
        if (!client.waiting.remove(sequence, this) || cancelled || isStale()) return;
        // retryCount starts at 0. With maxTryCount 3, tries 0, 1 and 2 run; after try 2 fails, 3 <
        // 3 is false and onError gets the last cause.
        if (retryCount + 1 < retryPolicy.getMaxTryCount()) {
            client.schedule(() -> attempt(retryCount + 1), retryPolicy.getRetryDelay());
        } else {
            onError(sequence, cmdType, requestId, cause);
        }
    }

    /**
     * A throw from onSuccess is sent to onError, so a bad payload ends the command without another
     * try.
     */
    public void onResponse(FileFrame frame) {
        if (timeout != null) timeout.cancel(false);
        try {
            onSuccess(sequence, cmdType, requestId, frame.getPayload());
        } catch (Throwable e) {
            onError(sequence, cmdType, requestId, e);
        }
    }
}
