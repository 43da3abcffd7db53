/*
 * Runs one conversation screen for the address in the jid extra, which may be a contact, a group
 * chat or a discussion. initData runs after the views are bound and again on each new intent. It
 * resets the message adapter, loads the newest page on a background thread through
 * showLastMessage, and starts a repeating presence probe. Callbacks named onEventMainThread then
 * append received and sent messages and refresh the list. Every outgoing item is a list of
 * RyChat.RichObject: typed text with emoji, photos, recorded audio and locations. All except
 * forwarded messages pass through sendText, which checks the connection, the room state and a 500
 * ms rate limit. Recording state is shared by dispatchTouchEvent, updateAmplitude and stopRecord,
 * all on the UI thread.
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
import android.os.Build;
import android.os.Bundle;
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
import com.lannonix.unicorn.provider.ResourcesProvider;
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

@EActivity(R.layout.activity_chat)
@OptionsMenu(R.menu.chat)
public class ChatActivity extends MdBaseActivity implements ResourcesProvider.ResourceListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, SensorEventListener {

    /**
     * TAG also names the serial background queue of handleChatImage, so selected images are
     * processed one after another in selection order.
     */
    public static final String TAG = "ChatActivity";

    @Bean
    MessageListAdapter adapter;
    @Bean
    ExtendButtonAdapter extendButtonAdapter;

    @ViewById(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    /**
     * Refreshable inner list of pullToRefreshListView, assigned in initData; it is null until
     * initData has run with a non-empty jid.
     */
    ListView listView;
    @ViewById(R.id.button_input_type)
    ImageView buttonInputType;
    @ViewById(R.id.edit_input_text)
    EmojiconEditText editInputText;
    @ViewById(R.id.button_send)
    View buttonSend;
    @ViewById(R.id.button_add)
    ImageView buttonAdd;
    @ViewById(R.id.extend_container)
    View extendContainer;
    @ViewById(R.id.extend_layout)
    View extendView;
    @ViewById(R.id.emojicons)
    View emojicons;
    @ViewById(R.id.text_record_audio)
    TextView textRecordAudio;
    @ViewById(R.id.layout_record)
    View layoutRecord;
    @Extra("isFromNotify")
    boolean isFromNotify;
    @ViewById(R.id.record_image_layout)
    View recordImageLayout;
    @ViewById(R.id.image_record)
    ImageView imageRecord;
    @ViewById(R.id.text_record)
    TextView textRecord;
    @ViewById(R.id.text_no_read_message_tip)
    TextView textNoReadMessage;
    @ViewById(R.id.view_no_read_message_tip)
    View viewNoReadMessageTip;
    @ViewById(R.id.chat_record_time_text)
    TextView chat_record_time_text;
    @SystemService
    PowerManager powerManager;
    @SystemService
    AudioManager audioManager;
    @SystemService
    SensorManager sensorManager;
    @SystemService
    Vibrator vibrator;
    @Bean
    AdapterBean adapterBean;
    @Bean
    SystemBean systemBean;
    @Bean
    ApplicationBean applicationBean;
    @ViewById(R.id.select_file)
    View selectFileView;

    @StringRes(R.string.tip_chat_word_too_long)
    String tipChatWordToolong;
    @StringRes(R.string.tip_emoji_too_long)
    String tipEmojiToolong;
    @StringRes(R.string.chat_setting_person)
    String chat_setting_person;
    @Inject
    RyGroupChatManager groupManager;
    @Inject
    RyPresenceManager presenceManager;
    @Inject
    RyVCardManager vCardManager;
    @Inject
    ImageLoader imageLoader;
    @Bean
    RooyeeAudioPlayer audioPlayer;
    @Inject
    RyContactManager contactManager;
    @Inject
    RyConfiguration configuration;
    @Inject
    RyConnection connection;
    @Inject
    RyChat chat;
    @Inject
    RyJidProperty property;
    @Inject
    RyMessageManager messageManager;
    @Inject
    RyFileSessionManager fileSessionManager;
    @Inject
    RyFeatureManager featureManager;
    @Inject
    RyDirectory directory;
    @Inject
    RyDiscussionManager discussionManager;

    @Bean
    NotificationCenter notificationCenter;

    @Extra("jid")
    String jid;

    /**
     * Number of messages fetched per page; it stays 0 when no user jid is configured at
     * afterViews, and showLastMessage then asks for a page of size 0.
     */
    private int pageSize;
    private LocationClient mLocClient;
    public static final int REQUEST_CODE_CAMERA = 11;
    public static final int REQUEST_CODE_ALBUM = 10;
    public static final int REQUEST_CODE_FILE = 12;
    private MediaRecorder recorder;
    private PowerManager.WakeLock wakeLock;
    /**
     * True only between a successful recorder.start in startRecordTask and the next stopRecord.
     */
    private boolean isRecording = false;
    /**
     * Set while the finger is over recordImageLayout during recording; an ACTION_UP there cancels
     * the clip instead of sending it.
     */
    private boolean isRecordingCancel = false;
    /**
     * In milliseconds; once updateAmplitude measures at least this much elapsed time it calls
     * stopRecord(false), which sends the clip.
     */
    private static final int MAX_TIME_RECORD = 59000;
    /**
     * Target file for the camera app; it is kept in the saved instance state so onResultCamera can
     * still find it after the activity is re-created.
     */
    private String filePathCamera;
    /**
     * XMPP resource used to build the full jid; an empty value makes getFullJid return the bare
     * jid.
     */
    private String resource;
    /**
     * True only until the first updateMessageList, so the loading indicator appears only for the
     * first page.
     */
    private boolean isInit = true;

    /**
     * Read from the message manager in initData; it is set to 0 by a pull refresh and after
     * handleUnreadMessage succeeds.
     */
    private int unReadCount;

    /**
     * SystemClock.uptimeMillis at recording start; both the on-screen timer and the clip length
     * are measured from it.
     */
    private long recordStart;
    private String recorderFile;

    private Sensor sensor;

    /**
     * Upper limits checked in clickSend: EMOJI_COUNT_MAX counts emoji spans in the input, and
     * WORD_COUNT_MAX applies to each text segment separately.
     */
    private static final int EMOJI_COUNT_MAX = 20;
    private static final int WORD_COUNT_MAX = 500;

    /**
     * Time of the last accepted send in milliseconds; it is written on the background thread in
     * sendText and only when a send passes the rate check.
     */
    long lastChatTime = 0;

    /**
     * An intent carrying both jid and index forwards the message at that adapter position to the
     * new jid, while jid alone just switches conversation. Integer.valueOf throws
     * NumberFormatException for a non-numeric index string.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("jid")) {
            if (intent.hasExtra("index")) {
                String indexStr = intent.getStringExtra("index");
                int index = Integer.valueOf(indexStr);
                if (index >= 0) {
                    // The message must be taken from the adapter before initData runs, because
                    // initData clears the adapter's data.
                    RyMessage message = adapter.getItem(index);
                    jid = intent.getStringExtra("jid");
                    initData();
                    // When no rich object can be built from the message, its plain body is sent as
                    // text instead.
                    RyChat.RichObject richObject = AppUtils.createRyRichObjectFromMessage(message);
                    if (richObject == null) {
                        richObject = new RyChat.RichText(message.getBody());
                    }
                    RyRooyeeRichText rooyeeRichText = message.getRichText();
                    // Upload the media of the forwarded message again before sending it
                    for (RyRooyeeRichText.RyRichElement element : rooyeeRichText.getElements()) {
                        if (element instanceof RyRooyeeRichText.RyRichImage || element instanceof RyRooyeeRichText.RyRichAudio) {
                            RyRooyeeRichText.RyRichUrlElement richUrlElement = (RyRooyeeRichText.RyRichUrlElement) element;
                            // The media file is first looked up in the chat store by service and
                            // hash, then in the image loader's disk cache keyed by the URI string;
                            // if both fail, filePath is still null when it is uploaded.
                            String filePath = chat.getMediaLocalFile(richUrlElement.getUri().getService(), richUrlElement.getUri().getHash());
                            if (filePath == null) {
                                File file = imageLoader.getDiskCache().get(richUrlElement.getUri().toString());
                                if (file != null && file.exists()) {
                                    filePath = file.getAbsolutePath();
                                }
                            }
                            // The upload reuses the element's original hash, so the forwarded rich
                            // object still refers to the same media.
                            chat.uploadMediaFile(featureManager.getOfflineFile(), filePath, richUrlElement.getUri().getHash());
                        }
                    }
                    // Sends through chat.groupChat for groupchats and discussions, else chat.chat to
                    // getFullJid. It skips the connection, couldChat and 500 ms checks that sendText applies.
                    chat(richObject);
                }
            } else {
                jid = intent.getStringExtra("jid");
                initData();
            }
        }
    }

    @Background
    void chat(RyChat.RichObject richObject) {
        try {
            List<RyChat.RichObject> richObjects = new ArrayList<>();
            richObjects.add(richObject);
            RyJidProperty.Type type = property.getType(getBareJid());
            if (type == RyJidProperty.Type.groupchat || type == RyJidProperty.Type.discuss) {
                chat.groupChat(getBareJid(), richObjects);
            } else {
                chat.chat(getFullJid(), richObjects);
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @AfterViews
    void afterViews() {
        if (!TextUtils.isEmpty(configuration.getUserJid())) {
            pageSize = configuration.getInt("user_message_page_size");
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        initData();
        initLocationClient();

        EmojiconsFragment emojiconsFragment = new EmojiconsFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), emojiconsFragment, R.id.emojicons);
    }

    /**
     * With an empty jid it shows a toast and finishes, skipping all list setup; otherwise it
     * rebuilds the list state from scratch for the current jid.
     */
    void initData() {
        if (TextUtils.isEmpty(jid)) {
            applicationBean.showToast(R.string.tip_jid_null);
            finish();
        } else {
            adapter.clearData();
            adapter.setJid(getBareJid());
            // Passing an empty string keeps the current resource if it is still online, or else
            // picks another one; see setResource.
            this.setResource("");
            pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
            listView = pullToRefreshListView.getRefreshableView();
            // An empty BitmapDrawable used as the selector removes the highlight drawn on pressed
            // rows.
            listView.setSelector(new BitmapDrawable());
            listView.setAdapter(adapter);
            // ALWAYS_SCROLL keeps the list pinned to the newest row while data is added; the first
            // scroll gesture switches it back to NORMAL.
            setListViewBottom(true);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull-down loads the next older page. The unread banner is dropped because
                    // the messages it points to are being loaded anyway.
                    viewNoReadMessageTip.setVisibility(View.GONE);
                    unReadCount = 0;
                    showLastMessage(true);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SystemUtil.hideSoftInput(activity);
                    hideExpand();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // The flag makes the keyboard hiding and unpinning run once per gesture: it is
                // cleared on the first drag or fling and set again when scrolling goes idle.
                boolean flag = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (flag && (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)) {
                        SystemUtil.hideSoftInput(activity);
                        hideExpand();
                        setListViewBottom(false);
                        flag = false;
                    } else if (scrollState == SCROLL_STATE_IDLE) {
                        flag = true;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            layoutRecord.setVisibility(View.GONE);


            unReadCount = messageManager.getUnread(getBareJid());
            // The banner appears only when the unread count exceeds one page. For example, with a
            // page size of 20 and 35 unread, it reads 35 and a tap loads them all.
            if (unReadCount > configuration.getInt("user_message_page_size")) {
                viewNoReadMessageTip.setVisibility(View.VISIBLE);
                textNoReadMessage.setText(String.format(getString(R.string.chat_noread_message_tip), unReadCount));
            }

            if (property.getType(getBareJid()) == RyJidProperty.Type.discuss || property.getType(getBareJid()) == RyJidProperty.Type.groupchat) {
                // INVISIBLE rather than GONE keeps the entry's space in the extend panel layout
                // for group chats and discussions.
                selectFileView.setVisibility(View.INVISIBLE);
            } else {
                selectFileView.setVisibility(View.VISIBLE);
            }

            updateTitle();
            showLastMessage(false);
            // Each call cancels the previous probe chain before starting its own.
            BackgroundExecutor.cancelAll("probePresence", true);
            probePresence(getBareJid());
        }
    }

    /**
     * Returns true for contacts and any other non-room type. For a group chat or discussion, it
     * returns false when the manager has no such room or the room is not online.
     */
    boolean couldChat() {
        boolean result = false;
        if (property.getType(getBareJid()) == RyJidProperty.Type.groupchat) {
            RyGroupChat groupChat = groupManager.getGroupChat(getBareJid());
            if (groupChat == null || !groupChat.isOnline()) {
                return result;
            }
        } else if (property.getType(getBareJid()) == RyJidProperty.Type.discuss) {
            RyDiscussion discussion = discussionManager.getDiscussion(getBareJid());
            if (discussion == null || !discussion.isOnline()) {
                return result;
            }
        }
        return true;
    }

    /**
     * true pins the list to its last row as items arrive; false lets the user's scroll position
     * stand.
     */
    void setListViewBottom(boolean scroll) {
        listView.setTranscriptMode(scroll ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : ListView.TRANSCRIPT_MODE_NORMAL);
    }

    // Keeps probing every 15 seconds while the contact is not subscribed
    @Background(id = "probePresence", delay = 15000)
    void probePresence(String jid) {
        // The first probe also waits 15 s. The chain ends once the roster entry exists with a
        // subscription, and never starts for group chats, discussions or customer service. Probe
        // exceptions are logged and the chain continues.
        if (!TextUtils.isEmpty(jid) && (contactManager.getEntry(jid) == null || !contactManager.getEntry(jid).isSubscription())) {
            RyJidProperty.Type type = property.getType(jid);
            if (type != RyJidProperty.Type.groupchat && type != RyJidProperty.Type.discuss && type != RyJidProperty.Type.customerService) {
                try {
                    presenceManager.probePresence(jid);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
                probePresence(jid);
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editInputText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(editInputText);
    }

    String getBareJid() {
        // Parsed again on every call, because onNewIntent can replace jid.
        return XMPPUtils.parseBareAddress(jid);
    }

    String getFullJid() {
        // For example, bare jid "a@host" with resource "phone" gives "a@host/phone", and an empty
        // resource gives "a@host".
        return !TextUtils.isEmpty(getResource()) ? getBareJid() + "/" + getResource() : getBareJid();
    }

    @Override
    public void onResourceSelect(String resource) {
        setResource(resource);
    }

    /**
     * A non-empty value is stored as is. An empty value keeps the current resource if presence
     * still lists it, otherwise takes the first listed resource, or "" when none is online. For
     * example, current "pc" with online {"phone"} becomes "phone".
     */
    void setResource(String resource) {
        if (!TextUtils.isEmpty(resource)) {
            this.resource = resource;
        } else if (TextUtils.isEmpty(resource)) {
            Collection<String> resources = presenceManager.getResources(getBareJid());
            if (!resources.contains(this.resource)) {
                if (resources.size() > 0) {
                    this.resource = resources.iterator().next();
                } else {
                    this.resource = "";
                }
            }
        }
    }

    String getResource() {
        return resource;
    }

    @Override
    protected void onResume() {
        // Clears the unread notification count and gives the notification center this
        // conversation's jid before super.onResume; the proximity listener registered here is
        // removed again in onPause.
        NotificationCenter.unreadNotification = 0;
        notificationCenter.setTokenJid(this.getBareJid());
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the token jid undoes onResume. stopRecord(true) discards any clip in progress,
        // and the audio mode is reset in case the proximity sensor had switched it to in-call.
        notificationCenter.setTokenJid("");
        audioPlayer.stop();
        stopRecord(true);
        sensorManager.unregisterListener(this);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client and cancels the presence probe chain so neither keeps running
        // after the screen is gone.
        adapter.applyConfiguration();
        mLocClient.stop();
        BackgroundExecutor.cancelAll("probePresence", true);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys always adjust the music stream and are consumed here by returning true,
        // instead of reaching super.
        boolean returnValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open emoji or extend panel and is consumed there. When
                // opened from a notification, onBackPressed starts the main screen before leaving.
                if (isExpand()) {
                    hideExpand();
                    break;
                }
                returnValue = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
                break;
            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The transfer item appears only while the file session manager reports live sessions for
        // this jid; file session events call supportInvalidateOptionsMenu to re-evaluate it.
        MenuItem actionTransfer = menu.findItem(R.id.action_transfer);
        if (fileSessionManager.getLiveCount(getBareJid()) > 0) {
            actionTransfer.setVisible(true);
        } else {
            actionTransfer.setVisible(false);
        }
        MenuItem actionSetting = menu.findItem(R.id.action_setting);
        MenuItem actionTel = menu.findItem(R.id.action_tel);
        // The call item appears only for non-room jids, and the settings icon switches between a
        // person and a group image.
        if (property.getType(getBareJid()) != RyJidProperty.Type.discuss && property.getType(getBareJid()) != RyJidProperty.Type.groupchat) {
            actionTel.setVisible(true);
            actionSetting.setIcon(R.drawable.ic_chat_people);
        } else {
            actionTel.setVisible(false);
            actionSetting.setIcon(R.drawable.ic_chat_group);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(R.id.action_setting)
    void actionSetting() {
        // couldChat is always true for a contact, so its settings open directly; types outside the
        // three listed cases do nothing.
        switch (property.getType(getBareJid())) {
            case groupchat:
            case discuss:
            case contact:
                if (!couldChat()) {
                    applicationBean.showToast(R.string.tip_group_not_login);
                } else {
                    startActivity(RooyeeIntentBuilder.buildChatSetting(getBareJid()));
                }
                break;
            default:
                break;
        }
    }

    @OptionsItem(R.id.action_tel)
    void actionTel() {
        systemBean.goToCall(activity, getBareJid());
    }

    @OptionsItem(R.id.action_transfer)
    void actionTransfer() {
        FileTransferActivity_.intent(this).jid(getBareJid()).start();
    }

    @Background
    void showLastMessage(boolean isLoadMore) {
        if (isInit) {
            showLoading();
        }
        Collection<RyMessage> lists = null;
        try {
            lists = messageManager.getMessages(getBareJid(), adapter.getCount(), pageSize);
            // Marks the whole conversation as read after each page load.
            messageManager.read(getBareJid(), true);
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            updateMessageList(lists, isLoadMore);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateMessageList(Collection<RyMessage> messages, boolean isLoadMore) {
        if (messages != null) {
            for (RyMessage message : messages) {
                adapter.addData(0, message);
            }
        }
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        setListViewBottom(false);
        if (!isLoadMore) {
            // The first load jumps to the newest row. A load-more selects messages.size(), the row
            // that was on top before; for example, 15 older messages put the former first row at
            // position 15.
            listView.setSelection(adapter.getCount() - 1);
        } else {
            if (messages != null) {
                listView.setSelection(messages.size());
            }
        }
        if (isInit) {
            hideLoading();
        }
        isInit = false;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateTitle() {
        String nickName = property.getNickName(getBareJid());
        getCustomActionBar().setTitle(nickName);
        if (property.getType(getBareJid()) == RyJidProperty.Type.contact) {
            getCustomActionBar().setSubtitle(AppUtils.getPresenceText(this, presenceManager.getPresence(getBareJid())));
        } else {
            getCustomActionBar().setSubtitle("");
        }
        getCustomActionBar().invalidateOptionsMenu();
    }


    void sendText(final Collection<RyChat.RichObject> richObjects) {
        // User-triggered sends use the 500 ms rate check.
        sendText(richObjects, true);
    }

    @Background
    void sendText(final Collection<RyChat.RichObject> richObjects, boolean checkTime) {
        if (!connection.isConnected()) {
            applicationBean.showToast(getString(R.string.chat_activity_offline_tip));
        } else {
            if (!couldChat()) {
                applicationBean.showToast(R.string.tip_group_not_login);
            } else {
                long currentTime = System.currentTimeMillis();
                if (checkTime && currentTime - lastChatTime < 500) {
                    applicationBean.showToast(R.string.tip_chat_too_fast);
                } else {
                    lastChatTime = currentTime;
                    try {
                        if (property.getType(getBareJid()) == RyJidProperty.Type.contact) {
                            chat.chat(getFullJid(), richObjects);
                        } else {
                            chat.groupChat(getBareJid(), richObjects);
                        }
                    } catch (Exception e) {
                        FxLog.e(e.getMessage());
                    }
                }
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshMessageList() {
        // The redraw is delegated to adapterBean.shortDelayRefreshView and does not reload data.
        adapterBean.shortDelayRefreshView(adapter);
    }

    @Click(R.id.text_no_read_message_tip)
    void readAllUnreadMessage() {
        viewNoReadMessageTip.setVisibility(View.GONE);
        handleUnreadMessage();
    }

    @Background
    void handleUnreadMessage() {
        Collection<RyMessage> messages = null;
        try {
            messages = messageManager.getMessages(getBareJid(), adapter.getCount(), unReadCount);
            messageManager.read(getBareJid(), true);
            unReadCount = 0;
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            refreshUnreadMessage(messages);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshUnreadMessage(Collection<RyMessage> messages) {
        if (messages != null) {
            for (RyMessage message : messages) {
                adapter.addData(0, message);
            }
        }
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        setListViewBottom(false);
        if (messages != null) {
            listView.setSelection(messages.size());
        }
    }

    /**
     * Audio mode hides the text field, shows the hold-to-talk label, and closes the keyboard and
     * panels. Text mode leaves the send and add buttons to the focus and text-change callbacks.
     */
    private void switchInputType(boolean isAudio) {
        buttonInputType.setSelected(isAudio);
        if (isAudio) {
            editInputText.setVisibility(View.GONE);
            textRecordAudio.setVisibility(View.VISIBLE);
            buttonInputType.setImageResource(R.drawable.ic_menu__button_keyboard);
            buttonAdd.setImageResource(R.drawable.ic_menu__button_more);
            buttonSend.setVisibility(View.GONE);
            buttonAdd.setVisibility(View.VISIBLE);
            SystemUtil.hideSoftInput(activity);
            hideExpand();
        } else {
            editInputText.setVisibility(View.VISIBLE);
            textRecordAudio.setVisibility(View.GONE);
            buttonInputType.setImageResource(R.drawable.ic_menu__button_mic);
        }
    }

    @Click(R.id.button_send)
    void clickSend() {
        if (!connection.isConnected()) {
            applicationBean.showToast(getString(R.string.chat_activity_offline_tip));
        } else {
            Editable editText = editInputText.getText();
            DynamicDrawableSpan[] emojiSpan = editText.getSpans(0, editText.length(), DynamicDrawableSpan.class);
            // DynamicDrawableSpan also covers ImageSpan, so for example 21 emoji are rejected
            // while 20 pass.
            if (emojiSpan.length > EMOJI_COUNT_MAX) {
                applicationBean.showToast(String.format(tipEmojiToolong, EMOJI_COUNT_MAX));
            } else {
                for (RyChat.RichObject object : getInputBody()) {
                    if (object instanceof RyChat.RichText) {
                        RyChat.RichText richText = (RyChat.RichText) object;
                        // Each text segment is measured on its own; 300 characters, an emoji and
                        // another 300 characters pass, while a single 501-character run fails.
                        if (richText.getText().length() > WORD_COUNT_MAX) {
                            applicationBean.showToast(String.format(tipChatWordToolong, WORD_COUNT_MAX));
                            return;
                        }
                    }
                }
                sendText(getInputBody());
                editInputText.setText("");
            }
        }
    }

    // Splits the input into text parts and emoji images
    Collection<RyChat.RichObject> getInputBody() {
        // Segments run from pos to each span start, so the spans must arrive in ascending position
        // order. "hi", an emoji, then "yo" gives text "hi", an image holding the emoji text, and
        // text "yo"; empty leading or trailing text segments are kept.
        Editable editText = editInputText.getText();
        List<RyChat.RichObject> richObjects = new ArrayList<>();
        if (editText != null) {
            ImageSpan[] imageSpans = editText.getSpans(0, editText.length(), ImageSpan.class);
            if (imageSpans.length == 0) {
                richObjects.add(new RyChat.RichText(editText.toString()));
            } else {
                int pos = 0;
                for (ImageSpan imageSpan : imageSpans) {
                    int start = editText.getSpanStart(imageSpan);
                    int end = editText.getSpanEnd(imageSpan);
                    richObjects.add(new RyChat.RichText(editText.subSequence(pos, start).toString()));
                    richObjects.add(new RyChat.RichImage(true, editText.subSequence(start, end).toString()));
                    pos = end;
                }
                richObjects.add(new RyChat.RichText(editText.subSequence(pos, editText.length()).toString()));
            }
        } else {
            richObjects.add(new RyChat.RichText(""));
        }
        return richObjects;
    }

    @FocusChange(R.id.edit_input_text)
    void focusChangedOnEditText(View view, boolean hasFocus) {
        if (!TextUtils.isEmpty(editInputText.getText())) {
            buttonAdd.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            buttonAdd.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        }
        if (hasFocus) {
            hideExpand();
        }
    }

    @AfterTextChange(R.id.edit_input_text)
    void textChangeInputText(Editable text, TextView textView) {
        // Applies the same send-or-add rule after every text change, so the buttons follow the
        // field's content.
        if (!TextUtils.isEmpty(editInputText.getText())) {
            buttonAdd.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        } else {
            buttonAdd.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        }
    }

    private void hideExpand() {
        // Both panels close together, and the add button returns to its "more" icon.
        extendView.setVisibility(View.GONE);
        emojicons.setVisibility(View.GONE);
        buttonAdd.setImageResource(R.drawable.ic_menu__button_more);
    }

    private boolean isExpand() {
        // True when either panel is visible; the back key uses it to decide whether to consume the
        // press.
        return extendView.getVisibility() == View.VISIBLE || emojicons.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs on the UI thread 200 ms after the call, later than the caller's own hideSoftInput.
     */
    @UiThread(delay = 200)
    void showEmojiView() {
        emojicons.setVisibility(View.VISIBLE);
        extendView.setVisibility(View.GONE);
    }

    @UiThread(delay = 200)
    void showExtendView() {
        extendView.setVisibility(View.VISIBLE);
        emojicons.setVisibility(View.GONE);
    }

    @Click(R.id.edit_input_text)
    void clickInputEditText() {
        setListViewBottom(true);
        hideExpand();
    }

    @Click(R.id.button_input_face)
    void clickButtonFace() {
        setListViewBottom(true);
        if (emojicons.getVisibility() == View.VISIBLE) {
            hideExpand();
            SystemUtil.toggleSoftInput(this);
        } else {
            switchInputType(false);
            showEmojiView();
            SystemUtil.hideSoftInput(this);
        }
        buttonAdd.setImageResource(R.drawable.ic_menu__button_more);
    }

    @Click(R.id.button_add)
    void clickButtonAdd() {
        setListViewBottom(true);
        SystemUtil.hideSoftInput(activity);
        if (extendView.getVisibility() == View.VISIBLE) {
            hideExpand();
        } else {
            buttonAdd.setImageResource(R.drawable.ic_menu__button_keyboard);
            switchInputType(false);
            showExtendView();
        }
    }

    @Click(R.id.button_input_type)
    void clickInputType() {
        setListViewBottom(true);
        buttonInputType.setSelected(!buttonInputType.isSelected());
        boolean isSelected = buttonInputType.isSelected();
        switchInputType(isSelected);
        if (!isSelected) {
            SystemUtil.toggleSoftInput(this);
        }
    }

    @Click(R.id.layout_chat_image)
    void clickButtonImage() {
        startActivityForResult(RooyeeIntentBuilder.buildChatGallery(), REQUEST_CODE_ALBUM);
    }

    @Click(R.id.layout_chat_camera)
    void clickButtonCamera() {
        filePathCamera = directory.newTempFile().getAbsolutePath();
        Uri uri = Uri.fromFile(new File(filePathCamera));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Click(R.id.layout_chat_file)
    void clickButtonFile() {
        Intent intent = new Intent(this, FileChooserActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    @Click(R.id.layout_chat_position)
    void clickButtonPosition() {
        if (mLocClient.isStarted()) {
            applicationBean.showToast(getString(R.string.chat_activity_locating));
        } else {
            try {
                if (!mLocClient.isStarted()) {
                    mLocClient.start();
                    applicationBean.showToast(getString(R.string.chat_activity_locating));
                }
                mLocClient.requestLocation();
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                applicationBean.showToast(getString(R.string.location_fail));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For an activity opened from a notification, the main screen is started before this one
        // closes.
        if (this.isFromNotify) {
            startActivity(RooyeeIntentBuilder.buildMain());
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePathCamera", filePathCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        filePathCamera = savedInstanceState.getString("filePathCamera");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes other than its own scan request, so
        // album, camera and file results go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                applicationBean.showToast("Cancelled");
            } else {
                applicationBean.showToast("Scanned: " + result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnActivityResult(REQUEST_CODE_ALBUM)
    void onResultAlbum(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("files")) {
                ArrayList<String> filePaths = (ArrayList<String>) data.getSerializableExtra("files");
                boolean isOriginal = data.getBooleanExtra("original", false);
                for (String path : filePaths) {
                    handleChatImage(path, isOriginal);
                }
            }
        }
    }

    @OnActivityResult(REQUEST_CODE_CAMERA)
    void onResultCamera(int resultCode, Intent data) {
        // The photo is wrapped as a checked GalleryInfo with id -1, its size taken from
        // available() on a new stream, and the image selector is opened with the album code, so
        // the confirmed photo comes back through onResultAlbum.
        if (resultCode == Activity.RESULT_OK) {
            File file = new File(filePathCamera);
            if (file.exists()) {
                ArrayList<GalleryInfo> lists = new ArrayList<GalleryInfo>();
                GalleryInfo info = new GalleryInfo();
                info.setId(-1);
                info.setData(filePathCamera);
                InputStream is = null;
                try {
                    is = new FileInputStream(filePathCamera);
                    info.setSize(is.available());
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                } finally {
                    RyFileUtils.closeQuietly(is);
                }
                info.setCheck(true);
                lists.add(info);
                Intent intent = RooyeeIntentBuilder.buildChatImageSelector();
                intent.putExtra("gallery", lists);
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        }
    }

    @OnActivityResult(REQUEST_CODE_FILE)
    void onResultFileChooser(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            final String path = FileUtils.getPath(this, uri);
            File file = new File(path);
            // File.length returns 0 both for an empty file and for one that does not exist, so
            // both cases show the empty-file toast.
            if (file.length() == 0) {
                applicationBean.showToast(R.string.file_size_null);
            } else {
                uploadFile(path);
            }
        }
    }

    @Background
    void uploadFile(String filePath) {
        try {
            fileSessionManager.sendFile(featureManager.getOfflineFile(), filePath, null, jid).start();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    // Unless the original is requested, the image is scaled down to the screen size and re-encoded as JPEG
    @Background(serial = TAG)
    void handleChatImage(String filePath, boolean isOriginal) {
        // A missing file is skipped silently. flag becomes false on an exception, on
        // OutOfMemoryError or when compress fails; if decoding returns null, flag stays true and
        // the original file is sent.
        File file = new File(filePath);
        if (file.exists()) {
            InputStream is = null;
            Bitmap bitmap = null;
            OutputStream os = null;
            boolean flag = true;
            try {
                is = new FileInputStream(file);
                if (!isOriginal) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the dimensions, so no pixel memory is allocated
                    // before the sample size is chosen.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    ImageSize srcSize = new ImageSize(options.outWidth, options.outHeight);
                    ImageSize targetSizeMax = new ImageSize(ScreenUtil.getDisplayWidth(context), ScreenUtil.getDisplayHeight(context));
                    Float scale = ImageSizeUtils.computeImageScale(targetSizeMax, srcSize, ViewScaleType.FIT_INSIDE, true);
                    if (scale > 1.0f) {
                        // Only the integer part of the scale is used: 2.7 gives an inSampleSize of
                        // 2, and a scale of 1 or less decodes at full size.
                        options.inSampleSize = scale.intValue();
                    }
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving the
                    // bitmap's memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap != null) {
                        // filePath now points at the new JPEG (quality 80), so the hash and upload
                        // below use the re-encoded file rather than the source.
                        filePath = directory.newTempFile().getAbsolutePath();
                        os = new FileOutputStream(filePath);
                        flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                    }
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                flag = false;
            } catch (OutOfMemoryError e) {
                FxLog.e(e.getMessage());
                flag = false;
            } finally {
                RyFileUtils.closeQuietly(is);
                RyFileUtils.closeQuietly(os);
                if (bitmap != null) {
                    bitmap.recycle();
                    System.gc();
                }
            }
            if (flag) {
                // The MD5 of the file becomes the media id carried in the RichImage. The JPG mime
                // type is sent even for originals, and checkTime false lets several images go out
                // back to back.
                String hash = AlgorithmUtils.md5File(filePath);
                chat.uploadMediaFile(featureManager.getOfflineFile(), filePath, hash, RyFileUtils.MIMETYPE_JPG);
                List<RyChat.RichObject> lists = new ArrayList<RyChat.RichObject>();
                lists.add(new RyChat.RichImage(false, hash));
                sendText(lists, false);
            } else {
                applicationBean.showToast(R.string.send_fail);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;

        // Press-and-hold recording on the audio button
        if (textRecordAudio.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            textRecordAudio.getLocationInWindow(location);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (AndroidUtils.pointInView(event.getX(), event.getY(), textRecordAudio)) {
                    imageRecord.setImageResource(R.drawable.mic_01);
                    textRecordAudio.setText(R.string.loosen_send);
                    textRecordAudio.setBackgroundResource(R.drawable.chat_send_btn_press);
                    startRecord();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isRecording()) {
                    // Sliding over recordImageLayout arms cancellation; moving back out disarms it
                    // and calls updateAmplitude, restarting its update loop.
                    if (AndroidUtils.pointInView(event.getX(), event.getY(), recordImageLayout)) {
                        if (!isRecordingCancel) {
                            imageRecord.setImageResource(R.drawable.cancel);
                            textRecord.setText(getString(R.string.record_loosen_cancel));
                        }
                        isRecordingCancel = true;
                    } else {
                        if (isRecordingCancel) {
                            imageRecord.setImageResource(R.drawable.mic_01);
                            textRecord.setText(getString(R.string.record_cancel));
                        }
                        isRecordingCancel = false;
                        updateAmplitude(recorder.getMaxAmplitude());
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Releasing over recordImageLayout cancels the clip; releasing anywhere else sends
                // it.
                stopRecord(AndroidUtils.pointInView(event.getX(), event.getY(), recordImageLayout));
            } else {
                return result;
            }
        }
        result = super.dispatchTouchEvent(event);

        return result;
    }

    public boolean isRecording() {
        return isRecording;
    }

    void startRecordTask() {
        // Records AMR-NB at 8 kHz into a new temp file. On failure it shows a toast, releases the
        // recorder and calls stopRecord(true), which returns early because isRecording is still
        // false.
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(8000);
            recorderFile = directory.newTempFile().getAbsolutePath();
            recorder.setOutputFile(recorderFile);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            recordStart = SystemClock.uptimeMillis();
            updateAmplitude(recorder.getMaxAmplitude());
        } catch (Exception ex) {
            applicationBean.showToast(getString(R.string.record_failed));
            if (recorder != null) {
                recorder.release();
            }
            stopRecord(true);
        } finally {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "record");
            // With reference counting off, a single release in stopRecord frees the lock
            // regardless of how many acquires came before.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    @UiThread(delay = 200)
    void updateAmplitude(double amplitude) {
        // Re-posts itself every 200 ms while recording and not in the cancel state. The timer
        // shows whole seconds, so 12345 ms displays 12.
        if (imageRecord != null) {
            if (!isRecordingCancel) {
                long recordTime = SystemClock.uptimeMillis() - recordStart;
                chat_record_time_text.setText(String.format(getString(R.string.chat_record_time), recordTime / 1000));
                // Thresholds map the amplitude to one of eight mic images; for example, 5000 falls
                // in the 3200 to 7000 band and shows mic_04.
                if (amplitude < 200) {
                    imageRecord.setImageResource(R.drawable.mic_01);
                } else if (amplitude < 800) {
                    imageRecord.setImageResource(R.drawable.mic_02);
                } else if (amplitude < 3200) {
                    imageRecord.setImageResource(R.drawable.mic_03);
                } else if (amplitude < 7000) {
                    imageRecord.setImageResource(R.drawable.mic_04);
                } else if (amplitude < 10000) {
                    imageRecord.setImageResource(R.drawable.mic_05);
                } else if (amplitude < 28000) {
                    imageRecord.setImageResource(R.drawable.mic_06);
                } else if (amplitude < 37000) {
                    imageRecord.setImageResource(R.drawable.mic_07);
                } else {
                    imageRecord.setImageResource(R.drawable.mic_08);
                }
                // At 59000 ms or more, the clip is stopped and sent as if the finger had been
                // released.
                if (recordTime >= MAX_TIME_RECORD) {
                    stopRecord(false);
                } else {
                    if (isRecording()) {
                        updateAmplitude(recorder.getMaxAmplitude());
                    }
                }
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void startRecord() {
        // The guard ignores a second press while a recording runs; any playing audio is stopped
        // before vibrating and starting the recorder.
        if (!isRecording) {
            audioPlayer.stop();
            layoutRecord.setVisibility(View.VISIBLE);
            textRecord.setText(getResources().getText(R.string.record_cancel));
            vibrate();
            startRecordTask();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void vibrate() {
        // Before Honeycomb hasVibrator cannot be called, so older devices vibrate unconditionally.
        if (!VersionUtils.hasHoneycomb() || vibrator.hasVibrator()) {
            vibrator.vibrate(100);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void stopRecord(boolean isCancel) {
        // The label, background and timer are reset on every call, even when nothing is recording,
        // as from onPause and onStop.
        try {
            textRecordAudio.setText(R.string.press_speak);
            textRecordAudio.setBackgroundResource(R.drawable.chat_send_audio_btn);
            chat_record_time_text.setText(String.format(getString(R.string.chat_record_time), 0));
            if (!isRecording) {
                return;
            }
            if (recorder != null) {
                try {
                    // If stop throws, release still runs, and the outer catch resets isRecording
                    // and hides the recording layout.
                    recorder.stop();
                } finally {
                    recorder.release();
                }
            }
            isRecording = false;
            layoutRecord.setVisibility(View.GONE);
            long length = SystemClock.uptimeMillis() - recordStart;
            // Clips under one second are discarded with a toast; for example, 800 ms is never
            // sent.
            if (length < 1000) {
                applicationBean.showToast(getString(R.string.record_too_short));
            } else {
                if (!isCancel) {
                    // The clip's MD5 is its media id, and the RichAudio carries the length in
                    // milliseconds.
                    String hash = AlgorithmUtils.md5File(recorderFile);
                    chat.uploadMediaFile(featureManager.getOfflineFile(), recorderFile, hash);
                    List<RyChat.RichObject> richObjects = new ArrayList<>();
                    richObjects.add(new RyChat.RichAudio(hash, length, "audio/amr"));
                    sendText(richObjects);
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            isRecording = false;
            layoutRecord.setVisibility(View.GONE);
        } finally {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceived event) {
        // Only events for this bare jid count. The sender's resource becomes the reply target, the
        // message is appended, and the conversation is marked read.
        if (XMPPUtils.sameJid(event.getJid(), getBareJid(), false)) {
            setResource(event.getResource());
            adapter.addData(messageManager.getMessage(event.getMessageId()));
            refreshMessageList();
            messageManager.read(getBareJid(), true);
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageReceipt event) {
    }

    public void onEventMainThread(RyMessageManager.RyEventMessageSent event) {
        // After appending the sent message, refreshMessageList runs again after the configured
        // send_message_timeout delay; it is @UiThread, so the background call posts back to the UI
        // thread.
        if (XMPPUtils.sameJid(event.getJid(), getBareJid(), false)) {
            adapter.addData(messageManager.getMessage(event.getMessageId()));
            refreshMessageList();
            listView.setSelection(adapter.getCount() - 1);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshMessageList();
                }
            }, "delay refresh", configuration.getInt("send_message_timeout"), null);
        }
    }

    public void onEventMainThread(RyPresenceManager.RyEventXMPPPresence event) {
        // A presence change refreshes the subtitle and re-checks that the chosen resource is still
        // online.
        String eventJid = XMPPUtils.parseBareAddress(event.getJid());
        if (XMPPUtils.sameJid(eventJid, getBareJid(), false)) {
            updateTitle();
            setResource("");
        }
    }

    public void onEventMainThread(MdEvent.MessageClearEvent event) {
        // After a clear, the adapter is emptied and the newest page is reloaded from offset 0.
        if (XMPPUtils.sameJid(event.getJid(), getBareJid(), false)) {
            adapter.clearData();
            showLastMessage(false);
        }
    }

    public void onEventMainThread(RyJidProperty.RyEventPropertyChange event) {
        if (XMPPUtils.sameJid(event.getJid(), getBareJid(), false)) {
            updateTitle();
        }
        // Nickname changes redraw the list for any jid, not only this conversation's.
        if (event.isNickNameChanged()) {
            refreshMessageList();
        }
    }

    public void onEventMainThread(RyChat.RyEventMediaFileComplete event) {
        refreshMessageList();
    }

    public void onEventMainThread(RyChat.RyEventOutputStreamComplete event) {
    }

    @Override
    protected void onStop() {
        // Stopping also discards any clip in progress; this mirrors the same call in onPause.
        stopRecord(true);
        super.onStop();
    }

    public void onEventMainThread(RyFileSessionManager.RyEventFileSessionStateChange event) {
        // The transfer menu item depends on the live session count, so the menu is rebuilt on
        // every state change.
        refreshMessageList();
        supportInvalidateOptionsMenu();
    }

    public void onEventMainThread(RyFileSessionManager.RyEventFileSessionProgress event) {
        refreshMessageList();
    }

    public void onEventMainThread(MdEvent.QuitGroupEvent event) {
        // Quitting the group, or removal of this conversation's group or discussion, closes the
        // screen.
        if (XMPPUtils.sameJid(getBareJid(), event.getJid(), false)) {
            finish();
        }
    }

    public void onEventMainThread(RyDiscussionManager.RyEventXMPPDiscussionRemove remove) {
        if (XMPPUtils.sameJid(getBareJid(), remove.getJid(), false)) {
            finish();
        }
    }

    public void onEventMainThread(RyGroupChatManager.RyEventXMPPGroupChatRemove remove) {
        if (XMPPUtils.sameJid(getBareJid(), remove.getJid(), false)) {
            finish();
        }
    }

    // Switches audio to the earpiece while the phone is held to the ear
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only a reading of exactly 0.0 counts as near; any other value restores normal mode and
        // the speakerphone.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] == 0.0) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    void initLocationClient() {
        // Created once in afterViews and stopped in onDestroy; GPS is enabled, coordinates use
        // gcj02, and the scan span is 1000 ms with full address data.
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new MyLocationListenner());
    }

    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix is sent as one RichLocation and the client stops, so each tap sends a single
            // location. The radius is truncated to int, so 35.8 becomes 35.
            if (location == null) {
                applicationBean.showToast(R.string.location_fail);
            } else {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                double radius = location.getRadius();
                String addrStr = location.getAddrStr();
                List<RyChat.RichObject> richObjects = new ArrayList<RyChat.RichObject>();
                richObjects.add(new RyChat.RichLocation(lat, lon, (int) radius, addrStr));
                sendText(richObjects);
                mLocClient.stop();
            }
        }

        /**
         * Point-of-interest results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
