/*
 * Persists per-file transfer state through FileSDK's database helper as task lifecycle events
 * arrive. onPre clears the recorded error and, for uploads, stores path, size and MD5; onStart
 * stores the same fields for downloads from the running task held by TransferQueue2; onError
 * stores an error code; onSuccess stores an upload's expiry. Each database step catches and prints
 * its own exceptions rather than passing them to the caller.
 */
package im.file.transfer.listener;

import androidx.annotation.NonNull;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.ImFileException;
import com.drarezo.imfile.type.TranMethod;
import com.branoro.utils.FileUtil;

import app.im.file.TransferQueue2;

import java.io.File;

public class FileStateRecorder implements TaskHandler {

    @Override
    public void onCancel(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {

    }

    @Override
    public boolean onPre(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method) {
        // With a null error an existing row's code is reset to 0, and no row is created when none
        // exists.
        updateErrorCode(fileRequest.getId(),null);
        System.out.println("onPre: id:"+fileRequest .getId());
        if (fileRequest instanceof UploadRequestV5) {
            // The error state above is keyed by the request id while this file state uses
            // getFilekey, so the two writes can touch different rows.
            String ext = ((UploadRequestV5) fileRequest).getMd5();
            String newFilePath = ((UploadRequestV5) fileRequest).getFilePath();
            long size = FileUtil.getFileSize(((UploadRequestV5) fileRequest).getFilePath());
            saveFileState(((UploadRequestV5) fileRequest).getFilekey(),newFilePath, size, ext);
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onStart(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {

        if (fileRequest instanceof DownloadRequestV5) {
            // Read from TransferQueue2's running downloads, so nothing is saved when the task has
            // already been removed or was never started through that queue.
            FileTaskInfoV5 tast = TransferQueue2.getDownloadTask(fileRequest.getId());
            if (tast != null) {
                long fileSize = tast.getFileSize();
                String md5 = tast.getMd5();
                String path = tast.getFilePath();
                saveFileState(tast.getRealFileKey(), path, fileSize, md5);
            }
        }
    }


    @Override
    public void onError(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull Throwable error) {
        updateErrorCode(fileRequest.getId(),error);
    }

    @Override
    public void onProcess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {

    }

    @Override
    public void onSuccess(@NonNull IMFileRequest fileRequest, @NonNull TranMethod method, @NonNull IMFileTask task) {
        // Only uploads whose task is a FileTaskInfoV5 get an expiry, keyed by the task's request
        // id.
        if (fileRequest instanceof ITcpUploadRequest && task instanceof FileTaskInfoV5)
        {
            long expiredDay = task.getExpiredDay();
            String fileKey = task.getRequestId();
            updateExpiredDay(fileKey, expiredDay);
        }
    }

    /**
     * Changes only an existing row; with none, nothing is written.
     */
    private void updateExpiredDay(String key, long expiredDay) {
        try {
            IMFileStateInfo info = FileSDK.getDBHelper().queryForId(key);
            if (info == null) {
                return;
            }
            info.setExpiredDay(expiredDay);
            FileSDK.getDBHelper().saveFileState(info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the row for the key or starts a new one, then overwrites md5, path, size, key and a
     * name taken from the last path segment, so "/data/a/b.png" stores "b.png"; a null path throws
     * inside the try and is printed.
     */
    public void saveFileState(String key, String path, long size, String md5) {
        try {
            IMFileStateInfo stateInfo = FileSDK.getDBHelper().queryForId(key);
            if(stateInfo==null){
                stateInfo = new IMFileStateInfo();
            }
            stateInfo.setMd5(md5);
            stateInfo.setFilePath(path);
            stateInfo.setFileSize(size);
            stateInfo.setFileKey(key);
            stateInfo.setFileName(new File(path).getName());
            FileSDK.getDBHelper().saveFileState(stateInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * With no row, only an ImFileException creates one, holding just the key and its code; with a
     * row, a null error resets the code to 0, an ImFileException stores its code and any other
     * error stores -1.
     */
    public void  updateErrorCode(String key, Throwable ex){
        try {
            IMFileStateInfo stateInfo = FileSDK.getDBHelper().queryForId(key);
            if(stateInfo==null){
                if(ex instanceof ImFileException) {
                    stateInfo = new IMFileStateInfo();
                    stateInfo.setFileKey(key);
                    stateInfo.setErrorCode(((ImFileException) ex).getCode());
                    FileSDK.getDBHelper().saveFileState(stateInfo);
                }
                return;
            }

            if(ex==null){
                stateInfo.setErrorCode(0);
                FileSDK.getDBHelper().saveFileState(stateInfo);
            }else if(ex instanceof ImFileException){
                stateInfo.setErrorCode(((ImFileException) ex).getCode());
                FileSDK.getDBHelper().saveFileState(stateInfo);
            }else{
                stateInfo.setErrorCode(-1);
                FileSDK.getDBHelper().saveFileState(stateInfo);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

}
