/*
 * Supplies the rows of a multi-item message card. The first rich text becomes a head row with a
 * large image, and each later one becomes a smaller list row. The owning adapter sets imageHeight
 * and the data before it attaches this adapter, and getView binds each item's image and title.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonix.unicorn.RooyeeApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.map.R;
import com.branoro.model.ServiceRichTextInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ServiceMessageMultAdapter extends MdBaseAdapter<ServiceRichTextInfo> {

	/**
	 * Position alone decides the layout: position 0 is the head and every other position is an
	 * item.
	 */
	public static final int LAYOUT_TYPE_HEAD = 0;
	public static final int LAYOUT_TYPE_ITEM = 1;

	@RootContext Context context;
	@SystemService LayoutInflater inflater;
	@Bean ApplicationBean applicationBean;
	@App RooyeeApplication application;
	
	/**
	 * Height in pixels for the head image, set by the owning adapter through setImageHeight; it
	 * stays 0 until set.
	 */
	int imageHeight;

	@AfterInject void afterInject(){
		application.inject(this);
	}
	
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType can return.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? LAYOUT_TYPE_HEAD : LAYOUT_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case LAYOUT_TYPE_HEAD:
				convertView = inflater.inflate(R.layout.view_service_chat_mult_title_item, null);
				break;
			case LAYOUT_TYPE_ITEM:
				convertView = inflater.inflate(R.layout.view_service_chat_mult_list_item, null);
				break;
			}
			
			// Both fields are read for either layout type, so each layout must provide
			// mult_face_iv and mult_title_tv.
			holder.mult_face_iv = (ImageView) convertView.findViewById(R.id.mult_face_iv);
			holder.mult_title_tv = (TextView) convertView.findViewById(R.id.mult_title_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceRichTextInfo richText = getItem(position);
		if(richText != null) {
			switch (type) {
			case LAYOUT_TYPE_HEAD:
				// Only the head row is resized to full width and imageHeight and loads the thumb_b
				// image; item rows keep their layout size and load thumb_s.
				holder.mult_face_iv.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
				applicationBean.loadUrlImage(holder.mult_face_iv, URL.getDownloadUrl(richText.getThumb_b()), R.drawable.ic_picture);
				break;
			case LAYOUT_TYPE_ITEM:
				applicationBean.loadUrlImage(holder.mult_face_iv, URL.getDownloadUrl(richText.getThumb_s()), R.drawable.ic_picture);
				break;
			}
			holder.mult_title_tv.setText(richText.getTitle());
		}

		return convertView;
	}

	static class ViewHolder{

		ImageView mult_face_iv;
		TextView mult_title_tv;
	}


}
