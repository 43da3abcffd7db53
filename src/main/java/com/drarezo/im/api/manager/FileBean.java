/*
 * Decides whether a message's file can still be downloaded, resets stored transfer state before a
 * download, pulls the file in chunks of at most 50000 bytes, and answers chunk requests from a
 * local file. A persisted set of file ids known to be gone short-circuits the checks; it is filled
 * when a check reports a file unavailable. The nested Cmd helpers build protocol packets under a
 * sequence number and send them over the file socket clients on the shared pool. A callback passed
 * in is registered under that number in CallbackRegistry.
 */
package com.drarezo.im.api.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.imfile.api.pb.IMFile;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.im.api.type.PullFileDataResultCode;
import com.branoro.utils.FileUtil;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.network.file.FileHelper;
import com.drarezo.im.network.file.FileSocketClient;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;

import app.im.connection.CallbackRegistry;
import app.im.connection.PacketBuilder;
import app.im.connection.ResultCallback;
import app.database.ImDatabaseHolder;
import app.im.core.report.FileTaskReporter;
import app.im.managers.AppContext;
import app.im.core.service.managers.FileStateProvider;
import app.im.managers.GroupManagerProvider;
import app.im.core.service.managers.MarkFileNotExistFunction;
import com.drarezo.imfile.utils.McFileMD5;
import app.util.JsonUtils;
import com.google.protobuf.TextFormat;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FileBean {

  /**
   * Unbounded cached pool shared by the three Cmd request senders, so MD5 hashing and socket
   * writes run off the caller's thread.
   */
  public static final Executor threads = Executors.newCachedThreadPool();

  /**
   * Key under which the ids of files recorded as missing are stored as a string set.
   */
  public static final String FILE_NOT_FOUND_KEY_LIST = "fileNotExistCacheList";

  /**
   * 检测结果为不可下载时，记录该文件不存在
   */
  public static Boolean markFileNotExistIfMissing(IMMessage message, Boolean isValid) throws Exception {
    // Returns isValid unchanged so it can sit in a chain. A false value first records the
    // message's file in the missing-file set, and a null value would fail on unboxing.
    if (!isValid) {
      updateFileNotExistP(message);
    }
    return isValid;
  }

  /**
   * 检测文件是否已被删除
   */
  public static Observable<Boolean> checkFileCanDown(IMMessage message) {
    // Wraps the callback check in a single-value Observable. It emits only while the subscriber is
    // still attached, runs on the io scheduler, errors if no answer arrives within 15 seconds, and
    // passes the result through MarkFileNotExistFunction.
    return Observable.create((ObservableOnSubscribe<Boolean>) e -> checkFileCanDownP(message, aBoolean -> {
      if (!e.isDisposed()) {
        e.onNext(aBoolean);
        e.onComplete();
      }
    })).subscribeOn(AppContext.getInstance().io()).timeout(15, TimeUnit.SECONDS).map(new MarkFileNotExistFunction(message));
  }

  /**
   * 检测文件是否可下载
   */
  public static void checkFileCanDownP(IMMessage message, ResultCallback<Boolean> callback) {
    // V5 files need no server round trip. The body's expiredDay is read as seconds and scaled to
    // milliseconds, so 2000 becomes 2000000, and the file counts as downloadable only while that
    // is after IMTime's current time.
    if (ImMessageFileHelper.isWithV5File(message)) {
      JsonObject entityJson = new JsonParser().parse(message.getBody()).getAsJsonObject();
      long expiredDay = 1000L * JsonUtils.getLong(entityJson, "expiredDay");
      callback.onResult(expiredDay > IMTime.currentTimeMillis());
    } else {
      String taskId = ImMessageFileHelper.id(message);
      // A null id, or one starting with %, is rejected by throwing rather than through the
      // callback, so the Observable wrapper above turns it into an error.
      if ((taskId == null) || (taskId.startsWith("%"))) {
        throw new RuntimeException("task is null!");
      }
      // A cached missing id answers false at once, without contacting the server.
      if (isFileNotExistCacheP(message)) {
        callback.onResult(false);
        return;
      }
      // Otherwise asks the server for the offline file's info with fileAction 0 under a fresh
      // sequence number. receiveFileReq registers the callback under that number.
      Cmd.receiveFileReq(MIMClient.getManager(SqManager.class).generateSq(), MIMClient.getUsername(), taskId, IMFile.FileType.FILE_TYPE_OFFLINE, 0, callback);
    }
  }


  public static Observable<Boolean> checkFileRemoteDelByCache(IMMessage message) {
    return Observable.create((ObservableOnSubscribe<Boolean>) e -> {
      // Only consults the local missing-file set and never touches the network; V5 files always
      // report false.
      e.onNext(isFileNotExistCacheP(message));
      e.onComplete();
    }).subscribeOn(AppContext.getInstance().io());
  }

  /**
   * 检测群文件是否存在
   */
  public static boolean checkGroupFileCanDownP(IMMessage message) throws Exception {
    // Synchronous variant for group files. V5 files count as present and a cached missing id gives
    // false; otherwise the group manager is asked with the message's sid and the task id.
    if (ImMessageFileHelper.isWithV5File(message)) {
      return true;
    }
    String taskId = ImMessageFileHelper.id(message);
    if ((taskId == null) || (taskId.startsWith("%"))) {
      throw new RuntimeException("task is null!");
    }
    String gid = message.getSId();
    if (isFileNotExistCacheP(message)) {
      return false;
    }
    return GroupManagerProvider.getInstance().checkFileExist(gid, taskId);
  }


  /**
   * 检查下载文件时，文件的相关信息
   */
  public static boolean downloadCheck(String fileTaskId) {
    return downloadCheck(fileTaskId, null);
  }

  /**
   * 检查下载文件时，文件的相关信息
   */
  public static boolean downloadCheck(String fileTaskId, IMMessage iMMessage) {
    // Resolved first so a DONE file can be reported under its original task id; a database error
    // falls back to fileTaskId.
    String orgTaskId = getOrgTaskId(fileTaskId);
    try {
      FileStateInfo info = FileStateProvider.get().fetchFileInfoByTaskId(fileTaskId);
      // No stored state means nothing can be downloaded for this task.
      if (info == null) {
        return false;
      }
      // A DONE record counts only if the file exists with exactly the recorded size. For example,
      // 1024 bytes recorded but 512 on disk resets offset and data size to 0 and the state to
      // PREPARATION, so the checks below treat it as a fresh download.
      if (info.getTransState() == FileStateInfo.TRANS_STATE.DONE) { //判断下载的文件状态，如果DONE 但本地文件不存在，重新下载
        boolean isExist = new File(info.getFilePath()).exists();
        long size = FileUtil.getFileSize(info.getFilePath());
        if (isExist && size == info.getFileSize()) {
          FileLog.i("#文件检查 本地已存在对应文件", fileTaskId);
          FileTaskReporter.report(orgTaskId, info, null, iMMessage);
          return true;
        }
        FileLog.e("#文件检查 文件已被删除 正在重新下载", fileTaskId);
        info.setDataSize(0);
        info.setOffset(0);
        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        ImDatabaseHolder.getInstance().getDataStore().updateFileStateInfo(info);
      }

      // A transfer that is already running must not be started twice.
      if (info.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
        FileLog.e("#文件检查 文件正在下载中", fileTaskId);
        return false;
      }

      // A paused task is switched to TRANSING and stored, yet the method still returns false, the
      // same result as for a fresh download.
      if (info.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
        FileLog.e("#文件检查 文件暂停下载", fileTaskId);
        info.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        ImDatabaseHolder.getInstance().getDataStore().updateFileStateInfo(info);
      }


      // An errored task restarts from zero, and its partial file is deleted after the reset state
      // is stored.
      if (info.getTransState() == FileStateInfo.TRANS_STATE.ERROR) {
        FileLog.e("#文件检查 文件出错,正在重新下载", fileTaskId);
        info.setOffset(0);
        info.setDataSize(0);
        info.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
        ImDatabaseHolder.getInstance().getDataStore().updateFileStateInfo(info);
        FileUtil.deleteFile(info.getFilePath());
      }

    } catch (SQLException e) {
      e.printStackTrace();
    }
    // Only the DONE-and-intact path returns true; every other state, including PREPARATION, ends
    // here with false.
    return false;
  }

  public static int downloadFile(String fileTaskId, IMFile.FileType fileType) {
    // The download directory is created first because free space is measured on it below.
    String fileSavePath = FileSDK.getOption().downloadDir;
    File file = new File(fileSavePath);
    if (!file.exists()) {
      file.mkdirs();
    }

    int errCode = 0;
    try {
      FileStateInfo fileStateInfo = FileStateProvider.get().fetchFileInfoByTaskId(fileTaskId);
      String filePath = fileStateInfo.getFilePath();

      //如果文件绝对路径不存在，则新建文件
      File downloadFile = new File(filePath);
      // An absent target file is created together with its parent directories. An IOException
      // there returns the file_err_io_exception string id as the error code.
      if (!downloadFile.exists()) {
        try {
          downloadFile.getParentFile().mkdirs();
          downloadFile.createNewFile();
        } catch (IOException e) {
          FileLog.e("下载文件 创建文件失败", fileTaskId, e);
          errCode = AppContext.getInstance().stringId("file_err_io_exception");
          return errCode;
        }
      }
      long fileSize = fileStateInfo.getFileSize();
      // Free space is compared with the whole file size, not just the bytes still missing.
      long usableSpace = AppContext.getInstance().availableSize(fileSavePath);
      if (usableSpace < fileSize) {
        // No chunk request is sent; the caller only sees this error code.
        errCode = AppContext.getInstance().stringId("file_err_not_enough_space");
        return errCode;
      }
      // The next chunk starts after the bytes already received. For example, size 120000 with
      // offset 50000 and dataSize 50000 gives offset 100000, remaining 20000 and a 20000-byte
      // chunk; a remainder of 70000 would be capped at 50000.
      long offset = fileStateInfo.getOffset() + fileStateInfo.getDataSize();
      long surplusFileSize = fileStateInfo.getFileSize() - offset;
      int dataSize = surplusFileSize > 50000 ? 50000 : (int) surplusFileSize;

      // With nothing left to fetch, the client state is stored as CLIENT_FILE_DONE and 1 is
      // returned. Requesting a chunk returns 0, and failures return string resource ids.
      if (surplusFileSize <= 0) {
        ImDatabaseHolder.getInstance().getDataStore().updateClientState(fileTaskId, IMFile.ClientFileState.CLIENT_FILE_DONE);
        return 1;
      } else {
        Cmd.filePullDataReq(fileTaskId, MIMClient.getUsername(), fileType, offset, dataSize);
      }
    } catch (SQLException e) {
      errCode = AppContext.getInstance().stringId("file_err_sql_exception");
      FileLog.e("下载文件 数据库操作失败", fileTaskId, e);
    }
    return errCode;
  }


  /**
   * Maps a task id to its original id from the store; on a database error the given id is returned
   * as is.
   */
  public static String getOrgTaskId(String taskId) {
    try {
      return ImDatabaseHolder.getInstance().getDataStore().queryOrgTaskId(taskId);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return taskId;
  }

  public static boolean isFileNotExistCacheP(IMMessage message) {
    if (ImMessageFileHelper.isWithV5File(message)) {
      return false;
    }
    // A missing stored set means no file has been recorded, so the answer is false.
    Set<String> cacheList = MmkvManager.Companion.get().mmkv().getStringSet(FILE_NOT_FOUND_KEY_LIST, null);
    return cacheList != null && cacheList.contains(ImMessageFileHelper.id(message));
  }

  public static void updateFileNotExistP(IMMessage message) {
    if (ImMessageFileHelper.isWithV5File(message)) {
      return;
    }
    // Adds the message's file id to the stored set and writes the set back. An id already present
    // returns without a write, and V5 files are never recorded.
    Set<String> cacheList = MmkvManager.Companion.get().mmkv().getStringSet(FILE_NOT_FOUND_KEY_LIST, null);
    if (cacheList == null) {
      cacheList = new HashSet<>();
    } else if (cacheList.contains(ImMessageFileHelper.id(message))) {
      return;
    }
    cacheList.add(ImMessageFileHelper.id(message));
    MmkvManager.Companion.get().mmkv().putStringSet(FILE_NOT_FOUND_KEY_LIST, cacheList);
  }

  /**
   * 文件相关获取协议接口
   */
  public static class Cmd {


    /**
     * 3.2.1.上传文件信息
     */
    public static void sendFileReq(String toId, String filePath, IMFile.FileType fileType, int fileAction) {
      // The whole file is hashed with MD5 on the shared pool. The request is saved with its
      // sequence number and file path before the packet is sent, and any failure is reported
      // against the file path instead of being thrown.
      threads.execute(() -> {
        int sq = MIMClient.getManager(SqManager.class).generateSq();
        long beginTime = System.currentTimeMillis();
        String fileMD5 = McFileMD5.fileMd5(new File(filePath));
        long endTime = System.currentTimeMillis();
        FileLog.i("md5 cost : " + (endTime - beginTime) + "ms");
        String fromUserId = MIMClient.getUsername();

        String fileName = FileUtil.getFileNameWithExt(filePath);
        long fileSize = FileUtil.getFileSize(filePath);

        if (MIMClient.isDebug()) {
          FileLog.d("sendFileReq sq:" + sq + "," + filePath);
        }
        try {
          IMFile.IMSendFileReq.Builder builder = IMFile.IMSendFileReq.newBuilder();
          builder.setAppKey(MIMClient.getAppKey());
          builder.setFileMd5(fileMD5);
          builder.setToUserId(toId);
          builder.setFileName(fileName);
          builder.setFileSize(fileSize);
          builder.setTransMode(fileType);
          builder.setFromUserId(fromUserId);
          builder.setFromUserToken("");
          builder.setFileAction(fileAction);
          IMFile.IMSendFileReq sendFileReq = builder.build();
          ImDatabaseHolder.getInstance().getDataStore().saveSendRequest(sq, filePath, sendFileReq);
          if (MIMClient.isDebug()) {
            FileLog.i("fileTran send 3.2.1 上传文件信息 :" + TextFormat.shortDebugString(sendFileReq));
          }
          byte[] data = PacketBuilder.buildPacket(sq, FileCmdType.IMSendFileReq, sendFileReq);
          FileSocketClient client = FileHelper.getFileClient();
          client.sendRequest(data);
        } catch (Exception e) {
          FileLog.e("3.2.1 上传文件信息", e);
          FileTaskReporter.reportSendError(filePath, e);
        }
      });
    }


    /**
     * Convenience form for offline files. userId is passed as the task id, the current user name
     * (or the literal "null" when empty) as the receiver, and the boolean maps to fileAction 1 or
     * 0, with no callback.
     */
    public static void receiveFileReq(int sq, String userId, boolean fileAction) {
      String currentUserId = MIMClient.getUsername();
      receiveFileReq(sq, ImTextUtils.isEmpty(currentUserId) ? "null" : currentUserId, userId, IMFile.FileType.FILE_TYPE_OFFLINE, fileAction ? 1 : 0, null);
    }

    /**
     * 3.2.3.获取文件信息(下载)
     */
    public static void receiveFileReq(int sq, String userId, String taskId, IMFile.FileType fileType, int fileAction, ResultCallback callback) {
      threads.execute(() -> {
        // Ids that are null or start with % are dropped here, so any callback is never registered
        // or answered.
        if ((taskId == null) || (taskId.startsWith("%"))) {
          return;
        }
        // The callback is registered before sending, so a reply matched by sq can find it.
        if (callback != null) {
          CallbackRegistry.putCallback(sq, callback);
        }
        IMFile.IMReceiveFileReq.Builder builder = IMFile.IMReceiveFileReq.newBuilder();
        builder.setTaskId(taskId);
        builder.setRecUserId(userId);
        builder.setTransMode(fileType);
        builder.setFileAction(fileAction);
        IMFile.IMReceiveFileReq receiveFileReq = builder.build();
        if (MIMClient.isDebug()) {
          FileLog.i("fileTran send 3.2.3 获取文件信息(下载) :" + TextFormat.shortDebugString(receiveFileReq));
        }
        byte[] data = PacketBuilder.buildPacket(sq, FileCmdType.IMReceiveFileReq, receiveFileReq);
        // Receive-side requests go through getFileClientRec, and nothing is sent if it is null.
        // sendFileReq and filePullDataRsp use getFileClient instead.
        FileSocketClient client = FileHelper.getFileClientRec();
        if (client != null) {
          client.sendRequest(data);
        }
      });
    }


    /**
     * 3.2.5.文件下载数据体
     */
    public static void filePullDataReq(String taskId, String userId, IMFile.FileType fileType, long offset, int dataSize) {
      threads.execute(() -> {
        // Each chunk request gets its own sequence number; offset and dataSize come from
        // downloadFile's computation.
        int sq = MIMClient.getManager(SqManager.class).generateSq();
        IMFile.IMFilePullDataReq.Builder builder = IMFile.IMFilePullDataReq.newBuilder();
        builder.setTaskId(taskId);
        builder.setUserId(userId);
        builder.setTransMode(fileType);
        builder.setOffset(offset);
        builder.setDataSize(dataSize);
        IMFile.IMFilePullDataReq dataReq = builder.build();
        if (MIMClient.isDebug()) {
          FileLog.i("fileTran send 3.2.5 下载请求 :" + ",offset:" + offset + ",dataSize:" + dataSize, taskId);
        }
        byte[] data = PacketBuilder.buildPacket(sq, FileCmdType.IMFilePullDataReq, dataReq);
        FileSocketClient client = FileHelper.getFileClientRec();
        if (client != null) {
          client.sendRequest(data);
        }
      });
    }


    /**
     * 3.2.6.文件数据请求的响应
     */
    public static void filePullDataRsp(IMFile.IMFilePullDataReq dataReq, String filePath) {
      // Runs on the caller's thread, unlike the request senders. The result code sent is always
      // SUCCESS.
      int errCode = PullFileDataResultCode.SUCCESS;
      int sq = MIMClient.getManager(SqManager.class).generateSq();
      FileInputStream inputStream = null;
      try {

        File file = new File(filePath);
        inputStream = new FileInputStream(file);
        inputStream.skip(dataReq.getOffset());
        // The read length is clamped to the bytes left after the offset and never goes negative. A
        // 120000-byte file with offset 100000 and dataSize 50000 reads 20000 bytes, and an offset
        // past the end reads 0.
        long remaining = file.length() - Math.max(0L, dataReq.getOffset());
        int readSize = (int) Math.max(0L, Math.min((long) dataReq.getDataSize(), remaining));
        byte[] data = new byte[readSize];

        inputStream.read(data);

        ByteString bytes = ByteString.copyFrom(data);

        IMFile.IMFilePullDataRsp.Builder builder = IMFile.IMFilePullDataRsp.newBuilder();
        builder.setFileData(bytes);
        builder.setOffset(dataReq.getOffset());
        builder.setUserId(dataReq.getUserId());
        builder.setTaskId(dataReq.getTaskId());
        builder.setResultCode(errCode);
        IMFile.IMFilePullDataRsp dataRsp = builder.build();
        byte[] packet = PacketBuilder.buildPacket(sq, FileCmdType.IMFilePullDataRsp, dataRsp);
        FileSocketClient client = FileHelper.getFileClient();
        client.sendRequest(packet);
        if (MIMClient.isDebug()) {
          FileLog.i("3.2.6.文件数据请求的响应 offset:" + dataRsp.getOffset(), dataRsp.getTaskId());
        }
      } catch (FileNotFoundException e) {
        FileLog.e("3.2.6.文件数据请求的响应 FileNotFoundException offset:" + dataReq.getOffset(), dataReq.getTaskId(), e);
      } catch (IOException e) {
        FileLog.e("3.2.6.文件数据请求的响应 IOException offset:" + dataReq.getOffset(), dataReq.getTaskId(), e);
      } finally {
        try {
          inputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


}
