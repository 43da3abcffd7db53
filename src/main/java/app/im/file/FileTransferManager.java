/*
 * Routes file upload and download requests to one of two transfer queues, keeps the live requests
 * in RequestCache under their request id, and reports each stage to an ordered list of
 * TaskHandlers. UploadRequest and DownloadRequest go through TransferQueue and every other request
 * type goes through TransferQueue2. The manager subscribes to both queues' event streams when
 * getInstance first builds it. Start and progress notices only read the cached requests.
 * Completion, cancel and failure take them out, so once taken a request gets no further final
 * callback. Queues and cache are static and shared, and handlers is filled before the singleton is
 * published.
 */
package app.im.file;

import com.drarezo.im.api.manager.IMTime;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.IMFileLocalError;
import com.drarezo.imfile.type.TranMethod;
import com.branoro.utils.FileUtil;
import com.drarezo.imfile.utils.IMCoreTextUtils;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.ProfileUtil;

import im.file.transfer.cache.RequestCache;

import im.file.transfer.listener.DebugTaskHandler;
import im.file.transfer.listener.FileStateRecorder;
import im.file.transfer.listener.ListenerNotifier;
import im.file.transfer.listener.ProgressTaskHandler;
import im.file.transfer.listener.TaskHandler;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件传输
 */

public class FileTransferManager {
  /**
   * Log prefixes pairing a direction and a step with the command number in decimal and hex.
   */
  public static final String LOG_SEND_CMD51 = ">>>> send (文件上传请求) cmd(51 0x33):";
  public static final String LOG_RECV_CMD52 = "<<<< rec (上传,获取文件信息) cmd(52 0x34):";
  public static final String LOG_SEND_CMD54 = ">>>> send (上传,文件数据响应) cmd(54 0x36):";
  public static final String LOG_RECV_CMD53 = "<<<< rec (上传,文件数据请求) cmd(53 0x35):";
  public static final String LOG_RECV_CMD58 = "<<<< rec (成功) cmd(58 0x3A):";
  public static final String LOG_SEND_CMD55 = ">>>> send (文件信息请求) cmd(55 0x37):";
  public static final String LOG_RECV_CMD56 = "<<<< rec (文件信息响应) cmd(56 0x38):";
  public static final String LOG_SEND_DOWN_CMD53 = ">>>> send (下载,文件数据请求) cmd(53 0x35):";
  public static final String LOG_RECV_DOWN_CMD54 = "<<<< rec (下载,文件数据响应) cmd(54 0x36):";

  public static final String LOG_SEND_CMD59 = ">>>> send (文件拷贝请求) cmd(59 0x3B):";
  public static final String LOG_RECV_CMD60 = "<<<< rec (文件拷贝响应) cmd(60 0x3C):";

  public static final String LOG_SEND_CMD37 = "<<<< send 修改状态 cmd(37 0x39):";


  public volatile static FileTransferManager instance;
  public final List<TaskHandler> handlers = new ArrayList<>();
  /**
   * Wraps a single daemon worker thread. Its queue is unbounded, so tasks are rejected essentially
   * only after shutdown, and DiscardPolicy then drops them without an error.
   */
  public final Scheduler scheduler;

