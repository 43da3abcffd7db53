/*
 * Forwards cancel calls to FileTransferManager and turns the server's asynchronous file copy into
 * a blocking call. copy first makes new keys under dir, then listens on the event bus for the
 * CopyResultEvent that carries its own sequence, then sends the command, and finally waits for
 * that result.
 */
package app.bus.file.manager;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.IMFileManager;
import com.drarezo.imfile.api.IMFileManagerV5;
import com.drarezo.imfile.utils.ProfileUtil;

import app.bus.EventBus2;
import app.im.file.FileRequestSender;
import app.im.file.FileTransferManager;
import app.im.file.util.CopyResultEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The file SDK's entry for messages: cancelling their transfers and copying their files on the
 * server.
 */
public class FileManagerImpl implements IMFileManager, IMFileManagerV5 {

    @Override
    public void cancelDownload(IMMessage message) {
        // Downloads are cancelled by the message's id, as ImMessageFileHelper derives it.
        FileTransferManager.cancelDownload(ImMessageFileHelper.id(message));
    }

    @Override
    public void cancelByTag(IMMessage message) {
        FileTransferManager.cancelTasks(message);
    }

    /**
     * Blocks until the server answers the copy, or until the command fails or its tries have timed out.
     */
    @Override
    public List<String> copy(List<Integer> bucketIds, List<String> fileKeys, String dir) {
        // Each source key gets one new key at the same position: dir followed by a slash and a
        // random UUID.
        List<String> newKeys = new ArrayList<>();
        for (int i = 0; i < fileKeys.size(); i++) {
            newKeys.add(dir + "/" + UUID.randomUUID());
        }
        // This sequence pairs the outgoing copy command with its CopyResultEvent.
        int sq = ProfileUtil.incrementAndGet7f();
        // The wait covers every try. For example, a call timeout of 5000 and a max try count of 3
        // give 15000, which is read as milliseconds.
        long wait = FileSDK.getOption().retryPolicy.getCallTimeout() * FileSDK.getOption().retryPolicy.getMaxTryCount();
        // Each of these paths yields false: a bus that completes with no matching event, an error,
        // or the timeout. cache() shares this one result with the later blockingGet.
        Single<Boolean> copied = EventBus2.getInstance().observeOfType(CopyResultEvent.class)
                .filter(event -> event.sq == sq).map(event -> event.success).first(false)
                .timeout(wait, TimeUnit.MILLISECONDS).onErrorReturnItem(false).cache();
        // Subscribing before the command is sent means an answer that arrives before blockingGet
        // runs is still seen.
        copied.subscribe();
        FileRequestSender.copyFiles(sq, bucketIds, fileKeys, newKeys);
        // The result is all the new keys or none; a partial copy is never reported.
        return copied.blockingGet() ? newKeys : Collections.emptyList();
    }
}
