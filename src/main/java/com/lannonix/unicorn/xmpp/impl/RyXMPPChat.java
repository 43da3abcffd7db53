/*
 * Builds and sends XMPP chat, group-chat and notice messages, and uploads the media files those
 * messages reference. Every chat, groupChat and notice overload funnels into sendRich, which turns
 * a collection of rich items into a plain-text body plus a rich-text extension styled with the
 * font fields held on this object. Uploads run on a background executor that is rebuilt on
 * construction and on disconnect. Each upload's progress is shared through two places: the
 * in-memory uploadList, which marks hashes in flight, and the "media" table of the system
 * database, which getMediaState, hasMediaUpload and getMediaLocalFile read back.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lannonix.unicorn.logs.RyLog;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;
import com.lannonix.unicorn.xmpp.protocol.UriUtils;
import com.lannonix.unicorn.xmpp.protocol.packet.AdvanceMessageExtension;
import com.lannonix.unicorn.xmpp.protocol.packet.MessageStateRequest;
import com.lannonix.unicorn.xmpp.protocol.packet.ReceiptsExtensionRequest;
import com.lannonix.unicorn.xmpp.protocol.packet.RooyeeRichTextExtension;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.packet.Message;

/**
 * 聊天接口实现类
 *
 */
public class RyXMPPChat extends RyXMPPBaseObject implements RyChat {

    /**
     * The three helpers are kept for later calls: the database helper for the "media" table, the
     * feature manager for building offline media URIs in sendRich, and the file session manager
     * for opening upload streams.
     */
    public RyXMPPChat(RyXMPPConnection connection, RyDatabaseHelper databaseHelper, RyFeatureManager featureManager, RyFileSessionManager fileSessionManager) {
        super(connection);

        this.databaseHelper = databaseHelper;
        this.featureManager = featureManager;
        this.fileSessionManager = fileSessionManager;

        // The executor is created here so uploadMediaFile can submit work before any connect or
        // disconnect callback has run.
        resetExecutor();
    }

    @Override
    protected void afterConnected(boolean isReconnected) {

    }

    @Override
    protected void afterDisconnected(boolean willReconnect) {
        // A disconnect replaces the pool, so later uploads run on fresh threads instead of the
        // pool that was shut down.
        resetExecutor();
    }