  public FileTransferManager() {
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1,
        0L, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(),
        new BasicThreadFactory.Builder().namingPattern("File-QUEUE-POP-%d").daemon(true)
            .build(), new ThreadPoolExecutor.DiscardPolicy());
    this.scheduler = Schedulers.from(threadPoolExecutor);
  }

  /**
   * A request id can name both an upload and a download, so both sides are stopped. A side with
   * nothing cached only has its queues cleared of the id.
   */
  public static void cancelTask(final String requestId) {
    getInstance().stopUpload(requestId);
    getInstance().stopDownload(requestId);
  }

  /**
   * Each request under the tags is first marked canceled through FileRequestSender and then
   * stopped by type. A request that is both an upload and a download request is stopped on both
   * sides.
   */
  public static void cancelTasks(Object tags) {
    List<IMFileRequest> requests = TransferQueue2.getRequestsByTag(tags);
    for (IMFileRequest request : requests) {
      FileRequestSender.markCanceled(request);
      if (request instanceof ITcpUploadRequest) {
        getInstance().stopUpload(request.getId());
      }
      if (request instanceof ITcpDownloadRequest) {
        getInstance().stopDownload(request.getId());
      }
    }
  }

  /**
   * 取消标签对应的下载
   */
  public static void cancelDownloads(Object tags) {
    // Unlike cancelTasks, nothing is marked canceled here. Only download requests are stopped, so
    // uploads under the same tags keep going.
    List<IMFileRequest> requests = TransferQueue2.getRequestsByTag(tags);
    for (IMFileRequest request : requests) {
      if (request instanceof ITcpDownloadRequest) {
        getInstance().stopDownload(request.getId());
      }
    }
  }

  public static void cancelDownload(final String requestId) {
    getInstance().stopDownload(requestId);
  }

  /**
   * A missing file is reported with a FileNotFoundException straight to the request's own
   * listeners, bypassing the handler list, and the method returns false. A null listener list
   * means no one hears of it.
   */
  private boolean checkFileExists(ITcpUploadRequest uploadRequest) {
    File file = new File(uploadRequest.getFilePath());
    if (!file.exists()) {
      FileLog.e(uploadRequest.getFilePath() + " is not exist!");
      List<IUploadListener> listeners = uploadRequest.getListeners();
      if (listeners != null) {
        for (IUploadListener listener : listeners) {
          listener.onError(uploadRequest.getFilePath(), uploadRequest, new FileNotFoundException());
        }
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Milliseconds from IMTime, truncated to whole seconds: 12,999 ms gives 12.
   */
  public static int currentTimeSeconds() {
    return (int) (IMTime.currentTimeMillis() / 1000);
  }

  public static FileTransferManager getInstance() {
    if (instance == null) {
      synchronized (FileTransferManager.class) {
        if (instance == null) {
          // Held in a local until subscribeEvents has hooked the queues and filled handlers, so no
          // thread reads a half-built manager through the volatile field.
          FileTransferManager manager = new FileTransferManager();
          manager.subscribeEvents();
          instance = manager;
        }
      }
    }
    return instance;
  }

  private void subscribeEvents() {
    // Subscribed on this thread, before getInstance publishes the manager: the relays do not
    // replay, so a request queued before its subscriber is there would never be sent.
    TransferQueue.uploadEvents()
        .subscribe(uploadRequest -> {
          // Each TransferQueue upload gets a fresh sequence number, which is recorded against its
          // file path before the send starts.
          int sequenceNumber = ProfileUtil.incrementAndGet7f();
          TransferQueue.putSequenceTask(sequenceNumber, uploadRequest.getFilePath());
          FileTransferRequests.sendFile(sequenceNumber, uploadRequest);
        });


    TransferQueue.downloadEvents()
        .subscribe(new Consumer<DownloadRequest>() {
          @Override
          public void accept(DownloadRequest downloadRequest) throws Exception {
            // Downloads also get a fresh sequence number, but no sequence-to-path entry is
            // recorded.
            int sequenceNumber = ProfileUtil.incrementAndGet7f();
            FileTransferRequests.receiveFile(sequenceNumber, downloadRequest);
          }
        });

    TransferQueue2.uploadEvents()
        .subscribe(new Consumer<ITcpUploadRequest>() {
          @Override
          public void accept(ITcpUploadRequest tcpUploadRequest) throws Exception {
            // Only UploadRequestV5 is acted on. Any other type emitted here is dropped without a
            // callback.
            if (tcpUploadRequest instanceof UploadRequestV5) {
              FileRequestSender.uploadFile((UploadRequestV5) tcpUploadRequest);
            }
          }
        });

    TransferQueue2.downloadEvents()
        .subscribe(new io.reactivex.functions.Consumer<ITcpDownloadRequest>() {
          @Override
          public void accept(ITcpDownloadRequest tcpDownloadRequest) throws Exception {
            // Version-5 downloads start by fetching file info. Other types are dropped without a
            // callback.
            if (tcpDownloadRequest instanceof DownloadRequestV5) {
              FileRequestSender.fetchFileInfo((DownloadRequestV5) tcpDownloadRequest);
            }
          }
        });

    // 添加处理器
    if (FileSDK.isDebug()) {
      handlers.add(new DebugTaskHandler());
    }
    if (FileSDK.withDB) {
      handlers.add(new FileStateRecorder());
    }
    handlers.add(new ListenerNotifier());
    handlers.add(new ProgressTaskHandler());
  }

  /**
   * The suffix test is case-sensitive, so "photo.PNG" or a .gif file gets no thumbnail flag.
   */
  private boolean isImageFile(String path) {
    return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg");
  }

  /**
   * Every handler's onPre runs, even after one has returned true, and the request counts as
   * handled if any did. Download requests are offered as DOWNLOAD and all others as UPLOAD.
   */
  private boolean handleRequest(IMFileRequest request) {
    boolean handled = false;
    for (TaskHandler handler : handlers) {
      TranMethod method = TranMethod.UPLOAD;
      if (request instanceof ITcpDownloadRequest) {
        method = TranMethod.DOWNLOAD;
      }
      if (handler.onPre(request, method)) {
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Sends progress for a task to each handler in turn, and each handler sees every cached upload
   * request of the task's id before the next one runs. If no set is cached, or it was taken in the
   * meantime, the remaining handlers are skipped.
   */
  public void notifyUploadTask(IMFileTask request) {
    for (TaskHandler handler : handlers) {
      Set<ITcpUploadRequest> uploadRequestSet = RequestCache.getUploadRequests(request.getRequestId());
      if (uploadRequestSet == null) {
        return;
      }
      for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
        if (uploadRequest != null) {
          handler.onProcess(uploadRequest, TranMethod.UPLOAD, request);
        }
      }
    }
  }

  /**
   * Same fan-out as notifyUploadTask, but it calls onStart and looks up the requests by the given
   * id.
   */
  public void notifyUploadTaskById(String requestId, IMFileTask request) {
    for (TaskHandler handler : handlers) {
      Set<ITcpUploadRequest> uploadRequestSet = RequestCache.getUploadRequests(requestId);
      if (uploadRequestSet == null) {
        return;
      }
      for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
        if (uploadRequest != null) {
          handler.onStart(uploadRequest, TranMethod.UPLOAD, request);
        }
      }
    }
  }

  /**
   * The order of steps matters. A missing file stops here after its listeners are told, and a
   * request claimed by a handler stops before anything is cached. Only then is the request flagged
   * for a thumbnail, cached and queued.
   */
  public void addUploadRequest(ITcpUploadRequest uploadRequest) {
    if (!checkFileExists(uploadRequest)) {
      return;
    }
    if (handleRequest(uploadRequest)) {
      return;
    }
    if (isImageFile(uploadRequest.getFilePath())) {
      uploadRequest.setNeedThum(true);
    }

    // Cached before queueing so the notify, complete, stop and fail paths, which find requests by
    // id, can reach it once the queue hands it on.
    RequestCache.addUploadRequest(uploadRequest);
    if (uploadRequest instanceof UploadRequest) {
      TransferQueue.addUpload((UploadRequest) uploadRequest);
    } else {
      TransferQueue2.enqueueUpload(uploadRequest);
    }
  }

  /**
   * Looks up an earlier finished download with this request id in the database. The target path is
   * a hit if the file exists and matches the recorded MD5. Otherwise the recorded file is a hit if
   * it matches, and it is copied to the target path when the two paths differ. Example: the record
   * points at A, the request wants B, no file is at B and A is intact, so A is copied to B and the
   * record is returned. No record, an empty MD5, a mismatch or any exception yields null.
   */
  public IMFileStateInfo findCompletedDownload(ITcpDownloadRequest downloadRequest) {
    try {
      IMFileStateInfo localFile = FileSDK.getDBHelper().queryForId(
          downloadRequest.getId());
      if (localFile != null) {
        if (!IMCoreTextUtils.isEmpty(localFile.getMd5())) {
          String path = localFile.getFilePath();
          final File file = new File(downloadRequest.getFilePath());
          if (file.exists() && localFile.getMd5().equals(McFileMD5.fileMd5(file))) {
            return localFile;
          } else {
            final File recordedFile = new File(path);
            if (localFile.getMd5().equals(McFileMD5.fileMd5(recordedFile))) {
              if (path.equals(downloadRequest.getFilePath())) {
                return localFile;
              } else {
                FileUtil.copy(recordedFile, downloadRequest.getFilePath());
                return localFile;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A local hit sends onSuccess to every handler with a new FileTaskInfoV5 and skips the cache and
   * the queue, so the finished request is not reported again. Otherwise the request is cached
   * before it is queued.
   */
  public void addDownloadRequest(ITcpDownloadRequest downloadRequest) {
    // A handler that claims the request takes it over entirely, with no local lookup, no caching
    // and no queueing.
    if (handleRequest(downloadRequest)) {
      return;
    }

    IMFileStateInfo localFile = findCompletedDownload(downloadRequest);
    if (localFile != null) {
      for (TaskHandler handler : handlers) {
        handler.onSuccess(downloadRequest, TranMethod.DOWNLOAD,
            new FileTaskInfoV5(downloadRequest));
      }
      return;
    }

    RequestCache.addDownloadRequest(downloadRequest);
    if (downloadRequest instanceof DownloadRequest) {
      TransferQueue.addDownload((DownloadRequest) downloadRequest);
    } else {
      TransferQueue2.enqueueDownload(downloadRequest);
    }
  }

  /**
   * Finishes one side of a task. The task is removed from TransferQueue, or from TransferQueue2
   * when the first has none. If neither queue holds it, nothing is reported and the cached
   * requests stay.
   */
  public void completeTask(String requestId, TranMethod method) {
    IMFileTask task = TransferQueue.cancelTask(requestId);
    if (task == null) {
      task = TransferQueue2.removeTask(requestId);
    }

    if (task != null) {
      // A finished version-5 download is checked against its expected MD5. On a mismatch the file
      // is deleted and failDownload takes the cached requests, so handlers get onError and never
      // onSuccess.
      if (method == TranMethod.DOWNLOAD && task instanceof FileTaskInfoV5) {
        String taskMd5 = ((FileTaskInfoV5) task).getMd5();
        String fileMd5 = McFileMD5.fileMd5(task.getFilePath());
        if (!IMCoreTextUtils.equals(taskMd5, fileMd5, false)) {
          new File(task.getFilePath()).delete();
          failDownload(task.getRequestId(),
              new IMFileLocalError("download file fileMd5 is Error. taskMd5:" + taskMd5 + ",fileMd5:" + fileMd5));
          return;
        }
      }

      // take removes the sets, so each request gets onSuccess once and a repeat call reports
      // nothing. Only the method's own side is taken: an upload and a download of one file key
      // share the id, and a download queued as the upload ends is not done.
      Set<ITcpUploadRequest> uploadRequestSet =
          method == TranMethod.UPLOAD ? RequestCache.takeUploadRequests(requestId) : null;
      if (uploadRequestSet != null) {
        for (TaskHandler handler : handlers) {
          for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
            if (uploadRequest != null) {
              handler.onSuccess(uploadRequest, TranMethod.UPLOAD, task);
            }
          }
        }
      }
      final Set<ITcpDownloadRequest> downloadRequestSet =
          method == TranMethod.DOWNLOAD ? RequestCache.takeDownloadRequests(requestId) : null;
      if (downloadRequestSet != null) {
        for (TaskHandler handler : handlers) {
          for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
            if (downloadRequest != null) {
              handler.onSuccess(downloadRequest, TranMethod.DOWNLOAD, task);
            }
          }
        }
      }
    }
  }

  /**
   * Drops the id from both download queues, then takes its cached requests and gives every handler
   * onCancel for each one. With nothing cached, the queue removal is all that happens.
   */
  public void stopDownload(String requestId) {
    TransferQueue.cancelDownload(requestId);
    TransferQueue2.removeDownload(requestId);

    final Set<ITcpDownloadRequest> downloadRequestSet =
        RequestCache.takeDownloadRequests(requestId);
    if (downloadRequestSet == null) {
      return;
    }
    for (TaskHandler handler : handlers) {
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest != null) {
          handler.onCancel(downloadRequest, TranMethod.DOWNLOAD);
        }
      }
    }
  }

  /**
   * Synchronized on the manager, as is disconnectUploads, so the two sweeps never interleave; the
   * other methods take no lock. Both queues are cleared first, then every cached download of any
   * id gets onError with a disconnect exception.
   */
  public synchronized void disconnectDownloads() {
    TransferQueue.clearDownloads();
    TransferQueue2.clearDownloads();
    final Set<ITcpDownloadRequest> downloadRequestSet =
        RequestCache.drainDownloadRequests();
    for (TaskHandler handler : handlers) {
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest != null) {
          handler.onError(downloadRequest, TranMethod.DOWNLOAD,
              new RuntimeException("文件链接已断开"));
        }
      }
    }
  }

  /**
   * Same steps as stopDownload, but it reports onError with the given throwable. completeTask
   * calls it when the MD5 check fails.
   */
  public void failDownload(String requestId, Throwable throwable) {
    TransferQueue.cancelDownload(requestId);
    TransferQueue2.removeDownload(requestId);

    final Set<ITcpDownloadRequest> downloadRequestSet =
        RequestCache.takeDownloadRequests(requestId);
    if (downloadRequestSet == null) {
      return;
    }
    for (TaskHandler handler : handlers) {
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest != null) {
          handler.onError(downloadRequest, TranMethod.DOWNLOAD, throwable);
        }
      }
    }
  }

  /**
   * Download counterpart of notifyUploadTask: onProcess for each cached request, one handler at a
   * time, ending at the first handler that finds no cached set.
   */
  public void notifyDownloadTask(IMFileTask request) {
    for (TaskHandler handler : handlers) {
      Set<ITcpDownloadRequest> downloadRequestSet = RequestCache.getDownloadRequests(request.getRequestId());
      if (downloadRequestSet == null) {
        return;
      }
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest != null) {
          handler.onProcess(downloadRequest, TranMethod.DOWNLOAD, request);
        }
      }
    }
  }

  /**
   * Download counterpart of notifyUploadTaskById: onStart for the requests cached under the given
   * id.
   */
  public void notifyDownloadTaskById(String requestId, IMFileTask request) {
    for (TaskHandler handler : handlers) {
      Set<ITcpDownloadRequest> downloadRequestSet = RequestCache.getDownloadRequests(requestId);
      if (downloadRequestSet == null) {
        return;
      }
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest != null) {
          handler.onStart(downloadRequest, TranMethod.DOWNLOAD, request);
        }
      }
    }
  }

  /**
   * Readies the target and temp files for a version-5 download. If renameConflict gives another
   * path for the target, every cached DownloadRequestV5 of this id is pointed at it. An existing
   * temp file sets the resume offset to its size, so a 4096-byte leftover resumes at byte 4096.
   * Otherwise an empty temp file is created and the offset is left unchanged. Returns true
   * whenever it does not throw, and I/O errors from file creation propagate.
   */
  public boolean prepareDownloadFile(FileTaskInfoV5 request) throws IOException {
    String filePath = FileUtil.renameConflict(request.getFilePath());
    if (!filePath.equals(request.getFilePath())) {
      final Set<ITcpDownloadRequest> downloadRequestSet = RequestCache.getDownloadRequests(request.getRequestId());
      for (ITcpDownloadRequest downloadRequest : downloadRequestSet) {
        if (downloadRequest instanceof DownloadRequestV5) {
          // 重命名下载文件
          ((DownloadRequestV5) downloadRequest).setFilePath(filePath);
        }
      }
    }

    final String tempPath = FileSDK.getOption().getDownloadTempPath(request);

    File tempFile = new File(tempPath);
    // Parent folders are created first so that createNewFile does not fail on a missing directory.
    tempFile.getParentFile().mkdirs();
    // 置偏移量
    if (tempFile.exists()) {
      request.setOffset(FileUtil.getFileSize(tempPath));
    } else {
      tempFile.createNewFile();
    }
    return true;
  }

  /**
   * Upload counterpart of stopDownload: both upload queues drop the id, then every handler gives
   * onCancel for each cached upload request.
   */
  public void stopUpload(String requestId) {
    TransferQueue2.removeUpload(requestId);

    TransferQueue.cancelUpload(requestId);
    final Set<ITcpUploadRequest> uploadRequestSet = RequestCache.takeUploadRequests(requestId);
    if (uploadRequestSet == null) {
      return;
    }
    for (TaskHandler handler : handlers) {
      for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
        if (uploadRequest != null) {
          handler.onCancel(uploadRequest, TranMethod.UPLOAD);
        }
      }
    }
  }

  /**
   * Clears both upload queues, then every cached upload of any id gets onError with a disconnect
   * exception.
   */
  public synchronized void disconnectUploads() {
    TransferQueue.clearUploads();
    TransferQueue2.clearUploads();
    final Set<ITcpUploadRequest> uploadRequestSet = RequestCache.drainUploadRequests();
    for (TaskHandler handler : handlers) {
      for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
        if (uploadRequest != null) {
          handler.onError(uploadRequest, TranMethod.UPLOAD, new RuntimeException("文件链接已断开"));
        }
      }
    }
  }

  /**
   * Same steps as stopUpload, but it reports onError with the given throwable.
   */
  public void failUpload(String requestId, Throwable throwable) {
    TransferQueue.cancelUpload(requestId);
    TransferQueue2.removeUpload(requestId);
    final Set<ITcpUploadRequest> uploadRequestSet = RequestCache.takeUploadRequests(requestId);
    if (uploadRequestSet == null) {
      return;
    }
    for (TaskHandler handler : handlers) {
      for (ITcpUploadRequest uploadRequest : uploadRequestSet) {
        if (uploadRequest != null) {
          handler.onError(uploadRequest, TranMethod.UPLOAD, throwable);
        }
      }
    }
  }
}
