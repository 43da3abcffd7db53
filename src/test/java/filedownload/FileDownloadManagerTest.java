/*
 * Checks that a running FileDownloadManager task makes MamSdk.hasDownloadTask true. The download
 * targets a loopback server socket that never answers, so the task stays at work.
 * AppDriver.newProcess runs before each test, and startStandIns runs once per class.
 */
package filedownload;

import static org.junit.Assert.assertTrue;

import com.drarezo.mam.MamSdk;
import com.drarezo.start.AppDriver;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileDownloadManagerTest {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @BeforeClass
    public static void standIns() throws Exception {
        AppDriver.startStandIns();
    }

    /** A micro-app download at work, with none waiting behind it, counts as a download task. */
    @Test
    public void downloadAtWorkCountsAsDownloadTask() throws Exception {
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.zip");
        // a server that has not answered yet keeps the download at work
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FileDownloadManager manager = FileDownloadManager.getInstance();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/app.zip";
            manager.enqueue(manager.createTask(url, path.getPath(), new BaseDownloadListener() {}));
            // The fetcher's working id leaves ID_INVALID once the enqueued task has started.
            assertTrue(AppDriver.await(() -> manager.fetcher.getWorkingTaskId() != FileDownloadSerialQueue.ID_INVALID));
            assertTrue(MamSdk.hasDownloadTask());
            // Released before the try closes the socket, so the task is not ended first by a
            // closed connection.
            manager.release();
        }
    }
}
