/*
 * Round-trips a file through Transfer over IMFileV5 against a local FileServer. FileSDK is pointed
 * at the server on an ephemeral port, and the test waits until the SDK's file client reports that
 * port. It then sets the IM bucket's id, role and salt and forces the send protocol selector to
 * IMFileV5. The run helper adds a listener that completes a future on success or failure, starts
 * the transfer, and waits at most 20 seconds. The key from the upload drives a download, whose
 * output must match the 70,001 random bytes.
 */
package com.branoro.transfer;

import static org.junit.Assert.assertArrayEquals;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import im.transfer.NoOpTransferListener;
import im.transfer.TransferRequest;
import stubs.file.FileServer;

/** Through the app's entry: Transfer sends a file up over v5 and brings it back by its key. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test instance gets its own server, stopped in tearDown after the test.
     */
    private final FileServer server = new FileServer(true);

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns a listener-based transfer into a blocking call that returns the finished request.
     */
    private static TransferRequest run(TransferRequest request) throws Exception {
        CompletableFuture<TransferRequest> done = new CompletableFuture<>();
        request.getListeners().add(new NoOpTransferListener() {
            @Override
            public void onSuccess(TransferRequest request, TransferStateInfo info) {
                done.complete(request);
            }

            @Override
            public void onFail(TransferRequest request, Throwable e) {
                // A failure completes the future exceptionally, so get below throws an
                // ExecutionException and the test fails.
                done.completeExceptionally(e);
            }
        });
        Transfer.startTransfer(request);
        // If neither callback arrives within 20 seconds, get throws a TimeoutException.
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void uploadedFileComesBackWithTheSameBytes() throws Exception {
        FileSDK.HOST = "127.0.0.1";
        // start(0) lets the system pick a free port and returns it, and FileSDK uses that port.
        FileSDK.PORT = server.start(0);
        FileSDK.init(null);
        while (FileSDK.getFileClientRec() == null || FileSDK.getFileClientRec().port != FileSDK.PORT) Thread.sleep(10);
        Bucket bucket = FileSDK.getBucket(From.IM);
        bucket.setId("7");
        bucket.setRole("1");
        bucket.setSalt("salt");
        byte[] bytes = new byte[70_001];
        new Random(5).nextBytes(bytes);
        File sent = folder.newFile("report.bin");
        Files.write(sent.toPath(), bytes);
        // The selector ignores the subtype, so every send in this test uses IMFileV5.
        Transfer.INSTANCE.setSendProtocolSelector(subType -> TransferProtocol.IMFileV5);

        String key = run(Transfer.newRequestForFile(sent.getPath(), "tag").build()).fileKey();
        File received = new File(folder.getRoot(), "back.bin");
        // The download request is built from the uploaded key, passed in two places, with received
        // as the path the test later reads.
        run(new TransferRequest(key, TransferProtocol.IMFileV5, TransferMethod.DOWNLOAD, key, null, received.getPath(), "tag"));

        assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
    }
}
