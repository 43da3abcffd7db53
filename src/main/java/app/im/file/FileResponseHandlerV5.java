/*
 * Handles responses of the V5 file protocol, with tasks held in TransferQueue2 under file keys.
 * For downloads, a get-info response checks the result and the status and may switch the task to a
 * thumbnail key. It then prepares the file and starts pulling. Each pull-data response writes its
 * bytes at their offset in a temp file and moves the task offset forward. The handler then either
 * renames the temp file to the final path or pulls again. For uploads, server pull-data requests
 * are answered with file bytes, and an update-status message completes or fails the task. Three
 * handlers first pass an AspectJ join point to TraceAspect, built from descriptors set once in the
 * static initializer.
 */
package app.im.file;

import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.error.IMFileDownloadStatuException;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.PBFormat;

import app.aop.TraceAspect;
import app.im.managers.ImLogger;
import app.bus.EventBus2;
import app.im.file.util.CopyResultEvent;
import app.im.file.util.FileKeyUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class FileResponseHandlerV5 {
    /**
     * These descriptors are filled in by initJoinPoints during class initialization, before any
     * handler can call Factory.makeJP with them.
     */
    public static JoinPoint.StaticPart getFileInfoJoinPoint;
    public static JoinPoint.StaticPart doneJoinPoint;
    public static JoinPoint.StaticPart copyJoinPoint;

    static {
        initJoinPoints();
    }

    // Builds the AspectJ join point descriptors used to trace the handlers below
    public static void initJoinPoints() {
        // Each descriptor records the kind of join point, the modifiers, the method name, the
        // declaring type, and the parameter types and names as colon-separated strings.
        Factory factory = new Factory("IMFileResponseHandlerV5.java", FileResponseHandlerV5.class);
        getFileInfoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "handleGetFileInfoRsp", "com.drarezo.imfile.core.IMFileResponseHandlerV5",
                "int:java.lang.String:com.drarezo.imfile.api.pb.IMFileV5$FileGetInfoRsp",
                "sq:requestFileKey:imReceiveFileRsp", "", "void"), 31);
        doneJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "handleDone", "com.drarezo.imfile.core.IMFileResponseHandlerV5",
                "int:com.drarezo.imfile.api.pb.IMFileV5$FileUpdateStatusReq", "sq:updateStatusReq", "", "void"), 189);
        copyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "handleCopy", "com.drarezo.imfile.core.IMFileResponseHandlerV5",
                "int:com.drarezo.imfile.api.pb.IMFileV5$FileCopyRsp", "sq:fileCopyRsp", "", "void"), 206);
    }

    public static void handleUploadRsp(int sq, IMFileV5.FileUploadRsp rsp) {
        // The full message is formatted only in debug builds. Otherwise only the file key is
        // logged.
        if (FileSDK.isDebug())
            FileLog.d("<<<< rec (上传,获取文件信息) cmd(52 0x34):" + PBFormat.format(rsp), rsp.getFileKey());
        else FileLog.i("<<<< rec (上传,获取文件信息) cmd(52 0x34):", rsp.getFileKey());
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failUpload(rsp.getFileKey(),
                    new ImFileException(sq, FileCmdType.FILE_UPLOAD_RESPONSE, rsp.getResultCode()));
            return;
        }
        FileTaskInfoV5 info = TransferQueue2.findByRequestId(rsp.getFileKey());
        FileTransferManager.getInstance().notifyUploadTaskById(rsp.getFileKey(), info);
    }

    public static void handlePullDataRsp(int sq, IMFileV5.FilePullDataRsp rsp) throws IOException {
        FileLog.d("<<<< rec (下载,文件数据响应) cmd(54 0x36):" + PBFormat.format(rsp));
        final String fileKey = rsp.getFileKey();
        // A failing result code is reported under the key from the response before any task
        // lookup.
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failDownload(fileKey,
                    new ImFileException(sq, FileCmdType.FILE_PULLDATA_RESPONSE, rsp.getResultCode()));
            return;
        }
        FileTaskInfoV5 info = TransferQueue2.getDownloadTask(fileKey);
        if (null == info) {
            ImLogger.getInstance().i("Task has bean cancel or complete");
            return;
        }
        String tempFilePath = FileSDK.getOption().getDownloadTempPath(info);
        // Seeking to the chunk offset lets each chunk land in its place within the temp file. A
        // chunk at offset 8192 holding 4096 bytes sets the task offset to 12288.
        try (RandomAccessFile raf = new RandomAccessFile(tempFilePath, "rw")) {
            raf.seek(rsp.getDataOffset());
            raf.write(rsp.getFileData().toByteArray());
        } catch (Throwable e) {
            FileLog.e(e);
            // A write failure is thrown to the caller rather than passed to failDownload, unlike
            // the other failures here.
            throw new ImFileException(sq, FileCmdType.FILE_PULLDATA_RESPONSE, 1105, e);
        }
        info.setOffset(rsp.getDataOffset() + rsp.getFileData().size());
        if (FileRequestSender.isPullComplete(info)) {
            // The finished data becomes visible at the final path only through this rename. A
            // failed rename is reported as an IOException.
            if (new File(FileSDK.getOption().getDownloadTempPath(info)).renameTo(new File(info.getFilePath()))) {
                FileTransferManager.getInstance().completeTask(fileKey, TranMethod.DOWNLOAD);
            } else {
                FileTransferManager.getInstance().failDownload(fileKey,
                        new IOException("Unable to move downloaded file to " + info.getFilePath()));
            }
        } else {
            FileTransferManager.getInstance().notifyDownloadTask(info);
            FileRequestSender.pullData(info);
        }
    }

    public static void handleGetFileInfoRsp(int sq, String requestFileKey, IMFileV5.FileGetInfoRsp rsp) {
        JoinPoint joinPoint = Factory.makeJP(getFileInfoJoinPoint, null, null,
                new Object[]{Conversions.intObject(sq), requestFileKey, rsp});
        TraceAspect.getInstance().onFileInfo(joinPoint);
        FileLog.d("<<<< rec (文件信息响应) cmd(56 0x38):" + PBFormat.format(rsp));
        String fileKey = rsp.getFileKey();
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().failDownload(fileKey,
                    new ImFileException(sq, FileCmdType.FILE_GETINFO_RESPONSE, rsp.getResultCode()));
            return;
        }
        // Any status other than 2 fails the download and carries the status value.
        if (rsp.getStatus() != 2) {//文件状态
            FileTransferManager.getInstance().failDownload(fileKey,
                    new IMFileDownloadStatuException(FileCmdType.FILE_GETINFO_RESPONSE, rsp.getStatus()));
            return;
        }

        // The task is found by the requested key, because for a thumbnail the key in the response
        // can differ from it.
        FileTaskInfoV5 info = TransferQueue2.getDownloadTask(requestFileKey);
        if (info == null) return;

        if (!ImTextUtils.equals(requestFileKey, fileKey)) {//使用对应的缩略图
            // With no thumbnail list, the queued thumbnail task is looked up under the key built
            // with 5 and then under the one built with 1. Whichever is found is failed, and the
            // main task is left as it is.
            if (rsp.getTnsList() == null || rsp.getTnsList().isEmpty()) {//没有缩略图时,返回已失败错误
                String defThumbKey = FileKeyUtils.buildThumbFileKey(fileKey, 5);
                FileTaskInfoV5 thumbInfo = TransferQueue2.getDownloadTask(defThumbKey);
                if (thumbInfo == null) {
                    defThumbKey = FileKeyUtils.buildThumbFileKey(fileKey, 1);
                    thumbInfo = TransferQueue2.getDownloadTask(defThumbKey);
                }
                if (thumbInfo != null) {
                    FileLog.e("缩略图不存在:" + thumbInfo.getRequestId());
                    FileTransferManager.getInstance().failDownload(defThumbKey, new ImFileException(sq, FileCmdType.FILE_GETINFO_RESPONSE, 1106));
                }
                return;
            }
            // The request key must contain '#'; otherwise substring throws. For "k#orig" and a
            // first thumbnail "t5", the real key becomes "kt5".
            info.setRealFileKey(requestFileKey.substring(0, requestFileKey.lastIndexOf("#")) + rsp.getTns(0));
        }
        info.setFileSize(rsp.getFileSize());
        // The offset is reset so the pull starts at the beginning of the file.
        info.setOffset(0);
        info.setMd5(rsp.getFileMd5());
        FileTransferManager.getInstance().notifyDownloadTaskById(fileKey, info);

        try {
            // Pulling starts only when prepareDownloadFile returns true. Any error thrown there or
            // by pullData fails the download.
            if (FileTransferManager.getInstance().prepareDownloadFile(info))
                FileRequestSender.pullData(info);
        } catch (Throwable e) {
            FileTransferManager.getInstance().failDownload(fileKey, e);
        }
    }

    public static void handlePullDataReq(int sq, IMFileV5.FilePullDataReq req) {
        if (FileSDK.isDebug())
            FileLog.d("<<<< rec (上传,文件数据请求) cmd(53 0x35):" + PBFormat.format(req));
        FileTaskInfoV5 info = TransferQueue2.findByRequestId(req.getFileKey());
        if (null != info) {
            try {
                FileRequestSender.respondPullData(sq, req, info.getRequest().getFilePath());
            } catch (IOException e) {
                FileTransferManager.getInstance().failUpload(info.getRequestId(), e);
            }
            // A current size of 0 leaves the stored offset unchanged.
            if (req.getCurSize() != 0) info.setOffset(req.getCurSize());
            FileTransferManager.getInstance().notifyUploadTask(info);
        }
    }


    public static void handleCopy(final int sq, final IMFileV5.FileCopyRsp rsp) {
        JoinPoint joinPoint = Factory.makeJP(copyJoinPoint, null, null, Conversions.intObject(sq), rsp);
        TraceAspect.getInstance().onFileCopy(joinPoint);
        FileLog.d("<<<< rec (文件拷贝响应) cmd(60 0x3C):" + PBFormat.format(rsp));
        // The copy outcome is published as an event with the sequence number. It counts as a
        // success only for result code 0.
        EventBus2.getInstance().post(new CopyResultEvent(sq, rsp.getResultCode() == 0));
    }

    public static void handleDone(final int sq, final IMFileV5.FileUpdateStatusReq rsp) {
        JoinPoint joinPoint = Factory.makeJP(doneJoinPoint, null, null, Conversions.intObject(sq), rsp);
        TraceAspect.getInstance().onFileUpdateStatus(joinPoint);
        // Only CLIENT_FILE_DONE completes the upload, after copying the expiry onto the task if it
        // is still queued. Any other status fails the upload, with the enum number as the code.
        if (rsp.getStatus() == IMFileV5.ClientFileState.CLIENT_FILE_DONE) {
            FileTaskInfoV5 info = TransferQueue2.getUploadTask(rsp.getFileKey());
            if (info != null) {
                info.setExpiredDay(rsp.getExpiredDay());
            }
            if (FileSDK.isDebug())
                FileLog.i("<<<< rec (成功) cmd(58 0x3A):" + PBFormat.format(rsp), rsp.getFileKey());
            FileTransferManager.getInstance().completeTask(rsp.getFileKey(), TranMethod.UPLOAD);
        } else {
            FileTransferManager.getInstance().failUpload(rsp.getFileKey(),
                    new ImFileException(sq, FileCmdType.FILE_UPDATESTATUS_REQUEST, rsp.getStatus().getNumber()));
        }

    }

}
