/*
 * Keeps process-wide FIFO queues of pending TCP upload and download requests and starts them as
 * slots free up, capping running tasks per direction at FileSDK.DEFAULT_MAX_CHANNEL_COUNT. A
 * request waits in a deque until startNextUpload or startNextDownload pops it into a running map
 * keyed by request id and publishes it on taskEvents, where uploadEvents and downloadEvents
 * subscribers receive it. Removing a running task frees its slot and starts the next waiter, so a
 * finished transfer must be removed through removeTask, removeUpload or removeDownload. The
 * synchronized methods share the class lock, so a duplicate check followed by an enqueue runs as
 * one step.
 */
package app.im.file;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.IMCoreTextUtils;

import im.file.transfer.cache.RequestCache;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 文件传输队列
 */
public class TransferQueue2 {
    /**
     * Added at the tail and popped from the head, so waiting uploads start in arrival order.
     */
    public static final Deque<ITcpUploadRequest> uploadWaitQueue = new ConcurrentLinkedDeque<>();//上传等待队列
    public static final Deque<ITcpDownloadRequest> downloadWaitQueue = new ConcurrentLinkedDeque<>();//下载等待队列
    /**
     * Running uploads keyed by request id; its size is what startNextUpload compares with the
     * channel limit.
     */
    public static final Map<String, FileTaskInfoV5> uploadTasks = new ConcurrentHashMap<>();//上传任务队列
    public static final Map<String, FileTaskInfoV5> downloadTasks = new ConcurrentHashMap<>();//下载任务队列
    /**
     * Receives each request at the moment it starts running; as a PublishRelay it only reaches
     * subscribers that were already subscribed.
     */
    public static final Relay<Object> taskEvents = PublishRelay.create().toSerialized();

    /**
     * 加入下载队列
     */
    public synchronized static boolean enqueueDownload(ITcpDownloadRequest request) {
        // Returns true when the id is already waiting or running and the request is dropped, and
        // false when it was queued, possibly starting at once.
        if (isDownloadDuplicate(request)) return true;
        downloadWaitQueue.add(request);
        startNextDownload();
        return false;
    }

    /**
     * 加入上传队列
     */
    public synchronized static boolean enqueueUpload(ITcpUploadRequest request) {
        if (isUploadDuplicate(request)) return true;
        uploadWaitQueue.add(request);
        startNextUpload();
        return false;
    }

    /**
     * Drops waiting and running entries of both directions without emitting events or starting
     * anything.
     */
    public synchronized static void clearAll() {
        uploadWaitQueue.clear();
        downloadWaitQueue.clear();
        uploadTasks.clear();
        downloadTasks.clear();
    }

    public synchronized static void clearDownloads() {
        downloadWaitQueue.clear();
        downloadTasks.clear();
    }

    public synchronized static void clearUploads() {
        uploadWaitQueue.clear();
        uploadTasks.clear();
    }

