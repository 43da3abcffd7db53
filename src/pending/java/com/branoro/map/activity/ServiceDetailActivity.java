/*
 * Shows the details of one service, identified by the "sid" extra. From here the user can
 * subscribe, open the service's chat or history, toggle a receive setting, or clear messages and
 * unsubscribe through a popup. afterViews closes the screen when sid is empty; otherwise it
 * configures the REST client and the switch, then starts handleData. handleData looks for the
 * service in the local subscription table and falls back to the server, setting curSubscribeInfo
 * and isSubcribe, which refreshView then draws on the UI thread. A subscription-change event from
 * EventBus reruns handleData.
 */
package com.branoro.map.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoro.MapApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.database.ServiceMessageDao;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.map.R;
import com.branoro.map.helper.MapIntentBuilder;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.ServiceRestClient;
import com.branoro.rest.result.ServiceResult;
import com.branoro.widget.SwitchButton;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_service_detail)
@OptionsMenu(R.menu.service_detail)
public class ServiceDetailActivity extends MdBaseActivity {

	@Bean ApplicationBean applicationBean;
	@Bean ServiceBean serviceBean;
	@Bean ServiceMessageDao serviceMessageDao;
	@Bean ServiceSubscribeDao serviceSubscribeDao;
	@Bean MdRestErrorHandler mdRestErrorHandler;

	@SystemService LayoutInflater inflater;
	
	@RestService ServiceRestClient serviceRestClient;
	
	@App MapApplication application;
	
	@Inject EventBus eventBus;
	@Inject RyConfiguration configuration;
	
	@ViewById(R.id.name_tv) TextView name_tv;
	@ViewById(R.id.summary_tv) TextView summary_tv;
	@ViewById(R.id.subscribe_btn) Button subscribe_btn;
	@ViewById(R.id.icon_iv) ImageView icon_iv;
	@ViewById(R.id.msg_layout) LinearLayout msglayout;
	@ViewById(R.id.switch_updata_data) SwitchButton switchBtn;

	
	@StringRes(R.string.service_detail) String service_detail;
	@StringRes(R.string.service_clear) String service_clear;
	@StringRes(R.string.message_unsubscribe) String message_unsubscribe;
	
	@Extra("sid") String sid;
		
    /**
     * The service being shown: either the local subscription row or the server result, and null
     * when neither is found. Both click handlers and both popup actions read it.
     */
    ServiceSubscribeInfo curSubscribeInfo;
    /**
     * True only when the local subscription table has a row for sid; info fetched from the server
     * leaves it false.
     */
    boolean isSubcribe;
	
