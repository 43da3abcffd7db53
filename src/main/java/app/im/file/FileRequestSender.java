/*
 * Builds and sends the protobuf commands a file client exchanges with the file server: upload,
 * file info, pull data, the pulled-data reply, copy, and cancel status. Each public method wraps a
 * FileClientRequest whose PacketFactory builds the packet inside create(sq, retryPolicy,
 * chunkSize). The anonymous subclass supplies isStale, which tells the client the transfer is
 * gone, plus onError and onSuccess. Most success handlers parse the reply and pass it to
 * FileResponseHandlerV5; most failures go to FileTransferManager. Download methods also attach a
 * cancel listener to the DownloadRequestV5, so cancelling that channel cancels the request in
 * flight.
 */
package app.im.file;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.RetryPolicy;
import com.drarezo.imfile.api.listenter.SimpleDownloadListener;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.utils.AccessKeyHelper;
import com.branoro.utils.FileUtil;
import com.drarezo.imfile.utils.PBFormat;
import com.drarezo.imfile.utils.ProfileUtil;

import app.im.managers.AppContext;
import app.bus.EventBus2;
import app.im.file.util.CopyResultEvent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileRequestSender {

    /**
     * Shared formatter for byte counts in log lines; the pattern groups thousands and keeps at
     * least one digit, so 1234567 prints as "1,234,567" and 0 prints as "0".
     */
    public static final DecimalFormat sizeFormat;
    static {
        sizeFormat = new DecimalFormat("###,##0");
    }

    public static DecimalFormat getSizeFormat() {
        return sizeFormat;
    }

    /**
     * Tells the server that a started transfer was cancelled by sending FILE_UPDATESTATUS_REQUEST
     * with state CLIENT_FILE_CANCEL; the reply is only logged.
     */
    public static void markCanceled(IMFileRequest request) {
        // A request that TransferQueue2 still lists as pending gets no status update.
        if (TransferQueue2.isPending(request.getId())) {
            return;
        }
        // One builder is filled here and captured by the packet factory below, so every create
        // call sends these same field values.
        final IMFileV5.FileUpdateStatusReq.Builder updateStatus = IMFileV5.FileUpdateStatusReq.newBuilder();
        int now = FileTransferManager.currentTimeSeconds();
        if (request instanceof UploadRequestV5) {
            UploadRequestV5 up = (UploadRequestV5) request;
            updateStatus.setBucketId(Integer.parseInt(up.getBucket().id));
            updateStatus.setBucketRole(Integer.parseInt(up.getBucket().getRole()));
            updateStatus.setAccessTime(now);
            updateStatus.setAccessKey(up.getAccessKey(now));
            updateStatus.setFileKey(up.getFilekey());
            updateStatus.setFileMd5(up.getMd5());
            updateStatus.setStatus(IMFileV5.ClientFileState.CLIENT_FILE_CANCEL);
        } else if (request instanceof DownloadRequestV5) {
            DownloadRequestV5 down = (DownloadRequestV5) request;
            FileTaskInfoV5 taskInfo = TransferQueue2.getDownloadTask(down.getId());
            // A download is reported only when its task info exists and already carries an MD5,
            // because the status needs that MD5.
            if (taskInfo == null || ImTextUtils.isEmpty(taskInfo.getMd5())) {
                return;
            }
            updateStatus.setBucketId(Integer.parseInt(down.getBucket().id));
            updateStatus.setBucketRole(Integer.parseInt(down.getBucket().getRole()));
            updateStatus.setAccessTime(now);
            updateStatus.setAccessKey(down.getAccessKey(now));
            updateStatus.setFileKey(down.getFilekey());
            updateStatus.setFileMd5(taskInfo.getMd5());
            updateStatus.setStatus(IMFileV5.ClientFileState.CLIENT_FILE_CANCEL);
        }

        // Protobuf string getters return an empty string when unset, so this also stops requests
        // that are neither upload nor download.
        if (ImTextUtils.isEmpty(updateStatus.getFileKey())) {
            return;
        }

        // The sequence number comes from ProfileUtil.incrementAndGet7f, and the request id serves
        // as the tracking key.
        FileClientRequest updateRequest = new FileClientRequest(FileSDK.getFileClient(),
                ProfileUtil.incrementAndGet7f(), FileCmdType.FILE_UPDATESTATUS_REQUEST, request.getId(),
                new FileClientRequest.PacketFactory() {
                    @NotNull
                    @Override
                    public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) {
                        if (FileSDK.isDebug()){
                            FileLog.i("<<<< send 修改状态 cmd(37 0x39):sq:" + sq + "" + PBFormat.format(updateStatus), updateStatus.getFileKey());
                        }
                        return new FileRequest(sq, FileCmdType.FILE_UPDATESTATUS_REQUEST, updateStatus);
                    }
                }) {
            @Override
            public boolean isStale() {
                // Once TransferQueue2 no longer reports the task as running, the client may treat
                // this update as stale.
                return !TransferQueue2.isTaskRunning(request.getId());
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                FileLog.e(e);
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) {
                FileLog.i(String.format("cancel sq:%d, cmd:%s, fileKey:%s", sq, type.name(), fileKey));
            }
        };

        updateRequest.send();
    }

    /**
     * Asks the server to copy the files in originKeys to newKeys across the given buckets, using
     * the caller's sequence number, and returns what send() returns. The result arrives as a
     * CopyResultEvent: the failure path posts one directly, and the success path goes through
     * FileResponseHandlerV5.handleCopy.
     */
    public static FileClientRequest copyFiles(final int offlineFileCopySeq, final List<Integer> buckets, final List<String> originKeys, final List<String> newKeys) {
        // List.get(0) throws when originKeys is empty, so callers must pass at least one key; this
        // first key signs the access key and tracks the request.
        final String fileKey = originKeys.get(0);
        FileClientRequest copyRequest = new FileClientRequest(FileSDK.getFileClientRec(),
                offlineFileCopySeq, FileCmdType.FILE_COPY_REQUEST, fileKey, new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) {
                // The bucket and access time are read inside create, so each packet built for a
                // retry gets a fresh access key.
                Bucket bucket = FileSDK.getBucket(From.IM);
                int accessTime = FileTransferManager.currentTimeSeconds();

                final IMFileV5.FileCopyReq.Builder copy = IMFileV5.FileCopyReq.newBuilder();
                copy.setBucketId(Integer.parseInt(bucket.getId()));
                copy.setBucketRole(Integer.parseInt(bucket.getRole()));
                copy.setFileKey(fileKey);
                copy.setAccessTime(accessTime);
                copy.setAccessKey(AccessKeyHelper.getAccessKey(bucket, fileKey, accessTime));
                copy.addAllOriginFileKey(originKeys);
                copy.addAllNewFileKey(newKeys);
                copy.addAllBuckets(buckets);
                copy.setFromUser(FileSDK.getUsername());
                if (FileSDK.isDebug()){
                    FileLog.i(">>>> send (文件拷贝请求) cmd(59 0x3B):sq:" + sq + "" + PBFormat.format(copy));
                }
                return new FileRequest(sq,FileCmdType.FILE_COPY_REQUEST,copy);
            }

        }){
            // A copy is never reported stale, since it is not tied to a running transfer task.
            @Override
            public boolean isStale() {
                return false;
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                FileLog.e(e);
                // The failure is posted with result false, so listeners waiting on this sequence
                // learn of it.
                EventBus2.getInstance().post(new CopyResultEvent(sq, false));
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) throws InvalidProtocolBufferException {
                IMFileV5.FileCopyRsp rsp = IMFileV5.FileCopyRsp.parseFrom(resPayload);
                FileLog.i(String.format("copy sq:%d, cmd:%s, result:%d", sq, type.name(), rsp.getResultCode()));
                FileResponseHandlerV5.handleCopy(sq, rsp);
            }
        };

        return copyRequest.send();

    }

    /**
     * Sends FILE_GETINFO_REQUEST for a download's file key. handleGetFileInfoRsp receives the
     * reply, and a failure fails the download through failDownload. A request without an id sends
     * nothing.
     */
    public static void fetchFileInfo(final DownloadRequestV5 request) {
        if (request.getId() == null) {
            return;
        }
        final String fileKey = request.getFilekey();
        // The builder is made inside create, so each retry uses the current time and a matching
        // access key.
        final FileClientRequest getInfoRequest = new FileClientRequest(FileSDK.getFileClientRec(), ProfileUtil.incrementAndGet7f(), FileCmdType.FILE_GETINFO_REQUEST, fileKey, new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) {
                String fromUser = FileSDK.getUsername();
                int now = FileTransferManager.currentTimeSeconds();

                final IMFileV5.FileGetInfoReq.Builder getInfo = IMFileV5.FileGetInfoReq.newBuilder();
                getInfo.setBucketId(Integer.parseInt(request.getBucket().getId()));
                getInfo.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
                getInfo.setAccessTime(now);
                getInfo.setAccessKey(request.getAccessKey(now));
                getInfo.setFileKey(fileKey);
                getInfo.setFromUser(fromUser);
                if (FileSDK.isDebug()) {
                    FileLog.i(">>>> send (文件信息请求) cmd(55 0x37):sq:" + sq + "" + PBFormat.format(getInfo), request.getId());
                }
                FileLog.i(String.format("sq:%d, cmd:%s ,fileKey:%s ", sq, FileCmdType.FILE_GETINFO_REQUEST, getInfo.getFileKey()));
                return new FileRequest(sq, FileCmdType.FILE_GETINFO_REQUEST, getInfo);
            }
        }){
            // Staleness here checks TransferQueue2 by file key, while pullData checks it by
            // request id.
            @Override
            public boolean isStale() {
                return !TransferQueue2.isTaskRunning(fileKey);
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                // A failed info query fails the download that has this file key.
                FileTransferManager.getInstance().failDownload(fileKey, e);
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) throws InvalidProtocolBufferException {
                IMFileV5.FileGetInfoRsp rsp = IMFileV5.FileGetInfoRsp.parseFrom(resPayload);
                FileLog.i(String.format("get file info success sq:%d, cmd:%s, fileKey:%s", sq, type.name(), rsp.getFileKey()));
                FileResponseHandlerV5.handleGetFileInfoRsp(sq, fileKey, rsp);
            }
        }.send();

        // Cancelling the download on the channel that equals this request's id cancels the pending
        // info query; other channels are ignored.
        request.addListener(new SimpleDownloadListener(){
            @Override
            public void onCancel(@NonNull String channel, @NonNull IMFileRequest request) {
                if (ImTextUtils.equals(channel, getInfoRequest.getRequestId())) {
                    getInfoRequest.cancel();
                }
            }
        });
    }

    // 从fileServer上拉取一段数据
    public static void pullData(final FileTaskInfoV5 task) {
        // The task's request must be a DownloadRequestV5, or this cast throws ClassCastException.
        final DownloadRequestV5 request = (DownloadRequestV5) task.getRequest();
        final String fromUser = FileSDK.getUsername();
        final FileClientRequest pullDataRequest = new FileClientRequest(FileSDK.getFileClientRec(),
                ProfileUtil.incrementAndGet7f(), FileCmdType.FILE_PULLDATA_REQUEST, request.getFilekey(),
                new FileClientRequest.PacketFactory() {
                    @NotNull
                    @Override
                    public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) {
                        // The size and offset are read each time a packet is built, so a retry
                        // asks for the block after the latest saved offset.
                        long remainingSize = task.getFileSize() - task.getOffset();
                        // Nothing is left to pull, so the partial local file is deleted and an
                        // ImFileException is thrown instead of building a packet.
                        if (remainingSize <= 0) {
                            new File(task.getFilePath()).delete();
                            throw new ImFileException(sq, FileCmdType.FILE_PULLDATA_REQUEST, 18031);
                        }
                        // The block is the retry policy's size capped by what remains; with
                        // fileSize 10,000,000, offset 9,500,000 and a 1,048,576 block, dataSize is
                        // 500,000.
                        int dataSize = (int) Math.min(remainingSize, retryPolicy.getPullDataBlockSize(task.getFileSize(), chunkSize));
                        // The chosen size is stored on the task, so isPullComplete and the
                        // response handler can see how much was requested.
                        task.setDataSize(dataSize);

                        long offset = task.getOffset();
                        int now = FileTransferManager.currentTimeSeconds();

                        final IMFileV5.FilePullDataReq.Builder getData = IMFileV5.FilePullDataReq.newBuilder();
                        getData.setBucketId(Integer.parseInt(request.getBucket().getId()));
                        getData.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
                        getData.setAccessTime(now);
                        getData.setAccessKey(request.getAccessKey(now));
                        getData.setFileKey(request.getFilekey());
                        getData.setFileMd5(task.getMd5());
                        getData.setDataOffset(offset);
                        getData.setDataSize(dataSize);
                        getData.setFromUser(fromUser);
                        getData.setCurSize(0L);
                        if (FileSDK.isDebug()) {
                            FileLog.i(">>>> send (下载,文件数据请求) cmd(53 0x35):sq:" + sq + ",offset/fileSize:" + sizeFormat.format(offset) + "/" + sizeFormat.format(task.getFileSize()) + ",dataSize:" + sizeFormat.format(dataSize), task.getRequestId());
                        }
                        return new FileRequest(sq, FileCmdType.FILE_PULLDATA_REQUEST, getData);
                    }
                }){
            @Override
            public boolean isStale() {
                return !TransferQueue2.isTaskRunning(request.getId());
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                FileTransferManager.getInstance().failDownload(fileKey, e);
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) throws IOException {
                IMFileV5.FilePullDataRsp rsp = IMFileV5.FilePullDataRsp.parseFrom(resPayload);
                FileLog.i(String.format("pull data sq:%d, cmd:%s, fileKey:%s", sq, type.name(), rsp.getFileKey()));
                FileResponseHandlerV5.handlePullDataRsp(sq, rsp);
            }
        }.send();

        request.addListener(new SimpleDownloadListener(){
            @Override
            public void onCancel(@NonNull String channel, @NonNull IMFileRequest request) {
                if (ImTextUtils.equals(channel, pullDataRequest.getRequestId())) {
                    pullDataRequest.cancel();
                }
            }
        });
    }

    // 是否下载完成
    public static boolean isPullComplete(FileTaskInfoV5 task) {
        // Complete when the bytes left or the last block size is zero; with fileSize 100, offset
        // 100 and dataSize 40, min(0, 40) is 0, so the result is true.
        return (int) Math.min(task.getFileSize() - task.getOffset(), task.getDataSize()) == 0;
    }

    /**
     * 从指定位置开始上传一段到fileServer
     */
    public static void respondPullData(final int sq, final IMFileV5.FilePullDataReq request,
                                       final String filePath
    ) throws IOException {
        // Answers a FilePullDataReq from the server by reading the requested byte range of
        // filePath and sending it back under the server's own sequence number. A read failure or
        // an oversize range makes create throw, and failUpload runs on error. The reply needs no
        // handling once it succeeds.
        FileClientRequest pullDataRspRequest = new FileClientRequest(FileSDK.getFileClient(),
                sq, FileCmdType.FILE_PULLDATA_RESPONSE, request.getFileKey(), new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) throws Throwable {
                ByteString fileData = null;
                try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
                    raf.seek(request.getDataOffset());
                    // The range is read into one byte array, so a size above Integer.MAX_VALUE is
                    // rejected with an ImFileException.
                    if (request.getDataSize() <= Integer.MAX_VALUE) {
                        byte[] buf = new byte[(int) request.getDataSize()];
                        // readFully throws EOFException if the file ends before dataSize bytes
                        // after the offset, so a short file never yields a truncated reply.
                        raf.readFully(buf);
                        fileData = ByteString.copyFrom(buf);
                    } else {
                        throw new ImFileException(sq, FileCmdType.FILE_PULLDATA_RESPONSE, 1102);
                    }
                }

                final IMFileV5.FilePullDataRsp.Builder pullDataRsp = IMFileV5.FilePullDataRsp.newBuilder();
                pullDataRsp.setFileData(fileData);
                pullDataRsp.setDataOffset(request.getDataOffset());
                pullDataRsp.setFileMd5(request.getFileMd5());
                pullDataRsp.setFileKey(request.getFileKey());
                pullDataRsp.setResultCode(0);
                FileLog.i(">>>> send (上传,文件数据响应) cmd(54 0x36):sq:" + sq + " dataSize:" + request.getDataSize() + " offset:" + FileRequestSender.getSizeFormat().format(pullDataRsp.getDataOffset()), pullDataRsp.getFileKey());
                return new FileRequest(sq, FileCmdType.FILE_PULLDATA_RESPONSE, pullDataRsp);
            }
        },false){
            @Override
            public boolean isStale() {
                return !TransferQueue2.isTaskRunning(request.getFileKey());
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                // Any failure sending the data reply fails the whole upload for this file key.
                FileTransferManager.getInstance().failUpload(fileKey, e);
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) throws InvalidProtocolBufferException {

            }
        };
        pullDataRspRequest.send();
    }

    /**
     * Starts an upload by sending FILE_UPLOAD_REQUEST with the file's MD5, size, name and parent
     * directory. The reply goes to FileResponseHandlerV5.handleUploadRsp, and a failure calls
     * failUpload.
     */
    public static void uploadFile(final UploadRequestV5 request) {
        final String fileKey = request.getFilekey();
        FileClientRequest uploadRequest = new FileClientRequest(FileSDK.getFileClient(),
                ProfileUtil.incrementAndGet7f(), FileCmdType.FILE_UPLOAD_REQUEST, fileKey,
                new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sq, @NotNull RetryPolicy retryPolicy, int chunkSize) {
                final String filePath = request.getFilePath();
                final boolean needThumb = request.getNeedThum();
                String fromUser = FileSDK.getUsername();
                // The file size is read from disk when the packet is built, not when the request
                // was queued.
                long fileSize = FileUtil.getFileSize(filePath);
                int now = FileTransferManager.currentTimeSeconds();
                final IMFileV5.FileUploadReq.Builder upload = IMFileV5.FileUploadReq.newBuilder();
                upload.setBucketId(Integer.parseInt(request.getBucket().getId()));
                upload.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
                upload.setFileKey(fileKey);
                upload.setAccessTime(now);
                upload.setAccessKey(request.getAccessKey(now));
                upload.setFileMd5(request.getMd5());
                upload.setFileSize(fileSize);
                upload.setFromUser(fromUser);
                upload.setHostname(AppContext.getInstance().roProductModel());
                // The parent path is sent with a trailing separator, and the file name goes in its
                // own field.
                upload.setFilePath(FileUtil.getParentPath(request.getFilePath()) + File.separator);
                upload.setFileName(FileUtil.getFileName(request.getFilePath()));

                // The action string is added only when the request asks for thumbnails, and is
                // left unset otherwise.
                if (needThumb) {
                    upload.setAction("tn1,tn5");
                }
                if (FileSDK.isDebug()) {
                    FileLog.i(">>>> send (文件上传请求) cmd(51 0x33):sq:" + sq + "" + PBFormat.format(upload), request.getId());
                }
                FileLog.i(String.format("sq:%d, cmd:%s ,fileKey:%s ", sq, FileCmdType.FILE_UPLOAD_REQUEST, upload.getFileKey()));
                return new FileRequest(sq, FileCmdType.FILE_UPLOAD_REQUEST, upload);
            }
        }) {
            @Override
            public boolean isStale() {
                // Upload staleness is checked by file key in TransferQueue2.
                return !TransferQueue2.isTaskRunning(fileKey);
            }

            @Override
            public void onError(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull Throwable e) {
                FileTransferManager.getInstance().failUpload(fileKey, e);
            }

            @Override
            public void onSuccess(int sq, @NotNull FileCmdType type, @Nullable String fileKey, @NotNull final byte[] resPayload) throws InvalidProtocolBufferException {
                IMFileV5.FileUploadRsp rsp = IMFileV5.FileUploadRsp.parseFrom(resPayload);
                FileLog.i(String.format("upload request success sq:%d, cmd:%s, fileKey:%s", sq, type.name(), rsp.getFileKey()));
                FileResponseHandlerV5.handleUploadRsp(sq, rsp);
            }
        };
        uploadRequest.send();
    }

}
