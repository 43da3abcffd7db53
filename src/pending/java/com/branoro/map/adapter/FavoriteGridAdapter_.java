/*
 * Builds a FavoriteGridAdapter for a Context through getInstance_. init_ loads the app_add_module
 * string and sets the inflater, application, context, applicationBean and moduleBean, then runs
 * afterInject.
 */
package com.branoro.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.branoro.MapApplication_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.map.R;

public final class FavoriteGridAdapter_
    extends FavoriteGridAdapter
{

    private Context context_;

    private FavoriteGridAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FavoriteGridAdapter_ getInstance_(Context context) {
        return new FavoriteGridAdapter_(context);
    }

    private void init_() {
        app_add_module = context_.getResources().getString(R.string.app_add_module);
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Taken from MapApplication_.getInstance(), not derived from the given Context.
        application = com.branoro.MapApplication_.getInstance();
        context = context_;
        applicationBean = ApplicationBean_.getInstance_(context_);
        moduleBean = ModuleBean_.getInstance_(context_);
        afterInject();
    }

    /**
     * Redoes all of init_ for a new Context, including reloading the string and calling
     * afterInject.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
