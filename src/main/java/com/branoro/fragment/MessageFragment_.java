/*
 * Used at runtime in place of MessageFragment: it binds the message page's views and clicks, and
 * it also chooses the thread on which each overridden method body runs. checkConnectState,
 * gotoServiceNoIntent, refreshView, refresLeftHeadImage and progressStart run the superclass body
 * at once on the main thread and post it to handler_ from any other thread. onRefreshList always
 * posts with a 150 ms delay. gotoServiceNoPage, refreshGroup, refreshDiscussion and
 * refreshServiceData run on BackgroundExecutor. Beans and the inflater are filled in init_ before
 * super.onCreate, and views are bound once onViewCreated fires the notifier.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.branoro.activity.MainActivity_;
import com.branoro.adapter.MessageAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.SessionInfo;
import com.branoro.widget.SwipeListView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import de.greenrobot.event.EventBus;
import java.util.Collection;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Companion of MessageFragment in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MessageFragment_ extends MessageFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;
    /**
     * Tied to the main looper when the fragment is constructed, so every post lands on the UI
     * thread whichever thread makes it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ and super.onCreate makes the
        // registration in init_ land on it; the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_message is inflated only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Every view bound in onViewChanged is nulled, so the old hierarchy is not held while the
        // fragment lives on.
        pullToRefreshSwipeListView = null;
        mRightIV = null;
        mLeftIV = null;
        mTitleTV = null;
        mFunctionLayout = null;
        empty_layout = null;
        background_layout = null;
        connectingProgress = null;
        netUnavailableTip = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs from onCreate, when the fragment is attached, so getActivity() is available
        // for the system service and the bean lookups.
        mInflater = ((LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        application = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        // Each bean is obtained with the activity as context before super.onCreate runs, so
        // MessageFragment's onCreate can already use them.
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(getActivity());
        mMessageAdapter = com.branoro.adapter.MessageAdapter_.getInstance_(getActivity());
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(getActivity());
        mSessionBean = com.branoro.bean.SessionBean_.getInstance_(getActivity());
        mServiceNoBean = com.branoro.bean.ServiceNoBean_.getInstance_(getActivity());
        mApplicationBean = com.branoro.bean.ApplicationBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterView wait until the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The typed fields throw ClassCastException if the layout holds a different widget type;
        // the fields from mFunctionLayout down stay plain View, so their assignments involve no
        // cast.
        pullToRefreshSwipeListView = (PullToRefreshSwipeListView) hasViews.findViewById(R.id.pullToRefreshSwipeListView);
        mRightIV = (ImageView) hasViews.findViewById(R.id.common_right_ibtn);
        mLeftIV = (ImageView) hasViews.findViewById(R.id.common_left_iv);
        mTitleTV = (TextView) hasViews.findViewById(R.id.common_title_tv);
        mFunctionLayout = hasViews.findViewById(R.id.contact_add_function);
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        background_layout = hasViews.findViewById(R.id.fragment_message_function);
        connectingProgress = hasViews.findViewById(R.id.connecting_progress);
        netUnavailableTip = hasViews.findViewById(R.id.net_tip_notavailable);
        {
            // common_right_ibtn is both bound as mRightIV and wired to clickRight; common_left_iv
            // and fragment_message_function are likewise bound and wired.
            android.view.View view = hasViews.findViewById(R.id.common_right_ibtn);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.clickRight();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.common_left_iv);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.clickLeft();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.fragment_message_function);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.clickBackground();
                    }
                });
            }
        }
        {
            // The three action rows get click handlers only and no field.
            android.view.View view = hasViews.findViewById(R.id.fragment_message_create_discuss);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.createDiscuss();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.fragment_message_add_contact);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.addContact();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.fragment_message_scan_qrcode);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        MessageFragment_.this.scanQRCode();
                    }
                });
            }
        }
        // Runs after every field and listener above is set.
        afterView();
    }

    @Override
    void checkConnectState() {
        // On the main thread the body runs synchronously and the caller sees its effects on
        // return; from another thread it is queued and the caller returns first.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageFragment_.super.checkConnectState();
            return;
        }
        // Posted bodies run on the main looper in the order they were posted.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.checkConnectState();
            }
        });
    }

    @Override
    void gotoServiceNoIntent(final SessionInfo sessionInfo, final ServiceNoInfo serviceNoInfo) {
        // The two arguments are captured as final references, so the posted body receives exactly
        // the objects passed in.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageFragment_.super.gotoServiceNoIntent(sessionInfo, serviceNoInfo);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.gotoServiceNoIntent(sessionInfo, serviceNoInfo);
            }
        });
    }

    @Override
    void onRefreshList() {
        // This method is always posted, even from the main thread, and runs 150 ms later; two
        // calls 10 ms apart give two runs, at 150 ms and 160 ms after the first call.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.onRefreshList();
            }
        }, 150L);
    }

    @Override
    void refreshView(final Collection<SessionInfo> infos) {
        // Follows the same rule as checkConnectState: the body runs immediately on the main thread
        // and is posted from any other thread.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageFragment_.super.refreshView(infos);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.refreshView(infos);
            }
        });
    }

    @Override
    void refresLeftHeadImage() {
        // Same main-thread check; the superclass body runs on the UI thread in both branches.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageFragment_.super.refresLeftHeadImage();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.refresLeftHeadImage();
            }
        });
    }

    @Override
    void gotoServiceNoPage(final SessionInfo sessionInfo) {
        // BackgroundExecutor treats an empty id and serial as none, so this task is not ordered
        // against the serial tasks below and may run alongside them.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageFragment_.super.gotoServiceNoPage(sessionInfo);
                } catch (final Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler for this
                    // thread instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshGroup() {
        // refreshGroup, refreshDiscussion and refreshServiceData share the serial
        // "MessageFragment", so BackgroundExecutor runs them one at a time in submission order.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageFragment") {
            @Override
            public void execute() {
                try {
                    MessageFragment_.super.refreshGroup();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshDiscussion() {
        // If refreshGroup was queued first, this task starts only after refreshGroup finishes,
        // because both use the same serial.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageFragment") {
            @Override
            public void execute() {
                try {
                    MessageFragment_.super.refreshDiscussion();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshServiceData() {
        // This task waits behind any earlier group or discussion refresh with the same serial.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageFragment") {
            @Override
            public void execute() {
                try {
                    MessageFragment_.super.refreshServiceData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void progressStart(final AnimationDrawable mAnimation) {
        // The drawable reaches the superclass body on the main thread, either directly or through
        // the posted runnable.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageFragment_.super.progressStart(mAnimation);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageFragment_.super.progressStart(mAnimation);
            }
        });
    }

    public static class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, MessageFragment> {

        @Override
        public MessageFragment build() {
            MessageFragment_ fragment_ = new MessageFragment_();
            // The arguments collected by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
