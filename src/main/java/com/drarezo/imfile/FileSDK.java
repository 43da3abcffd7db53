/*
 * Holds process-wide file-transfer settings and singletons in static fields: server addresses,
 * per-source buckets, HTTP transports, the database provider, the send and receive FileClients,
 * and the file manager. HOST must be set before init. init fills the bucket map, stores the
 * database provider, builds both clients on an IO thread and installs one FileManagerImpl.
 * setupEnv rewrites host values and closes the current clients without building new ones. release
 * disconnects transfers and closes the clients. The getters return whatever is stored at the
 * moment, so clients and managers are null until init has assigned them.
 */
package com.drarezo.imfile;

import android.text.TextUtils;

import com.drarezo.im.api.MIMClient;
import com.drarezo.imfile.api.IHttpDownloader;
import com.drarezo.imfile.api.IHttpUploader;
import com.drarezo.imfile.api.IMFileEnv;
import com.drarezo.imfile.api.IMFileManager;
import com.drarezo.imfile.api.IMFileManagerV5;
import com.drarezo.imfile.api.IMFileOption;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.logger.LogPrinter;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;
import com.branoro.utils.FileUtil;
import com.drarezo.log.MLog;

import app.bus.file.client.FileClient;
import app.im.file.FileTransferManager;
import app.bus.file.db.DatabaseProvider;
import app.bus.file.manager.FileManagerImpl;
import app.bus.file.manager.HttpFileTransport;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FileSDK {
  public  static String HOST;
  /**
   * TCP port used when init builds the FileClients; setupEnv replaces it.
   */
  public  static int PORT = 6101;
  /**
   * Channel count for the receive client only; the send client is built with 1.
   */
  public static int DEFAULT_MAX_CHANNEL_COUNT = 5;
  public  static String HTTP_HOST = "http://203.0.113.1:6102/";

  public static String appKey = "YOUR_APP_KEY";
  public static boolean debug = true;
  public static boolean v5Sender =  true;
  public static boolean withDB = true;
  public static IMFileManagerV5 imFileManagerV5;
  public static IMFileManager imFileManager;
  public static DatabaseProvider dbHelper;
  public static String username = "anonymous";
  public static FileClient fileClient;
  public static FileClient fileClientRec;
  public static IHttpUploader httpUploader = new HttpFileTransport();
  public static IHttpDownloader httpDownloader = new HttpFileTransport();
  /**
   * Filled by init, keyed by source; getBucket returns null for any From not put here. Calling
   * init again overwrites the same keys.
   */
  public static final HashMap<From, Bucket> bucketMap = new HashMap<>();
  public static final Bucket DEFAULT_IM_BUCKET = new Bucket("IM_BUCKET_ID", "IM_BUCKET_KEY", "IM_BUCKET_SECRET");
  public static IMFileOption option = new IMFileOption();

  public static void init(DatabaseProvider dbHelper) {
    bucketMap.put(From.IM, DEFAULT_IM_BUCKET);
    bucketMap.put(From.MPM, new Bucket("MPM_BUCKET_ID", "MPM_BUCKET_KEY", "MPM_BUCKET_SECRET"));
    bucketMap.put(From.MAM, new Bucket("MAM_BUCKET_ID", "MAM_BUCKET_KEY", "MAM_BUCKET_SECRET"));
    bucketMap.put(From.IMM, new Bucket("IMM_BUCKET_ID", "IMM_BUCKET_KEY", "IMM_BUCKET_SECRET"));
    bucketMap.put(From.MUC, new Bucket("MUC_BUCKET_ID", "MUC_BUCKET_KEY", "MUC_BUCKET_SECRET"));
    bucketMap.put(From.CONTACT, new Bucket("CONTACT_BUCKET_ID", "CONTACT_BUCKET_KEY", "CONTACT_BUCKET_SECRET"));
    FileSDK.dbHelper = dbHelper;
    // The check comes after the bucket map and dbHelper are already set, so a missing HOST still
    // leaves those assigned when init throws.
    if (HOST == null) {
      throw new RuntimeException("File Host is null");
    }
    // Client construction runs off the calling thread, so init returns before fileClient and
    // fileClientRec are assigned, and the getters may still give null right afterwards.
    Observable.fromCallable(() -> {
      fileClient = new FileClient("sendClient", HOST, PORT, 1);
      fileClientRec = new FileClient("recClient", HOST, PORT, DEFAULT_MAX_CHANNEL_COUNT);
      // The value is unused; it is returned only because RxJava 2 does not accept null from
      // fromCallable.
      return "";
    }).subscribeOn(Schedulers.io()).subscribe();

    // One instance backs both manager interfaces, so the V5 and older APIs share its state.
    final FileManagerImpl fileManager = new FileManagerImpl();
    imFileManagerV5 = fileManager;
    imFileManager = fileManager;
  }
  public static String getAppKey() {
    return appKey;
  }

  public static void setAppKey(String appKey) {
    FileSDK.appKey = appKey;
  }

  public static String getUsername() {
    try {
      // MIMClient's username wins when it is non-null; if that call throws anything, the stored
      // username is used instead.
      if (MIMClient.getUsername() != null) return MIMClient.getUsername();
    } catch (Throwable t) {
    }
    return username;
  }

  public static void setUsername(String username) {
    FileSDK.username = username;
  }

  public static void setFileClientRec(FileClient fileClientRec) {
    FileSDK.fileClientRec = fileClientRec;
  }

  public static void setFileClient(FileClient fileClient) {
    FileSDK.fileClient = fileClient;
  }

  public static void useV5Sender(boolean bv5Sender) {
    v5Sender = bv5Sender;
    MLog.d("FileSDK useV5Sender:" + bv5Sender);
  }

  /**
   * An instance method that writes a static field, so the uploader changes for every caller.
   */
  public void setHttpUploader(IHttpUploader uploader) {
    httpUploader = uploader;
  }

  public void setHttpDownloader(IHttpDownloader downloader) {
    httpDownloader = downloader;
  }

  public static IHttpUploader getHttpUploader() {
    return httpUploader;
  }

  public static IHttpDownloader getHttpDownloader() {
    return httpDownloader;
  }

  public static void setPrinter(LogPrinter printer) {
    FileLog.setPrinter(printer);
  }
  public static Bucket getBucket(From from) {
    return bucketMap.get(from);
  }

  public static DatabaseProvider getDBHelper() {
    return dbHelper;
  }
  public static IMFileManager getImFileManager() {
    return imFileManager;
  }
  public static IMFileManagerV5 getImFileManagerV5() {
    return imFileManagerV5;
  }
  public static FileClient getFileClient() {
    return fileClient;
  }

  public static FileClient getFileClientRec() {
    return fileClientRec;
  }
  public static IMFileOption getOption() {
    return option;
  }

  public static void setOption(IMFileOption option) {
    FileSDK.option = option;
  }
  public static boolean isDebug() {
    return debug;
  }

  public static void release() {
    // Transfers are disconnected before the clients under them are closed.
    FileTransferManager.getInstance().disconnectUploads();
    FileTransferManager.getInstance().disconnectDownloads();
    // Null checks are needed because the clients may not have been built yet.
    if (getFileClient() != null) getFileClient().close();
    if (getFileClientRec() != null) getFileClientRec().close();
  }

  public static void clearDown() {
    // Deletes the download folder named by the current option, so it depends on any earlier
    // setOption.
    FileUtil.delFolder(getOption().downloadDir);
  }
  /**
   * 根据传入的 env 对 SDK 环境进行配置
   */
  public static void setupEnv(IMFileEnv env) {
    // The V4 host and port are pushed into the MIMClient builder only when a host is given and the
    // builder exists.
    if (!TextUtils.isEmpty(env.getHostV4()) && MIMClient.getBuilder() != null) {
      MIMClient.getBuilder().fileServer=env.getHostV4();
      MIMClient.getBuilder().filePort=env.getPortV4();
    }
    // The fields still point at the closed clients; new ones appear only through init or the
    // setters.
    if (FileSDK.fileClient != null) FileSDK.fileClient.close();
    if (fileClientRec != null) fileClientRec.close();
    // The new V5 values are read only when clients are next built by init.
    HOST = env.getHostV5();
    PORT = env.getPortV5();
    HTTP_HOST = env.getHttpHostV5();
  }
}
