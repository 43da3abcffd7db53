/*
 * Handles responses of the older file protocol and links them to tasks held in TransferQueue.
 * Uploads are stored under their file path, and downloads are stored under their task id. On
 * upload, a send-file response registers the task. Each server pull-data request is then answered
 * with file bytes, and a done state completes the task. On download, a receive-file response
 * builds the task, creates the target file and asks for the first chunk. Each pull-data response
 * appends its bytes and then either completes the task or asks for the next chunk.
 */
package app.im.file;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.imfile.api.pb.IMFile;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.IMCoreTextUtils;
import com.drarezo.imfile.utils.PBFormat;

import im.file.transfer.cache.RequestCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static handlers for file protocol responses. Each one logs the message, updates TransferQueue
 * and reports the outcome through the FileTransferManager singleton.
 */
public class FileResponseHandler {

    public static void handleUploadDone(int sq, IMFile.IMFileState state) {
        FileLog.d("<<<< rec (成功) cmd(58 0x3A):" + PBFormat.format(state));
        // Upload tasks are held under their file path, so the task id is turned back into it.
        FileTaskInfo info = TransferQueue.findByTaskId(state.getTaskId());
        // A task id with no queued upload, for example one already finished or cancelled, is
        // ignored without any report.
        if (info != null) FileTransferManager.getInstance().completeTask(info.getFilePath(), TranMethod.UPLOAD);
    }

    public static void handlePullDataReq(int sq, IMFile.IMFilePullDataReq req) {
        FileLog.d("<<<< rec (上传,文件数据请求) cmd(53 0x35):" + PBFormat.format(req));
        // A request for an unknown task id is dropped, so no data is sent back.
        FileTaskInfo info = TransferQueue.findByTaskId(req.getTaskId());
        if (null != info) {
            try {
                FileTransferRequests.respondPullData(req, info.getFilePath());
            } catch (IOException e) {
                FileTransferManager.getInstance().failUpload(info.getFilePath(), e);
                e.printStackTrace();
            }
            // Progress is reported after the reply whether or not writing the data succeeded.
            FileTransferManager.getInstance().notifyUploadTask(info);
        }
    }

