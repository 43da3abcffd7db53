/*
 * Queues upload and download requests and starts each one only when a running slot is free, with
 * at most FileSDK.DEFAULT_MAX_CHANNEL_COUNT running per direction. Downloads are keyed by task id
 * and uploads by file path, both in the wait deques and in the running maps. Starting a request
 * pops it from its deque, reserves its key in the running map with a null value, and emits it on
 * eventRelay. Subscribers to downloadEvents or uploadEvents then begin the work and fill in the
 * task info through putDownloading or putUploading. Cancelling a running task frees its slot and
 * starts the next request in line.
 */
package app.im.file;

import com.jakewharton.rxrelay2.PublishRelay;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.type.TranMethod;

import com.jakewharton.rxrelay2.Relay;
import im.file.transfer.cache.RequestCache;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class TransferQueue {
    /**
     * Wait queues ordered first-in first-out: add appends at the tail and pop takes from the head.
     */
    public static final Deque<UploadRequest> uploadWaitQueue = new ConcurrentLinkedDeque<>();
    public static final Deque<DownloadRequest> downloadWaitQueue = new ConcurrentLinkedDeque<>();

    // running tasks; a null value reserves a slot until the task info is known
    public static final Map<String, FileTaskInfo> uploadingTasks = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, FileTaskInfo> downloadingTasks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps a packet sequence number to the channel that sent it; clearUploads empties it,
     * clearDownloads does not.
     */
    public static final Map<Integer, String> sequenceTaskIds = new ConcurrentHashMap<>();

    /**
     * toSerialized makes calls to accept from different threads deliver events one at a time.
     */
    public static final Relay<Object> eventRelay = PublishRelay.create().toSerialized();

    /**
     * 添加下载请求，如果任务已经添加过或者等待队列已经存在该任务，返回 true
     *
     * @param request 下载请求
     * @return 任务已经存在
     */
    public synchronized static boolean addDownload(DownloadRequest request) {
        // A request counts as a duplicate when its task id is waiting or already holds a running
        // slot; only new requests are queued, and the return value reports the duplicate case.
        boolean exist = isDuplicateDownload(request);
        if (!exist) {
            downloadWaitQueue.add(request);
            startNextDownload();
        }
        return exist;
    }

    /**
     * 添加上传请求，如果任务已经添加过或者等待队列已经存在该任务，返回 true
     *
     * @param request 上传请求
     * @return 任务已经存在
     */
    public synchronized static boolean addUpload(UploadRequest request) {
        // Upload duplicates are matched by file path, so a second request for the same path is not
        // queued while the first is waiting or running.
        boolean exist = isDuplicateUpload(request);
        if (!exist) {
            uploadWaitQueue.add(request);
            startNextUpload();
        }
        return exist;
    }

    public static void putDownloading(String channel, FileTaskInfo info) {
        downloadingTasks.put(channel, info);
    }

    public static void putSequenceTask(int sequence, String channel) {
        sequenceTaskIds.put(sequence, channel);
    }

    public static void putUploading(String channel, FileTaskInfo info) {
        uploadingTasks.put(channel, info);
    }

    public static void clearAll() {
        downloadWaitQueue.clear();
        clearUploads();
        clearDownloads();
    }

    public static void clearDownloads() {
        downloadWaitQueue.clear();
        downloadingTasks.clear();
    }

    public static void clearUploads() {
        uploadWaitQueue.clear();
        uploadingTasks.clear();
        sequenceTaskIds.clear();
    }

    public static String removeSequenceTask(int sequence) {
        // Returns null when the sequence was never recorded or was already removed.
        String seqTask = sequenceTaskIds.get(sequence);
        sequenceTaskIds.remove(sequence);
        return seqTask;
    }

    public static FileTaskInfo findByTaskId(String taskId) {
        // Iterating a Collections.synchronizedMap view requires holding the map's lock, or a
        // concurrent put could break the loop.
        synchronized (uploadingTasks) {
            for (FileTaskInfo info : uploadingTasks.values()) {
                // Entries that are only reserved still hold null and are skipped, so a task that
                // has just started is not found yet.
                if (info != null && taskId.equals(info.getTaskId())) {
                    return info;
                }
            }
        }
        return null;
    }

    public static FileTaskInfo getDownloadingTask(String channel) {
        return downloadingTasks.get(channel);
    }

    /**
     * Any channel missing from the downloading map is reported as UPLOAD, including channels that
     * are in neither map.
     */
    public static TranMethod getTranMethod(String channel) {
        TranMethod method;
        if (downloadingTasks.containsKey(channel)) {
            method = TranMethod.DOWNLOAD;
        } else {
            method = TranMethod.UPLOAD;
        }
        return method;
    }

    public static FileTaskInfo getUploadingTask(String channel) {
        return uploadingTasks.get(channel);
    }

    public static boolean isDuplicateDownload(DownloadRequest request) {
        for (DownloadRequest dq : downloadWaitQueue) {
            if (request.getTaskId().equals(dq.getTaskId())) {
                return true;
            }
        }
        return downloadingTasks.containsKey(request.getTaskId());
    }

    public static boolean isDuplicateUpload(UploadRequest request) {
        for (UploadRequest uq : uploadWaitQueue) {
            if (request.getFilePath().equals(uq.getFilePath())) {
                return true;
            }
        }
        return uploadingTasks.containsKey(request.getFilePath());
    }

    public static boolean isThumbRequest(String filePath) {
        try {
            // Any failure gives false: a missing or empty cached list, or a cached request that is
            // not an ITcpDownloadRequest.
            ITcpDownloadRequest request = (ITcpDownloadRequest) RequestCache.getDownloadRequests(filePath).iterator().next();
            return request.isThumRequest();
        } catch (Exception e) {
            return false;
        }
    }

    public static Observable<DownloadRequest> downloadEvents() {
        return eventRelay.ofType(DownloadRequest.class);
    }

    public static Observable<UploadRequest> uploadEvents() {
        return eventRelay.ofType(UploadRequest.class);
    }

    /**
     * Cancels the running or waiting task with this id. The download side is tried first, and the
     * upload side is also tried whenever the download map held no info for the id. A null return
     * can also mean the task was only reserved.
     */
    public static FileTaskInfo cancelTask(String id) {
        FileTaskInfo task = getDownloadingTask(id);
        cancelDownload(id);
        if (task == null) {
            task = getUploadingTask(id);
            cancelUpload(id);
        }
        return task;
    }

    public static void cancelDownload(String id) {
        // Removing a running download frees one slot, so the next waiting download is started at
        // once.
        if (downloadingTasks.containsKey(id)) {
            downloadingTasks.remove(id);
            startNextDownload();
        } else {
            // A waiting request is removed only at its first match, and nothing new is started,
            // because no slot was freed.
            Iterator<DownloadRequest> iterator = downloadWaitQueue.iterator();
            while (iterator.hasNext()) {
                if (id.equals(iterator.next().getTaskId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public static void cancelUpload(String id) {
        if (uploadingTasks.containsKey(id)) {
            uploadingTasks.remove(id);
            startNextUpload();
        } else {
            Iterator<UploadRequest> iterator = uploadWaitQueue.iterator();
            while (iterator.hasNext()) {
                // Waiting uploads are matched by file path, since that is the key uploads use.
                if (id.equals(iterator.next().getFilePath())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Starts at most one waiting download per call. The null value reserves the slot, so the size
     * check counts it before the task info is known.
     */
    public synchronized static void startNextDownload() {
        if (downloadingTasks.size() < FileSDK.DEFAULT_MAX_CHANNEL_COUNT
                && !downloadWaitQueue.isEmpty()) {
            DownloadRequest request = downloadWaitQueue.pop();
            downloadingTasks.put(request.getTaskId(), null);
            eventRelay.accept(request);
        }
    }

    public synchronized static void startNextUpload() {
        if (uploadingTasks.size() < FileSDK.DEFAULT_MAX_CHANNEL_COUNT
                && !uploadWaitQueue.isEmpty()) {
            UploadRequest request = uploadWaitQueue.pop();
            // The upload slot is reserved under the file path, which is the key cancelUpload and
            // isDuplicateUpload look up.
            uploadingTasks.put(request.getFilePath(), null);
            eventRelay.accept(request);
        }
    }
}