    public void resetExecutor() {
        if (executorService != null) {
            // shutdown() stops new submissions to the old pool but lets uploads already running
            // finish on their threads.
            executorService.shutdown();
        }

        // A cached pool has no fixed size, so each upload that arrives while all threads are busy
        // gets a new thread.
        executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "chat media upload thread pool");
                // Daemon threads do not keep the JVM alive if an upload is still running when
                // everything else has exited.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 发送富文本对话
     *
     * @param jid
     * @param type
     * @param subject
     * @param isReceipt
     * @param richObject
     * @return
     * @throws RyXMPPException
     */
    public String sendRich(String jid, Message.Type type, String subject, boolean isReceipt, Collection<RichObject> richObject, Map<String, String> extra) throws RyXMPPException {
        // The random packet ID is what this method returns, so callers can match later receipts or
        // state replies to this message.
        Message message = new Message();
        message.setTo(jid);
        message.setType(type);
        // 生成消息ID
        message.setPacketID(AlgorithmUtils.randomString());

        // The body is a plain-text fallback built alongside the extension: for a RichText "hi"
        // followed by a RichImage it becomes "hi[image]". An empty collection still sends an empty
        // body and an empty rich extension, and a null collection throws NullPointerException in
        // the loop.
        String messageBodyText = "";
        RooyeeRichTextExtension rooyeeRichTextExtension = new RooyeeRichTextExtension();

        // Items are handled in iteration order, so the body text and the extension entries follow
        // the same order. An item that is none of the four checked types adds nothing to either.
        for (RichObject richItem : richObject) {
            if (richItem instanceof RichText) {
                RichText richText = (RichText) richItem;
                messageBodyText += richText.getText();

                // Each text run takes the style held on this object at send time. fontSize is sent
                // as a decimal string ("8" by default), and the color is formatted by
                // getRichColor.
                rooyeeRichTextExtension.putRichText(richText.getText(), fontName, String.valueOf(fontSize), getRichColor(), isBold, isItalic, isUnderline, false);
            } else if (richItem instanceof RichImage) {
                RichImage richImage = (RichImage) richItem;

                messageBodyText += "[image]";

                // Images default to the "offline" platform. Only images flagged as smiley
                // additions use "smileyadd" instead.
                String platform = "offline";

                if (richImage.isSmileyAdd()) {
                    platform = "smileyadd";
                }

                // Images and audio are sent by reference, as an offline URI built from the feature
                // manager's offline-file setting and the content hash. The file itself is expected
                // to be uploaded separately, for example through uploadMediaFile with the same
                // hash.
                rooyeeRichTextExtension.putRichImage(platform, UriUtils.buildOffline(featureManager.getOfflineFile(), richImage.getHash()));
            } else if (richItem instanceof RichAudio) {
                RichAudio richAudio = (RichAudio) richItem;

                messageBodyText += "[audio]";
                rooyeeRichTextExtension.putRichAudio(richAudio.getLength(), richAudio.getMimeType(), UriUtils.buildOffline(featureManager.getOfflineFile(), richAudio.getHash()));
            } else if (richItem instanceof RichLocation) {
                RichLocation location = (RichLocation) richItem;

                messageBodyText += "[gps]";

                rooyeeRichTextExtension.putRichLocation(location.getLat(), location.getLon(), location.getAccuracy(), location.getDescription());
            }
        }

        message.addExtension(rooyeeRichTextExtension);
        // The advance-message extension is added only when extra is non-null. An empty map still
        // adds the extension, with an empty rule.
        if (extra != null) {
            //处理消息扩展
            AdvanceMessageExtension advanceMessageExtension = new AdvanceMessageExtension();
            AdvanceMessageExtension.Rule rule = new AdvanceMessageExtension.Rule();
            rule.addExtra(extra);
            advanceMessageExtension.setRule(rule);
            message.addExtension(advanceMessageExtension);
        }


        // An empty or null subject leaves the subject unset. Only the notice overloads pass a real
        // subject; the chat and groupChat overloads pass "".
        if (!TextUtils.isEmpty(subject)) {
            message.setSubject(subject);
        }

        message.setBody(messageBodyText);

        // 消息状态，只要是chat就进行支持
        if (type.equals(Message.Type.chat)) {
            // Only chat-type messages ask for message-state updates. Group chat and normal
            // (notice) messages never carry this request.
            message.addExtension(new MessageStateRequest());
        }

        // 消息到达成功
        if (isReceipt) {
            message.addExtension(new ReceiptsExtensionRequest());
        }

        // The packet is sent before the ID is returned, so any RyXMPPException from sending
        // reaches the caller instead of an ID.
        sendPacket(message);

        return message.getPacketID();
    }

    /**
     * 发送单聊消息
     *
     * @param jid
     * @param text
     * @return
     * @throws RyXMPPException
     */
    @Override
    public String chat(String jid, String text) throws RyXMPPException {
        List<RichObject> richObjectList = new ArrayList();
        richObjectList.add(new RichText(text));

        // The simple overloads never request a receipt and never attach extra fields.
        return sendRich(jid, Message.Type.chat, "", false, richObjectList,null);
    }

    /**
     * 发送文字单聊消息
     *
     * @param jid       jid
     * @param text      消息内容
     * @param isReceipt 是否需要回执
     * @param extra     扩展字段
     * @return 消息 Id
     */
    @Override
    public String chat(String jid, String text, boolean isReceipt, Map<String, String> extra) throws RyXMPPException {
        List<RichObject> richObjectList = new ArrayList();
        richObjectList.add(new RichText(text));

        return sendRich(jid, Message.Type.chat, "", isReceipt, richObjectList,extra);

    }

    @Override
    public String chat(String jid, Collection<RichObject> richObject) throws RyXMPPException {
        return sendRich(jid, Message.Type.chat, "", false, richObject,null);
    }

