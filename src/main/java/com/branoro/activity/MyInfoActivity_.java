/*
 * Extends MyInfoActivity with the wiring its annotations call for. It fills application and
 * applicationBean before the superclass onCreate. After the layout is set, it binds the profile
 * text views, icon and position layout and hooks three click targets. Results for request codes
 * 0x1001, 0x1002 and 0x1003 are forwarded to their handlers. noticeToStartCropImageActivity is
 * posted to the main thread, while handleData, updateIcon and createIconInLocal run on a
 * background executor. As in the sibling activities, onViewChangedNotifier_ links init_,
 * setContentView and onViewChanged, which ends in afterViews.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.crop.TakePhotoUtil;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ImageUtil;
import com.branoro.mmp2.R;
import com.branoro.widget.ActionSheet;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyOrgVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyPresence;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyVCard;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MyInfoActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MyInfoActivity_ extends MyInfoActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives this activity's registration from init_ and is fired by each setContentView
     * overload.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Tied to the main looper; noticeToStartCropImageActivity posts through it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping notifiers around init_ and super.onCreate keeps registrations made in that
        // window on this activity's notifier. The old notifier is restored before the layout is
        // set.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so views are bound and afterViews runs as part of
        // onCreate.
        setContentView(R.layout.activity_my_info);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // application comes from a static accessor that needs no context, while applicationBean is
        // obtained with this activity as context.
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after inflation lets onViewChanged find the new views. Any later setContentView
        // rebinds the fields and reruns afterViews.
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
        // A missing id leaves its field null, and a view of another type fails its cast.
        icon = (ImageView) hasViews.findViewById(R.id.icon);
        personalizedSignature = (EmojiconTextView) hasViews.findViewById(R.id.personalized_signature);
        chineseName = (TextView) hasViews.findViewById(R.id.chinese_name);
        sex = (TextView) hasViews.findViewById(R.id.sex);
        section = (TextView) hasViews.findViewById(R.id.section);
        number = (TextView) hasViews.findViewById(R.id.number);
        jobPosition = (TextView) hasViews.findViewById(R.id.job_position);
        positionLayout = (LinearLayout) hasViews.findViewById(R.id.my_info_position);
        {
            // The icon view is looked up a second time for its click listener, so the field and
            // the click target are the same view.
            android.view.View view = hasViews.findViewById(R.id.icon);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MyInfoActivity_.this.settingIcon();
                    }
                });
            }
        }
        {
            // my_qrcode and set_layout are click targets only and are kept in no field.
            android.view.View view = hasViews.findViewById(R.id.my_qrcode);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MyInfoActivity_.this.displayMyQrCode();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.set_layout);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MyInfoActivity_.this.settingPersonalizedSignature();
                    }
                });
            }
        }
        // Runs after every field and listener above is in place.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The superclass sees every result first; the switch then calls the annotated handlers.
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is by requestCode alone, and resultCode is passed on unchecked. For example,
        // 0x1003 with any resultCode reaches cropImageResult(resultCode, data). Codes outside the
        // three only reach the superclass.
        switch (requestCode) {
            case 0x1002:
                MyInfoActivity_.this.onCameraResult(resultCode, data);
                break;
            case 0x1001:
                MyInfoActivity_.this.onLocalResult(resultCode, data);
                break;
            case 0x1003:
                MyInfoActivity_.this.cropImageResult(resultCode, data);
                break;
        }
    }

    @Override
    void noticeToStartCropImageActivity() {
        // Always posted, even from the main thread, so the superclass method runs after the
        // current message finishes rather than inline.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.noticeToStartCropImageActivity();
            }
        });
    }

    @Override
    void handleData() {
        // handleData runs on the shared background executor and this call returns at once; any
        // throwable goes to the default uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.handleData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateIcon(final String path) {
        // path is captured for the background task, so the caller's value is used even though the
        // work runs later.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.updateIcon(path);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createIconInLocal(final Intent data) {
        // The superclass receives the result Intent on a background thread, not on the main
        // thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.createIconInLocal(data);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for launching MyInfoActivity_. The fragment it was made from, if any, decides where
     * the result returns.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, MyInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MyInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; a plain Context starts the activity without a result.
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
    }
}
