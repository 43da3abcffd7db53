/*
 * Wires ChatImageSelectorActivity to its layout, menu and threads. init_ loads three display
 * strings, the application bean and the gallery and original-flag extras. onCreate then inflates
 * activity_chat_image_selector, and the resulting notification binds the pager and both check
 * boxes before calling afterViews. The options menu comes from chat_gallary, and a tap on
 * action_send reaches clickSend only when the parent's handler declines it. refreshView is always
 * executed on the main thread, and the nested IntentBuilder_ starts the screen with a GalleryInfo
 * list and the original flag.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.StorageUtils;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.branoro.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannonix.unicorn.helper.CustomActionBar;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import uk.co.senab.photoview.PhotoView;

/**
 * Companion of ChatImageSelectorActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ChatImageSelectorActivity_ extends ChatImageSelectorActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Gathers listeners registered during initialization and fires them from setContentView once
     * the views exist.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler that moves refreshView calls from other threads onto the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in this activity's notifier for the span of init_ and the parent onCreate
        // routes their listener registrations here; the earlier notifier is restored right after.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the parent onCreate means the pager and check boxes are still null while
        // that onCreate runs; this call binds them and runs afterViews.
        setContentView(R.layout.activity_chat_image_selector);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        // Resources are read in init_, before the parent onCreate, so the three strings are ready
        // for any code that runs during creation.
        android.content.res.Resources resources_ = this.getResources();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        original = resources_.getString(R.string.chat_imageselector_original);
        preview = resources_.getString(R.string.preview);
        gallery_send = resources_.getString(R.string.gallery_send);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        // Extras are injected last, after the strings and the bean, so datas and isOriginal are
        // set before the parent onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so the binding in onViewChanged follows whichever
        // variant is called, and a repeat call rebinds and reruns afterViews.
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
        return super.findViewById(id);
    }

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
        // Views absent from the layout leave their fields null; afterViews is called only after
        // all three fields are assigned.
        viewPager = (HackyViewPager) hasViews.findViewById(R.id.viewPager);
        select_check = (CheckBox) hasViews.findViewById(R.id.select_check);
        original_check = (CheckBox) hasViews.findViewById(R.id.original_check);
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // The menu is inflated before the parent's method runs, so the parent sees the
        // chat_gallary items and its return value decides whether the menu shows.
        menuInflater.inflate(R.menu.chat_gallary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The parent gets the first chance; only an item it does not handle is matched against
        // action_send, and any other item returns false.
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

    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(DATAS_EXTRA)) {
                // The cast checks only that the extra is an ArrayList, so a different type fails
                // here with ClassCastException, while the element type is not checked until items
                // are used.
                datas = ((ArrayList<GalleryInfo>) extras_.get(DATAS_EXTRA));
            }
            // An absent key leaves isOriginal at its current value, so a later intent without the
            // flag does not reset it.
            if (extras_.containsKey(IS_ORIGINAL_EXTRA)) {
                isOriginal = extras_.getBoolean(IS_ORIGINAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Reinjecting after setIntent keeps datas and isOriginal tied to the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void refreshView() {
        // Direct call on the main thread; from any other thread the refresh is posted and happens
        // after this method has already returned.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatImageSelectorActivity_.super.refreshView();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatImageSelectorActivity_.super.refreshView();
            }
        });
    }

    /**
     * Keys shared by injectExtras_ and the builder's datas and isOriginal methods; the screen
     * reads exactly what the builder wrote under these names.
     */
    public static final String DATAS_EXTRA = "gallery";
    public static final String IS_ORIGINAL_EXTRA = "original";

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ChatImageSelectorActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatImageSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatImageSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starts from the support fragment, then the platform fragment, then an Activity
            // context, and falls back to a plain start from any other context, where no result can
            // come back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ datas(ArrayList<GalleryInfo> datas) {
            // Puts the gallery list under DATAS_EXTRA, which injectExtras_ reads back as an
            // ArrayList of GalleryInfo.
            return super.extra(DATAS_EXTRA, datas);
        }

        public IntentBuilder_ isOriginal(boolean isOriginal) {
            // Stores the flag as a boolean extra; when it is never called, injectExtras_ finds no
            // key and isOriginal stays unchanged.
            return super.extra(IS_ORIGINAL_EXTRA, isOriginal);
        }
    }
}