	@AfterViews
	void afterViews() {
		getCustomActionBar().setTitle(service_detail);

		// An empty or null sid closes the screen without loading anything.
		if(TextUtils.isEmpty(sid)){
			finish();
		}else {
			
			// Configured before handleData so that the server fallback uses this root URL and
			// error handler.
			serviceRestClient.setRootUrl(URL.MXP);
			serviceRestClient.setRestErrorHandler(mdRestErrorHandler);
			
			// The switch reflects and writes the "user_service_receive" flag, and every toggle is
			// applied immediately.
			switchBtn.setChecked(configuration.getBoolean("user_service_receive"));
			switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					RyConfiguration.Editor editor = configuration.edit();
					editor.putBoolean("user_service_receive", isChecked);
					editor.apply();
				}
			});
			
			handleData();			
		}
	}
	
	
	
	@Click(R.id.subscribe_btn)
	void clickSubscribe(){
		// Not subscribed means addSubscribe; subscribed means opening the service's chat and
		// closing this screen. Until handleData sets curSubscribeInfo, taps do nothing.
		if(curSubscribeInfo != null){
			if(!isSubcribe){
				serviceBean.addSubscribe(curSubscribeInfo);
			}else {
				startActivity(MapIntentBuilder.buildServiceChat(curSubscribeInfo.getServiceId()));
				finish();
			}
		}
	}
	
	@Click(R.id.msg_layout)
	void clickHistory(){
		if(!TextUtils.isEmpty(sid)){
			startActivity(MapIntentBuilder.buildServiceHistory(sid));
			finish();
		}
	}
	
	@Background 
	void handleData(){
		// Without a user JID there is no lookup, no loading indicator and no refresh, so the
		// screen stays as laid out.
		if(!TextUtils.isEmpty(configuration.getUserJid())){
			showLoading();
			
			try {
				curSubscribeInfo = serviceSubscribeDao.queryForId(sid);
				// Example: if a row is found, isSubcribe is true and no network call is made. If
				// none is found, it is false and the server is queried with the session key and
				// app key.
				isSubcribe = curSubscribeInfo != null ? true : false;
				
				if(curSubscribeInfo == null){
					String sessionKey = configuration.getString("user_sessionkey");
					ServiceResult result = serviceRestClient.getServiceById(sessionKey, sid, URL.APPKEY);

				// The server result is used only when the error handler accepts it and its content
				// is non-null; otherwise curSubscribeInfo stays null.
				if(mdRestErrorHandler.checkResult(result) && result.getContent()!= null ){
						curSubscribeInfo = result.getContent();
					}
				}
				
			} catch (Exception e) {
				FxLog.e(e.getMessage());
			}finally {
				// Because this sits in finally, refreshView is scheduled even when the lookup
				// throws, so the view shows whatever state was reached.
				refreshView();
			}
						
			hideLoading();
		}
	}
	
	@UiThread void refreshView(){
		// The history row appears only for subscribed services.
		msglayout.setVisibility(isSubcribe ? View.VISIBLE : View.GONE);
		
		if(curSubscribeInfo != null){
			curSubscribeInfo.setUser(application.getCurrentUser());
			name_tv.setText(curSubscribeInfo.getServiceName());
			summary_tv.setText(curSubscribeInfo.getSummary());
			// The label matches the two branches of clickSubscribe: enter for subscribed,
			// subscribe otherwise.
			subscribe_btn.setText(isSubcribe ? getString(R.string.service_entry) : getString(R.string.message_subscribe));
			subscribe_btn.setVisibility(View.VISIBLE);
			applicationBean.loadUrlImageRound(icon_iv, URL.getDownloadUrl(curSubscribeInfo.getIcon()), R.drawable.appicon);
		}else {
			// With nothing loaded there is nothing to subscribe to, so the button is hidden.
			subscribe_btn.setVisibility(View.GONE);
		}
	}
	
	@OptionsItem(R.id.more)
	void clickMore(){
		// Each menu tap creates a new popup anchored to the toolbar.
		AddPopWindow addPopWindow = new AddPopWindow(this);
		addPopWindow.showPopupWindow(getCustomActionBar().getToolbarView());
	}
	
    public class AddPopWindow extends PopupWindow {

		@SuppressLint({ "NewApi", "InlinedApi" })
		public AddPopWindow(Activity context) {
			super();

			View conentView = inflater.inflate(R.layout.view_service_detail_popup, null);

			@SuppressWarnings("deprecation")
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			@SuppressWarnings("deprecation")
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w / 2);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// Together with setFocusable(true), a tap outside the popup closes it. The width was
			// set to half the display width.
			this.setOutsideTouchable(true);
			this.update();
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			// Closes the popup first, then asks for confirmation. OK clears the service's
			// messages, and cancel only closes the dialog.
			conentView.findViewById(R.id.clear_layout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							if(curSubscribeInfo != null){
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setTitle(curSubscribeInfo.getServiceName() + service_clear);	
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										serviceBean.clearMessage(curSubscribeInfo);
									}
								});
								builder.setNegativeButton(R.string.cancel, null);
								mDialog = builder.create();
								mDialog.show();	
							}
						}
					});
			// Same confirmation flow as the clear action, but OK removes the subscription.
			conentView.findViewById(R.id.delete_layout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							
							if(curSubscribeInfo != null){
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setTitle(curSubscribeInfo.getServiceName() + message_unsubscribe);	
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										serviceBean.delSubscribe(curSubscribeInfo);																		
									}
								});
								builder.setNegativeButton(R.string.cancel, null);
								mDialog = builder.create();
								mDialog.show();	
							}				
						}
					});

		}

		public void showPopupWindow(View parent) {
			// Tapping again while the popup is shown dismisses it. The x offset is half the
			// anchor's layout width; with MATCH_PARENT (-1), integer division gives -1 / 2 = 0.
			// The y offset lifts the popup 18dp.
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent,
						parent.getLayoutParams().width / 2,
						-ScreenUtil.dip2px(context, 18));
			} else {
				this.dismiss();
			}
		}
	}

//---------------------------------event ----------------------------
	
	public void onEventMainThread(MdEvent.SerivceSubscribeChangeEvent event){
		// EventBus invokes this on the main thread. handleData then reloads in the background, so
		// the button and history row reflect the changed subscription.
		handleData();
	}	
}