    /**
     * 发送富客单聊消息
     *
     * @param jid          jid
     * @param richObjects  消息内容
     * @param isReceipt 是否需要回执
     * @return 消息 Id
     */
    @Override
    public String chat(String jid, Collection<RichObject> richObjects, boolean isReceipt) throws RyXMPPException {
        return sendRich(jid, Message.Type.chat, "", isReceipt, richObjects,null);
    }

    /**
     * 发送富客单聊消息
     *
     * @param jid          jid
     * @param richObjects  消息内容
     * @param extra        扩展字段
     * @return 消息 Id
     */
    @Override
    public String chat(String jid, Collection<RichObject> richObjects, boolean isReceipt, Map<String, String> extra) throws RyXMPPException {
        return sendRich(jid, Message.Type.chat, "", isReceipt, richObjects,extra);
    }

    @Override
    public String groupChat(String jid, String text) throws RyXMPPException {
        List<RichObject> richObjectList = new ArrayList();
        richObjectList.add(new RichText(text));

        // None of the groupChat overloads can request a receipt; they always pass false.
        return sendRich(jid, Message.Type.groupchat, "", false, richObjectList,null);
    }

    @Override
    public String groupChat(String jid, Collection<RichObject> richObject) throws RyXMPPException {
        return sendRich(jid, Message.Type.groupchat, "", false, richObject,null);
    }

    /**
     * 发送富客群聊消息
     *
     * @param jid          jid
     * @param richObject   消息内容
     * @param extra        扩展字段
     * @return 消息 Id
     */
    @Override
    public String groupChat(String jid, Collection<RichObject> richObject, Map<String, String> extra) throws RyXMPPException {
        return sendRich(jid, Message.Type.groupchat, "", false, richObject,extra);
    }

    @Override
    public String notice(String jid, String subject, String body) throws RyXMPPException {
        List<RichObject> richObjectList = new ArrayList();
        richObjectList.add(new RichText(body));

        // Notices are sent as Message.Type.normal, the only type that carries a subject through
        // these overloads.
        return sendRich(jid, Message.Type.normal, subject, false, richObjectList,null);
    }

    @Override
    public String notice(String jid, String subject, Collection<RichObject> body) throws RyXMPPException {
        return sendRich(jid, Message.Type.normal, subject, false, body,null);
    }

    @Override
    public String notice(String jid, String subject, String body, boolean isReceipt) throws RyXMPPException {
        List<RichObject> richObjectList = new ArrayList();
        richObjectList.add(new RichText(body));

        return sendRich(jid, Message.Type.normal, subject, isReceipt, richObjectList, null);
    }

    /**
     * 发送提醒消息
     *
     * @param jid          jid
     * @param subject      消息主题
     * @param body         消息内容
     * @param isReceipt    是否需要回执
     * @return 消息 Id
     */
    @Deprecated
    @Override
    public String notice(String jid, String subject, boolean isReceipt, String body) throws RyXMPPException {

        // The deprecated overloads differ only in parameter order and forward to the current
        // overload with the same arguments.
        return notice(jid, subject, body, isReceipt);
    }

    @Override
    public String notice(String jid, String subject, Collection<RichObject> body, boolean needReceipt) throws RyXMPPException {
        return sendRich(jid, Message.Type.normal, subject, needReceipt, body, null);
    }

    @Override
    public String notice(String jid, String subject, Collection<RichObject> body, boolean needReceipt, Map<String, String> extra) throws RyXMPPException {
        return sendRich(jid, Message.Type.normal, subject, needReceipt, body, extra);
    }

    /**
     * 发送提醒消息
     *
     * @param jid          jid
     * @param needReceipt  是否需要回执
     * @param subject      消息主题
     * @param richObjects 消息内容
     * @return 消息 Id
     */
    @Deprecated
    @Override
    public String notice(String jid, String subject, boolean needReceipt, Collection<RichObject> richObjects) throws RyXMPPException {
        return notice(jid, subject, richObjects, needReceipt);
    }

