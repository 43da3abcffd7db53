/*
 * Fills a four-column grid of favourite modules whose cells are taller than they are wide. An add
 * tile follows the modules only when the application's package type is MAP; getItem returns null
 * for that slot, and getView draws it with the add icon and the add-module label. Module cells get
 * an icon, a name and an update mark. The delete badge appears only on the selected cell in edit
 * mode, and both of those are set from outside.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ModuleBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.ResultBean.TaskCountResult;
import com.branoro.widget.dynamicgrid.BaseDynamicGridAdapter;
import com.lannonix.unicorn.RooyeeApplication;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class FavoriteMapGridAdapter extends BaseDynamicGridAdapter<ModuleInfo> {

	@RootContext
	Context context;

	@SystemService
	LayoutInflater inflater;

	@Bean
	ModuleBean moduleBean;

	@Bean
	ApplicationBean applicationBean;
	/**
	 * Label shown on the add tile.
	 */
	@StringRes(R.string.app_add_module)
	String app_add_module;
	@App
	RooyeeApplication application;

	private int mWidth;
	private int mHeigh;
	private int mRadius;
	private boolean mIsEdit;
	private int mPosition;
	private TaskCountResult mTaskCountResult;

	@AfterInject
	void afterInject() {
		mWidth = ScreenUtil.getDisplayWidth(context)
				/ getColumnCount();
		// The height is 1.2 times the width, rounded: 1080 px / 4 = 270 px wide, 324 px tall.
		mHeigh = Math.round((float) mWidth * 1.2f);
		mRadius = ScreenUtil.dip2px(context, 20);
	}

	public FavoriteMapGridAdapter() {
		super(4);
	}

	@Override
	public int getCount() {
		// The add tile slot exists only for the MAP package type. With 3 modules the count is 4
		// for MAP and 3 otherwise; an empty list gives 1 or 0.
		int size = (application.getPackType() == PackageType.MAP)?1:0;
		if(getItems() != null && !getItems().isEmpty()){
			size += getItems().size();
		}
		return size;
	}

	@Override
	public ModuleInfo getItem(int position) {
		// The add tile's position equals the list size, so it falls outside this range and gives
		// null.
		return position >= 0 && position < getItems().size() ? (ModuleInfo) getItems().get(position) : null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_favorite_map_list_item,
					parent, false);
			// mHeigh sets the height of new cells only; recycled cells keep theirs.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mHeigh));
		}
		// A new holder is looked up on every call since the tag stores the module identifier.
		ViewHolder holder = new ViewHolder(convertView);
		final ModuleInfo item = getItem(position);
		if (item != null) {
			convertView.setTag(item.getIdentifier());
			holder.name_tv.setText(item.getName());
			holder.name_tv.setVisibility(View.VISIBLE);
			holder.update_iv.setVisibility(item.isUpdatable() ? View.VISIBLE
					: View.GONE);
			applicationBean.loadUrlImage(holder.icon_iv, URL.getDownloadUrl(item.getIcon()), R.drawable.appicon, mRadius);
			holder.del_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moduleBean.delFavorite(item);
				}
			});
			// The badge shows only in edit mode, on the selected cell, and never on the add
			// tile.
			if(mIsEdit && mPosition == position && mPosition < getItems().size()){
				holder.del_iv.setVisibility(View.VISIBLE);
				// The selected cell is tinted light grey, and all others are reset to white
				// because views are reused.
				convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
			}else{
				holder.del_iv.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.color.white);
			}
			// An auto favourite keeps its delete badge hidden even when it is selected.
			if(item.isAutoFav()){
				holder.del_iv.setVisibility(View.GONE);
			}
			// The count text is filled only once a task count result has been set.
			if(mTaskCountResult != null){
				mTaskCountResult.setCountText(holder.count_tv, item.getIdentifier());
			}
		} else {
			// On the add tile the name view carries the add-module label and stays visible, while
			// the update mark, the count and the delete badge are hidden.
			holder.icon_iv.setImageResource(R.drawable.ic_add_to_map_selector);
			holder.name_tv.setText(app_add_module);
			holder.update_iv.setVisibility(View.GONE);
			holder.count_tv.setVisibility(View.GONE);
			holder.del_iv.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	public void setIsEdit(boolean isEdit){
		this.mIsEdit = isEdit;
	}
	
	public void setSelected(int position){
		this.mPosition = position;
	}
	
	public boolean getIsEdit(){
		return mIsEdit;
	}
	
	public int getSelected(){
		return this.mPosition;
	}
	
	public void setTaskCountResult(TaskCountResult mTaskCountResult) {
		this.mTaskCountResult = mTaskCountResult;
	}

	public static class ViewHolder {

		public ImageView update_iv;
		public TextView num_tv;
		public ImageView icon_iv;
		public TextView name_tv;
		public ImageView del_iv;
		public ProgressBar progress_bar;
		public TextView count_tv;

		public ViewHolder(View view) {
			if (view != null) {
				update_iv = (ImageView) view.findViewById(R.id.update_iv);
				num_tv = (TextView) view.findViewById(R.id.num_tv);
				icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
				name_tv = (TextView) view.findViewById(R.id.name_tv);
				del_iv = (ImageView) view.findViewById(R.id.del_iv);
				progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
				count_tv = (TextView) view.findViewById(R.id.count_tip);
			}
		}
	}
}
