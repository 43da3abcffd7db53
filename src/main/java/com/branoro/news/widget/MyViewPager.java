/*
 * A LinearLayout that inflates a layout holding a ViewPager, a description TextView and a row of
 * indicator dots, and runs them as an endlessly looping image carousel. setOnImageClickListener
 * must be called after construction: it stores the image paths and descriptions, builds one dot
 * per image, registers this view as the page-change listener and starts the pager at a position
 * near Integer.MAX_VALUE / 2. The adapter reports Integer.MAX_VALUE pages and maps each one back
 * to a real image with position % imgCount. onPageSelected uses the same modulo to move the
 * enlarged, enabled dot and change the description, and it keeps the last real index in count.
 */
package com.branoro.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.branoro.news.NewsContext;
import com.branoro.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义轮播控件
 */
public class MyViewPager extends LinearLayout implements
		ViewPager.OnPageChangeListener {
	public View view, v;
	public ViewPager vp;
	public TextView tv, tv_desc;
	public LinearLayout ll, ll_point;
	public int imgCount;// 轮播图总共个数
	public ImagePagerAdapter adapter;
	public ImageView[] imgs;// 根据轮播图个数创建imageview
	/**
	 * Starts at 0, so the first setup lights dot 0 and shows descs.get(0); onPageSelected updates
	 * it to the real index it has just selected.
	 */
	public int count;// 记录上次轮播图位置
	public LayoutParams params;

	public List<String> descs = new ArrayList<String>();
	public List<String> imgPaths = new ArrayList<String>();

	/**
	 * The two lists are stored by reference, not copied, and descs must have at least as many
	 * entries as imgPaths because onPageSelected reads descs at every real index.
	 */
	public void setOnImageClickListener(List<String> imgPaths, List<String> descs,
			ImageCycleViewListener imageOnClickListener,boolean isCancel) {
		this.imgPaths = imgPaths;
		this.descs = descs;
		this.imageOnClickListener = imageOnClickListener;
		imgCount = imgPaths.size();
		// With no images the view is hidden, and neither the adapter nor the page listener is
		// installed, so the modulo by imgCount never runs with zero.
		if (imgCount > 0) {
			setVisibility(View.VISIBLE);
			imgs = new ImageView[imgCount];
			for (int i = 0; i < imgCount; i++) {
				v = new View(getContext());
				v.setBackgroundResource(R.drawable.point_bg);
				// Dots start at 6x6 and disabled; only the current dot is enabled, and
				// onPageSelected enlarges it.
				params = new LayoutParams(6, 6);
				params.setMargins(8, 0, 0, 0);
				v.setEnabled(false);
				ll_point.addView(v, params);
			}
			vp.setOnPageChangeListener(this);
			ll_point.getChildAt(count).setEnabled(true);
			tv_desc.setText(descs.get(count));
			adapter = new ImagePagerAdapter();
			vp.setAdapter(adapter);
			int centerPosition = Integer.MAX_VALUE / 2;
			// Rounds down to a multiple of imgCount so the start page maps to image 0. For
			// example, with 4 images: 1073741823 % 4 = 3, so the pager starts at 1073741820, and
			// 1073741820 % 4 = 0.
			centerPosition = centerPosition - centerPosition%imgCount;
			vp.setCurrentItem(centerPosition);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	public MyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public MyViewPager(Context context) {
		super(context);
		init(context);
	}

	// 填充控件
	private void init(Context context) {
		view = View.inflate(context, R.layout.item_viewpager, null);
		addView(view);
		vp = (ViewPager) view.findViewById(R.id.vp);
		tv = (TextView) view.findViewById(R.id.tv);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
	}

	/**
	 * Nulls the views and clears the two lists. Because they were stored by reference, this
	 * empties the caller's own lists. Page and click callbacks read these fields, so none may run
	 * afterwards.
	 */
	public void destory(){
		try{
			view = null;
			v = null;
			vp = null;
			tv = null;
			tv_desc = null;
			ll = null;
			ll_point = null;
			adapter = null;
			if(descs!=null){
				descs.clear();
				descs = null;
			}
			if(imgPaths!=null){
				imgPaths.clear();
				imgPaths = null;
			}
			imgs=null;
			params = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public ViewPager getVp() {
		return vp;
	}

	public interface ImageCycleViewListener {
		// 单击图像事件
		public void onImageClick(int position, View imageView);
	}

	// 图片点击事件
	public ImageCycleViewListener imageOnClickListener;

	// 图片加载图片
	private ImageView getImageView(ImageView imageView, final String imagePath,
			final int position) {
		if (imageView == null) {
			imageView = new ImageView(getContext());// 加载资源图片
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			((NewsContext) getContext().getApplicationContext()).loadUrlImage(imageView, imagePath, R.drawable.viewpager_bg);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is already a real index, so the modulo leaves it unchanged.
					imageOnClickListener.onImageClick(position%imgCount, v);
				}
			});
		}
		// A view can have only one parent, and addView throws if it already has one, so the view
		// is detached from any earlier parent first.
		ViewParent vp = imageView.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(imageView);
		}
		this.vp.addView(imageView);
		return imageView;
	}

	public class ImagePagerAdapter extends PagerAdapter {
		// 销毁条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// vp is the container this adapter is attached to, so this removes the page's own
			// view.
			vp.removeView((View) object);
		}

		// 实例化条目。
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With a single image every virtual position maps to index 0.
			if (imgCount <= 1) {
				return getImageView(imgs[0], imgPaths.get(0), 0);
			} else {
				return getImageView(imgs[position % imgCount],
						imgPaths.get(position % imgCount), position % imgCount);
			}
		}

		// 返回条目数，取最大值以实现循环轮播
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return arg0 == arg1;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// viewpage的页面被选择
	@Override
	public void onPageSelected(int position) {
		// Converts the virtual page to a real index. For example, with 4 images, page 1073741822
		// becomes 2.
		position = position % imgCount;
		params = new LayoutParams(6, 6);
		params.setMargins(8, 0, 0, 0);
		// The previous dot goes back to the small, disabled state before the new dot is enlarged.
		// count is updated last so the next call knows which dot to reset.
		ll_point.getChildAt(count).setLayoutParams(params);
		ll_point.getChildAt(count).setEnabled(false);
		params = new LayoutParams(10, 10);
		params.setMargins(8, 0, 0, 0);
		ll_point.getChildAt(position).setLayoutParams(params);
		ll_point.getChildAt(position).setEnabled(true);
		tv_desc.setText(descs.get(position));
		count = position;
	}
}
