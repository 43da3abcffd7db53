/*
 * Creates a GalleryGridAdapter for a context. init_ sets the inflater, the context and the
 * application bean; afterInject then computes the cell width and creates the selection list and
 * the main-thread handler.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;

public final class GalleryGridAdapter_ extends GalleryGridAdapter {
	private Context context_;

	private GalleryGridAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static GalleryGridAdapter_ getInstance_(Context context) {
		return new GalleryGridAdapter_(context);
	}

	private void init_() {
		inflater = (LayoutInflater) context_.getSystemService("layout_inflater");
		context = context_;
		applicationBean = ApplicationBean_.getInstance_(context_);
		afterInject();
	}

	/**
	 * Rebinding runs init_ again, which also replaces the selection list with an empty one.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
