/*
 * Creates a FavoriteMapGridAdapter for a context. init_ reads the add-module string, fetches the
 * inflater and the application instance, and sets the context and the beans. Only then does it
 * call afterInject, which needs the context for sizing.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication_;

public final class FavoriteMapGridAdapter_ extends FavoriteMapGridAdapter {
	private Context context_;

	private FavoriteMapGridAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static FavoriteMapGridAdapter_ getInstance_(Context context) {
		return new FavoriteMapGridAdapter_(context);
	}

	private void init_() {
		Resources resources_ = context_.getResources();
		app_add_module = resources_.getString(R.string.app_add_module);
		inflater = (LayoutInflater) context_.getSystemService("layout_inflater");
		// The application comes from a static instance rather than from context_, so the package
		// type check in getCount does not depend on the context passed in.
		application = RooyeeApplication_.getInstance();
		context = context_;
		applicationBean = ApplicationBean_.getInstance_(context_);
		moduleBean = ModuleBean_.getInstance_(context_);
		afterInject();
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
