/*
 * Fills list rows for CategoryInfo items, each showing the item's name, its summary and an icon
 * loaded from a download URL built from the item's icon field. A row view is inflated only when no
 * recycled view is offered, and its child views are then kept in a ViewHolder stored as the view's
 * tag. The icon radius is computed in afterInject, once the context has been injected, so getView
 * relies on injection having finished before the list is drawn.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;
import com.branoro.mmp2.R;
import com.branoro.model.CategoryInfo;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class CategoryAdapter extends MdBaseAdapter<CategoryInfo>{

	@Bean
	ApplicationBean applicationBean;

	@SystemService
	LayoutInflater inflater;

	@RootContext
	Context context;
	
	private int mRadius;
	
	@AfterInject
	void afterInject() {
		// 20 dp is converted to pixels here rather than in a field initializer, because the
		// conversion needs the injected context.
		mRadius = ScreenUtil.dip2px(context, 20);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_category_list_item,
					null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.note_tv = (TextView) convertView.findViewById(R.id.note_tv);
			holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryInfo info = getItem(position);

		// For a null item the row is returned without setting its texts or its image.
		if (info != null) {
			holder.name_tv.setText(info.getName());
			holder.note_tv.setText(info.getSummary());
			applicationBean.loadUrlImage(holder.icon_iv, URL.getDownloadUrl(info.getIcon()),
					R.drawable.appicon,mRadius);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name_tv;
		TextView note_tv;
		ImageView icon_iv;
	}
}
