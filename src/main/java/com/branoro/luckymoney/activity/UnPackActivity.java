/*
 * Shows the result of trying to grab a red packet and lets the user open it or view its details.
 * onCreate reads the packet ids and sender data from the launching Intent, binds the views and at
 * once starts a rob request. A tap on the sticker starts a split request instead. Each request
 * picks a new or legacy REST call through useNewPay, runs off the main thread and hands its result
 * to refreshView on the main thread. refreshView then switches on the result code to show one of
 * three layouts, open ShowActivity, post a split event or offer the wallet. Every exit goes
 * through finishNoAnim, and pending requests are disposed in onDestroy.
 */
package com.branoro.luckymoney.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.base.BaseApplication;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.RedPacketContext;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.bean.LMRestHandlerBean;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.exception.NewRobSpliteExeception;
import com.branoro.luckymoney.model.RedPacketResult;
import com.branoro.luckymoney.model.SplitInfo;
import com.branoro.luckymoney.model.SplitRedEnvelopeInfo;
import com.branoro.luckymoney.rest.request.RobRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.SplitRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the Intent extras and bound views that the request callbacks read. All of them are set in
 * onCreate before the first request starts, so refreshView can rely on them.
 */
public class UnPackActivity extends AppCompatActivity {

    /**
     * Full-screen root. A tap on it closes the screen through clickClose4, and refreshView sets
     * its background whenever it shows one of the inner layouts.
     */
    @BindView(R2.id.unpack_main_layout)
    public View unpack_main_layout;

    /**
     * Shown for codes 11 and 12, with the sender's picture, name, type badge and greeting.
     */
    @BindView(R2.id.unpack_layout)
    public View unpack_layout;

    /**
     * Shown for code 17, with the sender's picture and name.
     */
    @BindView(R2.id.overdue_layout)
    public View overdue_layout;

    @BindView(R2.id.unpack_who)
    public ImageView unpack_who;

    @BindView(R2.id.unpack_name)
    public TextView unpack_name;

    @BindView(R2.id.unpack_type)
    public ImageView unpack_type;

    @BindView(R2.id.unpack_greeting)
    public TextView unpack_greeting;

    /**
     * Shown for codes 10, 13, 16 and 40001 when the packet is not Direct, with a status message
     * looked up by code.
     */
    @BindView(R2.id.pack_layout)
    public View pack_layout;

    @BindView(R2.id.pack_who)
    public ImageView pack_who;

    @BindView(R2.id.overdue_who)
    public ImageView overdue_who;

    @BindView(R2.id.pack_name)
    public TextView pack_name;

    @BindView(R2.id.overdue_name)
    public TextView overdue_name;

    @BindView(R2.id.pack_message)
    public TextView pack_message;

    @BindString(R2.string.lm_luckymoney)
    public String lm_luckymoney;

    /**
     * Application context cast to RedPacketContext in onCreate. It supplies profile pictures and
     * nicknames.
     */
    public RedPacketContext application;

    /**
     * Packet id from the "rid" extra, 0 when absent. It is sent as a decimal string in every
     * request and passed on to ShowActivity.
     */
    public int rid;

    /**
     * Sender id from the "sendId" extra. It is used only to load the sender's picture and
     * nickname.
     */
    public String sendId;

    public String message;

    /**
     * Maps a result code to the status text shown on pack_layout.
     */
    public LMRestHandlerBean lmRestHandlerBean;

    public String sendToName;

    /**
     * From the "sendRecordId" extra, 0 when absent. It is sent with the rob requests and with
     * createRobAndSplitMap.
     */
    public int sendRecordId;

    /**
     * Packet kind from the serializable "type" extra. Direct skips the status layout and Lucky
     * shows the badge. If the extra is missing the value is null, and neither comparison matches.
     */
    public LMType type;

    /**
     * From the "sid" extra. It is only forwarded in the split event.
     */
    public String sid;

    /**
     * Current user's id, read once in onCreate.
     */
    public String uid;

    /**
     * Loading dialog shown before each request and hidden in each success and error callback.
     */
    public TipsDialogDelegate mDialogDelegate;

