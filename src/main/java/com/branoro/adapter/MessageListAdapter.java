/*
 * Binds chat messages to list rows, using a sent or a received layout for each row. A row shows a
 * nick name when the chat jid contains "group", a time label when more than a minute has passed
 * since the previous row, a head image, and a send-state icon or progress bar. Rich text is
 * rendered by stringBuilder, whose ViewDrawableCallback redraws the row or refreshes the list as
 * media arrive. Long-clicking a message opens a copy/forward popup, tapping a head opens a vCard,
 * and tapping a failed-state icon offers a resend. reSend runs on a background thread, sends
 * again, and then removes the old row through removeMessage on the UI thread.
 */
package com.branoro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.bean.RichTextStringBuilder.UpdateCallback;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyChat.MediaState;
import com.lannonix.unicorn.xmpp.interfaces.RyChat.RichObject;
import com.lannonix.unicorn.xmpp.interfaces.RyChat.RichText;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty.Type;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage.State;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichAudio;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichElement;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichFile;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichImage;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichText;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText.RyRichUrlElement;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.UiThread.Propagation;

@EBean
public class MessageListAdapter extends MdBaseAdapter<RyMessage> {

	/* 消息方向-发送方向显示 */
	public final static int LAYOUT_TYPE_TO = 0;
	/* 消息方向-接收方向显示 */
	public final static int LAYOUT_TYPE_FROM = 1;

	@RootContext
	Context context;
	@App
	RooyeeApplication application;
	@Bean
	RichTextStringBuilder stringBuilder;

	@SystemService
	LayoutInflater inflater;

	@Inject
	RyConnection connection;

	@Inject
	RyPresenceManager presenceManager;
	@Inject
	RyJidProperty property;

	@Inject
	RyChat chat;

	@Bean
	ApplicationBean applicationBean;

	@Inject
	RyFeatureManager featureManager;

	@Inject
	RyConfiguration configuration;
	@Inject
	RyFileSessionManager fileSessionManager;

	@Inject
	RyMessageManager messageManager;

	/**
	 * 用户图片解析失败HASHSET
	 */
	private final static String IMAGEFAIL = "user_image_fail_hash";

	/**
	 * The conversation this list shows; getView compares it with the user's own jid and looks it
	 * up for presence.
	 */
	private String jid;
	/**
	 * Derived from jid in setJid and used to choose between device-based and nick-based labels and
	 * head images.
	 */
	private Type type;

	@Inject
	EventBus eventBus;

	private ReSendClickListener reSendClickListener;
	/**
	 * 复制,转发PopupWindow
	 */
	private PopupWindow popupWindow;
	private OnHeadViewClickListener onHeadViewClickListener;
	/**
	 * 复制和转发的窗口
	 */
	private View toastView;

	/**
	 * 图片加载
	 */
	@Inject
	ImageLoader imageLoader;

	/**
	 * Runs once the bean fields are set and before the adapter is used.
	 */
	@AfterInject
	void afterInject() {
		// Fills every @Inject field, so it has to come before configuration and connection are
		// read below.
		application.inject(this);
		onHeadViewClickListener = new OnHeadViewClickListener();
		reSendClickListener = new ReSendClickListener();
		// 加载消息图片获取HASH失败的JID
		Set<String> failImageSet = configuration.getStringSet(connection.getJid(), IMAGEFAIL);
		if (failImageSet != null) {
			stringBuilder.setFailImageHash(failImageSet);
		}
	}

	/**
	 * Writes stringBuilder's current set of failed image hashes back to configuration, but only
	 * while a user jid is configured.
	 */
	public void applyConfiguration() {
		// 记住消息图片获取HASH失败的JID
		Set<String> failImageHashSet = stringBuilder.getFailImageHash();
		if (!TextUtils.isEmpty(configuration.getUserJid())) {
			configuration.edit().putStringSet(IMAGEFAIL, failImageHashSet);
			configuration.edit().apply();
		}
	}

	public String getJid() {
		return jid;
	}

	/**
	 * The type is looked up again on every call, so jid and type never disagree.
	 */
	public void setJid(String jid) {
		this.jid = jid;
		this.type = property.getType(jid);
	}

