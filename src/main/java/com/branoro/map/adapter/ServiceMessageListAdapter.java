/*
 * Feeds a chat-style list of service messages by choosing one of four row layouts per message and
 * filling it in getView. Plain text rows are bound at once. News and multi-item rows query their
 * rich text from ServiceRichTextDao on a background thread and are then bound on the UI thread
 * through refreshNews or refreshMult. Each recycled row's ViewHolder remembers the message it was
 * last bound to, and both refresh methods drop results that arrive after the row has moved on to
 * another message. imageHeight is set once after injection and sizes the news cover image.
 */
package com.branoro.map.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.TimeUtil;
import com.branoro.database.ServiceRichTextDao;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceRichTextInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.widget.LinearListView;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * 消息聊天列表适配器
 * 
 */
@EBean
public class ServiceMessageListAdapter extends MdBaseAdapter<ServiceMessageInfo>{

	/**
	 * The four values run from 0 to 3 to match getViewTypeCount, so the list keeps a separate pool
	 * of recycled views for each layout.
	 */
	public static final int LAYOUT_TYPE_TO = 0;
	public static final int LAYOUT_TYPE_FROM = 1;
	public static final int LAYOUT_TYPE_NEWS = 2;
	public static final int LAYOUT_TYPE_MULT = 3;
	
	@RootContext Context context;
	@SystemService LayoutInflater inflater;
	@Bean ApplicationBean applicationBean;
	@App RooyeeApplication application;
	@Inject RyConfiguration configuration;
	
	@Bean ServiceRichTextDao serviceRichTextDao;
	
	/**
	 * Half the display width in pixels, set in afterInject; for example, a 1080-pixel-wide screen
	 * gives 540, which refreshNews then uses for the news cover height.
	 */
	int imageHeight; 
	
