/*
 * Fills a grid of favourite modules, four per row, with one extra add tile after the last module.
 * getCount and getItem together map the final position to a null item, which getView draws as the
 * add tile; real items get a name, an icon, an update mark and a delete badge. A caller turns edit
 * mode on with setIsEdit and picks a cell with setSelected, and only that cell then shows the
 * delete badge. reorderItems, from the dynamic grid interface, moves a module within the backing
 * list.
 */
package com.branoro.adapter;

import android.content.Context;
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
import com.branoro.widget.dynamicgrid.DynamicGridAdapterInterface;
import com.branoro.widget.dynamicgrid.DynamicGridUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class FavoriteAdapter extends MdBaseAdapter<ModuleInfo> implements
		DynamicGridAdapterInterface {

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
		// The cell height is a quarter of the screen width, so each cell is as tall as one column
		// is wide: 1080 px / 4 = 270 px.
		mWidth = ScreenUtil.getDisplayWidth(context)
				/ getColumnCount();
		mRadius = ScreenUtil.dip2px(context, 5);
	}

	@Override
	public int getCount() {
		// There is one slot more than the data. With 3 modules the count is 4 and position 3 is
		// the add tile; with no data the add tile is the only cell.
		return ((mDatas == null || mDatas.isEmpty()) ? 1 : (mDatas.size() + 1));
	}

	@Override
	public ModuleInfo getItem(int position) {
		// Positions out of range, including the add tile at index size, give null.
		return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_favorite_list_item,
					parent, false);
			// The height is set here only on freshly inflated views; recycled views keep the
			// height they were given.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mWidth));
		}
		// The tag holds the module identifier rather than the holder, so the child views are
		// looked up again on every call.
		ViewHolder holder = new ViewHolder(convertView);
		final ModuleInfo item = getItem(position);
		if (item != null) {
			convertView.setTag(item.getIdentifier());
			holder.name_tv.setText(item.getName());
			holder.name_tv.setVisibility(View.VISIBLE);
			holder.update_iv.setVisibility(item.isUpdatable() ? View.VISIBLE
					: View.GONE);
			holder.update_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moduleBean.upgrade(item);
				}
			});
			applicationBean.loadUrlImage(holder.icon_iv, URL.getDownloadUrl(item.getIcon()), R.drawable.appicon, mRadius);
			holder.del_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moduleBean.delFavorite(item);
				}
			});
			// Only the selected cell in edit mode gets the delete badge and the grey background,
			// and the getCount() - 1 check keeps the add tile out.
			if(mIsEdit && mPosition == position && mPosition != getCount() -1){
				holder.del_iv.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.color.common_backgroud);
			}else{
				holder.del_iv.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.color.white);
			}
			// Modules flagged as auto favourites never show the delete badge, whatever the edit
			// state.
			if(item.isAutoFav()){
				holder.del_iv.setVisibility(View.GONE);
			}
			if(mTaskCountResult != null){
				mTaskCountResult.setCountText(holder.count_tv, item.getIdentifier());
			}
		} else {
			// A recycled view may have shown a module, so the tag, the delete listener and every
			// module part are cleared for the add tile.
			convertView.setTag(null);
			holder.del_iv.setOnClickListener(null);
			holder.del_iv.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
			holder.icon_iv.setImageResource(R.drawable.ic_add_to);
			holder.name_tv.setVisibility(View.GONE);
			holder.update_iv.setVisibility(View.GONE);
			holder.count_tv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setTaskCountResult(TaskCountResult mTaskCountResult) {
		this.mTaskCountResult = mTaskCountResult;
	}

	public void setIsEdit(boolean isEdit){
		this.mIsEdit = isEdit;
	}
	
	/**
	 * The selected position is 0 until this is called.
	 */
	public void setSelected(int position){
		this.mPosition = position;
	}
	
	public boolean getIsEdit(){
		return mIsEdit;
	}
	
	public int getSelected(){
		return this.mPosition;
	}


	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		// Moves only when the target lies within the count; the list from getDatas is reordered in
		// place and the grid is refreshed.
		if (newPosition < getCount()) {
			DynamicGridUtils.reorder(getDatas(), originalPosition, newPosition);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getColumnCount() {
		return 4;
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