	/**
	 * Example: with a timeout setting of 30000 and a message stamped 45000 ms ago that is still in
	 * the sent state, this returns true. A message in any other state never counts as timed out.
	 */
	private boolean isMessageTimeOut(RyMessage message) {
		long between = new Date().getTime() - message.getStamp().getTime();
		return message.getState() == State.sent && between > configuration.getInt("send_message_timeout");
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle sent rows only as sent rows and received rows only as
		// received rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSent() ? LAYOUT_TYPE_TO : LAYOUT_TYPE_FROM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		MediaState mediaState = MediaState.none;
		int viewType = getItemViewType(position);
		// A new row inflates the layout for its type and caches its child views in a ViewHolder
		// kept as the row's tag. Recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case LAYOUT_TYPE_TO:
				convertView = inflater.inflate(R.layout.view_chat_message_to, null);
				break;
			case LAYOUT_TYPE_FROM:
				convertView = inflater.inflate(R.layout.view_chat_message_from, null);
				break;
			default:
				break;
			}
			// 聊天nickName
			holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
			// 聊天内容
			holder.messageView = (EmojiconTextView)convertView.findViewById(R.id.message_emoji);
			// 聊天时间
			holder.datetimeView = (TextView) convertView.findViewById(R.id.date_time);
			// 正方头像
			holder.imageView = (ImageView) convertView.findViewById(R.id.head_image);
			// 发送状态
			holder.stateView = (ImageView) convertView.findViewById(R.id.message_state);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_progress);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final RyMessage message = getItem(position);
		if (message != null) {

			boolean showTime = true;
			boolean isShowPopup = false;
			boolean isShowCopy = false;
			// 同一分钟 间隔超过一分钟 就显示
			int prePos = position - 1;
			if (prePos >= 0 && prePos < getCount() - 1) {
				RyMessage preMessage = getItem(prePos);
				if (message.getStamp().getTime() - preMessage.getStamp().getTime() > 60 * 1000) {
					showTime = true;
				} else {
					showTime = false;
				}
			}

			// The nick name is hidden in a chat with the user's own jid, on sent messages, and
			// whenever the chat jid does not contain "group".
			if (XMPPUtils.sameJid(jid, connection.getJid(), false) || message.isSent() || !jid.contains("group")) {
				holder.nickNameView.setVisibility(View.GONE);
			} else {
				holder.nickNameView.setVisibility(View.VISIBLE);
				if (type == Type.contact) {
					if (message.isSent()) {
						holder.nickNameView.setText(AppUtils.getDeviceText(context, message.getDevice()));
					} else {
						holder.nickNameView.setText(AppUtils.getDeviceText(context, message.getResource()));
					}
				} else {
					// For non-contact chats the sender is the message resource, and the label is
					// that resource's nick name.
					holder.nickNameView.setText(property.getNickName(message.getResource()));
				}
			}

			RyRooyeeRichText richText = message.getRichText();
			holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
			if (richText == null) {
				holder.messageView.setText(message.getBody());
			} else {
				// The callback lets stringBuilder redraw this TextView, reach its progress bar, or
				// refresh the whole list when media finish loading.
				CharSequence text = stringBuilder.getSpannableString(holder.messageView, richText, jid, message.isSent(), new ViewDrawableCallback(holder.messageView, holder.progressBar));
				holder.messageView.setText(text);
				// Only sent messages read a media state. If several URL elements exist, the last
				// one's state wins.
				if (message.isSent()) {
					Collection<RyRichElement> richElements = richText.getElements();
					for (RyRichElement element : richElements) {
						if (element instanceof RyRichUrlElement) {
							RyRichUrlElement richUrlElement = (RyRichUrlElement) element;
							String hash = richUrlElement.getUri().getHash();
							String service = richUrlElement.getUri().getService();
							mediaState = chat.getMediaState(service, hash);
						}
					}
				}
			}

			RyPresence presence = this.presenceManager.getPresence(getJid());
			// State feedback is used when the chat's presence supports message state, or when
			// there is no presence and the feature manager supports it.
			if ((presence != null && presence.supportMessageState()) || (featureManager.supportMessageState() && presence == null)) {
				// A dropped, timed-out or failed-upload message shows the tappable resend icon. A
				// pending send or an upload in progress shows the progress bar instead.
				if (message.getState() == State.dropped || isMessageTimeOut(message) || mediaState == MediaState.failed) {
					holder.stateView.setVisibility(View.VISIBLE);
					holder.stateView.setTag(position);
					holder.progressBar.setVisibility(View.GONE);
				} else if (message.getState() == State.sent || mediaState == MediaState.uploading) {
					holder.stateView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.stateView.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				holder.stateView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}

			if (showTime) {
				holder.datetimeView.setVisibility(View.VISIBLE);
				holder.datetimeView.setText(getRelativeTimeSpanString(context, message.getStamp().getTime()));
			} else {
				holder.datetimeView.setVisibility(View.GONE);
			}

			// The tag written with each head image is the jid that OnHeadViewClickListener opens
			// as a vCard.
			if (message.isSent()) {
				applicationBean.loadHeadImage(holder.imageView, connection.getJid(), true);
				holder.imageView.setTag(connection.getJid());
			} else {
				if (type == Type.contact) {
					if (XMPPUtils.sameJid(jid, connection.getJid(), false)) {
						// In a contact chat with the user's own jid, incoming rows come from the
						// user's other devices, so a device image chosen by resource is shown.
						holder.imageView.setImageDrawable(AppUtils.getDeviceImage(context, message.getResource()));
						holder.imageView.setTag(connection.getJid());
					} else {
						applicationBean.loadHeadImage(holder.imageView, message.getJid(), true);
						holder.imageView.setTag(message.getJid());
					}
				} else {
					// In other chat types the sender is identified by the message resource.
					applicationBean.loadHeadImage(holder.imageView, message.getResource(), true);
					holder.imageView.setTag(message.getResource());
				}
			}

			// The first text, audio or image element decides the menu. Example: elements [image,
			// text] stop at the image, giving a popup without Copy. A message without rich text
			// gets no long-click at all.
			if (richText != null && richText.getElements().size() > 0) {
				for (RyRichElement element : richText.getElements()) {
					if (element instanceof RyRichText) {
						isShowCopy = true;
						isShowPopup = true;
						break;
					} else if (element instanceof RyRichAudio || element instanceof RyRichImage) {
						isShowPopup = true;
						break;
					}
				}
			}

			holder.imageView.setOnClickListener(onHeadViewClickListener);
			holder.stateView.setOnClickListener(reSendClickListener);
			// The row position is the tag ReSendClickListener reads back as an Integer.
			holder.stateView.setTag(position);
			final boolean copyShow = isShowCopy;
			if (isShowPopup) {
				holder.messageView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						v.setTag("hasClick");
						showPopupWindow(v, message, message.isSent(), position, copyShow);
						return true;
					}
				});
			} else {
				holder.messageView.setOnLongClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * 弹出复制或转发弹出窗口
	 * 
	 * @param popView
	 * @param message
	 * @param isSend
	 * @param position
	 * @param isShowCopy
	 */
	void showPopupWindow(View popView, RyMessage message, boolean isSend, int position, boolean isShowCopy) {
		// Offsets are raw pixel values. Example: for a sent message whose view is at (200, 500),
		// with Copy shown, the popup goes to (120, 460). A received message would go to (207,
		// 460).
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int sendPoputWidth = 80;
		int poputHeight = 40;
		int poputWidth = 7;
		
		if (isSend) {
			// A new popup and view are made on every long-click, and the popupWindow field keeps
			// only the latest one for dismissal.
			toastView = inflater.inflate(R.layout.chat_to_popup_window, null);
			popupWindow = new PopupWindow(toastView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		} else {
			toastView = inflater.inflate(R.layout.chat_from_popup_window, null);
			popupWindow = new PopupWindow(toastView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		
		View copy_layout = toastView.findViewById(R.id.copy_layout);
		if (!isShowCopy) {
			copy_layout.setVisibility(View.GONE);
		}
		View chat_toast_copy = toastView.findViewById(R.id.chat_toast_copy);
		View chat_toast_transpond = toastView.findViewById(R.id.chat_toast_transpond);
		
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 这个是为了点击 返回Back 也能使其消失 并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 获取控件在屏幕上显示位置
		int[] location = new int[2];
		popView.getLocationOnScreen(location);
		// Without the Copy entry the sent popup is narrower, so it is not shifted left.
		if (!isShowCopy) {
			sendPoputWidth = 0;
		}
		// 在控件上方显示
		if (isSend) {
			popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, location[0] - sendPoputWidth, location[1] - poputHeight);
		} else {
			popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, location[0] + poputWidth, location[1] - poputHeight);
		}

		// One listener serves both buttons and tells them apart by view id.
		ChatContentOperationClickListener clickListener = new ChatContentOperationClickListener(message , position);
		chat_toast_copy.setOnClickListener(clickListener);
		chat_toast_transpond.setOnClickListener(clickListener);
	}

	/**
	 * 转发消息
	 * @param messageIndex
	 */
	void transpond(int messageIndex) {
		// The forwarded message travels only as its list index, passed as a string extra named
		// "index".
		Intent intent = RooyeeIntentBuilder.buildContactChooser(null, true);
		intent.putExtra("index", String.valueOf(messageIndex));
		context.startActivity(intent);
	}

	/**
	 * 复制信息
	 * @param message
	 */
	void copyContent(CharSequence message) {
		// The copied text is the plain body, so rich formatting is not kept.
		ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setText(message);
	}

	class ChatContentOperationClickListener implements OnClickListener {
		private RyMessage message;
		private int messageIndex;

		ChatContentOperationClickListener(RyMessage message , int messageIndex) {
			this.message = message;
			this.messageIndex = messageIndex;
		}

		@Override
		public void onClick(View v) {

			// The popup is dismissed before either action, so it does not stay open over the
			// contact chooser.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}

			switch (v.getId()) {
			case R.id.chat_toast_copy:
				copyContent(message.getBody());
				break;
			case R.id.chat_toast_transpond:
				transpond(messageIndex);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * With REUSE, the call runs at once when already on the UI thread and is posted to it
	 * otherwise.
	 */
	@UiThread(propagation = Propagation.REUSE)
	void refresh() {
		notifyDataSetChanged();
	}

	void deleteMessage(long messageId) {
		// Removes the stored message by id only; the list data is handled by removeMessage.
		messageManager.remove(messageId);
	}

	/**
	 * Takes a resent message's old row out of the list and out of storage, on the UI thread.
	 */
	@UiThread(propagation = Propagation.REUSE)
	void removeMessage(RyMessage message) {
		// The row leaves the list and the list is redrawn before the stored copy is deleted.
		mDatas.remove(message);
		notifyDataSetChanged();
		deleteMessage(message.getId());
	}

	/**
	 * Example: a stamp within the last 24 hours on the same weekday shows only a 24-hour time such
	 * as 14:05. A stamp from another year shows a numeric date with the year. Anything else shows
	 * an abbreviated month, the day and the time.
	 */
	public static CharSequence getRelativeTimeSpanString(Context c, long millis) {
		long now = System.currentTimeMillis();
		long span = Math.abs(now - millis);
		int flags = 0;
		String result;
		final Time sNowTime = new Time();
		final Time sThenTime = new Time();
		sNowTime.set(now);
		sThenTime.set(millis);

		// Two moments less than a day apart share a weekday only when they fall on the same
		// calendar day, so this test means "today".
		if ((span < DateUtils.DAY_IN_MILLIS) && sNowTime.weekDay == sThenTime.weekDay) {
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
			result = DateUtils.formatDateTime(c, millis, flags);
		} else {
			if (sNowTime.year != sThenTime.year) {
				// 使用完整日期显示
				flags = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
				result = DateUtils.formatDateTime(c, millis, flags);
			} else {
				// 使用月日时间显示
				flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME;
				result = DateUtils.formatDateTime(c, millis, flags);
			}
		}

		return result;
	}

	/**
	 * Runs on a background thread. Media elements are uploaded again before the chat message is
	 * sent. The old message is removed only once the resend has gone out; if it fails, the
	 * message stays in the list and in storage.
	 */
	@Background
	void reSend(RyMessage message) {
		if (message != null) {
			List<RichObject> richObjects = new ArrayList<RyChat.RichObject>();
			// The rich object to resend is rebuilt from the message. If none can be made, the
			// plain body is sent as text.
			RichObject richObject = AppUtils.createRyRichObjectFromMessage(message);
			// 如果富文本为空就创建一个纯文本
			if (richObject == null) {
				richObject = new RichText(message.getBody());
			}
			RyRooyeeRichText rooyeeRichText = message.getRichText();
			if (rooyeeRichText != null) {
				for (RyRichElement element : rooyeeRichText.getElements()) {
					// Image and audio are uploaded again. The local path comes from chat first
					// and, failing that, from the image loader's disk cache keyed by the element's
					// URI string.
					if (element instanceof RyRichImage || element instanceof RyRichAudio) {
						RyRichUrlElement richUrlElement = (RyRichUrlElement) element;
						String filePath = chat.getMediaLocalFile(richUrlElement.getUri().getService(), richUrlElement.getUri().getHash());
						if (filePath == null) {
							File file = imageLoader.getDiskCache().get(richUrlElement.getUri().toString());
							if (file != null && file.exists()) {
								filePath = file.getAbsolutePath();
							}
						}
						chat.uploadMediaFile(featureManager.getOfflineFile(), filePath, richUrlElement.getUri().getHash());
					} else if (element instanceof RyRichFile) {
						RyRichFile fileElement = (RyRichFile) element;
						// A file element is resent through a file session. If the local file is
						// gone, a toast is shown and nothing is sent. Once the send starts, the
						// old message is removed and the method returns without sending a chat
						// message. If starting throws, execution falls through to chat.chat.
						String sessionId = fileElement.getSession();
						String filePath = fileSessionManager.getSessionLocalFile(sessionId);
						File file = new File(filePath);
						if (!file.exists()) {
							applicationBean.showToast("文件已经不存在");
							return;
						}
						try {
							fileSessionManager.sendFile(featureManager.getOfflineFile(), filePath, null, jid).start();
							removeMessage(message);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
			// The message goes out as a single rich object.
			richObjects.add(richObject);
			try {
				// If sending throws, the error is logged and the old message stays in the list and
				// in storage.
				chat.chat(getJid(), richObjects);
				removeMessage(message);
			} catch (Exception e) {
				FxLog.e(e.getMessage());
			}

		}
	};

	class OnHeadViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the jid string set in getView.
			String jid = (String) v.getTag();
			context.startActivity(RooyeeIntentBuilder.buildVCard(jid));
		}
	}

	/**
	 * After confirmation, the row is read and resent; reSend removes it from the list and from
	 * storage once the resend has gone out. The index is the position at bind time.
	 */
	class ReSendClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The position comes from bind time. The message itself is read from the list only
			// when the user confirms.
			final int index = (Integer) v.getTag();
			new AlertDialog.Builder(context).setTitle(R.string.resend_tip).setMessage(R.string.resend_tip_message) // 设置内容
					.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RyMessage message = getItem(index);
							if (message != null) {
								reSend(message);
							}
						}
					}).create().show();
		}
	}

	/**
	 * Lets stringBuilder update a row whose rich content loads asynchronously, without holding the
	 * adapter's views itself.
	 */
	class ViewDrawableCallback implements UpdateCallback {

		private View view;
		private View progressBar;

		@Override
		public void setViewTag(String viewTag) {
			// Writes the tag onto the message TextView, the same view the long-click listener
			// tags.
			view.setTag(viewTag);
		}

		ViewDrawableCallback(View view, View progressBar) {
			this.view = view;
			this.progressBar = progressBar;
		}

		@Override
		public View getProgressBarView() {
			return progressBar;
		}

		@Override
		public void updateTextView() {
			// Redraws only this TextView, which is enough when the spans change but the text does
			// not.
			view.invalidate();
		}

		@Override
		public void notifyDataUpdate() {
			// Refreshes the whole list on the UI thread, since callbacks may arrive from other
			// threads.
			refresh();
		}
	}

	/**
	 * Holds one row's child views, so recycled rows skip repeated findViewById calls.
	 */
	static class ViewHolder {

		TextView nickNameView;
		EmojiconTextView messageView;
		TextView datetimeView;

		/**
		 * 头像
		 */
		ImageView imageView;
		/**
		 * 消息发送状态
		 */
		ImageView stateView;

		/**
		 * Shown while a message or its media is still being sent, and also handed to stringBuilder
		 * through the callback.
		 */
		ProgressBar progressBar;

	}

}
