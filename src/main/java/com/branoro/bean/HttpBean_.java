/*
 * Lazily creates the single HttpBean and, with it, one REST client built from the application
 * context.
 */
package com.branoro.bean;

import android.content.Context;

import com.branoro.rest.MdRestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HttpBean_
    extends HttpBean
{

    private static HttpBean_ instance_;
    private Context context_;

    private HttpBean_(Context context) {
        context_ = context;
    }

    public static HttpBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new HttpBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // One MdRestClient_ per bean. Because the bean is single, every caller of getMdRestClient
        // shares this client.
        mdRestClient = new MdRestClient_(context_);
    }
}
