/*
 * Shows local gallery images in a three-column grid of square cells and marks those that are in
 * the selection list. getView reuses a holder stored in each view's tag. It loads the image from
 * the item's local path, or from a thumbnail path when setThumbnailsMap has supplied one for the
 * item's id. The mask and the check state come from selectItem, which is the adapter's own list
 * and is exposed through getSelectItem.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class GalleryGridAdapter extends MdBaseAdapter<GalleryInfo> {

	@RootContext
	Context context;

	@SystemService
	LayoutInflater inflater;

	@Bean
	ApplicationBean applicationBean;

	private int width;

	private ArrayList<GalleryInfo> selectItem;

	/**
	 * Returns the adapter's own list, so adding or removing items here changes what getView marks
	 * as selected.
	 */
	public ArrayList<GalleryInfo> getSelectItem() {
		return selectItem;
	}

	private Handler handler;

	private HashMap<Integer, String> thumbnailsMap;

	public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
		this.thumbnailsMap = thumbnailsMap;
	}

	@AfterInject
	void afterInject() {
		// Cells are square, each a third of the screen width: 1080 px gives 360 px.
		width = ScreenUtil.getDisplayWidth(context) / 3;
		selectItem = new ArrayList<GalleryInfo>();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_chat_gallery_item,
					parent, false);
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder.photo_item = (ImageView) convertView
					.findViewById(R.id.photo_item);
			holder.photo_check = (CheckBox) convertView
					.findViewById(R.id.photo_check);
			holder.photo_mask = convertView.findViewById(R.id.photo_mask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.photo_item.setMaxWidth(width);
		holder.photo_item.setMaxHeight(width);
		final GalleryInfo item = getItem(position);
		if (item != null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.chat_image_downloading);
			builder.showImageForEmptyUri(R.drawable.chat_image_download_failed);
			builder.showImageOnFail(R.drawable.chat_image_download_failed);
			builder.cacheInMemory(true);
			// Images are kept only in memory, and RGB_565 with IN_SAMPLE_INT subsampling keeps
			// each decoded bitmap smaller.
			builder.cacheOnDisk(false);
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			String url = item.getData();
			// A non-empty thumbnail path for the item's id replaces the full image path; otherwise
			// item.getData() is used.
			if (thumbnailsMap != null && !TextUtils.isEmpty(thumbnailsMap.get(item.getId()))){
				url = thumbnailsMap.get(item.getId());
			}
			applicationBean.getImageLoader().displayImage("file://"+url, holder.photo_item,
					builder.build());
			// Selection is checked with the list's contains, so it depends on how GalleryInfo
			// defines equality.
			boolean isSelected = selectItem.contains(item);
			holder.photo_mask.setVisibility(isSelected?View.VISIBLE:View.GONE);
			holder.photo_check.setChecked(isSelected);
		}
		return convertView;
	}

	static class ViewHolder {
		CheckBox photo_check;
		ImageView photo_item;
		View photo_mask;
	}

}
