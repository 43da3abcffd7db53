/*
 * Builds a FavoriteAdapter bound to a context. init_ fills in the context, the inflater and the
 * two beans, then calls afterInject, which needs the context to size the cells.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;

public final class FavoriteAdapter_ extends FavoriteAdapter {
	private Context context_;

	private FavoriteAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static FavoriteAdapter_ getInstance_(Context context) {
		return new FavoriteAdapter_(context);
	}

	private void init_() {
		inflater = (LayoutInflater) context_.getSystemService("layout_inflater");
		context = context_;
		moduleBean = ModuleBean_.getInstance_(context_);
		applicationBean = ApplicationBean_.getInstance_(context_);
		afterInject();
	}

	/**
	 * Rebinding runs the whole setup again, so the beans are fetched again and the cell size is
	 * recomputed for the new context.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