    /**
     * Collects every request subscription so onDestroy can dispose them all at once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Closes the screen. Passing 0, 0 right after finish() suppresses the exit animation. Every
     * close, back and error path in this class ends here.
     */
    private void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Posts an LMSplitEvent on the default EventBus with the packet ids, the recipient id and
     * name, and the current user's id and name as the splitter. The int rid is converted to text,
     * so 42 becomes "42".
     */
    private void sendChat(String sendToId) {
        LMSplitEvent event = new LMSplitEvent();
        event.setSid(sid);
        event.setUid(uid);
        event.setRid(String.valueOf(rid));
        event.setSendToId(sendToId);
        event.setSendToName(sendToName);
        event.setSplitId(((RedPacketContext) getApplicationContext()).getLastUid());
        event.setSplitName(((RedPacketContext) getApplicationContext()).getLastName());
        EventBus.getDefault().post(event);
    }

    /**
     * Turns a server result into UI by its code. sendToId matters only for code 14 and is always
     * null for rob results. Codes 11/12 show unpack_layout, 17 shows overdue_layout, and
     * 10/13/16/40001 show pack_layout or open the details. 40102 offers the wallet, and 14, 15 and
     * any other code open ShowActivity and close this screen.
     */
    private void refreshView(RedPacketResult<?> bean, String sendToId) {
        switch (bean.getCode()) {
            case 11:
            case 12:
                // Every case that shows a layout sets this dimmed background and hides the other
                // two layouts, so at most one of them is visible afterwards.
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                unpack_layout.setVisibility(View.VISIBLE);
                pack_layout.setVisibility(View.GONE);
                overdue_layout.setVisibility(View.GONE);

                application.loadProfilePicture(unpack_who, sendId, null);
                // lm_come_from is a format string filled in with the sender's nickname.
                unpack_name.setText(String.format(getString(R.string.lm_come_from), application.getNickName(sendId, null)));
                // The badge is visible only for Lucky packets.
                unpack_type.setVisibility(type == LMType.Lucky ? View.VISIBLE : View.GONE);
                unpack_greeting.setText(message);
                break;
            case 14:
                // Opens the details screen and finishes. The split event is still posted
                // afterwards, but only when the result carried a non-empty jid.
                clickPackRead();
                if (!TextUtils.isEmpty(sendToId)) {
                    sendChat(sendToId);
                }
                break;
            case 15:
                clickPackRead();
                break;
            case 17:
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                overdue_layout.setVisibility(View.VISIBLE);
                unpack_layout.setVisibility(View.GONE);
                pack_layout.setVisibility(View.GONE);

                application.loadProfilePicture(overdue_who, sendId, null);
                overdue_name.setText(String.format(getString(R.string.lm_come_from), application.getNickName(sendId, null)));
                break;

            // Direct packets go straight to the details; others show the status layout
            case 10:
            case 13:
            case 16:
            case 40001:
                // Direct packets open the details straight away. Any other type, including null,
                // gets the status layout.
                if (type == LMType.Direct) {
                    clickUnPackRead();
                } else {
                    unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                    overdue_layout.setVisibility(View.GONE);
                    unpack_layout.setVisibility(View.GONE);
                    pack_layout.setVisibility(View.VISIBLE);

                    application.loadProfilePicture(pack_who, sendId, null);
                    pack_name.setText(application.getNickName(sendId, null));
                    // The status text is keyed by the same code, so code 13 shows the message
                    // stored for 13.
                    pack_message.setText(lmRestHandlerBean.getStatusMsg(bean.getCode()));
                }
                break;
            case 40102:
                // Shows the code and message as "[40102] " followed by the server text. Both
                // buttons close the screen, and the positive one opens the wallet first.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.lm_tip)
                        .setMessage("[" + bean.getCode() + "] " + bean.getMsg())
                        .setPositiveButton(R.string.lm_go_to_wallet,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LMBean.getInstance(getBaseContext()).openWallet();
                                        finishNoAnim();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishNoAnim();
                                    }
                                })
                        .create()
                        .show();
                break;

