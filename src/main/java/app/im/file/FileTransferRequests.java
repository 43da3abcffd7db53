/*
 * Builds and sends the offline file-transfer protocol messages: the upload request, the download
 * request, data-chunk pulls, and the reply that serves a peer's pull with bytes read from a local
 * file. Each method wraps a PacketFactory in an anonymous FileClientRequest and calls send(). The
 * factory builds the protobuf packet and receives the sequence, retry policy and current retry
 * number. Overrides check TransferQueue to decide whether the task is stale, route errors to
 * FileTransferManager, and parse replies for FileResponseHandler. pullChunk and isComplete share
 * the offset/size arithmetic on a FileTaskInfo, so pullChunk advances the offset that isComplete
 * later tests.
 */
package app.im.file;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.RetryPolicy;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.imfile.api.pb.IMFile;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.type.FileCmdType;
import com.branoro.utils.FileUtil;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.PBFormat;
import com.drarezo.imfile.utils.ProfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTransferRequests {
    /**
     * Shared formatter for byte counts in debug logs; the pattern groups thousands with no
     * decimals, so 1234567 prints as "1,234,567" and 0 as "0".
     */
    public static final DecimalFormat groupingFormat = new DecimalFormat("###,##0");

    public static DecimalFormat getGroupingFormat() {
        return groupingFormat;
    }

    /**
     * Asks the server for a file's information for an existing download task; a null task id or
     * one starting with "%" returns without sending anything.
     */
    public static void receiveFile(final int sequence, final DownloadRequest request) {
        if (request.getTaskId() == null) {
            return;
        }
        if (request.getTaskId().startsWith("%")) {
            return;
        }
        FileClientRequest transferRequest = new FileClientRequest(FileSDK.getFileClientRec(), sequence, FileCmdType.IMReceiveFileReq, request.getId(), new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sequence, @NotNull RetryPolicy policy, int currRetry) {
                IMFile.IMReceiveFileReq.Builder builder = IMFile.IMReceiveFileReq.newBuilder();
                builder.setTaskId(request.getTaskId());
                builder.setRecUserId(FileSDK.getOption().userId);
                builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
                // The flag is 1 when the request is for the thumbnail and 0 for the full file.
                int fileAction = request.isThum() ? 1 : 0;
                builder.setFileAction(fileAction);
                if (FileSDK.isDebug()) {
                    FileLog.i(">>>> send (文件信息请求) cmd(55 0x37):" + PBFormat.format(builder));
                }
                return new FileRequest(sequence, FileCmdType.IMReceiveFileReq, builder);
            }
        }) {
            // A download counts as stale once its task id is no longer in the downloading set of
            // TransferQueue.
            @Override
            public boolean isStale() {
                //如果任务不存在了，意味着被取消了
                return TransferQueue.getDownloadingTask(request.getTaskId()) == null;
            }

            @Override
            public void onError(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull Throwable throwable) {
                // Failures mark the download failed, using the task id supplied by the callback.
                FileTransferManager.getInstance().failDownload(taskId, throwable);
            }

            @Override
            public void onSuccess(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull byte[] payload) throws InvalidProtocolBufferException {
                IMFile.IMReceiveFileRsp rsp = IMFile.IMReceiveFileRsp.parseFrom(payload);
                FileLog.i(String.format("download sq:%d, cmd:%s, taskId:%s", sequence, cmdType.name(), rsp.getTaskId()));
                // The parsed reply goes to FileResponseHandler together with the same sequence
                // number.
                FileResponseHandler.handleReceiveFileRsp(sequence, rsp);
            }
        };
        transferRequest.send();
    }

    /**
     * Requests the next chunk and advances the task's offset. Example: fileSize 10000, offset
     * 8192, dataSize 4096 gives min(1808, 4096) = 1808. Then 1808 bytes are pulled from 8192, the
     * offset becomes 10000 and dataSize becomes 1808. The next call computes 0 and sends nothing.
     */
    public static void pullChunk(FileTaskInfo fileTaskInfo) {
        long offset = fileTaskInfo.getOffset();
        int dataSize = (int) Math.min(fileTaskInfo.getFileSize() - offset, fileTaskInfo.getDataSize());

        if (dataSize != 0) {
            pullData(fileTaskInfo.getTaskId(), offset, dataSize);

            // The offset moves forward as soon as the request is sent, without waiting for the
            // reply, so a second call asks for the following range. Storing the shrunk size keeps
            // later chunks from growing past it.
            fileTaskInfo.setOffset(offset + dataSize);
            fileTaskInfo.setDataSize(dataSize);
        }
    }


    /**
     * Sends one pull for a byte range of a download task, tagged with a new sequence number from
     * ProfileUtil.
     */
    public static void pullData(final String taskId, final long offset, final int dataSize) {
        FileClientRequest transferRequest = new FileClientRequest(FileSDK.getFileClientRec(), ProfileUtil.incrementAndGet7f(), FileCmdType.IMFilePullDataReq, taskId, new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sequence, @NotNull RetryPolicy policy, int currRetry) {
                IMFile.IMFilePullDataReq.Builder builder = IMFile.IMFilePullDataReq.newBuilder();
                builder.setTaskId(taskId);
                builder.setUserId(FileSDK.getOption().userId);
                builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
                builder.setOffset(offset);
                builder.setDataSize(dataSize);
                if (FileSDK.isDebug()) {
                    FileLog.i(">>>> send (下载,文件数据请求) cmd(53 0x35):,offset:" + getGroupingFormat().format(offset) + ",dataSize:" + getGroupingFormat().format(dataSize), taskId);
                }
                return new FileRequest(sequence, FileCmdType.IMFilePullDataReq, builder);
            }
        }) {
            @Override
            public boolean isStale() {
                //如果任务不存在了，意味着被取消了
                return TransferQueue.getDownloadingTask(taskId) == null;
            }

            @Override
            public void onError(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull Throwable throwable) {
                // A failed pull fails the whole download, not only this chunk.
                FileTransferManager.getInstance().failDownload(taskId, throwable);
            }

            @Override
            public void onSuccess(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull byte[] payload) throws InvalidProtocolBufferException {
                IMFile.IMFilePullDataRsp rsp = IMFile.IMFilePullDataRsp.parseFrom(payload);
                FileLog.i(String.format("pull data sq:%d, cmd:%s, taskId:%s", sequence, cmdType.name(), rsp.getTaskId()));
                FileResponseHandler.handlePullDataRsp(sequence, rsp);
            }
        };
        transferRequest.send();
    }

    /**
     * Uses the same min(fileSize - offset, dataSize) formula as pullChunk and reports completion
     * when it is exactly 0. Example: fileSize 10000, offset 10000 gives 0, so the method returns
     * true. It also returns true when dataSize is 0.
     */
    public static boolean isComplete(FileTaskInfo fileTaskInfo) {
        long offset = fileTaskInfo.getOffset();
        int dataSize = (int) Math.min(fileTaskInfo.getFileSize() - offset, fileTaskInfo.getDataSize());
        return dataSize == 0;
    }

    /**
     * Answers a peer's pull request by reading the requested range of the local file. The read
     * happens inside the factory, so each packet built carries fresh file contents.
     */
    public static void respondPullData(final IMFile.IMFilePullDataReq request, final String filePath) throws IOException {
        new FileClientRequest(FileSDK.getFileClientRec(), ProfileUtil.incrementAndGet7f(), FileCmdType.IMFilePullDataRsp, request.getTaskId(), new FileClientRequest.PacketFactory() {
            @NotNull
            @Override
            public FileRequest create(int sequence, @NotNull RetryPolicy policy, int currRetry) throws Throwable {
                File file = new File(filePath);
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    fileInputStream.skip(request.getOffset());
                    // A negative request offset counts as 0. Example: file length 5000, offset
                    // 4096, dataSize 4096 gives remaining 904, so 904 bytes are sent. An offset
                    // past the end gives an empty byte array.
                    long remaining = Math.max(0L, file.length() - Math.max(0L, request.getOffset()));
                    int size = (int) Math.max(0L, Math.min((long) request.getDataSize(), remaining));
                    byte[] bytes = new byte[size];
                    fileInputStream.read(bytes);
                    ByteString byteString = ByteString.copyFrom(bytes);

                    IMFile.IMFilePullDataRsp.Builder builder = IMFile.IMFilePullDataRsp.newBuilder();
                    builder.setFileData(byteString);
                    // The reply copies the offset, user id and task id from the request so the
                    // requester can place the bytes; result code 0 marks success.
                    builder.setOffset(request.getOffset());
                    builder.setUserId(request.getUserId());
                    builder.setTaskId(request.getTaskId());
                    builder.setResultCode(0);
                    if (FileSDK.isDebug()) {
                        FileLog.i(">>>> send (上传,文件数据响应) cmd(54 0x36): offset:" + getGroupingFormat().format(builder.getOffset()), builder.getTaskId());
                    }
                    return new FileRequest(sequence, FileCmdType.IMFilePullDataRsp, builder);
                }
            }
        }, false) {
            @Override
            public void onError(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull Throwable throwable) {
                // Errors in sending the data reply fail the upload side of the transfer.
                FileTransferManager.getInstance().failUpload(taskId, throwable);
            }

            @Override
            public boolean isStale() {
                // Upload staleness is looked up by file path, not task id, because that is how
                // TransferQueue holds uploading tasks here.
                return TransferQueue.getUploadingTask(filePath) == null;
            }


            // Any reply to this data response is ignored.
            @Override
            public void onSuccess(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull byte[] payload) throws InvalidProtocolBufferException {

            }
        }.send();
    }

    /**
     * Opens an upload by sending the file's MD5, name and size to the recipient. It uses
     * FileSDK.getFileClient() rather than the receive client used by the other methods.
     */
    public static void sendFile(final int sequence, UploadRequest request) {
        FileClientRequest fileClientRequest = new FileClientRequest(FileSDK.getFileClient(), sequence, FileCmdType.IMSendFileReq, request.getId(), new FileClientRequest.PacketFactory() {
            @Override
            @NotNull
            public FileRequest create(int sequence, @NotNull RetryPolicy policy, int currRetry) {
                // The metadata is computed when the packet is built, so the MD5 and size reflect
                // the file on disk at that moment.
                final String filePath = request.getFilePath();
                String toUid = request.getToUid();
                // The thumbnail flag is encoded as 1 or 0 in the file action field.
                final int needThum = request.getNeedThum() ? 1 : 0;
                String fileMd5 = McFileMD5.fileMd5(filePath);
                final String fromUid = FileSDK.getUsername();
                String fileName = FileUtil.getFileNameWithExt(filePath);
                long fileSize = FileUtil.getFileSize(filePath);

                IMFile.IMSendFileReq.Builder builder = IMFile.IMSendFileReq.newBuilder();
                builder.setAppKey(FileSDK.getAppKey());
                builder.setFileMd5(fileMd5);
                builder.setToUserId(toUid);
                builder.setFileName(fileName);
                builder.setFileSize(fileSize);
                builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
                builder.setFromUserId(fromUid);
                builder.setFromUserToken("");
                builder.setFileAction(needThum);
                if (FileSDK.isDebug()) {
                    FileLog.i(">>>> send (文件上传请求) cmd(51 0x33):" + PBFormat.format(builder));
                }
                return new FileRequest(sequence, FileCmdType.IMSendFileReq, builder);
            }
        }) {
            @Override
            public boolean isStale() {
                //如果任务不存在了，意味着被取消了
                return TransferQueue.getUploadingTask(request.getFilePath()) == null;
            }

            @Override
            public void onError(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull Throwable throwable) {
                FileTransferManager.getInstance().failUpload(taskId, throwable);
            }

            @Override
            public void onSuccess(int sequence, @NotNull FileCmdType cmdType, @Nullable String taskId, @NotNull byte[] payload) throws InvalidProtocolBufferException {
                // The parsed reply, including its task id, goes to FileResponseHandler along with
                // the sequence number.
                IMFile.IMSendFileRsp rsp = IMFile.IMSendFileRsp.parseFrom(payload);
                FileLog.i(String.format("upload sq:%d, cmd:%s, taskId:%s", sequence, cmdType.name(), rsp.getTaskId()));
                FileResponseHandler.handleSendFileRsp(sequence, rsp);
            }
        };
        fileClientRequest.send();
    }
}
