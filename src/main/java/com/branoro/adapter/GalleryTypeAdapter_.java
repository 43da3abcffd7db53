/*
 * Builds a GalleryTypeAdapter from a Context. init_ fills the count string, inflater, context and
 * ApplicationBean, then calls afterInject last, so that hook sees every field set. rebind swaps
 * the context and repeats the whole initialisation.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.bean.ApplicationBean_;
import com.branoro.mmp2.R;

public final class GalleryTypeAdapter_
    extends GalleryTypeAdapter
{

    private Context context_;

    private GalleryTypeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new adapter; nothing is shared between instances.
     */
    public static GalleryTypeAdapter_ getInstance_(Context context) {
        return new GalleryTypeAdapter_(context);
    }

    private void init_() {
        gallery_count = context_.getResources().getString(R.string.gallery_count);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
