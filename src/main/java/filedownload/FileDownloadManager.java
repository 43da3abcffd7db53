/*
 * Configures FileDownloader and runs downloads one at a time. init builds an OkHttp client with
 * 30-second timeouts and adds a shared Md5Interceptor as a network interceptor. It then registers
 * the client with FileDownloader along with a foreground-service notification. The singleton feeds
 * tasks into a FileDownloadSerialQueue; takeTasks moves waiting tasks out of the queue into a
 * list, and requeueTasks puts that list back. getContentLength reads the interceptor's last
 * Content-Length header under a shared lock.
 */
package filedownload;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.drarezo.filedownloader.R;
import com.drarezo.filedownloader.http.Md5Interceptor;

import com.drarezo.util.DeviceUtils;
import com.drarezo.util.ResUtils;

import filedownload.okhttp.OkHttpConnection;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class FileDownloadManager {
    /**
     * Held only by getContentLength while it reads a header from the interceptor.
     */
    public static final Object lock = new Object();
    public static FileDownloadManager instance;

    /**
     * Created lazily by enqueue; takeTasks and clearTasks shut it down and set it to null.
     */
    public FileDownloadSerialQueue fetcher;
    /**
     * Tasks held outside the queue, from addTask or takeTasks; null when there are none.
     */
    public List<BaseDownloadTask> downloadTasks;

    /**
     * Set by initDownloader and replaced on every init; while it is null, getContentLength returns
     * 0.
     */
    public static Md5Interceptor md5Interceptor;

    public static final int CONNECT_TIMEOUT_SECONDS = 30;
    public static final int READ_TIMEOUT_SECONDS = 30;

    /**
     * Double-checked creation; release sets instance to null, so the next call builds a fresh
     * manager with an empty queue.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    public static Md5Interceptor getMd5Interceptor() {
        return md5Interceptor;
    }

    public static void init(Context context, boolean isNewOkHttpClient) {
        OkHttpClient.Builder okHttpClient = createOkHttpBuilder(context);
        initDownloader(context, okHttpClient, isNewOkHttpClient);
    }

    public static OkHttpClient.Builder createOkHttpBuilder(Context context) {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return okHttpClient;
    }

    public static void initDownloader(Context context, OkHttpClient.Builder okHttpClient, boolean isNewOkHttpClient) {
        md5Interceptor = new Md5Interceptor(context.getApplicationContext());
        okHttpClient.addNetworkInterceptor(md5Interceptor);

        String applicationName = DeviceUtils.getApplicationName(context);
        String title = context.getString(R.string.default_filedownloader_notification_title, applicationName);
        String content = context.getString(R.string.default_filedownloader_notification_content, applicationName);
        // Channel id, channel name and small icon are all read from theme attributes of the given
        // context.
        String channelId = ResUtils.getAttrString(context, R.attr.notificationChannelOtherId);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(ResUtils.getAttrResId(context, R.attr.appStatusIcon));

        FileDownloader.setupOnApplicationOnCreate((Application) context.getApplicationContext())
                .connectionCreator(new OkHttpConnection.Factory2(okHttpClient))
                .connectionCountAdapter((downloadId, url, path, totalLength) -> 1)
                .foregroundServiceConfig(new ForegroundServiceConfig.Builder()
                        .notificationChannelName(ResUtils.getAttrString(context, R.attr.notificationChannelOtherName))
                        .needRecreateChannelId(true)
                        .notification(notificationBuilder.build())
                        .build())
                .commit();
    }

    public void addTask(BaseDownloadTask task) {
        if (downloadTasks == null) {
            downloadTasks = new ArrayList<>();
        }
        downloadTasks.add(task);
    }

    public void release() {
        if (null != fetcher) {
            // Shutting down the queue stops its waiting tasks. pauseAll then pauses every
            // FileDownloader task, not only this queue's, and the singleton is dropped.
            fetcher.shutdown();
        }
        FileDownloader.getImpl().pauseAll();
        instance = null;
    }

    public void enqueue(BaseDownloadTask task) {
        if (fetcher == null) {
            fetcher = new FileDownloadSerialQueue();
        }
        fetcher.enqueue(task);
    }

    public long getContentLength() {
        if (md5Interceptor != null) {
            synchronized (lock) {
                try {
                    String contentLength = md5Interceptor.getHeader("Content-Length");
                    // For example, "1024" returns 1024; an empty value or "-1" falls through to 0,
                    // because isDigitsOnly rejects the sign.
                    if (!TextUtils.isEmpty(contentLength) && TextUtils.isDigitsOnly(contentLength)) {
                        return Long.parseLong(contentLength);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;

    }

    public boolean hasTasks() {
        return downloadTasks != null && downloadTasks.size() > 0;
    }

    /**
     * Counts as downloading when a fetcher exists and has a task at work or waiting; the waiting
     * count leaves out the task at work.
     */
    public boolean isDownloading() {
        // For example, with no working task (ID_INVALID) and 0 waiting, this returns false; a
        // working task or any waiting task makes it true.
        return !(fetcher == null || fetcher.getWorkingTaskId() == FileDownloadSerialQueue.ID_INVALID && fetcher.getWaitingTaskCount() == 0);
    }

    public BaseDownloadTask createTask(String url, String path, FileDownloadListener listener) {
        return FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setListener(listener);
    }

    /**
     * Returns null when no queue exists. Otherwise the tasks still waiting in the shut-down queue
     * are appended to any list already held, and that same list object is returned, so the caller
     * shares it with requeueTasks and clearTasks.
     */
    public List<BaseDownloadTask> takeTasks() {
        if (fetcher == null) {
            return null;
        }
        if (downloadTasks != null) {
            List<BaseDownloadTask> tasks = fetcher.shutdown();
            downloadTasks.addAll(tasks);
        } else {
            downloadTasks = fetcher.shutdown();
        }
        fetcher = null;
        return downloadTasks;
    }

    /**
     * 重新将任务添加到下载队列中并清空原任务列表
     */
    public void requeueTasks() {
        if (null == downloadTasks) {
            return;
        }
        for (BaseDownloadTask task : downloadTasks) {
            // reuse lets a task that already ran be started again; enqueue creates a new queue if
            // takeTasks removed the old one.
            task.reuse();
            enqueue(task);
        }
        // Setting the list to null makes a second call do nothing.
        downloadTasks = null;
    }

    public void clearTasks() {
        if (fetcher != null) {
            fetcher.shutdown();
            fetcher = null;
        }
        if (downloadTasks != null) {
            // Clearing before dropping the reference also empties a list that takeTasks handed out
            // earlier.
            downloadTasks.clear();
        }
        downloadTasks = null;
    }
}