    public static void handleSendFileRsp(int sq, IMFile.IMSendFileRsp rsp) {
        FileLog.d("<<<< rec (上传,获取文件信息) cmd(52 0x34):" + PBFormat.format(rsp));
        // The sequence number is the only link between this response and the upload that sent it,
        // so the path is taken out before the result code is checked. This also happens on
        // failure.
        String filePath = TransferQueue.removeSequenceTask(sq);
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failUpload(filePath,
                    new ImFileException(sq, FileCmdType.IMSendFileRsp, rsp.getResultCode()));
            return;
        }
        String id = rsp.getTaskId();
        FileTaskInfo info = new FileTaskInfo();
        info.setFilePath(filePath);
        info.setFileSize(rsp.getFileSize());
        info.setTaskId(id);
        info.setMd5(rsp.getFileMd5());
        // The task goes under its path, but it carries the server's task id, so pull-data requests
        // and done states find it through findByTaskId.
        TransferQueue.putUploading(filePath, info);
        FileTransferManager.getInstance().notifyUploadTaskById(filePath, info);
    }

    public static void handlePullDataRsp(int sq, IMFile.IMFilePullDataRsp rsp) {
        FileLog.d("<<<< rec (下载,文件数据响应) cmd(54 0x36):" + PBFormat.format(rsp));
        final String taskId = rsp.getTaskId();
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failDownload(taskId,
                    new ImFileException(sq, FileCmdType.IMFilePullDataRsp, rsp.getResultCode()));
            return;
        }
        FileTaskInfo info = TransferQueue.getDownloadingTask(taskId);
        // No queued task means the download was cancelled or finished, so the chunk is discarded.
        if (info == null) return;
        //参数二为true，代表以Append方式写数据，不同于普通OutputStream为覆盖写数据
        FileOutputStream fos = null;
        try {
            // No offset is used, so chunks must arrive in order. A 10-byte file pulled as chunks
            // of 4, 4 and 2 bytes grows to 4, 8 and then 10 bytes.
            fos = new FileOutputStream(info.getFilePath(), true);
            rsp.getFileData().writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            FileTransferManager.getInstance().failDownload(taskId, e);
            return;
        } finally {
            try {
                fos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Each response triggers at most one further chunk request, so a download moves forward
        // one request at a time.
        if (FileTransferRequests.isComplete(info)) {
            FileTransferManager.getInstance().completeTask(taskId, TranMethod.DOWNLOAD);
        } else {
            FileTransferManager.getInstance().notifyDownloadTask(info);
            FileTransferRequests.pullChunk(info);
        }
    }


    public static void handleReceiveFileRsp(int sq, IMFile.IMReceiveFileRsp rsp) {
        FileLog.d("<<<< rec (文件信息响应) cmd(56 0x38):" + PBFormat.format(rsp));
        String taskId = rsp.getTaskId();
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failDownload(taskId,
                    new ImFileException(sq, FileCmdType.IMReceiveFileRsp, rsp.getResultCode()));
            return;
        }
        // getName keeps only the last path element, so "a/b/report.pdf" becomes "report.pdf". The
        // names "." and ".." can still come through and are rejected below.
        String fileName = new File(rsp.getFileName()).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            FileTransferManager.getInstance().failDownload(taskId,
                    new IllegalArgumentException("Invalid file name: " + rsp.getFileName()));
            return;
        }
        boolean isThumb = TransferQueue.isThumbRequest(taskId);
        // The thumbnail flag is passed as 1 or 0 to pick the download location.
        final String filePath = FileSDK.getOption().getDownloadPath(fileName, isThumb ? 1 : 0);
        FileTaskInfo info = new FileTaskInfo();
        info.setDataSize(FileSDK.getOption().fileBlockSize);
        info.setFilePath(filePath);
        info.setFileSize(rsp.getFileSize());
        info.setTaskId(taskId);
        TransferQueue.putDownloading(taskId, info);
        FileTransferManager.getInstance().notifyDownloadTaskById(taskId, info);

        //如果是缩略图
        boolean needSetNull = true;
        // Without a related task id, needSetNull stays true and the file is pulled. With one, each
        // cached DownloadRequest marked as a thumbnail is reissued for the related id. The file is
        // then pulled only if some cached DownloadRequest is not a thumbnail. For example, one
        // thumbnail request plus one normal request gives an added thumbnail request and a pull,
        // while thumbnails alone give no pull.
        String relateTaskId = rsp.getRelateTaskId();
        if (!IMCoreTextUtils.isEmpty(relateTaskId)) {
            // Only pull this file directly if some download request is not a thumbnail request
            needSetNull = false;
            for (ITcpDownloadRequest request : RequestCache.getDownloadRequests(taskId)) {
                if (request instanceof DownloadRequest) {
                    DownloadRequest downloadRequest = (DownloadRequest) request;
                    if (downloadRequest.isThum() && !IMCoreTextUtils.isEmpty(relateTaskId)) {
                        DownloadRequest thumbRequest = downloadRequest.createThumRequest(relateTaskId);
                        FileTransferManager.getInstance().addDownloadRequest(thumbRequest);
                        continue;
                    }
                    needSetNull = true;
                }
            }
        }
        if (needSetNull) {
            try {
                // The parent folders and an empty file must exist before the first appended chunk.
                // Any error, including one thrown by pullChunk, fails the download.
                File file = new File(filePath);
                file.getParentFile().mkdirs();
                if (!file.exists()) file.createNewFile();
                FileTransferRequests.pullChunk(info);
            } catch (Throwable e) {
                FileTransferManager.getInstance().failDownload(taskId, e);
            }
        }
    }
}
