/*
 * Uploads a 9 MiB seeded random file through UploadManager to the REST server that AppDriver
 * starts. The test then checks that the server stored exactly those bytes. A listener bridges the
 * upload callbacks to a future that the test waits on.
 */
package app.upload.cache;

import static org.junit.Assert.assertArrayEquals;

import com.branoro.oss.api.OssUploadListener;
import com.drarezo.start.AppDriver;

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

import app.module.oss.config.AppConfig;
import app.module.oss.config.OssConfig;
import app.upload.request.UploadRequest;
import app.upload.request.UploadState;
import stubs.rest.OssHandler;

/** UploadManager cuts a file into parts, sends them to the OSS server and has it join them. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileLargerThanOnePartIsStoredWhole() throws Exception {
        AppDriver.startStandIns();
        OssConfig config = new OssConfig();
        // The port is read from the system property, so startStandIns must have run first.
        config.setRestUrl("http://127.0.0.1:" + System.getProperty("mc.rest.port") + "/");
        config.setTransUrl(config.getRestUrl());
        config.setAppId("im");
        config.setAppKey("im-app-key");
        config.setBucket("chat");
        AppConfig.setOssConfig(config);
        // 9 × 1024 × 1024 = 9,437,184 bytes.
        byte[] bytes = new byte[9 * 1024 * 1024];
        new Random(51).nextBytes(bytes);
        File file = folder.newFile("report.bin");
        Files.write(file.toPath(), bytes);

        UploadRequest request = new UploadRequest(file.getPath(), "chat", "im", "alice");
        CompletableFuture<UploadRequest> done = new CompletableFuture<>();
        request.getListeners().add(new OssUploadListener() {
            public void onStart(UploadRequest r, UploadState s) { }
            public void onProcess(UploadRequest r, UploadState s) { }
            public void onSuccess(UploadRequest r, UploadState s) { done.complete(r); }
            // A failure completes the future exceptionally, so get below throws
            // ExecutionException. A cancel makes it throw CancellationException.
            public void onFail(UploadRequest r, UploadState s, Throwable e) { done.completeExceptionally(e); }
            public void onCancel(UploadRequest r) { done.cancel(false); }
        });
        UploadManager.INSTANCE.enqueue(request);
        done.get(30, TimeUnit.SECONDS);

        // The object key is app id, bucket and request id joined by slashes: with id "x" it is
        // "im/chat/x".
        assertArrayEquals(Files.readAllBytes(file.toPath()), OssHandler.objects.get("im/chat/" + request.getId()));
    }
}