	/**
	 * Runs after the fields above are assigned, so application and context can be used here.
	 */
	@AfterInject void afterInject(){
		application.inject(this);
		imageHeight =  ScreenUtil.getDisplayWidth(context) / 2; 
	}
	

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (0 to 3), because
		// ListView expects every view type to lie below this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// For a message of type 0, isSend picks the side: true gives LAYOUT_TYPE_TO, false gives
		// LAYOUT_TYPE_FROM.
		ServiceMessageInfo message = getItem(position);
		// message type 1 is a news item, 2 a multi-item list, anything else plain text
		return message.getType() != 1 
				? message.getType() == 2 ? LAYOUT_TYPE_MULT : message.isSend() ? LAYOUT_TYPE_TO : LAYOUT_TYPE_FROM 
				: LAYOUT_TYPE_NEWS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A recycled convertView always comes from the same view type, because the list pools
		// views by getItemViewType, so its tag holds a holder that matches this layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case LAYOUT_TYPE_TO:
				convertView = inflater.inflate(R.layout.view_chat_message_to, null);
				break;
			case LAYOUT_TYPE_FROM:
				convertView = inflater.inflate(R.layout.view_chat_message_from, null);
				break;
			case LAYOUT_TYPE_NEWS:
				convertView = inflater.inflate(R.layout.view_service_chat_news_item, null);
				break;
			case LAYOUT_TYPE_MULT:
				convertView = inflater.inflate(R.layout.view_service_chat_mult_item, null);
				break;
			}

			// Every id is looked up whatever the layout; findViewById returns null for ids the
			// inflated layout lacks, so only the fields for this row's layout end up non-null.
			holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
			holder.messageView = (TextView) convertView.findViewById(R.id.message_emoji);
			holder.datetimeView = (TextView) convertView.findViewById(R.id.date_time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.head_image);
			holder.stateView = (ImageView) convertView.findViewById(R.id.message_state);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.message_progress);
			
			holder.news_layout = convertView.findViewById(R.id.news_layout);
			holder.news_date_time = (TextView) convertView.findViewById(R.id.news_date_time);
			holder.news_title_tv = (TextView) convertView.findViewById(R.id.news_title_tv);
			holder.news_time_tv = (TextView) convertView.findViewById(R.id.news_time_tv);
			holder.news_face_iv = (ImageView) convertView.findViewById(R.id.news_face_iv);
			holder.news_intro_tv = (TextView) convertView.findViewById(R.id.news_intro_tv);
			
			holder.mult_date_time = (TextView) convertView.findViewById(R.id.mult_date_time);
			holder.mult_listview = (LinearListView) convertView.findViewById(R.id.mult_listview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ServiceMessageInfo message = getItem(position);
		// Recorded before any background work starts, so refreshNews and refreshMult can check
		// whether this row still shows the same message when their results arrive.
		holder.boundMessage = message;

		if(message != null) {
			final ServiceSubscribeInfo subscribe = message.getSubscribe();
			
			// Binding switches on the raw message type, not on the layout type; types other than
			// 0, 1 and 2 are not bound here.
			switch (message.getType()) {
			case 0:
				
				holder.messageView.setText(message.getContent());
				holder.datetimeView.setText(TimeUtil.getRelativeTimeSpanString(context, message.getUpdateTime().getTime()));
				
				if(message.isSend()) {
					holder.imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { }
					});
				}
				else {
					// Received messages show the service's round icon, with default_head as the
					// placeholder, and tapping the icon opens the service detail screen for that
					// subscription.
					applicationBean.loadUrlImageRound(holder.imageView, URL.getDownloadUrl(subscribe.getIcon()), R.drawable.default_head);
					holder.imageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							context.startActivity(MapIntentBuilder.buildServiceDetail(subscribe.getServiceId()));
						}
					});
					holder.nickNameView.setText(subscribe.getServiceName());
				}
				holder.stateView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						dialog.setTitle(R.string.resend_tip);
						dialog.setMessage(R.string.resend_tip_message);
						dialog.setNegativeButton(R.string.cancel, null);
						dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						dialog.create().show();
					}
				});
				holder.stateView.setTag(position);
				
				break;
				
			case 1:
				// Returns at once; the news views are filled later on the UI thread, so until then
				// a recycled row keeps the content it last showed.
				handleNewsData(message, holder);
				
				break;
				
			case 2:
				hanldeMultData(message, holder);
				
				break;
			}
		}

		return convertView;
	}
	
	/**
	 * Uses only the first rich text stored for the message id. A query error is logged, and
	 * refreshNews still runs with null, which clears the rich text views.
	 */
	@Background void handleNewsData(ServiceMessageInfo message, ViewHolder holder) {
		
		ServiceRichTextInfo richText = null;
		try {
			List<ServiceRichTextInfo> list = serviceRichTextDao.queryForMessageId(message.getMessage_id());
			if(list != null && !list.isEmpty()) {
				// Only the first entry is used; the multi-item path below shows the whole list
				// instead.
				richText = list.get(0);
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}finally {
			refreshNews(message, richText, holder);
		}
	}

	/**
	 * Loads every rich text stored for the message id off the UI thread; if the query throws, the
	 * error is logged and refreshMult still runs with a null list.
	 */
	@Background void hanldeMultData(ServiceMessageInfo message, ViewHolder holder) {
		
		List<ServiceRichTextInfo> list = null;
		try {
			list = serviceRichTextDao.queryForMessageId(message.getMessage_id());
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}finally {
			refreshMult(message, list, holder);
		}
	}
	
	/**
	 * Clears the rich text views when no rich text was found.
	 */
	@UiThread void refreshNews(final ServiceMessageInfo message, final ServiceRichTextInfo richText, ViewHolder holder){
		// Identity check: if the holder was recycled for another message while the query ran, the
		// result is dropped so it cannot overwrite the newer row.
		if(holder.boundMessage != message) {
			return;
		}
		if(richText == null){
			holder.news_date_time.setText(null);
			holder.news_title_tv.setText(null);
			holder.news_time_tv.setText(null);
			holder.news_intro_tv.setText(null);
			holder.news_face_iv.setImageResource(R.drawable.ic_picture);
			holder.news_layout.setOnClickListener(null);
		}
		if(richText != null){
			
			holder.news_date_time.setText(TimeUtil.getRelativeTimeSpanString(context, message.getUpdateTime().getTime()));
			holder.news_title_tv.setText(richText.getTitle());
			// Shows only the month and day of the creation time, using a new SimpleDateFormat on
			// each bind.
			holder.news_time_tv.setText(new SimpleDateFormat("MM月dd日").format(richText.getCreateTime()));
			holder.news_intro_tv.setText(richText.getIntro());
			
			// The cover fills the width, and its height is imageHeight minus the news layout's
			// left offset; for example, imageHeight 540 and a left offset of 20 give 520 pixels.
			holder.news_face_iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight - holder.news_layout.getLeft()));
			applicationBean.loadUrlImage(holder.news_face_iv, URL.getDownloadUrl(richText.getThumb_b()), R.drawable.ic_picture);
			holder.news_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The handler captures this message and rich text, and passes the service name
					// and jump URL to MapIntentBuilder when tapped.
					context.startActivity(MapIntentBuilder.buildModuleWebUrl(message.getSubscribe().getServiceName(), richText.getJumpUrl(), true));
				}
			});
		}
	}
	
	@UiThread void refreshMult(final ServiceMessageInfo message, List<ServiceRichTextInfo> richTextList, ViewHolder holder){
		// Same stale-row check as in refreshNews.
		if(holder.boundMessage != message) {
			return;
		}
		holder.mult_date_time.setText(TimeUtil.getRelativeTimeSpanString(context, message.getUpdateTime().getTime()));
		
		// A new child adapter is built on every refresh; its head image height is half the list's
		// current width, so a list 720 pixels wide gives 360.
		ServiceMessageMultAdapter multAdapter = ServiceMessageMultAdapter_.getInstance_(context);
		multAdapter.setImageHeight(holder.mult_listview.getWidth() / 2);
		// After a failed query the list may be null; it is passed to the child adapter as it is.
		multAdapter.setData(richTextList);
		holder.mult_listview.setAdapter(multAdapter);
		holder.mult_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				
				// The item is read back from the list's current adapter, so a click always follows
				// the data last bound to this row.
				ServiceRichTextInfo item = (ServiceRichTextInfo) parent.getAdapter().getItem(position);
				if(item != null) {
					context.startActivity(
							MapIntentBuilder.buildModuleWebUrl(
									message.getSubscribe().getServiceName(), item.getJumpUrl(), true));
				}
			}
		});
	}
	
	/**
	 * One holder type covers all four layouts; which fields are non-null depends on the layout the
	 * row was inflated with, and getView reassigns boundMessage on every bind.
	 */
	static class ViewHolder{
		TextView nickNameView;
		TextView messageView;
		TextView datetimeView;
		ImageView imageView;
		ImageView stateView;
		ProgressBar progressBar;
		
		View news_layout;
		TextView news_date_time;
		TextView news_title_tv;
		TextView news_time_tv;
		ImageView news_face_iv;
		TextView news_intro_tv;
		
		TextView mult_date_time;
		LinearListView mult_listview;
		
		ServiceMessageInfo boundMessage;
	}


}
