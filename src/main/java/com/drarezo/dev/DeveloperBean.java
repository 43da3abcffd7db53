/*
 * Builds the developer-mode menu. getActions returns an ordered list of labelled
 * DeveloperModeAction entries whose runnables open demo screens, show diagnostic dialogs, toggle
 * logging or image modes, copy or replace the IM database, exchange logs with a remote server and
 * drive location updates. create asks the user to confirm entry into the developer screen, and
 * isV5Developer checks the last signed-in uid against a fixed list. The shared state is the static
 * CRAZY_IMG_MODE flag and the wallet host, which is read and written through ConfigBean under the
 * MIDEA_WALLET_HOST key. The dialog helpers further down are public statics that getActions wires
 * into its entries.
 */
package com.drarezo.dev;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.dev.uikit.activity.ScanActivity;
import com.drarezo.dev.uikit.activity.weex.WeexDemoActivity;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.hybird.CookieExtBean;
import com.drarezo.im.Logger;
import com.drarezo.im.api.MIMClient;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.db.ImDbRepairActivity;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.util.FileUtils;
import com.drarezo.util.PushUtil;
import com.drarezo.util.SDCardUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ThreadUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.ZipUtils;
import com.drarezo.ModuleProxyActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.WebHelper;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.mmp2.R;
import com.branoro.model.DeveloperModeAction;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.transfer.Transfer;

import com.drarezo.util.BuildConfigHelper;
import com.drarezo.widget.dialog.McTipsDialog;
import app.common.device.info.DeviceInfoHelper;
import app.database.ImSqliteOpenHelper;
import app.im.managers.AppContext;
import app.im.managers.MessageDao;
import map.location.OnLocationChangedListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

/**
 * Holds only static members, so callers use it without creating an instance; every action closes
 * over the activity passed to getActions.
 */
public class DeveloperBean {

    /**
     * Public mutable flag flipped by the "crazy send img" action; it is plain static state with no
     * synchronization, and each tap inverts its current value.
     */
    public static boolean CRAZY_IMG_MODE = false;
    /**
     * Fixed allow-list of uids filled once by the static initializer below; isV5Developer tests
     * membership in it with List.contains, so matching is exact and case-sensitive.
     */
    public static final List<String> developers = new ArrayList<>();
    static {
        developers.add("developer1");
        developers.add("developer2");
        developers.add("developer3");
        developers.add("developer4");
    }

    /**
     * Returns true only when the app's last uid is non-empty and appears in the developers list; a
     * null or empty uid returns false before the list is searched.
     */
    public static boolean isV5Developer() {
        if (!TextUtils.isEmpty(CommonApplication.getApp().getLastUid())) {
            return developers.contains(CommonApplication.getApp().getLastUid());
        }
        return false;
    }

    /**
     * Config key under which the chosen wallet host is stored; getWalletHost reads it and the
     * radio group listener in createWalletRadiogroup writes it.
     */
    public static final String MIDEA_WALLET_HOST = "midea_wallet_host";

