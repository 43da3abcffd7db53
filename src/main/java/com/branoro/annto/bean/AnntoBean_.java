/*
 * Builds the single shared instance on first request and fills its injected fields before handing
 * it out. The REST client is created new, while the other beans are taken from their own shared
 * instances. afterInject runs only after every field is set, and the view-change notifier is
 * cleared during construction and put back afterwards.
 */
package com.branoro.annto.bean;

import android.content.Context;

import com.branoro.annto.rest.AnntoRestClient_;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.GaodeMapBean_;
import com.branoro.bean.PluginBean_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnntoBean_
    extends AnntoBean
{

    private Context context_;
    private static AnntoBean_ instance_;

    private AnntoBean_(Context context) {
        context_ = context;
    }

    public static AnntoBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the instance holds no activity.
            instance_ = new AnntoBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mMdRestClient = new AnntoRestClient_(context_);
        context = context_;
        mApplicationBean = ApplicationBean_.getInstance_(context_);
        mPluginBean = PluginBean_.getInstance_(context_);
        mGaodeMapBean = GaodeMapBean_.getInstance_(context_);
        // Runs last, after every injected field has been assigned.
        afterInject();
    }

}
