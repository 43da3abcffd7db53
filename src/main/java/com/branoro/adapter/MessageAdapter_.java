/*
 * Creates MessageAdapter instances bound to a Context and routes its methods to the right threads.
 * init_ loads the service drawable, the inflater, the application and a set of beans for that
 * context, then calls afterInject. The view-changing methods (setSubscribeDataUI, setDateTextView,
 * both setCountTextView overloads and refreshRemarkUI) run inline on the main thread and are
 * posted to it from any other thread. delete, setSubscribeData and updateRemark are always handed
 * to BackgroundExecutor. Callers can invoke either kind from any thread, and the override decides
 * where the parent's body runs.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.RichTextStringBuilder;
import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SessionManager;
import com.branoro.bean.SettingBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.TimeUtil;
import com.branoro.mmp2.R;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.SessionInfo;
import com.branoro.rest.ResultBean.BaseResult;
import com.branoro.widget.SwipeListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lannonix.unicorn.RooyeeApplication;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyInvite;
import com.lannonix.unicorn.xmpp.interfaces.RyInviteManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RySessionManager;
import java.util.Date;
import java.util.Set;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * Companion of MessageAdapter in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class MessageAdapter_ extends MessageAdapter {

    /**
     * Source of the resources, the inflater and the beans in init_. rebind replaces it.
     */
    private android.content.Context context_;
    /**
     * Bound to the main looper when the adapter is created, so a Runnable posted from any thread
     * runs on the UI thread.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    private MessageAdapter_(android.content.Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a fresh adapter, and each bean comes from its own getInstance_ factory with
     * this context.
     */
    public static MessageAdapter_ getInstance_(android.content.Context context) {
        return new MessageAdapter_(context);
    }

    private void init_() {
        // The drawable is read from these resources here, and again on each rebind.
        android.content.res.Resources resources_ = context_.getResources();
        mServieDrawable = resources_.getDrawable(R.drawable.ic_msg_serve);
        mInflater = ((LayoutInflater) context_.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE));
        mApplication = com.lannonix.unicorn.RooyeeApplication_.getInstance();
        mContext = context_;
        mSettingBean = com.branoro.bean.SettingBean_.getInstance_(context_);
        mApplicationBean = com.branoro.bean.ApplicationBean_.getInstance_(context_);
        mServiceNoBean = com.branoro.bean.ServiceNoBean_.getInstance_(context_);
        mSessionManager = com.branoro.bean.SessionManager_.getInstance_(context_);
        mSessionBean = com.branoro.bean.SessionBean_.getInstance_(context_);
        mStringBuilder = com.branoro.bean.RichTextStringBuilder_.getInstance_(context_);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(context_);
        // Runs last, so afterInject can use every field set above.
        afterInject();
    }

    /**
     * Points the adapter at another context by running all of init_ again, which reloads the
     * drawable, the inflater and every bean.
     */
    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

    @Override
    void setSubscribeDataUI(final ViewHolder holder, final int position, final ServiceNoInfo info, final SessionInfo session) {
        // On the main thread the parent runs synchronously, so the views are updated before this
        // call returns. From any other thread the update happens later, so the arguments are final
        // to be captured by the Runnable.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAdapter_.super.setSubscribeDataUI(holder, position, info, session);
            return;
        }
        // Queued on the main looper. Several posts made from one thread run in the order they were
        // posted.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAdapter_.super.setSubscribeDataUI(holder, position, info, session);
            }
        });
    }

    /**
     * The date label is routed to the main thread the same way. lastUpdate is passed through
     * unchanged.
     */
    @Override
    void setDateTextView(final TextView tv, final Date lastUpdate) {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAdapter_.super.setDateTextView(tv, lastUpdate);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAdapter_.super.setDateTextView(tv, lastUpdate);
            }
        });
    }

    /**
     * The overload taking a jid and a mute icon. Java picks it or the two-argument overload by the
     * argument list, and each has its own main-thread wrapper.
     */
    @Override
    void setCountTextView(final String jid, final ImageView mute, final TextView tv, final int count) {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAdapter_.super.setCountTextView(jid, mute, tv, count);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAdapter_.super.setCountTextView(jid, mute, tv, count);
            }
        });
    }

    /**
     * The two-argument overload sets only the count view, with the same inline-or-post rule.
     */
    @Override
    void setCountTextView(final TextView tv, final int count) {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAdapter_.super.setCountTextView(tv, count);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAdapter_.super.setCountTextView(tv, count);
            }
        });
    }

    /**
     * Takes a REST result and the jid it concerns and forces the refresh onto the main thread, so
     * code running on a worker can call it directly.
     */
    @Override
    void refreshRemarkUI(final BaseResult baseResult, final String jid) {
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MessageAdapter_.super.refreshRemarkUI(baseResult, jid);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MessageAdapter_.super.refreshRemarkUI(baseResult, jid);
            }
        });
    }

    @Override
    void delete(final SessionInfo session) {
        // With the serial "MessageAdapter", tasks that share the serial run one after another in
        // submission order. delete and updateRemark therefore never overlap.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageAdapter") {
            @Override
            public void execute() {
                try {
                    MessageAdapter_.super.delete(session);
                } catch (final Throwable e) {
                    // Errors from the parent go to the default uncaught exception handler on the
                    // worker thread, not back to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setSubscribeData(final ViewHolder holder, final int position, final SessionInfo session) {
        // The empty serial keeps this out of the "MessageAdapter" queue, so several rows'
        // subscribe data can load in parallel with deletes and with each other.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MessageAdapter_.super.setSubscribeData(holder, position, session);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateRemark(final SessionInfo session) {
        // Shares the serial with delete, so a remark update submitted after a delete waits for
        // that delete to finish.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "MessageAdapter") {
            @Override
            public void execute() {
                try {
                    MessageAdapter_.super.updateRemark(session);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