    /**
     * Writes one row of the "media" table in the system database. Because replace() deletes any
     * row that clashes on a unique constraint before inserting, a call with a null local path
     * stores the column's default value, not the earlier path.
     */
    private void updateState(String service, String hash, String local, MediaState state) {
        SQLiteDatabase db = this.databaseHelper.getSystemDatabase(true);

        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("service", service);

        if (local != null) {
            values.put("local", local);
        }

        // The state is stored by its ordinal, and getMediaState reads it back by index. Reordering
        // MediaState constants would therefore change the meaning of rows already stored.
        values.put("state", state.ordinal());

        db.replace("media", null, values);
    }

    /**
     * 上传媒体文件
     *
     * @param service   文件服务地址
     * @param localFile 本地文件地址
     * @param hash      文件摘要
     */
    @Override
    public void uploadMediaFile(String service, String localFile, String hash) {
        // The MIME type comes from RyFileUtils based on the path, then the four-argument overload
        // does the work.
        String mimeType = RyFileUtils.getMimeType(localFile);

        uploadMediaFile(service, localFile, hash, mimeType);
    }

    /**
     * 上传媒体文件
     *
     * @param service   文件服务地址
     * @param localFile 本地文件地址
     * @param hash      文件摘要
     * @param mimeType  文件类型
     */
    @Override
    public void uploadMediaFile(final String service, final String localFile, final String hash, final String mimeType) {
        // Uploads are deduplicated by hash alone. A second call for the same hash while the first
        // is still running returns at once, even if the service differs.
        synchronized (uploadList) {
            if (uploadList.contains(hash)) {
                return;
            }

            uploadList.add(hash);

            // 更新状态到数据库中
            updateState(service, hash, localFile, MediaState.failed);

            // The row is written as failed before the upload starts. If the process dies
            // mid-upload, the stored state stays failed. While the upload runs, getMediaState
            // still reports uploading because it checks uploadList first.
            RyLog.d("start upload media file %s", hash);
        }

        // The upload runs on the executor, and this method returns without waiting. Callers learn
        // the result only from the posted events or by polling getMediaState.
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    // Events are posted in this order: stream start, stream complete (once the
                    // output stream is open, before any bytes are copied), then media complete
                    // with a success flag.
                    postEvent(new RyEventOutputStreamStart(connection, hash, mimeType));

                    OutputStream out = fileSessionManager.getOutputStream(service, hash, null, mimeType);

                    try {
                        postEvent(new RyEventOutputStreamComplete(connection, hash, mimeType));

                        InputStream in = new FileInputStream(localFile);
                        try {
                            // The nested finally blocks close the input file before the output
                            // stream. The output is closed even when the copy throws.
                            RyFileUtils.copyStream(in, out);
                        } finally {
                            in.close();
                        }
                    } finally {
                        out.close();
                    }

                    // Success is recorded only after the output stream has closed without error.
                    updateState(service, hash, localFile, MediaState.success);
                    postEvent(new RyEventMediaFileComplete(connection, hash, true));
                    RyLog.d("upload media file %s success", hash);
                } catch (IOException e) {
                    updateState(service, hash, localFile, MediaState.failed);
                    postEvent(new RyEventMediaFileComplete(connection, hash, false));
                    RyLog.e("upload media file %s failed", hash, e);
                } finally {
                    // The hash is always removed from uploadList, whatever the outcome, so the
                    // same hash can be uploaded again.
                    synchronized (uploadList) {
                        uploadList.remove(hash);
                        RyLog.d("upload media file %s complete", hash);
                    }
                }
            }
        });
    }

    /**
     * 判断指定摘要的文件是否正在上传中
     *
     * @param hash 文件摘要
     * @return true 正在上传中，false 不在上传
     */
    @Override
    public boolean isMediaUploading(String hash) {
        // The lock is the same one uploadMediaFile uses, so this check sees additions and removals
        // consistently.
        synchronized (uploadList) {
            return uploadList.contains(hash);
        }
    }

    /**
     * 获取指定文件摘要和服务地址的文件上传状态
     *
     * @param service 文件服务地址
     * @param hash    文件摘要
     * @return MediaState 文件上传状态，详见枚举 @link MediaState
     */
    @Override
    public MediaState getMediaState(String service, String hash) {
        // Returns none when the hash is not in flight and no row matches both hash and service.
        MediaState result = MediaState.none;

        if (isMediaUploading(hash)) {
            result = MediaState.uploading;
        } else {
            SQLiteDatabase db = databaseHelper.getSystemDatabase(false);
            String where = String.format("%s=? and %s=?", "hash", "service");
            String[] whereArgs = new String[]{hash, service};

            Cursor cursor = db.query("media", new String[]{"state"}, where, whereArgs, null, null, null, null);

            try {
                if (cursor.moveToFirst()) {
                    // The stored integer is used as an index into MediaState.values(). For
                    // example, a row written by updateState with success reads back as success.
                    result = MediaState.values()[cursor.getInt(0)];
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * True when any row exists for this hash and service, whatever its state. Unlike
     * getMediaLocalFile, it does not check its arguments for null first.
     */
    public boolean hasMediaUpload(String service, String hash) {
        SQLiteDatabase db = databaseHelper.getSystemDatabase(false);
        String where = String.format("%s=? and %s=?", "hash", "service");
        String[] whereArgs = new String[]{hash, service};

        Cursor cursor = db.query("media", new String[]{"local"}, where, whereArgs, null, null, null, null);

        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 获取指定文件摘要和服务地址的本地路径
     *
     * @param service 文件服务地址
     * @param hash    文件摘要
     * @return string 本地文件路径，如果不存在，则返回 null
     */
    @Override
    public String getMediaLocalFile(String service, String hash) {
        String result = null;

        // A null service or hash returns null without touching the database.
        if ((service != null) && (hash != null)) {
            SQLiteDatabase db = databaseHelper.getSystemDatabase(false);
            String where = String.format("%s=? and %s=?", "hash", "service");
            String[] whereArgs = new String[]{hash, service};

            Cursor cursor = db.query("media", new String[]{"local"}, where, whereArgs, null, null, null, null);

            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    private String getMimeType(String filePath) {
        String mimeType;
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return mimeType;
    }

    private String getRichColor() {
        // Masking keeps only the low 24 RGB bits and drops alpha. For example, fontColor
        // 0xFF336699 gives "#336699", and the default 0 gives "#000000".
        return String.format("#%06X", (0xFFFFFF & fontColor));
    }

    /**
     * 获取当前正在使用的字体
     */
    @Override
    public String getFontName() {
        return fontName;
    }

    /**
     * 设置正在使用的字体
     */
    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * 获取字体大小
     */
    @Override
    public int getFontSize() {
        return fontSize;
    }

    /**
     * 设置字体大小
     */
    @Override
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 获取当前使用的字体颜色
     */
    @Override
    public int getFontColor() {
        return fontColor;
    }

    /**
     * 设置当前使用的字体颜色
     */
    @Override
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * 获取当前字体使用的粗体
     */
    @Override
    public boolean isBold() {
        return isBold;
    }

    /**
     * 设置当前字体使用的粗体
     */
    @Override
    public void setBold(boolean isBold) {
        this.isBold = isBold;
    }

    /**
     * 获取当前字体使用的斜体
     */
    @Override
    public boolean isItalic() {
        return isItalic;
    }

    /**
     * 设置当前字体使用的斜体
     */
    @Override
    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
    }

    /**
     * 获取当前字体使用的下划线
     */
    @Override
    public boolean isUnderline() {
        return isUnderline;
    }

    /**
     * 设置当前字体使用的下划线
     */
    @Override
    public void setUnderline(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    private RyDatabaseHelper databaseHelper;
    private RyFeatureManager featureManager;
    private RyFileSessionManager fileSessionManager;

    private ExecutorService executorService;
    private String fontName;
    /**
     * Default size 8 is what sendRich sends until setFontSize is called. fontName has no default
     * and stays null until it is set.
     */
    private int fontSize = 8;
    private int fontColor;
    private boolean isBold;
    private boolean isItalic;
    private boolean isUnderline;

    /**
     * Holds the hashes of uploads in flight. The list is also the lock object for every access to
     * it.
     */
    private final List<String> uploadList = new ArrayList<String>();
}
