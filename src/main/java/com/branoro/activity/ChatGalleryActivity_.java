/*
 * Wires the ChatGalleryActivity screen through AndroidAnnotations. onCreate loads three strings
 * plus the grid adapter, type adapter and application bean, then setContentView fires
 * onViewChanged. That method binds the grid, list and type views, attaches three click listeners
 * and calls afterViews. The three handleData methods run on BackgroundExecutor under one shared
 * serial key. The refresh methods apply results on the main thread, either directly or through a
 * main-looper Handler. The menu's send item goes to clickSend, and a nested IntentBuilder_ starts
 * the screen without any extras.
 */
package com.branoro.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.branoro.adapter.GalleryGridAdapter;
import com.branoro.adapter.GalleryTypeAdapter;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.branoro.model.GalleryTypeInfo;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Companion of ChatGalleryActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ChatGalleryActivity_ extends ChatGalleryActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Each activity has its own notifier, made current during onCreate and fired by every
     * setContentView overload.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the refresh Runnables posted from worker threads run on the UI
     * thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Makes this notifier current so that init_ registers the activity on it. The previous
        // notifier is restored after the parent's onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate so the strings and adapters are ready for it. No intent
        // extras are read on this screen.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout runs onViewChanged, and with it afterViews, synchronously.
        setContentView(R.layout.activity_chat_gallery);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        gallery = resources_.getString(R.string.gallery);
        gallery_send = resources_.getString(R.string.gallery_send);
        gallery_preview = resources_.getString(R.string.gallery_preview);
        // The adapters and the application bean come from their getInstance_ factories, with this
        // activity as context.
        gridAdapter = com.branoro.adapter.GalleryGridAdapter_.getInstance_(this);
        typeAdapter = com.branoro.adapter.GalleryTypeAdapter_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload re-notifies, so calling any of them again rebinds the views, attaches a
        // fresh set of listeners and reruns afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Plain pass-through required by HasViews; onViewChanged looks views up through it.
        return super.findViewById(id);
    }

    /**
     * Entry point for starting the gallery. The builder defines no extra setters.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A missing id leaves its field null. The casts assume these ids are a GridView, a
        // ListView and TextViews.
        gridView = (GridView) hasViews.findViewById(R.id.gridView);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        type_layout = hasViews.findViewById(R.id.type_layout);
        type_tv = (TextView) hasViews.findViewById(R.id.type_tv);
        preview_tv = (TextView) hasViews.findViewById(R.id.preview_tv);
        {
            // type_tv and type_layout get separate handlers, clickType and clickTypeLayout. Each
            // is attached only if its view exists.
            android.view.View view = hasViews.findViewById(R.id.type_tv);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatGalleryActivity_.this.clickType();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.type_layout);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatGalleryActivity_.this.clickTypeLayout();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.preview_tv);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatGalleryActivity_.this.clickPreview();
                    }
                });
            }
        }
        // Called once everything is bound, and again after any later setContentView.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // Inflated before the parent's onCreateOptionsMenu, whose return value decides whether the
        // menu is shown.
        menuInflater.inflate(R.menu.chat_gallary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The parent gets the first chance at the item. action_send then runs clickSend, and any
        // other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_send) {
            clickSend();
            return true;
        }
        return false;
    }

    @Override
    void refreshGalleryThumbnails(final HashMap<Integer, String> map) {
        // On the main thread this runs at once. From elsewhere it is posted with the map by
        // reference, so the caller should not change the map after the call.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatGalleryActivity_.super.refreshGalleryThumbnails(map);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatGalleryActivity_.super.refreshGalleryThumbnails(map);
            }
        });
    }

    @Override
    void refreshGallery(final List<GalleryInfo> giList) {
        // giList is also handed over by reference. Posts from background threads run in the order
        // they were made.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatGalleryActivity_.super.refreshGallery(giList);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatGalleryActivity_.super.refreshGallery(giList);
            }
        });
    }

    @Override
    void refreshGalleryType(final List<GalleryTypeInfo> giList) {
        // Same routing as the other refresh methods, applied to the type list.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatGalleryActivity_.super.refreshGalleryType(giList);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatGalleryActivity_.super.refreshGalleryType(giList);
            }
        });
    }

    @Override
    void handleDataGalleryThumbnails() {
        // All three loaders share the serial key ChatGalleryActivity, so BackgroundExecutor runs
        // them one after another in submission order. A slow load delays the ones queued behind
        // it.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ChatGalleryActivity") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGalleryThumbnails();
                } catch (final Throwable e) {
                    // A failure is passed to the worker thread's default uncaught-exception
                    // handler rather than being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleDataGallery(final String selection, final String[] selectionArgs) {
        // selection and selectionArgs are captured exactly as given, nulls included. The array is
        // not copied, so changing it before the task runs changes what the parent method receives.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ChatGalleryActivity") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGallery(selection, selectionArgs);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleDataGalleryType() {
        // Queued under the same serial key, so it runs after any earlier thumbnail or gallery load
        // has finished.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ChatGalleryActivity") {
            @Override
            public void execute() {
                try {
                    ChatGalleryActivity_.super.handleDataGalleryType();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for ChatGalleryActivity_ and remembers which fragment, if any,
     * created it.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ChatGalleryActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is the fragment's activity as returned at construction time.
            super(fragment.getActivity(), ChatGalleryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatGalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context. Only the support-fragment path omits lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot get a result back, so requestCode is ignored and the
                // activity is simply started.
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