            default:
                clickPackRead();
                break;
        }
    }

    /**
     * Legacy rob call that sends the TreeMap built in handleRobRedEnvelope. It subscribes on the
     * io scheduler and delivers on the main thread. Success goes to refreshView with no jid. Any
     * error hides the dialog, shows a toast and closes the screen.
     */
    @Deprecated
    private void oldRob(Map<String, String> params) {
        mDisposables.add(LMBean.getInstance(this).
                        getRestClient().robRedEnvelope(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<RedPacketResult>() {
                    @Override
                    public void accept(RedPacketResult bean) throws Exception {
                        mDialogDelegate.hideTipsDialog();
                        refreshView(bean, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mDialogDelegate.hideTipsDialog();
                        Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();
                        finishNoAnim();
                    }
                }));
    }

    /**
     * New-pay rob call that sends createRobAndSplitMap rather than a request object. The timer
     * started here is read only in the error path.
     */
    private void newRob() {
        TimeUtil.startRecording(UnPackActivity.class, "newRob");
        mDisposables.add(LMBean.getInstance(this).
                        getRestClient().redpackRob(createRobAndSplitMap()).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        new Consumer<RedPacketResult>() {
                            @Override
                            public void accept(RedPacketResult bean) throws Exception {
                                mDialogDelegate.hideTipsDialog();
                                refreshView(bean, null);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mDialogDelegate.hideTipsDialog();
                                throwable.printStackTrace();
                                Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();
                                // The text reads like "Luckymoney: redpack/rob 350ms". It becomes
                                // the cause of the reported exception, which carries the original
                                // error message.
                                String throwMessage = "Luckymoney: redpack/rob " + TimeUtil.endRecording(UnPackActivity.this.getClass(), "newRob") + "ms";
                                BaseApplication.getInstance().reportException(new NewRobSpliteExeception(throwable.getMessage(), new Throwable(throwMessage)));
                                finishNoAnim();
                            }
                        }));
    }

    /**
     * Builds the six-entry map shared by newRob and newSplit. It holds the packet id, the current
     * user id, the device IP and MAC from NetworkUtils, the ANDROID_ID setting under the "imei"
     * key, and sendRecordId. Int values are sent as decimal strings.
     */
    private Map<String, String> createRobAndSplitMap() {
        final Map<String, String> params = new HashMap<>(6);
        params.put("rid", String.valueOf(rid));
        params.put("uid", ((RedPacketContext) getApplicationContext()).getLastUid());
        params.put("ip", NetworkUtils.getLocalIpAddress());
        params.put("imei", android.provider.Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mac", NetworkUtils.getMacAddress());
        params.put("sendRecordId", String.valueOf(sendRecordId));
        return params;
    }

    /**
     * Legacy split call that sends a TreeMap of a request with the user id as jid. On success the
     * returned jid, if any, reaches refreshView. Any error hides the dialog and closes the screen
     * without a toast.
     */
    private void oldSplit() {
        mDialogDelegate.showLoading();
        SplitRedEnvelopeRequest request = new SplitRedEnvelopeRequest();
        request.setJid(((RedPacketContext) getApplicationContext()).getLastUid());
        request.setRid(String.valueOf(rid));
        mDisposables.add(LMBean.getInstance(this).
                        getRestClient().splitRedEnvelope(LMBean.getInstance(this).createTreeMap(request)).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<RedPacketResult<SplitRedEnvelopeInfo>>() {
                              @Override
                              public void accept(RedPacketResult<SplitRedEnvelopeInfo> bean) throws Exception {
                                  mDialogDelegate.hideTipsDialog();
                                  // getData() can be null. The jid then falls back to null, and
                                  // refreshView skips the split event for code 14.
                                  refreshView(bean, bean.getData() != null ? bean.getData().getJid() : null);
                              }
                          }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mDialogDelegate.hideTipsDialog();
                                finishNoAnim();
                            }
                        }));
    }

    /**
     * Entry point for a sticker tap. It shows the loading dialog, then picks the split call by
     * useNewPay.
     */
    private void handleSplitRedEnvelope() {
        mDialogDelegate.showLoading();
        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newSplit();
        } else {
            oldSplit();
        }
    }

    /**
     * New-pay split call. Like newRob it sends createRobAndSplitMap and times itself. On error it
     * reports the failure with the elapsed time and closes the screen, without a toast.
     */
    private void newSplit() {
        SplitRedEnvelopeRequest request = new SplitRedEnvelopeRequest();
        request.setJid(((RedPacketContext) getApplicationContext()).getLastUid());
        request.setRid(String.valueOf(rid));
        TimeUtil.startRecording(UnPackActivity.class, "newSplit");
        mDisposables.add(LMBean.getInstance(this).
                        getRestClient().redpackSplit(createRobAndSplitMap()).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<RedPacketResult<SplitInfo>>() {
                              @Override
                              public void accept(RedPacketResult<SplitInfo> bean) throws Exception {
                                  mDialogDelegate.hideTipsDialog();
                                  refreshView(bean, bean.getData() != null ? bean.getData().getJid() : null);
                              }
                          }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mDialogDelegate.hideTipsDialog();
                                String throwMessage = "Luckymoney: redpack/split " + TimeUtil.endRecording(UnPackActivity.this.getClass(), "newSplit") + "ms";
                                BaseApplication.getInstance().reportException(new NewRobSpliteExeception(throwable.getMessage(), new Throwable(throwMessage)));
                                finishNoAnim();
                            }
                        }));
    }


    /**
     * Called once from afterViews during onCreate. It builds the legacy request map before
     * choosing the call, and only oldRob receives that map.
     */
    private void handleRobRedEnvelope() {
        mDialogDelegate.showLoading();
        final RobRedEnvelopeRequest request = new RobRedEnvelopeRequest();
        request.setJid(((RedPacketContext) getApplicationContext()).getLastUid());
        request.setRid(String.valueOf(rid));
        request.setSendRecordId(String.valueOf(sendRecordId));

        final TreeMap<String, String> params = LMBean.getInstance(this).createTreeMap(request);

        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newRob();
        } else {
            oldRob(params);
        }
    }

    /**
     * A tap on the background outside the inner layouts closes the screen.
     */
    @OnClick(R2.id.unpack_main_layout)
    public void clickClose4() {
        finishNoAnim();
    }

    /**
     * Each close button on the three layouts finishes the screen without animation.
     */
    @OnClick(R2.id.overdue_close)
    public void clickClose3() {
        finishNoAnim();
    }

    @OnClick(R2.id.pack_close)
    public void clickClose2() {
        finishNoAnim();
    }

    @OnClick(R2.id.unpack_close)
    public void clickClose1() {
        finishNoAnim();
    }

    /**
     * Overridden so Back also skips the exit animation.
     */
    @Override
    public void onBackPressed() {
        finishNoAnim();
    }


    /**
     * Runs at the end of onCreate, after the views are bound and every field is set, and then
     * starts the rob request.
     */
    private void afterViews() {
        // Let the inner layouts take taps so they don't reach the closing background
        unpack_layout.setOnClickListener(null);
        pack_layout.setOnClickListener(null);
        overdue_layout.setOnClickListener(null);

        handleRobRedEnvelope();
    }

    /**
     * Order matters here. ButterKnife.bind must run before afterViews touches the layouts, and the
     * extras, application and dialog delegate must be set before the rob request reads them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_unpack);
        ButterKnife.bind(this);
        rid = getIntent().getIntExtra("rid", 0);
        sid = getIntent().getStringExtra("sid");
        sendRecordId = getIntent().getIntExtra("sendRecordId", 0);
        type = (LMType) getIntent().getSerializableExtra("type");
        message = getIntent().getStringExtra("message");
        sendId = getIntent().getStringExtra("sendId");
        sendToName = getIntent().getStringExtra("sendToName");

        application = (RedPacketContext) getApplicationContext();
        // Read once for the split event. The request builders call getLastUid() again instead.
        uid = application.getLastUid();

        lmRestHandlerBean = LMRestHandlerBean.getInstance(this);

        mDialogDelegate = new McTipsDialogDelegate(this);

        afterViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Disposing first drops any pending results so they never reach refreshView after
        // destruction.
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Opens ShowActivity with only the packet id and closes this screen. refreshView also calls it
     * for Direct packets.
     */
    @OnClick(R2.id.unpack_read)
    public void clickUnPackRead() {
        Intent intent = new Intent(this, ShowActivity.class);
        intent.putExtra("rid", rid);
        this.startActivity(intent);
        finishNoAnim();
    }

    /**
     * Same as clickUnPackRead. It is reached from the pack_read button and from refreshView for
     * codes 14, 15 and any unknown code.
     */
    @OnClick(R2.id.pack_read)
    public void clickPackRead() {
        Intent intent = new Intent(this, ShowActivity.class);
        intent.putExtra("rid", rid);
        this.startActivity(intent);
        finishNoAnim();
    }

    /**
     * Each tap starts a split request, and its result goes through refreshView like a rob result.
     */
    @OnClick(R2.id.unpack_sticker)
    public void clickSticker() {
        handleSplitRedEnvelope();
    }
}
