/*
 * Drives FileTransferManager against local file servers, one per protocol, through the static
 * FileSDK configuration. setUp writes a seeded random file, and each test then starts one server
 * and points the SDK at its port with startSdk. The test then issues upload and download requests
 * whose outcome arrives through a Result listener. FileSDK settings are static and shared by every
 * test in the run, so tearDown switches the v5 sender back on and stops both servers. One test
 * swaps the SDK's database helper for an in-memory map so it can read a file record after release.
 */
package app.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.listenter.SimpleDownloadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.ImFileException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.bus.file.db.DatabaseProvider;
import stubs.file.FileServer;

/** A chat file goes up to the file server and comes back down with the same bytes, over v5 and v4. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferManagerTest {
    /**
     * Gives each test a fresh directory for the sent file, the received copies and the SDK's
     * download directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The constructor flag selects the protocol: the v5 tests start server5 and the v4 test starts
     * server4.
     */
    private final FileServer server4 = new FileServer(false), server5 = new FileServer(true);
    private Bucket bucket;
    private File sent;
    /**
     * setUp fills this with seed 19, so every run sends the same content and the received file can
     * be compared byte for byte.
     */
    private byte[] bytes = new byte[150_001];

    /** Completes with the task on success and with the error on failure. */
    static class Result extends SimpleDownloadListener implements IUploadListener {
        /**
         * Both callbacks call complete, never completeExceptionally, so callers tell success from
         * failure with instanceof on the result.
         */
        final CompletableFuture<Object> done = new CompletableFuture<>();

        @Override
        public void onSuccess(String id, IMFileRequest request, IMFileTask task) {
            done.complete(task);
        }

        @Override
        public void onError(String id, IMFileRequest request, Throwable error) {
            done.complete(error);
        }

        Object get() throws Exception {
            // Throws TimeoutException if neither callback fires within 20 seconds.
            return done.get(20, TimeUnit.SECONDS);
        }
    }

    /** The file records by file key, in memory (the app keeps them in its common database). */
    static class Records extends ConcurrentHashMap<String, IMFileStateInfo> implements DatabaseProvider {
        public IMFileStateInfo queryForId(String fileKey) {
            return get(fileKey);
        }

        public void saveFileState(IMFileStateInfo info) {
            // saveFileState overwrites any record under the same key, while
            // insertFileStateIfAbsent keeps the first one stored.
            put(info.fileKey, info);
        }

        public void insertFileStateIfAbsent(IMFileStateInfo info) {
            putIfAbsent(info.fileKey, info);
        }
    }

    @Before
    public void setUp() throws Exception {
        new Random(19).nextBytes(bytes);
        sent = folder.newFile("report.bin");
        Files.write(sent.toPath(), bytes);
        // The option is static, so each test repoints downloads into its own temporary folder.
        FileSDK.getOption().downloadDir = folder.newFolder("down").getPath();
    }

    @After
    public void tearDown() {
        // The v4 test turns the v5 sender off. Without this line, later tests would inherit that
        // setting from the shared SDK state.
        FileSDK.useV5Sender(true);
        server4.stop();
        server5.stop();
    }

    /** Starts the SDK as MIMClient does, on the stand-in's port, with the IM bucket login hands out. */
    private void startSdk(int port) throws InterruptedException {
        FileSDK.HOST = "127.0.0.1";
        FileSDK.PORT = port;
        // HOST and PORT are static fields read by init, so they must be set before it.
        FileSDK.init(null);
        while (FileSDK.getFileClientRec() == null || FileSDK.getFileClientRec().port != port) Thread.sleep(10);
        bucket = FileSDK.getBucket(From.IM);
        bucket.setId("7");
        bucket.setRole("1");
        bucket.setSalt("salt");
    }

    @Test
    public void v5FileIsDownloadedAsUploaded() throws Exception {
        // start(0) hands back the port the server listens on, and startSdk uses it.
        startSdk(server5.start(0));
        Result upload = new Result();
        FileTransferManager.getInstance().addUploadRequest(new UploadRequestV5(sent.getPath(), "/im/report", bucket, "msg", upload));
        assertTrue(upload.get() instanceof IMFileTask);

        Result download = new Result();
        File received = new File(folder.getRoot(), "received.bin");
        FileTransferManager.getInstance().addDownloadRequest(new DownloadRequestV5("/im/report", bucket, received.getPath(), "msg", download));
        assertTrue(download.get() instanceof IMFileTask);
        assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
    }

    @Test
    public void v4FileIsDownloadedAsUploaded() throws Exception {
        // Set before startSdk, so init already sees the v4 sender.
        FileSDK.useV5Sender(false);
        startSdk(server4.start(0));
        Result upload = new Result();
        FileTransferManager.getInstance().addUploadRequest(new UploadRequest(sent.getPath(), "bob", "msg", upload));
        // The v4 download is addressed by the upload task's request id, not by a path.
        String taskId = ((IMFileTask) upload.get()).getRequestId();

        Result download = new Result();
        // No target path is given, so the file's location is read from the finished task below.
        FileTransferManager.getInstance().addDownloadRequest(new DownloadRequest(taskId, null, false, "msg", Collections.singletonList(download)));
        IMFileTask task = (IMFileTask) download.get();
        assertArrayEquals(bytes, Files.readAllBytes(new File(task.getFilePath()).toPath()));
    }

    @Test
    public void uploadOverAnotherFilesKeyIsReportedFailed() throws Exception {
        startSdk(server5.start(0));
        Result first = new Result();
        FileTransferManager.getInstance().addUploadRequest(new UploadRequestV5(sent.getPath(), "/im/taken", bucket, "msg", first));
        // The result is not checked here; this upload only has to occupy the key before the second
        // one.
        first.get();

        File other = folder.newFile("other.bin");
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        Result second = new Result();
        FileTransferManager.getInstance().addUploadRequest(new UploadRequestV5(other.getPath(), "/im/taken", bucket, "msg", second));
        Object error = second.get();
        assertTrue(error instanceof ImFileException);
        // The second upload sends different bytes under the key the first already holds.
        assertEquals(18009, ((ImFileException) error).getCode());
    }

    /** A file sent from here is opened from its local copy; when the file link is released later, that done download is not recorded as failed. */
    @Test
    public void localCopyIsNotFailedWhenTheLinkIsReleased() throws Exception {
        startSdk(server5.start(0));
        Records records = new Records();
        // Replaces the SDK's store so the record written for this key can be read back after
        // release.
        FileSDK.dbHelper = records;
        Result upload = new Result();
        FileTransferManager.getInstance().addUploadRequest(new UploadRequestV5(sent.getPath(), "/im/kept", bucket, "msg", upload));
        assertTrue(upload.get() instanceof IMFileTask);

        Result download = new Result();
        File copy = new File(folder.getRoot(), "copy.bin");
        FileTransferManager.getInstance().addDownloadRequest(new DownloadRequestV5("/im/kept", bucket, copy.getPath(), "msg", download));
        assertTrue(download.get() instanceof IMFileTask);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        FileSDK.release();
        // The record under the upload key must still carry error code 0 after release.
        assertEquals(0, records.get("/im/kept").errorCode);
    }
}
