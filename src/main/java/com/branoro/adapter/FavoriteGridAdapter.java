/*
 * Fills a four-column grid of favourite modules with one add tile after the last module; the base
 * adapter holds the items. getCount adds one slot and getItem returns null for it, so getView
 * draws that slot as the add tile and every other slot as a module with an icon, a name, an update
 * mark and a delete badge. Edit mode and the selected position are both set from outside, and
 * together they decide which single cell shows the delete badge.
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
import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.ResultBean.TaskCountResult;
import com.branoro.widget.dynamicgrid.BaseDynamicGridAdapter;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class FavoriteGridAdapter extends BaseDynamicGridAdapter<ModuleInfo> {

	@RootContext
	Context context;

	@SystemService
	LayoutInflater inflater;

	@Bean
	ModuleBean moduleBean;

	@Bean
	ApplicationBean applicationBean;
	private int mWidth;
	private int mRadius;
	private boolean mIsEdit;
	private int mPosition;
	private TaskCountResult mTaskCountResult;

	@AfterInject
	void afterInject() {
		// With 4 columns on a 1080 px screen this gives 270 px, which is used as the cell height.
		mWidth = ScreenUtil.getDisplayWidth(context)
				/ getColumnCount();
		mRadius = ScreenUtil.dip2px(context, 20);
	}

	/**
	 * Passes 4 to the base grid adapter as its column count.
	 */
	public FavoriteGridAdapter() {
		super(4);
	}

	@Override
	public int getCount() {
		// With 5 modules the count is 6 and position 5 is the add tile; an empty or null list
		// still gives the single add tile.
		return ((getItems() == null || getItems().isEmpty()) ? 1 : (getItems().size() + 1));
	}

	@Override
	public ModuleInfo getItem(int position) {
		// Items come from the base list and are cast; positions at or past the list size give
		// null.
		return position >= 0 && position < getItems().size() ? (ModuleInfo) getItems().get(position) : null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_favorite_list_item,
					parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mWidth));
		}
		// The holder is rebuilt by lookups on each call because the tag carries the module
		// identifier.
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
			// The selected cell in edit mode gets the delete badge, a dark translucent background
			// and white text. Every other module cell is reset to white with black text, since
			// views are recycled.
			if(mIsEdit && mPosition == position && mPosition != getCount() -1){
				holder.del_iv.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.color.black_transparent);
				holder.name_tv.setTextColor(Color.WHITE);
			}else{
				holder.del_iv.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.color.white);
				holder.name_tv.setTextColor(Color.BLACK);
			}
			// Auto favourites never show the delete badge.
			if(item.isAutoFav()){
				holder.del_iv.setVisibility(View.GONE);
			}
			// The count text is set only when a task count result has been supplied.
			if(mTaskCountResult != null){
				mTaskCountResult.setCountText(holder.count_tv, item.getIdentifier());
			}
		} else {
			// The add tile hides every module part and shows the add icon on white.
			holder.icon_iv.setImageResource(R.drawable.ic_add_to);
			holder.name_tv.setVisibility(View.GONE);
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
