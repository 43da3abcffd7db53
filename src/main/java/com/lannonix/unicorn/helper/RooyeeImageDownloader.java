/*
 * Gives Universal Image Loader streams for URIs that start with "xmpp" in any letter case, which
 * the base downloader does not handle itself. Each URI is split into a JID, a command and
 * parameters. A file-receiving command is served from the smiley package, then a local media file,
 * then the file session manager, in that order. A vCard command is served from the contact's
 * avatar, and every other case returns null.
 */
package com.lannonix.unicorn.helper;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.common.util.FileUtil;
import com.branoro.mmp2.R;
import com.branoro.model.SmileyAddPackage;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.tools.RyUriUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import com.lannonix.unicorn.xmpp.interfaces.RyXMPPException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * 通过Universal Image Loader 读取xmpp协议的uri，
 * 包括表情、本地缓存文件、文件会话中的文件以及头像
 *
 */
public class RooyeeImageDownloader extends BaseImageDownloader {
	
	private RyConnection connection;
	private RyFileSessionManager sessionManager;
	private RyChat chat;
	private SmileyAddPackage smileyAddPackage;
	private RyVCardManager vCardManager;
	public RooyeeImageDownloader(Context context,RyConnection connection,
			RyFileSessionManager sessionManager,RyChat chat,SmileyAddPackage smileyAddPackage,RyVCardManager vCardManager) {
		super(context);
		this.connection = connection;
		this.sessionManager = sessionManager;
		this.chat = chat;
		this.smileyAddPackage = smileyAddPackage;
		this.vCardManager = vCardManager;
		
	}
	
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws IOException {
		// Locale.US keeps the lowercase check independent of the device locale, for example a
		// Turkish locale's dotted i.
		if (imageUri != null && imageUri.toLowerCase(Locale.US).startsWith("xmpp")) {
			String jid = RyUriUtils.parseToJid(imageUri); //jid
			String command = RyUriUtils.parseCommand(imageUri);
			Map<?, ?> params = RyUriUtils.parseParams(imageUri);
			// The hash parameter serves both as the smiley lookup key and as the file name from
			// which the mime type is derived.
			String filename = (String) params.get("hash");
			String mimetype = RyFileUtils.getMimeType(filename);
			if (RyUriUtils.RECV_FILE.equals(command)) {
				SmileyAddPackage.SmileyAdd smiley = smileyAddPackage.getSmileyAdd(filename);
				if (null != smiley)
				{//如果是表情则从SmileyAddPackage获取数据流
					return smiley.getInputStream();
				}
				if (filename.contains(".")) {
					// Everything from the first dot on is dropped, so "abc.jpg" becomes "abc", the
					// message id that ties a thumbnail to its full file.
					filename = filename.split("\\.")[0]; //去掉点之后的部分
				}
				String msgId = filename; //msgId就是缩略图和文件之间相联系的
				String localFile = chat.getMediaLocalFile(jid, msgId);
				// A local copy is preferred; only when none is recorded or the file is gone is the
				// stream fetched through the file session, with the thumbnail flag taken from the
				// URI.
				if (!TextUtils.isEmpty(localFile) && FileUtil.isExist(localFile)) {
					return new FileInputStream(localFile);
				}else {
					return sessionManager.getInputStream(jid, filename,mimetype, RyUriUtils.isThumbnailUri(imageUri));
				}
			} else if (RyUriUtils.VCARD.equals(command)) {
				RyVCard vcard = vCardManager.getVCard(jid);
                try {
                    // The card is loaded before its avatar is read; a null or empty avatar falls
                    // back to the bundled default head image.
                    vcard.load();
                    byte[] bytes = vcard.getAvatar();
                    if (bytes != null && bytes.length != 0) {
                        return new ByteArrayInputStream(bytes);
                    }
                    return context.getResources().openRawResource(R.drawable.default_head);  //默认头像
                } catch (RyXMPPException e) {
                    // The default image is returned only for item-not-found,
                    // remote-server-not-found, or a JID on a server other than the connection's;
                    // any other XMPP error falls through to the null result.
                    if ("item-not-found".equals(e.getCondition())
                            || "remote-server-not-found".equals(e.getCondition())
                            || !connection.getServiceName().equals(XMPPUtils.parseServer(jid))) {
                        return context.getResources().openRawResource(R.drawable.default_head);  //默认头像
                    }
                }
			}
			
		}
		
		return null;
	
	}
}
