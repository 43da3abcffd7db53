/*
 * Developer screen that drives the IM SDK by hand through public View handlers. It toggles the SDK
 * debug flag and command codes, checks and changes the local database key and encryption, and
 * bulk-inserts or sends test messages. It also posts extended messages and uploads the user
 * database file. Most heavy work runs in RxJava chains subscribed on an IO or app-pool scheduler,
 * with results only logged or toasted. onCreate must run first, because it finds the three buttons
 * that logEnable, loginFailed and logHeart relabel.
 */
package com.drarezo.dev.uikit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import im.demo.listener.DemoMessageListener;
import app.im.managers.AidUnreadManager;
import app.im.managers.AppContext;
import app.im.managers.ChatSessionManager;
import app.im.managers.ConfigStore;
import app.im.managers.GroupManagerProvider;
import app.im.managers.MessageDao;
import app.im.managers.MessageSender;

import com.google.gson.Gson;
import com.drarezo.dev.DeveloperBean;
import com.drarezo.dev.uikit.model.ExFileInfo;
import com.drarezo.dev.uikit.model.ExMsg1Info;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.MmkvManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.Md5Util;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.commonui.CommonApplication;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.mmp2.R;
import com.branoro.utils.AppUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IMDemoActivity extends McBaseActivity {
    /**
     * Start time of the last rekey. It is set on the main thread when OK is pressed and read after
     * rekey returns to log the elapsed time.
     */
    public long rekeyTime;

    /**
     * Start time of the last insert1w run. It is set when its number list is built and read at the
     * end to log the total insert time.
     */
    public long insert1wTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_demo);
        mLogBtn = findViewById(R.id.log_enable_btn);
        mFailedBtn = findViewById(R.id.log_failed_btn);
        mHeartBtn = findViewById(R.id.heart_log_btn);
        mLogBtn.setText(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""));
        // The label shows no login failure only when loginCode is 1. Heartbeat logging shows as
        // open only when heartBeatCode is 3. The toggles below switch between these same values.
        mFailedBtn.setText(String.format("IM Login Failed: %s", MIMClient.getCommand().loginCode == 1 ? "NO" : "YES"));
        mHeartBtn.setText(String.format("HeartBeat log open: %s", MIMClient.getCommand().heartBeatCode == 3 ? "Yes" : "NO"));
        setToolbarTitle("IM Demo");
        // The listener is handed this activity and registered together with the activity's
        // lifecycle.
        MIMClient.registerListener(getLifecycle(), new DemoMessageListener(this));
    }

    /**
     * Asks for a key in a non-cancelable dialog. On OK, the key goes to ConfigStore to convert the
     * database to plaintext. The call runs on the main thread, and any failure is only logged.
     */
    public void decryptToPlaintextDb(View view) {
        View authkeyView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        AppCompatEditText authkeyTextView = authkeyView.findViewById(R.id.authkey);
        new AlertDialog.Builder(this)
                .setTitle("请输入转化为plainttext数据库密码")
                .setView(authkeyView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        ConfigStore.getInstance().decryptToPlaintextDb(authkeyTextView.getText().toString());
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Same key dialog as decryptToPlaintextDb, but OK hands the text to encryptPlaintextDb. This
     * call is also synchronous, with errors only logged.
     */
    public void encryptPlaintextDb(View view) {
        View authkeyView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        AppCompatEditText authkeyTextView = authkeyView.findViewById(R.id.authkey);
        new AlertDialog.Builder(this)
                .setTitle("请输入转化成加密数据库密码")
                .setView(authkeyView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        ConfigStore.getInstance().encryptPlaintextDb(authkeyTextView.getText().toString());
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }


    /**
     * Checks a database key. If authDbKey returns normally, the key counts as correct; if it
     * throws, it counts as wrong. Either toast shows the entered key.
     */
    public void authkey(View view) {
        View authkeyView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        AppCompatEditText authkeyTextView = authkeyView.findViewById(R.id.authkey);
        new AlertDialog.Builder(this)
                .setView(authkeyView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pwd = authkeyTextView.getText().toString();
                    try {
                        ConfigStore.getInstance().authDbKey(authkeyTextView.getText().toString());
                        ToastUtils.showShort(getContext(), "数据库密码正确：" + pwd);
                    } catch (Exception e) {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), "数据库密码错误：" + pwd);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Reads the old and new keys and runs ConfigStore.rekey on an IO thread. The start time is
     * captured when OK is pressed, so the logged cost includes the hand-off to the scheduler.
     */
    public void rekey(View view) {
        View rekeyView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_rekey, null);
        AppCompatEditText oldKey = rekeyView.findViewById(R.id.oldKey);
        AppCompatEditText newKey = rekeyView.findViewById(R.id.newKey);
        new AlertDialog.Builder(this)
                .setTitle("请输入新旧密码")
                .setView(rekeyView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        Observable.just(rekeyTime = System.currentTimeMillis())
                                .subscribeOn(Schedulers.io())
                                .doOnNext(time -> {
                                    // Failures are caught and logged inside doOnNext, so the bare
                                    // subscribe never receives an error from rekey.
                                    try {
                                        ConfigStore.getInstance().rekey(oldKey.getText().toString(), newKey.getText().toString());
                                        MLog.d("rekey cost time: " + (System.currentTimeMillis() - rekeyTime));
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    }
                                })
                                .subscribe())
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Swaps in temp_im_<empId>.db for the current user's im_<empId>.db. Both paths come from the
     * same empId and the same database directory.
     */
    public void resetTempDb(View view) {
        String dbName = String.format("im_%s.db", MIMClient.getEmpId());
        File db = MIMClient.getContext().getDatabasePath(dbName);
        File temp = new File(db.getParent(), "temp_" + String.format("im_%s.db", MIMClient.getEmpId()));
        // The live database is deleted before temp is renamed into its place, but only when a temp
        // file exists.
        if (temp.exists()) {
            db.delete();
            temp.renameTo(db);
        }
    }

    /**
     * Builds the integers 0 to 99999 on an IO thread, then inserts one chat message per number,
     * with the number as its body. Each insert is a separate createOrUpdate call, and the total
     * time is logged at the end.
     */
    public void insert1w(View view) {
        Observable.fromCallable(() -> {
            insert1wTime = System.currentTimeMillis();
            List<Integer> numbers = new ArrayList<>(100000);
            for (int i = 0; i < 100000; i++) {
                numbers.add(i);
            }
            return numbers;
        })
                .subscribeOn(Schedulers.io())
                .doOnNext(integers -> {
                    try {
                        // An exception from any insert leaves the loop, so the remaining numbers
                        // are skipped and only the error is logged.
                        for (int i : integers) {
                            IMMessage message = MessageBuilder.builder()
                                    .sid("testuser1")
                                    .uid("testuser2")
                                    .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                                    .body(String.valueOf(i))
                                    .atIds("")
                                    .atAppkeys("")
                                    .toAppkey(MIMClient.getAppKey())
                                    .build();
                            MessageDao.getInstance().createOrUpdate(message);
                        }
                        MLog.d("insert1w cost time: " + (System.currentTimeMillis() - insert1wTime));
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                })
                .subscribe();
    }

    /**
     * Flips the SDK debug flag and relabels the button from the value read back afterwards.
     */
    public void logEnable(View view) {
        MIMClient.setIsDebug(!MIMClient.isDebug());
        mLogBtn.setText(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""));
    }

    public void loginFailed(View view) {
        // Passes 2 to setCommand when loginCode is 1 and 1 otherwise. The label re-reads
        // loginCode, so it shows what was actually stored.
        MIMClient.setCommand(MIMClient.getCommand().loginCode == 1 ? 2 : 1);
        mFailedBtn.setText(String.format("IM Login Failed: %s", MIMClient.getCommand().loginCode == 1 ? "NO" : "YES"));
    }

    public void logHeart(View view) {
        // Same toggle for the heartbeat: 4 when heartBeatCode is 3, otherwise 3. The label is
        // re-read afterwards.
        MIMClient.setCommand(MIMClient.getCommand().heartBeatCode == 3 ? 4 : 3);
        mHeartBtn.setText(String.format("HeartBeat log open: %s", MIMClient.getCommand().heartBeatCode == 3 ? "Yes" : "NO"));
    }

    public Button mLogBtn;
    public Button mFailedBtn;
    public Button mHeartBtn;
    public Button mAtMeBtn;

    public void atMe(View view) {

    }



    /**
     * Shows the given text in a dialog. The Flowable moves the dialog onto the main thread, so
     * this method can be called from any thread.
     */
    public void showExtendResult(String result) {
        Flowable.just(result).observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
            new AlertDialog.Builder(getActivity())
                    .setTitle("扩展消息成功返回")
                    .setMessage(r)
                    .setPositiveButton("确认", null)
                    .show();
        });
    }

    /**
     * Request code that onActivityResult matches to pick up files chosen in FilePickerActivity.
     */
    private static final int REQUEST_CODE_CHOOSE_FILE = 1;

    public void exFile(View view) {
        startActivityForResult(new Intent(getActivity(), FilePickerActivity.class), REQUEST_CODE_CHOOSE_FILE);
    }

    public void exOther(View view) {
        BaseInfo<ExMsg1Info> base = new BaseInfo();
        ExMsg1Info data = new ExMsg1Info();
        List<String> exField3 = new ArrayList<>();
        exField3.add("J");
        exField3.add("K");
        exField3.add("H");
        exField3.add("I");
        data.setExField3(exField3);
        base.setSid("sid");
        base.setCid("cid");
        base.setData(data);
        ChatBean.getInstance().chatExOther(base);
    }

    public void exCommon(View view) {
        ChatBean.getInstance().chatExCommon(view.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that returned data is handled. Each non-empty path under the
        // "data" extra becomes one extended file message. Its name, path and size come from the
        // file, and the info is JSON-encoded with Gson.
        if (requestCode == REQUEST_CODE_CHOOSE_FILE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("data");
            for (String path : images) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    ExFileInfo exFileInfo = new ExFileInfo();
                    exFileInfo.setFileName(file.getName());
                    exFileInfo.setFilePath(file.getPath());
                    exFileInfo.setFileSize(file.length());
                    exFileInfo.setTextField("test1");
                    exFileInfo.setTaskId("%taskid_pattern%");
                    ChatBean.getInstance().chatExFile(path, new Gson().toJson(exFileInfo));
                }
            }
        }
        // The superclass is called for every result, after any file messages have been sent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs six bulk inserts of 500, 1000, 2000, 3000, 5000 and 10000 messages, 21500 in all. They
     * run one after another on the app pool, in a chain bound to this activity's lifecycle.
     */
    public void testInsertMessage(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("测试插入消息");
        builder.setMessage("点击开始进行消息插入，有500，1000，2000，3000，5000，10000用例");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("开始", (dialog, which) -> {
            // insertMessageList declares SQLException. An error in one size ends the chain, so the
            // larger sizes after it never run.
            Observable.just(Boolean.TRUE).doOnNext(aBoolean -> {
                insertMessageList(500);
                insertMessageList(1000);
                insertMessageList(2000);
                insertMessageList(3000);
                insertMessageList(5000);
                insertMessageList(10000);
            }).subscribeOn(AppUtil.appPool()).compose(this.bindToLifecycle())
                    .subscribe();
        });
        builder.create().show();
    }

    /**
     * Sends one message with random text to every session returned by queryAll. Each session sid
     * is converted with getOriginalSid first. doFinally closes the loading dialog and shows the
     * done toast when the chain completes, fails or is disposed.
     */
    public void sendGroupAndContactMessageList(View view) {
        showLoading(false);
        Observable.fromCallable(() -> AidUnreadManager.getInstance().queryAll())
                .flatMap(Observable::fromIterable)
                .doOnNext(session -> {
                    // Math.random() * 10 + 1 lies in [1, 11), so the cast gives a number from 1 to
                    // 10. For example, 0.73 gives 8.3 and then 8.
                    String text = "测试内容:" + String.valueOf((int) (Math.random() * 10 + 1));
                    IMMessage message = MessageBuilder.builder()
                            .sid(ChatSessionManager.getInstance().getOriginalSid(session.getSid()))
                            .atIds("")
                            .body(text)
                            .push(text)
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .toAppkey(MucSdk.appKey())
                            .uid(MucSdk.uid())
                            .build();
                    message.setVisible(1);
                    MessageSender.getInstance().sendMsg(message);
                })
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    hideTipsDialog();
                    ToastUtils.showShort(getContext(), "发送完毕");
                })
                .subscribeOn(AppUtil.appPool())
                .subscribe();
    }

    /**
     * Works like the method above, but sends to each locally stored team id, with the team name in
     * the body. getTeams runs on the calling thread while the Observable is built, before
     * subscribeOn takes effect.
     */
    public void sendGroupMessageList(View view) {
        showLoading(false);
        Observable.fromIterable(GroupManagerProvider.getInstance().getTeams(DataFetchType.LOCAL))
                .doOnNext(teamInfo -> {
                    String text = "测试内容:" + teamInfo.getName();
                    IMMessage message = MessageBuilder.builder()
                            .sid(teamInfo.getTeam_id())
                            .atIds("")
                            .body(text)
                            .push(text)
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .toAppkey(MucSdk.appKey())
                            .uid(MucSdk.uid())
                            .build();
                    message.setVisible(1);
                    MessageSender.getInstance().sendMsg(message);
                })
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    hideTipsDialog();
                    ToastUtils.showShort(getContext(), "发送完毕");
                })
                .subscribeOn(AppUtil.appPool())
                .subscribe();
    }

    /**
     * Opens a dialog for a recipient uid and a message count, both prefilled from MMKV under
     * sendUid and sendNumber; the count defaults to "0". On start, the inputs are read on the app
     * pool, saved back to MMKV and passed to the private sendMessageList overload.
     */
    public void sendMessageList(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入发送参数");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 20), SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 20));
        AppCompatEditText editText = new AppCompatEditText(this);
        editText.setHint("接收人uid");
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(MmkvManager.Companion.get().mmkv().getString("sendUid",""));
        layout.addView(editText);
        AppCompatEditText editText2 = new AppCompatEditText(this);
        editText2.setHint("消息条数");
        editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText2.setText(MmkvManager.Companion.get().mmkv().getString("sendNumber","0"));
        layout.addView(editText2);

        builder.setView(layout);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("开始", (dialog, which) -> {
            Observable.just(Boolean.TRUE).doOnNext(aBoolean -> {
                // Only the uid is trimmed. A count with surrounding spaces fails to parse and
                // takes the early return below.
                String inputUid = editText.getText().toString().trim();
                // An empty or non-numeric count is logged here, and nothing is saved or sent.
                int inputCount;
                try {
                    inputCount = Integer.valueOf(editText2.getText().toString());
                } catch (NumberFormatException e) {
                    MLog.e(e);
                    return;
                }
                MmkvManager.Companion.get().mmkv().putString("sendUid", inputUid);
                MmkvManager.Companion.get().mmkv().putString("sendNumber",String.valueOf(inputCount));
                // A count of 0 or less saves the inputs but sends nothing, because the overload's
                // loop never runs.
                sendMessageList(inputUid, inputCount);
            }).subscribeOn(AppUtil.appPool()).compose(this.bindToLifecycle())
                    .subscribe();
        });
        builder.create().show();
    }

    /**
     * Reuses the key input layout as a search box. With no subscribeOn, the search runs on the
     * thread that handles the OK click. The JSON of a non-null result is logged.
     */
    public void searchTeams(View view) {
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.view_im_authkey, null);
        AppCompatEditText searchTextView = searchView.findViewById(R.id.authkey);
        searchTextView.setHint("输入群名称");
        new AlertDialog.Builder(this)
                .setView(searchView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Observable.just(searchTextView.getText().toString())
                        .filter(s -> !TextUtils.isEmpty(s))
                        .map(s -> GroupManagerProvider.getInstance().search(s, 1, 100))
                        .subscribe(list -> {
                            if (list != null) {
                                MLog.d(new Gson().toJson(list));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // search errors are ignored
                            }
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Sends limit messages to one user, each through its own Observable subscribed on the app
     * pool. For example, a limit of 3 sends bodies ending in 0, 1 and 2. The sid comes from
     * getChatSid for the recipient and the current user.
     */
    private void sendMessageList(String uid, int limit) {
        for (int i = 0; i < limit; i++) {
            Observable.just(i).doOnNext(integer -> {
                String body = "测试内容:" + String.valueOf(integer);
                IMMessage message = MessageBuilder.builder().sid(ChatSessionManager.getInstance().getChatSid(uid, MucSdk.uid())).atIds("")
                        .body(body)
                        .push(body)
                        .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                        .toAppkey(MucSdk.appKey())
                        .uid(uid)
                        .build();
                MessageSender.getInstance().sendMsg(message);
            }).compose(bindToLifecycle()).subscribeOn(AppUtil.appPool())
                    .subscribe();
        }
    }

    /**
     * Builds limit messages in one fixed sid and writes them all in a single createOrUpdate list
     * call. It then logs the count and the elapsed milliseconds. SQLException is declared and left
     * to the caller.
     */
    private void insertMessageList(final int limit) throws SQLException {
        long time = System.currentTimeMillis();
        List<IMMessage> messages = new ArrayList<>(limit);
        for (int i = 0; i < limit; i++) {
            // An MD5 of fixed text plus the index, plus dbPasswordSalt(), so ids differ per index. Body and
            // push repeat the id twice.
            String id = Md5Util.getMd5("测试内容123456789" + i) + AppContext.getInstance().dbPasswordSalt();
            IMMessage message = MessageBuilder.builder().sid("20181206123456789")
                    .atAppkeys(MucSdk.appKey()).atIds("").body(id + id).push(id + id).subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                    .toAppkey(MucSdk.appKey())
                    .uid(MucSdk.uid())
                    .build();
            messages.add(message);
        }
        MessageDao.getInstance().createOrUpdate(messages);
        MLog.d("Insert message list 插入条数：" + limit + " 耗时：" + (System.currentTimeMillis() - time));
    }

    /**
     * Uploads the current user's database file as a multipart form to a fixed URL. The form
     * carries the file plus the tag and logType fields. map replaces the emitted Callback with the
     * URL, and the same callback instance reaches enqueue through the closure. Its toast reports
     * the exception message, success, or the HTTP code.
     */
    public void uploadDbLog(View view) {
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(IMDemoActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                int code = response.code();
                // The body is never read, so the response is closed right after its status and
                // code are taken.
                response.close();
                ToastUtils.showShort(IMDemoActivity.this, ok ? "success!" : "failed: " + code);
            }
        };
        Observable.just(callback)
                .subscribeOn(Schedulers.io())
                .map(call -> "https://devlog.example/packService/log/uploadLog")
                .doOnNext(url -> {
                    File file = CommonApplication.getApp().getDatabasePath(MIMClient.getUserDatabaseName());
                    OkHttpClient.Builder builder = OkHttpClientFactory.createClientBuilder();
                    OkHttpClient okHttpClient = builder.build();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("uploadfile", file.getName(), fileBody)
                            .addFormDataPart("tag", DeveloperBean.logTag())
                            .addFormDataPart("logType", "im")
                            .build();
                    Request request = new Request.Builder()
                            .post(requestBody)
                            .url(url)
                            .build();
                    okHttpClient.newCall(request).enqueue(callback);
                }).subscribe();
    }
}