    /**
     * Builds but does not show a confirm dialog; the caller must call show. Because it is not
     * cancelable, back or an outside tap cannot dismiss it, so the user must pick OK or cancel.
     */
    public static AlertDialog create(final BaseActivity mContext) {
        return  new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否进入app开发者模式？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Skips the launch when the activity is already finishing, since the click can
                    // arrive after the host screen began closing.
                    if (!mContext.isFinishing()) {
                        DevActivity.Companion.start(mContext);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    /**
     * Creates a fresh action list on each call, in the order shown in the menu. As a side effect
     * it binds the LocationManager singleton to the given activity every time it runs, and it
     * builds one location listener that the start, stop and single-shot entries share.
     */
    @SuppressLint("MissingPermission")
    public static List<DeveloperModeAction> getActions(final BaseActivity<?> mContext) {

        final List<DeveloperModeAction> mActionsList = new ArrayList<>();
        // Runs on a new thread because Glide's clearDiskCache must not be called on the main
        // thread; clearMemory is called on the same thread just before it.
        mActionsList.add(new DeveloperModeAction("Glide clear", () -> new Thread(() -> {
            Glide.get(mContext).clearMemory();
            Glide.get(mContext).clearDiskCache();
            ToastUtils.showShort(CommonApplication.getApp(), "Glide clearMemory and clearDiskCache successfully!");
        }).start()));

        // The protocol name is read once while the list is built, so the label shows the value at
        // build time; this entry's runnable is empty and only serves as a label.
        String value = Transfer.getSendProtocol(mContext).getProtocolName();
        mActionsList.add(new DeveloperModeAction("当前使用文件:" + value, () -> {
        }));

        mActionsList.add(new DeveloperModeAction("联系人分组", () -> {
            // Starts by implicit action string made of the package name plus a suffix, so it
            // resolves only if an activity declares that exact action in the manifest; the same
            // pattern is used for the Muc demo and test-data-erase entries.
            Intent i = new Intent(mContext.getPackageName() + ".ContactsDemoActivity");
            mContext.startActivity(i);
        }));

        mActionsList.add(new DeveloperModeAction("Wallet immHost", () -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            // The radio group saves the selection itself in its change listener, so the OK button
            // needs no handler and only closes the dialog.
            builder.setView(createWalletRadiogroup(mContext));
            builder.setPositiveButton(R.string.ok, null);
            builder.create()
                    .show();
        }));

        mActionsList.add(new DeveloperModeAction("用户权限", () -> {
            // Joins each UserAppAccess flag or limit as a "label:value" line; the last entry is
            // the cross-key list rendered with toString.
            String msg = "协作圈权限:" + UserAppAccess.hasTeamZoneAccess() + "\n"
                    + "钱包权限:" + UserAppAccess.hasWalletAccess() + "\n"
                    + "同事圈权限:" + UserAppAccess.hasEmployeeZoneAccess() + "\n"
                    + "发送图片权限:" + UserAppAccess.hasImageAccess() + "\n"
                    + "保存图片到本地相册:" + UserAppAccess.hasImageSaveAccess() + "\n"
                    + "发送文件权限:" + UserAppAccess.hasFileAccess() + "\n"
                    + "发送文件大小:" + UserAppAccess.getFileLimit() + "\n"
                    + "选择部门或人员创建群聊:" + UserAppAccess.hasGroupWithDepartAccess() + "\n"
                    + "示例电话:" + UserAppAccess.hasMeixinPhoneAccess() + "\n"
                    + "邮箱:" + UserAppAccess.hasEmailAccess() + "\n"
                    + "创建群聊成员数量:" + UserAppAccess.getGroupLimit() + "\n"
                    + "红包:" + UserAppAccess.hasRedPackageAccess() + "\n"
                    + "关闭水印开关:" + UserAppAccess.hasImageWaterMark() + "\n"
                    + "创建群聊权限:" + UserAppAccess.hasGroupAccess() + "\n"
                    + "群发助手权限" + UserAppAccess.hasGROUP_ASSIST()+ "\n"
                    + "跨域建群权限" + UserAppAccess.getGroupCrossKeyList().toString();
            new AlertDialog.Builder(mContext)
                    .setTitle("用户权限")
                    .setMessage(msg)
                    .setPositiveButton("确认", null)
                    .show();
        }));

        mActionsList.add(new DeveloperModeAction("Muc实例", () -> {
            Intent i = new Intent(mContext.getPackageName() + ".MucDemoActivity");
            mContext.startActivity(i);
        }));
        mActionsList.add(new DeveloperModeAction("IM实例", () -> {
                // ComponentName.createRelative exists only from API 23, so on older devices this
                // entry does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // createRelative joins the package name with the given class name, which here
                    // is already fully qualified, so the class name is used as written.
                    ComponentName componentName = ComponentName.createRelative(mContext.getPackageName(),
                            "com.drarezo.dev.uikit.activity.IMDemoActivity");
                    Intent myIntent = new Intent();

                    myIntent.setComponent(componentName);
                    mContext.startActivity(myIntent);
                }
        }));

        mActionsList.add(new DeveloperModeAction("应用版本", () -> {
            // Formats the version string and the build number; %d requires URL.APP_BUILD to be an
            // integer type.
            ToastUtils.showShort(CommonApplication.getApp(), String.format(Locale.CHINA, "Version: %s, build: %d", URL.APP_VERSION, URL.APP_BUILD));
        }));

        mActionsList.add(new DeveloperModeAction("PushToken", () -> {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the push token using the older setText clipboard call; the toast then echoes
            // the same token.
            clipboardManager.setText(PushUtil.getPushToken(mContext));
            ToastUtils.showShort(CommonApplication.getApp(), PushUtil.getPushToken(mContext) + " 拷贝成功");
        }));

        // The label holds the level read while the list was built, so it does not change after a
        // tap until the list is rebuilt.
        mActionsList.add(new DeveloperModeAction("IM Log Level:" + Logger.getLevel(), () -> {
            // Levels below 2 become 2 and any level of 2 or more becomes 3. For example, starting
            // at 1, the first tap sets 2 and every later tap sets 3, so repeated taps settle at 3.
            if (Logger.getLevel() < 2) {
                Logger.setLevel(2);
                ToastUtils.showShort(BaseApplication.getInstance(), "SET Level DEBUG");
            } else {
                Logger.setLevel(3);
                ToastUtils.showShort(BaseApplication.getInstance(), "SET Level VERBOSE");
            }
        }));

        // Replaces the local IM database with the last one uploaded for this user, keeping a timestamped backup
        mActionsList.add(new DeveloperModeAction("restore last", () -> {
            // OkHttp invokes this callback on its own background thread, so the file work below
            // runs off the main thread.
            final Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showShort(CommonApplication.getApp(), e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only status 200 touches the files; any other status leaves the database as
                    // it was and shows nothing.
                    if (response.code() == 200) {
                        File dbFile = CommonApplication.getApp().getDatabasePath(ImSqliteOpenHelper.getInstance().getDbName());
                        // The download is written to a sibling file ending in "_download" first,
                        // so a failed transfer never overwrites the live database.
                        File downloadFile = new File(dbFile.getAbsolutePath() + "_download");
                        // The backup name is the database path plus "_" and the current time in
                        // the MMdd_HH_mm_ss pattern, so each restore keeps a distinct backup.
                        File backup = new File(dbFile.getAbsolutePath() + "_" + new SimpleDateFormat("MMdd_HH_mm_ss", Locale.CHINA).format(new Date()));
                        if (!downloadFile.exists()) {
                            downloadFile.createNewFile();
                        }
                        // try-with-resources closes the output stream and the finally block closes
                        // the response even when the copy throws.
                        try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                            IOUtils.copy(response.body().byteStream(), fos);
                        } finally {
                            response.close();
                        }
                        // The IM client is disconnected before any file moves, so the database
                        // file is swapped only after the client's connection has been closed.
                        MIMClient.disconnect();
                        // The current database is moved aside first so that its path is free for
                        // the downloaded file in the next step.
                        FileUtils.moveFile(dbFile.getAbsolutePath(), backup.getAbsolutePath(), () -> true);
                        FileUtils.moveFile(downloadFile.getAbsolutePath(), dbFile.getAbsolutePath(), () -> true);
                        ToastUtils.showShort(CommonApplication.getApp(), "restore finish!");
                    }
                }
            };
            // Uri.encode escapes the username so characters such as spaces or '&' cannot break the
            // query string.
            String url = "http://dev.example/packService/log/lastIMLog?username=" + Uri.encode(MIMClient.getUsername());
            OkHttpClient client = OkHttpClientFactory.createClientBuilder().build();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            // enqueue is asynchronous; the action returns at once, and the result is reported only
            // through the callback's toasts.
            call.enqueue(callback);
        }));

        mActionsList.add(new DeveloperModeAction("用户信息", () -> {
            Object userInfo = MucSdk.curUserInfo();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Lenient mode is set on the Gson instance; the dialog shows the serialized user info,
            // and OK also copies that same JSON to the clipboard.
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder.create();
            final String sInfo = gson.toJson(userInfo);
            new AlertDialog.Builder(mContext)
                    .setTitle("用户信息")
                    .setMessage(sInfo)
                    .setPositiveButton("确认", (dialog, which) -> {
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(sInfo);
                        ToastUtils.showShort(CommonApplication.getApp(), "用户信息拷贝成功");
                    })
                    .show();
        }));

        mActionsList.add(new DeveloperModeAction("Upload custom log", DeveloperBean::uploadCustomLog));

        mActionsList.add(new DeveloperModeAction("TinkerId", () -> {

            // Shows the fixed toast first, then reads the manifest meta-data entry and shows it in
            // a dialog.
            logTinkerResult();
            try {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // Reads the TINKER_ID key from the application's manifest meta-data, which is
                // fetched with GET_META_DATA on the line above.
                String tinkerId = applicationInfo.metaData.getString("TINKER_ID");
                new AlertDialog.Builder(mContext)
                        .setTitle("TinkerId")
                        .setMessage(tinkerId)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (PackageManager.NameNotFoundException e) {
                // Only the package lookup failure is caught; it is printed and no dialog appears.
                e.printStackTrace();
            }
        }));

        // Each tap inverts the static flag and reports the new state, for example off to on on the
        // first tap after launch.
        mActionsList.add(new DeveloperModeAction("crazy send img", () -> new Thread(() -> {
            CRAZY_IMG_MODE = !CRAZY_IMG_MODE;
            ToastUtils.showShort(CommonApplication.getApp(), "crazy send img mode:" + (CRAZY_IMG_MODE ? "on" : "off"));
        }).start()));

        // Adds the upload entry through a separate method that carries the McAspect annotation
        // instead of adding it inline.
        addUploadLocalLogAction(mContext, mActionsList);


        mActionsList.add(new DeveloperModeAction("Test data erase", () -> {
            Intent i = new Intent(mContext.getPackageName() + ".TestDataEraseActivity");
            mContext.startActivity(i);
        }));

        mActionsList.add(new DeveloperModeAction("Clear guide cache", () -> {

            // Resets four guide flags to false; the third argument is the same true value used by
            // the other ConfigBean calls in this class.
            ConfigBean.getInstance().config("show_first_app_guide", false, true);
            ConfigBean.getInstance().config("show_first_message_guide", false, true);
            ConfigBean.getInstance().config("show_first_chat_guide", false, true);
            ConfigBean.getInstance().config("show_first_search_guide", false, true);

        }));
        mActionsList.add(new DeveloperModeAction("签名串", () -> createGetSignature(mContext)));
        mActionsList.add(new DeveloperModeAction("Weex",()-> createWeexDialog(mContext)));
        mActionsList.add(new DeveloperModeAction("底座测试",()-> WebHelper.intent(mContext).url("http://dev.example/midea/demo/index.html").from(1).start()));

        mActionsList.add(new DeveloperModeAction("weexDemo",()-> {
            mContext.startActivity(new Intent(mContext, WeexDemoActivity.class));
        }));

        mActionsList.add(new DeveloperModeAction("写入本地手机", () -> {
            LinearLayout linearLayout = new LinearLayout(mContext);
            final EditText editText = new EditText(mContext);
            editText.setHint("MIP账号");
            editText.setSingleLine();
            final EditText phoneText = new EditText(mContext);
            phoneText.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneText.setSingleLine();
            phoneText.setHint("手机号码");
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(editText);
            linearLayout.addView(phoneText);
            new AlertDialog.Builder(mContext)
                    .setView(linearLayout)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // Both the account and the phone field must be non-empty; otherwise OK
                        // just closes the dialog without any request.
                        if (editText.getText().length() > 0 && phoneText.getText().length() > 0) {
                            // Fetches the user on the io scheduler, shows loading on subscribe and
                            // ties the stream to the activity lifecycle so it stops when the
                            // activity is destroyed.
                            Organization.getInstance(mContext)
                                    .getUser(OrgRequestHeaderBuilder.max(), editText.getText().toString(), MucSdk.appKey())
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe(disposable -> mContext.showLoading())
                                    .compose(mContext.bindToLifecycle())
                                    .subscribe(new OrgObserver<OrganizationUser>(mContext) {
                                        @Override
                                        public void onSuccess(OrganizationUser user) throws Exception {
                                            // Overwrites the fetched user's mobile with the typed
                                            // number before upserting it into the local user
                                            // table, so only the local copy gets the new phone.
                                            user.setMobile(phoneText.getText().toString());
                                            OrgDaoFactory.getUserDao(mContext).updateOrInsertUser(user);
                                            mContext.showTips(McTipsDialog.ICON_SUCCESS, "写入成功");
                                        }

                                        @Override
                                        public void onFailed(Throwable e) {
                                            // On failure the error is logged and the tips dialog
                                            // is hidden, so the loading state is cleared.
                                            MLog.e(e);
                                            mContext.hideTipsDialog();
                                        }
                                    });
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }));

        mActionsList.add(new DeveloperModeAction("扫一扫调试",()->{
            // requestEach emits one result per permission; the scanner opens only when camera
            // access is granted, and a denial does nothing.
            new RxPermissions(mContext).requestEach(Manifest.permission.CAMERA)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            Intent intent = new Intent(mContext, ScanActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
        }));

        // One listener instance shared by the start, stop and single-shot entries; removeUpdates
        // in the stop entry works because it receives the same object that start registered.
        OnLocationChangedListener listener = location ->
                MLog.d("Longitude:" + location.getLongitude() + ",Latitude:" + location.getLatitude());
        LocationManager.Companion.getInstance()
                .bind(mContext);
        mActionsList.add(new DeveloperModeAction("开始定位", () -> {
            new RxPermissions(mContext).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> {
                        // Location updates start only when both location permissions are granted,
                        // because request combines them into one boolean.
                        if (granted) {
                            LocationManager.Companion.getInstance()
                                    .requestLocationUpdates(new LocationRequest.Builder()
                                            .build(), listener);
                            String channelId = V5NotificationHelper.Companion.getOtherChannelId(mContext);
                            String channelName = V5NotificationHelper.Companion.getOtherChannelName(mContext);
                            V5NotificationHelper notificationHelper = V5NotificationHelper.Companion.getInstance(mContext);
                            // Notification channels exist only from API 26, so the channel is
                            // created only there before the foreground notification is built.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationHelper.createNotificationChannel(channelId, channelName);
                            }
                            // The same numeric literal is passed both to enableBackgroundLocation
                            // and to the notification builder, and the built notification is
                            // handed to the LocationManager.
                            LocationManager.Companion.getInstance().enableBackgroundLocation(993194054, notificationHelper.createDefaultNotificationBuilder(channelId, 993194054, "示例定位", "示例定位服务正在运行", null).build());
                        }
                    });
        }
        ));

        mActionsList.add(new DeveloperModeAction("停止定位", () -> {
            // Removes the shared listener and then turns off background location, undoing both
            // steps of the start entry.
            LocationManager.Companion.getInstance().removeUpdates(listener);
            LocationManager.Companion.getInstance().disableBackgroundLocation();
        }));

        // Requests a single fix with no permission request of its own; the method's SuppressLint
        // annotation silences the lint check for calls like this.
        mActionsList.add(new DeveloperModeAction("单次定位", () -> {
            LocationManager.Companion.getInstance().requestSingleUpdate(new LocationRequest.Builder()
                    .setSingleShot(true)
                    .build(), listener);
        }));

        mActionsList.add(new DeveloperModeAction("定位地图", () -> {
            mContext.startActivity(new Intent(mContext, MapActivity.class));
        }));

        mActionsList.add(new DeveloperModeAction("搜索POI", () -> {
            // Chains a one-shot fix into a POI search near that point, with the keyword, 10 and 0
            // passed as arguments along with the fix's latitude, longitude and city code; results
            // are shown as JSON in a toast.
            LocationManager.Companion.getInstance()
                    .requestSingleUpdate(new LocationRequest.Builder()
                            .setSingleShot(true)
                            .build(), location -> {
                        LocationManager.Companion.getInstance()
                                .poiSearch(mContext, "美食", 10, 0, location.getLatitude(), location.getLongitude(), location.getCityCode(),
                                        (poiList, i) -> ToastUtils.showShort(mContext, new Gson().toJson(poiList)),
                                        mContext.getLifecycle());

                    });
        }));

        mActionsList.add(new DeveloperModeAction("清除所有@人", () -> {
            // With no scheduler set, subscribe runs clearAt synchronously on the calling thread.
            Observable.just(true)
                    .doOnNext(aBoolean -> MessageDao.getInstance().clearAt())
                            .subscribe();
        }));

        mActionsList.add(new DeveloperModeAction("清除引导", () -> ToastUtils.showShort(mContext, "清除成功")));

        mActionsList.add(new DeveloperModeAction("引导页", () -> GuidePageActivity.intent(mContext).start()));

        mActionsList.add(new DeveloperModeAction("个人Vcard页",() -> {
            Intent intent = new Intent(mContext, V5VCardActivity.class);
            intent.putExtra("uid", MucSdk.uid());
            intent.putExtra("appkey", MucSdk.appKey());
            mContext.startActivity(intent);
        }));

        // Shows the device info JSON in a dialog when the stream emits, and logs any error without
        // a dialog.
        mActionsList.add(new DeveloperModeAction("DeviceInfo", () -> DeviceInfoHelper.getDeviceInfo(mContext)
                .subscribe(jsonObject -> {
                    new AlertDialog.Builder(mContext)
                            .setTitle("DeviceInfo")
                            .setMessage(jsonObject.toString())
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }, throwable -> MLog.e(throwable))
        ));

        // Logs every column of every calendar event
        mActionsList.add(new DeveloperModeAction("读取日程", () -> {
            new RxPermissions(mContext).request(Manifest.permission.READ_CALENDAR)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if(granted)
                            {
                                // A null projection returns every column; try-with-resources
                                // closes the cursor, and the null check covers a provider that
                                // returns no cursor.
                                try (Cursor cursor = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            do {
                                                StringBuilder sb = new StringBuilder();
                                                for (String name : cursor.getColumnNames()) {
                                                    int index = cursor.getColumnIndex(name);
                                                    sb.append(name).append(":");
                                                    // Chooses the getter from each column's storage
                                                    // type. Every case ends in break, so placing default
                                                    // before the string case does not change which case
                                                    // matches; a null column falls to default and prints
                                                    // "null".
                                                    switch (cursor.getType(index)) {
                                                        case Cursor.FIELD_TYPE_INTEGER:
                                                            sb.append(cursor.getInt(index));
                                                            break;
                                                        case Cursor.FIELD_TYPE_FLOAT:
                                                            sb.append(cursor.getFloat(index));
                                                            break;
                                                        case Cursor.FIELD_TYPE_BLOB:
                                                            sb.append(Arrays.toString(cursor.getBlob(index)));
                                                            break;
                                                        default:
                                                            sb.append("null");
                                                            break;
                                                        case Cursor.FIELD_TYPE_STRING:
                                                            sb.append(cursor.getString(index));
                                                            break;
                                                    }
                                                    sb.append(";");
                                                }
                                                // Writes one log line per event in the form
                                                // name:value; for each column, for example
                                                // "_id:5;title:Team sync;".
                                                MLog.i(sb.toString());
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                }
                            }
                        }
                    });

        }));

        mActionsList.add(new DeveloperModeAction("test url scheme", () -> {
            LinearLayout linearLayout = new LinearLayout(mContext);
            final EditText editText = new EditText(mContext);
            editText.setHint("url");
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(editText);
            new AlertDialog.Builder(mContext)
                    .setView(linearLayout)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (editText.getText().length() > 0) {
                            try {
                                // The intent carries only the typed URI with no action or
                                // component, and any failure to start it is shown as a toast with
                                // the exception message.
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(editText.getText().toString()));
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.showShort(mContext, e.getMessage());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }));

        mActionsList.add(new DeveloperModeAction("export im db", () -> {
            // Loading is shown before the storage check, so each exit path below (storage
            // unavailable, cancel, fail, success) hides it again.
            mContext.showLoading(false);
            boolean sdCard = SDCardUtils.isSDCardEnable(BaseApplication.getInstance());
            if (!sdCard) {
                mContext.hideTipsDialog();
                return;
            }

            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() throws Throwable {
                    File dbPath = BaseApplication.getInstance().getDatabasePath(ImSqliteOpenHelper.getInstance().getDbName());
                    // Copies the live database file into the external cache directory under the
                    // same file name, which is where the import entry reads from, so export and
                    // then import round-trips the file.
                    File dbFile = new File(BaseApplication.getInstance().getExternalCacheDir(), dbPath.getName());
                    // Runs in doInBackground on a cached thread pool, so the copy stays off the
                    // main thread.
                    FileUtils.copyFile(dbPath, dbFile, () -> true);
                    return dbFile;
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    mContext.hideTipsDialog();
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    mContext.hideTipsDialog();
                }

                @Override
                public void onSuccess(File result) {
                    mContext.hideTipsDialog();
                    ToastUtils.showShort(BaseApplication.getInstance(), "im db file has been backup in "+result.getAbsolutePath());
                }
            });

        }));

        mActionsList.add(new DeveloperModeAction("import im db", () -> {
            mContext.showLoading(false);
            boolean sdCard = SDCardUtils.isSDCardEnable(BaseApplication.getInstance());
            if (!sdCard) {
                mContext.hideTipsDialog();
                return;
            }

            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() throws Throwable {

                    String DB_NAME = ImSqliteOpenHelper.getInstance().getDbName();
                    // Reads the file from the external cache directory under the current database
                    // name and copies it over the live database path, the reverse of the export
                    // entry.
                    File dbFile = new File(BaseApplication.getInstance().getExternalCacheDir(), DB_NAME);
                    File dest = BaseApplication.getInstance().getDatabasePath(DB_NAME);
                    FileUtils.copyFile(dbFile, dest, () -> true);
                    // Returns the source file rather than the destination; onSuccess does not use
                    // the result.
                    return dbFile;
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    mContext.hideTipsDialog();
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    mContext.hideTipsDialog();
                }

                @Override
                public void onSuccess(File result) {
                    mContext.hideTipsDialog();
                    ToastUtils.showShort(BaseApplication.getInstance(), "im db file import success");
                }
            });

        }));

        mActionsList.add(new DeveloperModeAction("删除WebView缓存目录", () -> {
            CookieExtBean.forceClearWebViewCache(mContext);
            ToastUtils.showShort(mContext, "success");
        }));

        // Opens the repair screen with showCorrupt set to true, then finishes the current
        // activity.
        mActionsList.add(new DeveloperModeAction(mContext.getString(R.string.p_session_repair_im_db),() -> {
            Intent intent=new Intent(mContext, ImDbRepairActivity.class);
            intent.putExtra("showCorrupt",true);
            mContext.startActivity(intent);
            mContext.finish();
        }));

        mActionsList.add(new DeveloperModeAction("Pandora box", () -> {
            // Stetho is initialized only when this entry is tapped, using the application context
            // rather than the activity.
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            ToastUtils.showShort(mContext, "Winter is coming!");
        }));

        return mActionsList;
    }

    @Optional
    public static void uploadCustomLog() {
    }

    /**
     * Adds one entry that zips the log folder, uploads it as a multipart form and reports the HTTP
     * status message in a toast.
     */
    @McAspect
    public static void addUploadLocalLogAction(final BaseActivity mContext, final List<DeveloperModeAction> mActionsList) {
        mActionsList.add(new DeveloperModeAction("Upload local xlog", () -> Observable.fromCallable(() -> {
            // The zip name is the "connect" string resource, looked up by name at runtime, then
            // "_" plus the uid and "_" plus the time in the MM_dd_HH_mm_ss pattern, placed in the
            // app cache directory.
            File zipOut = new File(mContext.getCacheDir(), mContext.getString(mContext.getResources().getIdentifier("connect", "string", mContext.getPackageName()))
                    + "_" + MucSdk.uid()
                    + "_" + new SimpleDateFormat("MM_dd_HH_mm_ss").format(new Date()));
            File logDir = new File(MLog.getLogFolderPath(mContext));
            // The zip is built inside fromCallable, so it runs on the io scheduler set by
            // subscribeOn together with the upload in map.
            ZipUtils.zipFile(logDir, zipOut);
            return zipOut;
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> mContext.showLoading(false))
        .map(file -> {
            // A dedicated client with 60-second connect, read and write timeouts is created for
            // the upload.
            OkHttpClient okHttpClient = OkHttpClientFactory.createClientBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            final String url = "http://dev.example/packService/log/uploadLog";
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uploadfile", file.getName(), body)
                    .addFormDataPart("tag", logTag())
                    .build();
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(url)
                    .build();
            okhttp3.Call call = okHttpClient.newCall(request);
            // execute is synchronous, which is acceptable here because map runs on the io thread.
            Response response = call.execute();
            // Closing frees the connection; the subscriber then reads only isSuccessful and
            // message, which come from the status line and not from the body.
            response.close();
            return response;
        })
        .doOnTerminate(mContext::hideTipsDialog)
        .doOnError(throwable -> ToastUtils.showShort(CommonApplication.getApp(), throwable.getMessage()))
        .subscribe(response -> {
            if (response.isSuccessful()) {
                ToastUtils.showShort(CommonApplication.getApp(), "success!");
            } else {
                ToastUtils.showShort(CommonApplication.getApp(), response.message());
            }
        }, throwable -> MLog.e(throwable))));
    }

    /**
     * Builds a two-key JSON object, for example {"username":"u1","applicationId":"pkg"}. Because
     * the source is a HashMap, the key order in the output is not fixed.
     */
    public static String logTag() {
        Map<String, String> logTag = new HashMap<>();
        logTag.put("username", MIMClient.getUsername());
        logTag.put("applicationId", CommonApplication.getApp().getPackageName());
        return new Gson().toJson(logTag);
    }

    /**
     * Shows a fixed toast; the TinkerId entry calls it before showing the id.
     */
    public static void logTinkerResult() {
        ToastUtils.showShort(CommonApplication.getApp(), "This is tinker result fix#13");
    }

    public static void createGetSignature(final Activity mContext) {
        // The signature is read once when the dialog is built; the copy button puts that same
        // value on the clipboard.
        final String sign = AppContext.getInstance().getSignature();
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getPackageName()+" : "+sign)
                .setPositiveButton("复制", (dialog, which) -> {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService may return null, so the copy and its toast are skipped in that
            // case.
            if (clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText("Signature", sign);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort(mContext, sign+" 拷贝成功");
            }
        }).create()
                .show();
    }

    public static void createWeexDialog(final Activity mContext)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Fixed list of bundle file names; each one becomes both the page name and the last
        // segment of the bundle URL.
        final CharSequence[] option={"guide.js","hello.js","home.js","index.js","nono-weex.js","nonoapi.js","photo.js","postmsg.js","splash.js","storage.js","weex-ui.js"};
        builder.setItems(option,(dialog, which) -> {
                    // Appends the picked name to a fixed base; for example which == 1 selects
                    // "hello.js", which is also passed as the page name.
                    String bundleUrl = "http://dev.example/weex/"+option[which].toString();
                    ModuleProxyActivity.intent(mContext).pageName(option[which].toString()).bundleUrl(bundleUrl).start();
                }
        );
        builder.create().show();
    }

    @Deprecated
    public static View createWalletRadiogroup(final Activity mActivity) {
        final String host = getWalletHost();
        final String[] availableHost = new String[]{"https://wallet-uat.example/", "https://wallet.example/"};
        // Holds the generated view ids in button order, so index 0 and 1 line up with
        // availableHost[0] and availableHost[1] in the listener below.
        final List<Integer> ids = new ArrayList<>(2);
        RadioGroup mRadioGroup = new RadioGroup(mActivity);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 15 dp to pixels for the left, top and right margins; the same params object is
        // passed when each button is added.
        layoutParams.leftMargin = SizeUtils.dp2px(mActivity, 15);
        layoutParams.topMargin = SizeUtils.dp2px(mActivity, 15);
        layoutParams.rightMargin = SizeUtils.dp2px(mActivity, 15);
        for (String url : availableHost) {
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setPadding(10, 0, 0, 0);
            radioButton.setText(url);
            radioButton.setTextColor(Color.BLACK);

            if (TextUtils.equals(host, url)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // generateViewId exists only from API 17, which is why id generation sits behind
                // this check.
                int id = View.generateViewId();
                ids.add(id);
                radioButton.setId(id);
            }
            mRadioGroup.addView(radioButton, layoutParams);
        }

        // Persists the host whose index matches the checked id, so the change takes effect when
        // the button is tapped and does not wait for the dialog's OK.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == ids.get(0)) {
                ConfigBean.getInstance().config(MIDEA_WALLET_HOST, availableHost[0], true);
            } else if (checkedId == ids.get(1)) {
                ConfigBean.getInstance().config(MIDEA_WALLET_HOST, availableHost[1], true);
            }
        });
        return mRadioGroup;
    }

    public static String getWalletHost() {
        // Returns the stored host, or BuildConfigHelper.walletUrl() when no value has been saved
        // under MIDEA_WALLET_HOST.
        return ConfigBean.getInstance().get(MIDEA_WALLET_HOST, BuildConfigHelper.walletUrl(), true);
    }

}
