/*
 * Subclasses ChatActivity to wire up the chat screen through AndroidAnnotations. onCreate sets
 * resource strings, system services, bean instances and intent extras before the parent's onCreate
 * runs. It then calls setContentView, which fires onViewChanged: that method looks up the views,
 * attaches click, focus and text-change listeners, and finally calls afterViews. Overridden parent
 * methods are routed by thread. UI methods run directly on the main thread or are posted to a
 * main-looper Handler, with three of them always delayed 200 ms. Work methods are queued on
 * BackgroundExecutor. A nested IntentBuilder_ writes the jid and isFromNotify extras that
 * injectExtras_ reads back.
 */
package com.branoro.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.branoro.adapter.ExtendButtonAdapter;
import com.branoro.adapter.MessageListAdapter;
import com.branoro.bean.AdapterBean;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.NotificationCenter;
import com.branoro.bean.RooyeeAudioPlayer;
import com.branoro.bean.SystemBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.utils.FragmentUtil;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.mmp2.R;
import com.branoro.model.GalleryInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyDirectory;
import com.lannonix.unicorn.tools.AlgorithmUtils;
import com.lannonix.unicorn.tools.AndroidUtils;
import com.lannonix.unicorn.tools.AppUtils;
import com.lannonix.unicorn.tools.RyFileUtils;
import com.lannonix.unicorn.tools.VersionUtils;
import com.lannonix.unicorn.tools.XMPPUtils;
import com.lannonix.unicorn.xmpp.interfaces.RyChat;
import com.lannonix.unicorn.xmpp.interfaces.RyConnection;
import com.lannonix.unicorn.xmpp.interfaces.RyContactManager;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFeatureManager;
import com.lannonix.unicorn.xmpp.interfaces.RyFileSessionManager;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChat;
import com.lannonix.unicorn.xmpp.interfaces.RyGroupChatManager;
import com.lannonix.unicorn.xmpp.interfaces.RyJidProperty;
import com.lannonix.unicorn.xmpp.interfaces.RyMessage;
import com.lannonix.unicorn.xmpp.interfaces.RyMessageManager;
import com.lannonix.unicorn.xmpp.interfaces.RyPresenceManager;
import com.lannonix.unicorn.xmpp.interfaces.RyRooyeeRichText;
import com.lannonix.unicorn.xmpp.interfaces.RyVCardManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.inject.Inject;
import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Companion of ChatActivity in the shape AndroidAnnotations 3.3 generates: it fills the annotated
 * fields, binds the views and clicks, and runs the annotated methods on their threads.
 */
