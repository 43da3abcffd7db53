/*
 * Creates a FavoriteGridAdapter for a context. init_ sets the inflater, the context and the beans,
 * then runs afterInject, which reads the context to size the cells.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;

public final class FavoriteGridAdapter_ extends FavoriteGridAdapter {
	private Context context_;

	private FavoriteGridAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static FavoriteGridAdapter_ getInstance_(Context context) {
		return new FavoriteGridAdapter_(context);
	}

	private void init_() {
		inflater = (LayoutInflater) context_.getSystemService("layout_inflater");
		context = context_;
		applicationBean = ApplicationBean_.getInstance_(context_);
		moduleBean = ModuleBean_.getInstance_(context_);
		afterInject();
	}

	/**
	 * Swapping the context repeats the full setup, fetching the beans again and recomputing the
	 * sizes.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
