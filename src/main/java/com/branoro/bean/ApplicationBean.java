/*
 * Shared helper for toasts and image loading: once the instance's fields are set, afterInject
 * pulls the ImageLoader from the application's graph, and every image method then hands a uri and
 * the options built by options() to that loader. Each new toast replaces the one before, and
 * release clears the loader's memory cache.
 */
package com.branoro.bean;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.branoro.mmp2.R;
import com.lannonix.unicorn.RooyeeApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Application-wide helpers of the older screens: injection from the application's graph, toasts
 * and image loading (head images are loaded from the contact's vCard uri).
 */
@EBean(scope = EBean.Scope.Singleton)
public class ApplicationBean {

    /** Corner radius, in pixels, of images shown round. */
    private static final int ROUND_RADIUS = 90;

    @RootContext
    Context context;

    @App
    RooyeeApplication application;

    @Inject
    ImageLoader imageLoader;

    /**
     * The last toast shown, kept so the next showToast cancels it and texts do not queue up behind
     * each other.
     */
    private Toast toast;

    @AfterInject
    void afterInject() {
        // Fills imageLoader; until this runs the field is null and the image methods cannot be
        // used.
        inject(this);
    }

    public void inject(Object object) {
        application.inject(object);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @UiThread
    public void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(int resId) {
        // Resolves the text through the root context, then takes the same cancel-and-show path.
        showToast(context.getString(resId));
    }

    /** The contact's avatar from its vCard, round, with the default head until it is loaded. */
    public void loadHeadImage(ImageView view, String jid) {
        loadHeadImage(view, jid, true);
    }

    public void loadHeadImage(ImageView view, String jid, boolean round) {
        // For a jid user the loader gets xmpp:user?vcard; round picks a radius of 90, while 0
        // skips rounding.
        imageLoader.displayImage("xmpp:" + jid + "?vcard", view, options(R.drawable.default_head, round ? ROUND_RADIUS : 0));
    }

    public void loadUrlImage(ImageView view, String url, int defaultRes, int radius) {
        imageLoader.displayImage(url, view, options(defaultRes, radius));
    }

    public void loadUrlImage(ImageView view, String url, int defaultRes) {
        imageLoader.displayImage(url, view, options(defaultRes, 0));
    }

    public void loadUrlImageRound(ImageView view, String url, int defaultRes) {
        imageLoader.displayImage(url, view, options(defaultRes, ROUND_RADIUS));
    }

    /**
     * One default image covers loading, an empty uri and a failed load; results are cached both in
     * memory and on disk.
     */
    private DisplayImageOptions options(int defaultRes, int radius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // A radius of 0 or below keeps the image square, since no RoundedBitmapDisplayer is set.
        if (radius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(radius));
        }
        return builder.build();
    }

    /** Frees the images held in memory. */
    public void release() {
        // ImageLoader throws IllegalStateException when its caches are used before init, so this
        // check lets release run at any time.
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
        }
    }
}