public final class ChatActivity_ extends ChatActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Each activity has its own notifier. onCreate makes it the current one so the listener
     * registered in init_ lands here, and every setContentView overload fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted by the thread-routing overrides below
     * runs on the UI thread, whichever thread posted it.
     */
    private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // registers on it. The previous notifier is put back right after the parent's onCreate
        // returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that strings, services, beans and extras are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView, which notifies through the onViewChangedNotifier_ field
        // directly rather than through the static current notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged within this same call. View fields are
        // therefore bound, and afterViews has run, by the time onCreate returns.
        setContentView(R.layout.activity_chat);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        android.content.res.Resources resources_ = this.getResources();
        // Adds this activity to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        tipChatWordToolong = resources_.getString(R.string.tip_chat_word_too_long);
        tipEmojiToolong = resources_.getString(R.string.tip_emoji_too_long);
        chat_setting_person = resources_.getString(R.string.chat_setting_person);
        powerManager = ((PowerManager) this.getSystemService(android.content.Context.POWER_SERVICE));
        audioManager = ((AudioManager) this.getSystemService(android.content.Context.AUDIO_SERVICE));
        sensorManager = ((SensorManager) this.getSystemService(android.content.Context.SENSOR_SERVICE));
        vibrator = ((Vibrator) this.getSystemService(android.content.Context.VIBRATOR_SERVICE));
        // Beans come from their getInstance_ factories with this activity as context. Whether each
        // is shared or freshly made is decided by those classes.
        adapter = com.branoro.adapter.MessageListAdapter_.getInstance_(this);
        extendButtonAdapter = com.branoro.adapter.ExtendButtonAdapter_.getInstance_(this);
        adapterBean = com.branoro.bean.AdapterBean_.getInstance_(this);
        systemBean = com.branoro.bean.SystemBean_.getInstance_(this);
        applicationBean = com.branoro.bean.ApplicationBean_.getInstance_(this);
        audioPlayer = com.branoro.bean.RooyeeAudioPlayer_.getInstance_(this);
        notificationCenter = com.branoro.bean.NotificationCenter_.getInstance_(this);
        // Runs last in init_, filling jid and isFromNotify from the launch intent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload re-notifies. Calling any of them again rebinds every view
        // field, attaches a fresh set of listeners and runs afterViews once more.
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
        // Plain pass-through that satisfies HasViews; the lookups in onViewChanged go through it.
        return super.findViewById(id);
    }

    /**
     * Entry point for starting this screen. It returns a builder whose jid and isFromNotify
     * setters fill the extras that injectExtras_ reads.
     */
    public static IntentBuilder_ intent(android.content.Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Support-fragment variant. startForResult on this builder goes through the fragment, so the
     * result is delivered to that fragment.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // A layout without one of these ids leaves the matching field null. Each cast assumes the
        // found view really is the stated widget type.
        pullToRefreshListView = (PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView);
        buttonInputType = (ImageView) hasViews.findViewById(R.id.button_input_type);
        editInputText = (EmojiconEditText) hasViews.findViewById(R.id.edit_input_text);
        buttonSend = hasViews.findViewById(R.id.button_send);
        buttonAdd = (ImageView) hasViews.findViewById(R.id.button_add);
        extendContainer = hasViews.findViewById(R.id.extend_container);
        extendView = hasViews.findViewById(R.id.extend_layout);
        emojicons = hasViews.findViewById(R.id.emojicons);
        textRecordAudio = (TextView) hasViews.findViewById(R.id.text_record_audio);
        layoutRecord = hasViews.findViewById(R.id.layout_record);
        recordImageLayout = hasViews.findViewById(R.id.record_image_layout);
        imageRecord = (ImageView) hasViews.findViewById(R.id.image_record);
        textRecord = (TextView) hasViews.findViewById(R.id.text_record);
        textNoReadMessage = (TextView) hasViews.findViewById(R.id.text_no_read_message_tip);
        viewNoReadMessageTip = hasViews.findViewById(R.id.view_no_read_message_tip);
        chat_record_time_text = (TextView) hasViews.findViewById(R.id.chat_record_time_text);
        selectFileView = hasViews.findViewById(R.id.select_file);
        {
            // Each listener is attached only if its view exists, so a layout missing one of these
            // ids loses that handler instead of failing here.
            android.view.View view = hasViews.findViewById(R.id.text_no_read_message_tip);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.readAllUnreadMessage();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.button_send);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickSend();
                    }
                });
            }
        }
        {
            // edit_input_text gets three hooks in turn: this click listener, then a focus
            // listener, then a text watcher.
            android.view.View view = hasViews.findViewById(R.id.edit_input_text);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickInputEditText();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.button_input_face);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonFace();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.button_add);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonAdd();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.button_input_type);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickInputType();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.layout_chat_image);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonImage();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.layout_chat_camera);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonCamera();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.layout_chat_file);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonFile();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.layout_chat_position);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ChatActivity_.this.clickButtonPosition();
                    }
                });
            }
        }
        {
            android.view.View view = hasViews.findViewById(R.id.edit_input_text);
            if (view != null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View view, boolean hasFocus) {
                        ChatActivity_.this.focusChangedOnEditText(view, hasFocus);
                    }
                });
            }
        }
        {
            // Captured as final so that afterTextChanged can pass the edited view along with its
            // text.
            final android.widget.TextView view = (android.widget.TextView) hasViews.findViewById(R.id.edit_input_text);
            if (view != null) {
                view.addTextChangedListener(new android.text.TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s) {
                        // Only afterTextChanged is forwarded; the other two callbacks are empty.
                        // It fires after every edit, including text set from code.
                        ChatActivity_.this.textChangeInputText(s, view);
                    }
                });
            }
        }
        // Runs once all view fields and listeners are in place, and again each time a
        // setContentView overload is called.
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        android.view.MenuInflater menuInflater = getMenuInflater();
        // The chat menu is inflated before the parent's onCreateOptionsMenu, whose return value
        // decides whether the menu is shown.
        menuInflater.inflate(R.menu.chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The parent gets the first chance at the item. If it reports the item handled, none of
        // the three chat actions below runs.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_setting) {
            actionSetting();
            return true;
        }
        if (itemId_ == R.id.action_tel) {
            actionTel();
            return true;
        }
        if (itemId_ == R.id.action_transfer) {
            actionTransfer();
            return true;
        }
        // Any other id returns false, so the framework keeps looking for a handler.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The parent sees every result first. Only request codes 10, 11 and 12 are dispatched
        // here, and resultCode and data are passed unfiltered, so cancelled results and null data
        // reach the handlers too. Any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                ChatActivity_.this.onResultAlbum(resultCode, data);
                break;
            case 11:
                ChatActivity_.this.onResultCamera(resultCode, data);
                break;
            case 12:
                ChatActivity_.this.onResultFileChooser(resultCode, data);
                break;
        }
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the current jid and isFromNotify untouched rather than
        // resetting them, so values from an earlier intent carry over.
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_FROM_NOTIFY_EXTRA)) {
                isFromNotify = extras_.getBoolean(IS_FROM_NOTIFY_EXTRA);
            }
            if (extras_.containsKey(JID_EXTRA)) {
                jid = extras_.getString(JID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Replacing the intent re-reads its extras, so swapping in a new intent also updates jid
        // and isFromNotify.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void updateMessageList(final Collection<RyMessage> messages, final boolean isLoadMore) {
        // On the main thread this runs synchronously. From any other thread it is posted and the
        // caller returns before the list changes, so code after the call cannot assume the update
        // has happened.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.updateMessageList(messages, isLoadMore);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.updateMessageList(messages, isLoadMore);
            }
        });
    }

    @Override
    void updateTitle() {
        // Same routing as above. Posts made from background threads run in the order they were
        // queued on handler_.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.updateTitle();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.updateTitle();
            }
        });
    }

    @Override
    void refreshMessageList() {
        // Same main-thread check; only a background caller gets a deferred refresh.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.refreshMessageList();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.refreshMessageList();
            }
        });
    }

    @Override
    void refreshUnreadMessage(final Collection<RyMessage> messages) {
        // The messages collection is passed by reference to the posted Runnable, so the caller
        // should not change it until the refresh has run.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.refreshUnreadMessage(messages);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.refreshUnreadMessage(messages);
            }
        });
    }

    @Override
    void showEmojiView() {
        // Always deferred by 200 ms, even when called on the main thread. The emoji panel appears
        // only after that delay, and code right after the call still sees the old state.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.showEmojiView();
            }
        }, 200L);
    }

    @Override
    void showExtendView() {
        // Uses the same fixed 200 ms delay as showEmojiView. Two quick calls queue two separate
        // runs.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.showExtendView();
            }
        }, 200L);
    }

    @Override
    void updateAmplitude(final double amplitude) {
        // Each amplitude sample is posted separately with a 200 ms delay. Every value is therefore
        // applied in order, 200 ms after it was reported, so the display lags the recording by
        // that amount.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.updateAmplitude(amplitude);
            }
        }, 200L);
    }

    @Override
    public void startRecord() {
        // Public override with the same main-thread routing. A call from a background thread only
        // queues the start.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.startRecord();
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.startRecord();
            }
        });
    }

    @Override
    void stopRecord(final boolean isCancel) {
        // isCancel is captured as final so the posted Runnable can read it.
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ChatActivity_.super.stopRecord(isCancel);
            return;
        }
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatActivity_.super.stopRecord(isCancel);
            }
        });
    }

    @Override
    void chat(final RyChat.RichObject richObject) {
        // Queued with no delay and an empty id and serial key. Of the tasks in this class, only
        // handleChatImage supplies a serial key.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.chat(richObject);
                } catch (final Throwable e) {
                    // A failure inside the parent method is handed to the default
                    // uncaught-exception handler on the worker thread instead of ending silently
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void probePresence(final String jid) {
        // Tagged with the id probePresence and delayed 15000 ms, so the probe runs about 15
        // seconds after the call. The id lets pending probes be cancelled through
        // BackgroundExecutor by that id.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("probePresence", 15000, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.probePresence(jid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showLastMessage(final boolean isLoadMore) {
        // Runs on a worker thread, so view changes made by the parent method must go through the
        // main-thread wrappers above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.showLastMessage(isLoadMore);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendText(final Collection<RyChat.RichObject> richObjects, final boolean checkTime) {
        // Sending leaves the UI thread and the call returns at once. The caller gets no result
        // back, and failures go only to the default handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.sendText(richObjects, checkTime);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleUnreadMessage() {
        // Queued like chat: no delay and no id, so it returns immediately.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.handleUnreadMessage();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadFile(final String filePath) {
        // filePath is captured as final and read on the worker thread; the call itself returns at
        // once.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.uploadFile(filePath);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void handleChatImage(final String filePath, final boolean isOriginal) {
        // The serial key ChatActivity makes image jobs run one at a time in submission order,
        // unlike the other background tasks here.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "ChatActivity") {
            @Override
            public void execute() {
                try {
                    ChatActivity_.super.handleChatImage(filePath, isOriginal);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * These keys are shared by the builder setters and injectExtras_. Renaming one breaks the
     * handoff for intents that are still built with the old key.
     */
    public static final String IS_FROM_NOTIFY_EXTRA = "isFromNotify";
    public static final String JID_EXTRA = "jid";

    /**
     * Builds the launch intent for ChatActivity_. It also remembers which fragment, if any,
     * created it, so startForResult can deliver the result there.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ChatActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is the fragment's activity as returned at construction time.
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.app.Activity activity = (android.app.Activity) context;
                androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // A plain Context cannot receive a result, so requestCode goes unused and the
                // activity is just started.
                context.startActivity(intent, lastOptions);
            }
        }

        public IntentBuilder_ isFromNotify(boolean isFromNotify) {
            // Uses the same key that injectExtras_ reads. Each setter returns the builder, so
            // calls can be chained.
            return super.extra(IS_FROM_NOTIFY_EXTRA, isFromNotify);
        }

        public IntentBuilder_ jid(String jid) {
            return super.extra(JID_EXTRA, jid);
        }
    }
}