    /**
     * Searches running uploads only, matching the task's own request id rather than the map key,
     * and returns null when none matches.
     */
    public synchronized static FileTaskInfoV5 findByRequestId(String requestId) {
        Collection<FileTaskInfoV5> tasks = uploadTasks.values();
        for (FileTaskInfoV5 task : tasks) {
            if (requestId.equals(task.getRequestId())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Collects requests in the order waiting downloads, waiting uploads, running uploads, running
     * downloads; calling equals on the given tag means requests with a null tag are skipped.
     */
    public synchronized static List<IMFileRequest> getRequestsByTag(@NonNull Object tag) {
        List<IMFileRequest> requests = new ArrayList<>();

        ITcpDownloadRequest[] download = downloadWaitQueue.toArray(new ITcpDownloadRequest[0]);
        for (ITcpDownloadRequest ds : download) {
            if (tag.equals(ds.getTag())) {
                requests.add(ds);
            }
        }

        ITcpUploadRequest[] upload = uploadWaitQueue.toArray(new ITcpUploadRequest[0]);
        for (ITcpUploadRequest us : upload) {
            if (tag.equals(us.getTag())) {
                requests.add(us);
            }
        }

        Collection<FileTaskInfoV5> uploadTask = uploadTasks.values();
        for (FileTaskInfoV5 result : uploadTask) {
            if (tag.equals(result.getRequest().getTag())) {
                requests.add(result.getRequest());
            }
        }

        Collection<FileTaskInfoV5> downloadTask = downloadTasks.values();
        for (FileTaskInfoV5 result : downloadTask) {
            if (tag.equals(result.getRequest().getTag())) {
                requests.add(result.getRequest());
            }
        }

        return requests;
    }

    public synchronized static FileTaskInfoV5 getDownloadTask(String requestId) {
        return downloadTasks.get(requestId);
    }

    /**
     * Anything not running as a download, including unknown ids and downloads still waiting, is
     * reported as UPLOAD.
     */
    public synchronized static TranMethod getTranMethod(String requestId) {
        if (downloadTasks.containsKey(requestId)) {
            return TranMethod.DOWNLOAD;
        } else {
            return TranMethod.UPLOAD;
        }
    }

    public synchronized static FileTaskInfoV5 getUploadTask(String requestId) {
        return uploadTasks.get(requestId);
    }

    public synchronized static boolean isDownloadDuplicate(ITcpDownloadRequest request) {

        for (ITcpDownloadRequest ds : downloadWaitQueue) {
            if (request.getId().equals(ds.getId())) {
                return true;
            }
        }

        return downloadTasks.containsKey(request.getId());
    }

    public synchronized static boolean isUploadDuplicate(ITcpUploadRequest request) {

        for (ITcpUploadRequest us : uploadWaitQueue) {
            if (request.getId().equals(us.getId())) {
                return true;
            }
        }

        return uploadTasks.containsKey(request.getId());
    }

    /**
     * Only running tasks count; a request still in a wait queue gives false here but true from
     * isPending.
     */
    public synchronized static boolean isTaskRunning(String requestId) {
        if (downloadTasks.containsKey(requestId)) {
            return true;
        }

        return uploadTasks.containsKey(requestId);
    }

    /**
     * Reads RequestCache rather than this queue and uses whichever request the cached set iterates
     * first; a missing entry or an empty set throws inside the try and gives false.
     */
    public static boolean isThumbnailTask(String requestId) {
        try {
            ITcpDownloadRequest request = RequestCache.getDownloadRequests(requestId).iterator().next();
            return request.isThumRequest();
        } catch (Exception ex) {
        }
        return false;
    }

    public synchronized static boolean isPending(String requestId) {
        for (ITcpUploadRequest ur : uploadWaitQueue) {
            if (IMCoreTextUtils.equals(ur.getId(), requestId)) {
                return true;
            }
        }
        for (ITcpDownloadRequest dr : downloadWaitQueue) {
            if (IMCoreTextUtils.equals(dr.getId(), requestId)) {
                return true;
            }
        }
        return false;
    }

    public static Observable<ITcpDownloadRequest> downloadEvents() {
        return taskEvents.ofType(ITcpDownloadRequest.class);
    }

    public static Observable<ITcpUploadRequest> uploadEvents() {
        return taskEvents.ofType(ITcpUploadRequest.class);
    }

    /**
     * removeDownload runs even when no running download exists, so a waiting download with this id
     * is dropped and the upload side is still tried. Returns the running task removed, or null
     * when the id was only waiting or unknown.
     */
    public synchronized static IMFileTask removeTask(String requestId) {
        FileTaskInfoV5 task = getDownloadTask(requestId);
        removeDownload(requestId);
        if (task != null) {
            return task;
        }

        task = getUploadTask(requestId);
        removeUpload(requestId);
        return task;
    }

    /**
     * Removing a running download offers its freed slot to the next waiter; dropping a waiting
     * request starts nothing.
     */
    public synchronized static void removeDownload(String requestId) {
        if (downloadTasks.containsKey(requestId)) {
            downloadTasks.remove(requestId);
            startNextDownload();
            return;
        }

        for (ITcpDownloadRequest request : downloadWaitQueue) {
            if (requestId.equals(request.getId())) {
                downloadWaitQueue.remove(request);
                return;
            }
        }
    }

    public synchronized static void removeUpload(String requestId) {
        if (uploadTasks.containsKey(requestId)) {
            uploadTasks.remove(requestId);
            startNextUpload();
            return;
        }

        for (ITcpUploadRequest request : uploadWaitQueue) {
            if (requestId.equals(request.getId())) {
                uploadWaitQueue.remove(request);
                return;
            }
        }
    }

    /**
     * 运行下载任务
     */
    public synchronized static void startNextDownload() {
        // Each call starts at most one request: with a limit of 3, two running and two waiting,
        // the head request starts and one stays queued.
        if (downloadTasks.size() < FileSDK.DEFAULT_MAX_CHANNEL_COUNT && !downloadWaitQueue.isEmpty()) {
            ITcpDownloadRequest request = downloadWaitQueue.pop();
            // The task is stored before the event fires, so a subscriber that calls
            // getDownloadTask or isTaskRunning for this id finds it.
            downloadTasks.put(request.getId(), FileTaskInfoV5.parse(request));
            taskEvents.accept(request);
        }
    }

    /**
     * 运行发送任务
     */
    public synchronized static void startNextUpload() {
        // Counted separately from downloads, so each direction can run up to the limit at the same
        // time.
        if (uploadTasks.size() < FileSDK.DEFAULT_MAX_CHANNEL_COUNT && !uploadWaitQueue.isEmpty()) {
            ITcpUploadRequest request = uploadWaitQueue.pop();
            uploadTasks.put(request.getId(), FileTaskInfoV5.parse(request));
            taskEvents.accept(request);
        }
    }
}
