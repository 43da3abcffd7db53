/*
 * Bridges named actions from a web page to native Android behaviour, answering each through a
 * Cordova callback. Clipboard, SMS, calls, title bar and float control, opening pages and other
 * apps, status bar, keyboard, key-value storage, Base64 file reading, image saving and
 * compressing, video recording, screenshot watching, cache cleanup, watermarks and module root
 * lookup are all covered. execute initialises lazily on its first call, then picks one branch by
 * comparing the action string. Results that arrive later are delivered through shared fields:
 * mCallbackContext, mainProgressCallbackContext, mOpenUrlCallbackId and mModuleInfo.
 * onActivityResult, the EventBus handlers and permission subscriptions read these fields and
 * complete the pending callback, so a newer action that reassigns a field replaces the older
 * pending one. onDestroy undoes the registrations made along the way.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.drarezo.app.event.MainProgressWebViewEvent;
import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.plugin.CommonPluginImpl;
import com.drarezo.plugin.ImPluginImpl;
import com.drarezo.plugin.ImagePluginImpl;
import com.drarezo.share.McShareActivity;
import com.drarezo.util.AppUtils;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.FileUtils;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.MainThreadUtils;
import com.drarezo.util.ScreenshotObserver;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.branoro.events.TitleBarEvent;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.map.sdk.util.PreferencesUtil;
import com.branoro.mmp2.R;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.GalleryUtil;
import com.branoro.web.IModule;
import com.branoro.web.IPlugin;
import com.branoro.web.ISetting;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IAfterGetWidgets;
import com.branoro.web.cb.IShakeCallBack;
import com.branoro.web.inter.ICommon;

import app.web.bridge.CallbackRelay;
import app.web.bridge.ScreenshotReporter;
import app.share.ShareCallback;
import app.eventbus.util.StatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PermissionPlugin, whose requestPermissions returns an Observable of Boolean that several
 * actions chain on: true means every requested permission was granted.
 */
public class MideaCommonPlugin extends PermissionPlugin {

    public static final int FLAG_WIDGET = 0x01;
    /**
     * Request code for the lock pattern screen started by authPassword. onActivityResult treats it
     * as a success only with RESULT_OK plus a true EXTRA_UNLOCK extra.
     */
    public static final int FLAG_PATTERN = 0x65;
    public static final String EXTRA_UNLOCK = "unlock";
    /**
     * Request code for the recording screen started by videoRecord. Its result codes 101 and 102
     * are unpacked in onActivityResult.
     */
    public static final int REQUEST_RECORD = 18232;
    /**
     * Request code for ServiceChatActivity. A returned "msg" extra is turned into an error on
     * mCallbackContext.
     */
    public static final int REQUEST_SERVICE_NO = 18233;

    /**
     * Set by init only when the host activity implements the listener interface. When it stays
     * null, actions such as showMenu, goBack or exit skip the listener call but still report
     * success.
     */
    public MideaCommonListener listener;
    public boolean isInit = false;
    /**
     * Holds the first action seen by init and is overwritten only by "shake". onDestroy reads it
     * to decide whether shaking must be stopped.
     */
    public String action;
    /**
     * The single pending callback shared by asynchronous actions (sendSms, callPhone, videoRecord,
     * getPackageRoot), by onActivityResult and by the module events. Each assignment replaces
     * whatever callback was waiting before.
     */
    public CallbackContext mCallbackContext;
    /**
     * Kept open by showWidget in the main process and completed once by
     * onEvent(MainProgressWebViewEvent), which then clears it.
     */
    public CallbackContext mainProgressCallbackContext;
    /**
     * Only the id is stored for openUrl. The request 1001 branch of onActivityResult rebuilds a
     * CallbackContext from it and webView.
     */
    public String mOpenUrlCallbackId;

    /**
     * The module that getPackageRoot or AfterGetWidget is waiting on. The two refresh events
     * compare their identifiers against it, so events for other modules are ignored.
     */
    public ModuleInfo mModuleInfo;

    @Nullable
    @Override
    public List<CordovaPlugin> attachSubPluginList() {
        // Supplies exactly one child plugin, SocialSharePlugin, in an immutable single-element
        // list.
        return Collections.singletonList(new SocialSharePlugin());
    }

    /**
     * Returns true when the action was handled and false when initialisation failed or no branch
     * returned. Several branches send their result later from callbacks, threads or
     * onActivityResult rather than before returning.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        //初始化
        if (!isInit) {
            // A null callback or empty action rejects the call without initialising. Otherwise
            // init sets isInit to true even when no listener is found. The first call then returns
            // false, but later calls skip this block and continue with a null listener.
            if (callbackContext != null && !TextUtils.isEmpty(action)) {//进行初始化
                init(callbackContext, action);
                //如果获取不到点击事接口，则不再继续
                if (listener == null) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Shows the first argument as a short toast and answers with a fixed confirmation string.
        // A missing argument makes getString throw JSONException out of execute.
        if (action.equals("remoteTestToast")) {
            String views = args.getString(0);
            ToastUtils.showShort(cordova.getActivity(), views);
            callbackContext.success("接收成功!");
        } else if (action.equals("copy")) {
            if (args != null) {
                String value = args.getString(0);
                ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(value);
                callbackContext.success();
            }
            return true;
        } else if (action.equals("paste")) {
            ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // getText returns null for an empty clipboard, which is answered as an empty string so
            // the page always receives a string.
            Object value = clipboard.getText();
            callbackContext.success(value == null ? "" : value.toString());
            return true;
        } else if (action.equals("showWidget")) {
            if (args != null) {
                try {
                    String widgetIdentifier = args.optString(0);
                    if (TextUtils.isEmpty(widgetIdentifier)) {
                        callbackContext.error(cordova.getActivity().getString(R.string.tips_module_id_null));
                        return true;
                    }
                    int backgroundColor = 0, textColor = 0;
                    // Colours and extra data are read only when exactly two arguments are passed,
                    // so a third argument makes the second one ignored too.
                    if (args.length() == 2) {
                        Object opt = args.opt(1);
                        if (opt instanceof JSONObject) {
                            try {
                                // Each colour key is removed from the object before parsing, so it
                                // never reaches the stored extra. An unparsable or missing value
                                // (parseColor throws on "") leaves the colour at 0.
                                String bColor = ((JSONObject) opt).optString("backgroundColor");
                                ((JSONObject) opt).remove("backgroundColor");
                                backgroundColor = Color.parseColor(bColor);
                            } catch (Exception ignored) {
                            }
                            try {
                                String fColor = ((JSONObject) opt).optString("textColor");
                                ((JSONObject) opt).remove("textColor");
                                textColor = Color.parseColor(fColor);
                            } catch (Exception ignored) {
                            }
                        }
                        // The remaining second argument, even when it is not an object, is wrapped
                        // as {"showWidgetKey": ...} and stored for the identifier. For example
                        // {"a":1,"textColor":"#FF0000"} is stored as {"showWidgetKey":{"a":1}},
                        // which getExtra can later read back.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("showWidgetKey", opt);
                        FragmentActivity activity = cordova.getActivity();
                        if (activity instanceof ModuleWebActivity && opt instanceof JSONObject) {
                            String cbf = ((JSONObject) opt).optString("H5CallBackFunction");
                            if (!TextUtils.isEmpty(cbf)) {
                                ((ModuleWebActivity) activity).setH5CallbackFunction(cbf);
                            }
                        }
                        WebAidlManger.getInterface().getIPlugin().setExtraByIdentifier(widgetIdentifier, jsonObject.toString());
                    }
                    Intent intent = new Intent();
                    // 0 doubles as "not given", so a colour that parses to 0 (fully transparent
                    // black) is dropped. "#FF0000" parses to -65536 and is passed.
                    if (backgroundColor != 0) {
                        intent.putExtra("backgroundColor", backgroundColor);
                    }
                    if (textColor != 0) {
                        intent.putExtra("textColor", textColor);
                    }
                    new WebHelper.Builder(cordova.getActivity(), intent)
                            .identifier(widgetIdentifier)
                            .updateCheck(true)
                            .from(0)
                            .start();
                    // In the main process the plugin subscribes to EventBus and answers OK with
                    // keepCallback. This leaves the page's callback open until
                    // onEvent(MainProgressWebViewEvent) sends the final success; other processes
                    // succeed immediately.
                    if (ConnectApplication.getInstance().getProcess() == ProcessType.MAIN) {//设置给主进程
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        mainProgressCallbackContext = callbackContext;
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                        pluginResult.setKeepCallback(true);
                        mainProgressCallbackContext.sendPluginResult(pluginResult);
                    } else {
                        callbackContext.success();
                    }
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        } else if (action.equals("sendSms")) {
            if (args != null) {
                // The callback is stored before sendSms so its catch block can report failure. The
                // isFinished check then stops a second result after such an error.
                mCallbackContext = callbackContext;
                sendSms(args.optString(0), args.optString(1));
                if (!callbackContext.isFinished()) {
                    callbackContext.success();
                }
            } else {
                callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_send_sms_fail));
            }
            return true;
        } else if (action.equals("callPhone")) {
            if (args == null || args.length() <= 0) {
                callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_call_phone_fail));
                return true;
            }
            // The result is delivered asynchronously by call() through mCallbackContext, once the
            // CALL_PHONE permission request finishes.
            mCallbackContext = callbackContext;
            call(args.optString(0));
            return true;
        } else if (action.equals("language")) {
            // The helper is obtained from the activity's fragment manager on the UI thread.
            // CallbackRelay forwards its results to the page callback.
            MainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).language(args, new CallbackRelay(callbackContext));
                }
            });
            return true;
        } else if (action.equals("showMenu")) {
            if (listener != null) {
                listener.showMenu();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("showNav")) {
            if (listener != null) {
                listener.showTitle();
                listener.setFrom(false);
            } else {
                // With no listener the visibility change is posted as a sticky TitleBarEvent,
                // which EventBus keeps and also hands to subscribers that register later.
                EventBus.getDefault().postSticky(new TitleBarEvent(true, null));
            }
            callbackContext.success();
            return true;
        } else if (action.equals("hideNav")) {
            // Success is sent before any work. In MainActivity the request is then ignored, so the
            // title bar stays shown there.
            callbackContext.success();
            if (cordova.getActivity() instanceof MainActivity) {
                return true;
            }
            if (listener != null) {
                listener.hideTitle();
                listener.setFrom(true);
            } else {
                EventBus.getDefault().postSticky(new TitleBarEvent(false, null));
            }
            return true;
        } else if (TextUtils.equals(action, "exit") || TextUtils.equals(action, "exitPreWidgetWeb")) {
            if (args.length() > 0) {
                // When present, the first argument must be a JSON object; the cast throws
                // ClassCastException for any other value. A true "reLogin" sets RESULT_OK on the
                // activity before the listener's exit runs.
                JSONObject json = (JSONObject) args.get(0);
                if (json.optBoolean("reLogin")) {
                    cordova.getActivity().setResult(Activity.RESULT_OK);
                }
            }
            if (listener != null) {
                listener.exit();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("goBack")) {
            if (listener != null) {
                listener.goBack();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("logout") || action.equals("h5logOutSucceed")) {
            // Success is sent before logout runs, so the page is answered even if logging out then
            // tears the screen down.
            callbackContext.success();
            if (listener != null) {
                listener.logout();

            }
            return true;
        } else if (action.equals("webview")) {
            // Reports the default display's size in pixels, not the measured size of the web view.
            // The keys are webviewWidth and webviewHeigh exactly as written, and the page must
            // read them under those names.
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            JSONObject result = new JSONObject();
            result.put("webviewWidth", dm.widthPixels);
            result.put("webviewHeigh", dm.heightPixels);
            callbackContext.success(result);
            return true;
        } else if (action.equals("screen")) {
            // Same display metrics as "webview" under width and height keys. This branch doesn't
            // return here, so execute reaches its final return false after answering success.
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            JSONObject result = new JSONObject();
            result.put("width", dm.widthPixels);
            result.put("height", dm.heightPixels);
            callbackContext.success(result);
        } else if (action.equals("getExtra")) {
            try {
                // Passes the whole argument array as JSON text to getExtra2 and expects a JSON
                // object back; a non-JSON reply errors. After answering, it passes null to
                // setExtraByIdentifier for the identifier in args[0]. Any extra stored by
                // showWidget under that identifier is therefore removed after it has been read.
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                String extra = iPlugin.getExtra2(args.toString());
                JSONObject jsonObject = new JSONObject(extra);
                callbackContext.success(jsonObject);
                String identifier = args.optString(0);
                iPlugin.setExtraByIdentifier(identifier, null);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("authPassword")) {
            final ISetting iSetting = WebAidlManger.getInterface().getISetting();
            try {
                // Uses the lock pattern screen when enabled and the five-failure check on the
                // pattern reports false. The unlock outcome then comes back through
                // onActivityResult under FLAG_PATTERN; otherwise the user is asked for the login
                // password in a dialog.
                if (iSetting.isLockPatternEnable() && !iSetting.isVerifyPwdPattern5Times()) {//进行图案解锁
                    Intent toLockPattern = new Intent(cordova.getActivity().getPackageName() + ".LockActivity");
                    toLockPattern.putExtra("mode", 6);
                    cordova.startActivityForResult(this, toLockPattern, FLAG_PATTERN);
                } else {//输入登录密码
                    View view = LayoutInflater.from(cordova.getActivity())
                            .inflate(R.layout.view_plugin_dialog, null);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(cordova.getActivity());
                    dialog.setTitle(R.string.midea_plugin_auth_password);
                    dialog.setView(view);
                    // Not cancelable, so back or outside touches can't close the dialog. Only the
                    // buttons end it, with cancel answering "-1".
                    dialog.setCancelable(false);
                    final EditText input = (EditText) view.findViewById(R.id.input_password);
                    dialog.setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> callbackContext.error("-1"));
                    // Answers "1" when the typed password, trimmed, equals the stored one and a
                    // user id is present, and "0" for any other case. For example a blank input
                    // answers "0" even if no password is stored. A match also calls
                    // setVerifyPwdPattern(false) on the settings.
                    dialog.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                        try {
                            IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                            String userName = iApplication.getMapUid();
                            if (!TextUtils.isEmpty(userName)) {
                                String password = input.getEditableText().toString().trim();
                                String appPassword = iApplication.getUserPassword();
                                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(appPassword)) {
                                    if (password.equals(appPassword)) {
                                        iSetting.setVerifyPwdPattern(false);
                                        callbackContext.success("1");
                                    } else {
                                        callbackContext.error("0");
                                    }
                                } else {
                                    callbackContext.error("0");
                                }
                            } else {
                                callbackContext.error("0");
                            }
                        } catch (RemoteException e) {
                            MLog.e(e);
                            callbackContext.error(e.getMessage());
                        }
                    });
                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("shake")) {
            // Stored so onDestroy knows to call shakeStop if the page goes away while shaking is
            // active. The callback succeeds only when the remote side invokes OnFinish.
            this.action = action;
            try {
                WebAidlManger.getInterface().getIPlugin().shakeStart(new IShakeCallBack.Stub() {
                    @Override
                    public void OnFinish() throws RemoteException {
                        callbackContext.success();
                    }
                });
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("shakeStop")) {
            try {
                WebAidlManger.getInterface().getIPlugin().shakeStop();
                callbackContext.success();
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("selectWidget")) {//打开应用商店
            Intent intent = new Intent();
            // Opens the store activity by explicit class name in this app's package. No result is
            // sent to the page for this action.
            intent.setComponent(new ComponentName(cordova.getActivity(), "com.drarezo.app.activity.AppStoreActivity"));
            cordova.getActivity().startActivity(intent);
            return true;
        } else if (action.equals("getDeviceInfo")) {  //获取设备信息
            cordova.getActivity().runOnUiThread(() -> CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager())
                    .getDeviceInfo(new CallbackRelay(callbackContext)));
            return true;
        } else if (action.equals("orientation")) {//改变屏幕方向
            if (args != null) {
                // Maps 0 to portrait, 1 to landscape, 2 to sensor and 3 to no-sensor. Other values
                // change nothing. The host must be a BaseActivity for the cast, and no callback is
                // answered.
                int orientationIndex = args.optInt(0);
                if (orientationIndex == 0) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientationIndex == 1) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientationIndex == 2) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (orientationIndex == 3) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
            return true;
        } else if (action.equals("openSysBrowser")) {
            if (args != null) {
                // Opens args[0] with ACTION_VIEW. If no installed app can handle the URI,
                // startActivity throws ActivityNotFoundException out of execute before success is
                // sent.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(args.optString(0));
                intent.setData(content_url);
                cordova.getActivity().startActivity(intent);
                callbackContext.success();
            }
            return true;
        } else if (action.equals("showFloat")) {
            if (listener != null) {
                listener.showFloat();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("hideFloat")) {
            if (listener != null) {
                listener.hideFloat();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("apk")) {
            if (args != null) {
                String pkg = args.optString(0);//apk包名
                // Answers the string "true" or "false", not a JSON boolean.
                boolean packageInfo = AppUtils.isPkgInstalled(cordova.getActivity(), pkg);
                callbackContext.success(String.valueOf(packageInfo));
            }
            return true;
        } else if (action.equals("startApp")) {
            return true;
        }else if(action.equals("showSetView")){
            Intent intent = new Intent();
            // Starts the settings screen by an implicit action built from this app's package name
            // plus ".SettingActivity".
            intent.setAction(cordova.getActivity().getPackageName()+".SettingActivity");
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
            return true;
        }else if(action.equals("saveH5Info")){
            try{
                if(args != null){
                    // Stores args[1] as text under args[0] through PreferencesUtil. Missing
                    // arguments become empty strings through optString, so they are not rejected.
                    String key = args.optString(0);
                    String json = args.optString(1);
                    PreferencesUtil.setValue(cordova.getActivity(),key,json);
                    callbackContext.success();
                }else{
                    callbackContext.error("args can not be null");
                }
            }catch (Exception e){
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if(action.equals("cleanH5Info")){
            try{
                if(args != null){
                    String key = args.optString(0);
                    // Removes the value stored under args[0] by saveH5Info.
                    PreferencesUtil.removeValue(cordova.getActivity(),key);
                    callbackContext.success();
                }else{
                    callbackContext.error("args can not be null");
                }
            }catch (Exception e){
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if(action.equals("getH5Info")){
            try{
                if(args != null){
                    String key = args.optString(0);
                    // Answers with whatever PreferencesUtil holds for the key, as read by
                    // saveH5Info and cleared by cleanH5Info.
                    String info = PreferencesUtil.getValue(cordova.getActivity(),key);
                    callbackContext.success(info);
                }else{
                    callbackContext.error("args can not be null");
                }
            }catch (Exception e){
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if(action.equals("showAppView")){
            try{
                if(args != null){
                    // Selects the native screen by name in args[0]. An unknown name starts nothing
                    // but still answers success.
                    String viewName = args.optString(0);
                    if(TextUtils.equals(viewName,"aboutView")){
                        Intent intent = new Intent();
                        intent.setAction(cordova.getActivity().getPackageName()+".AboutActivity");
                        cordova.getActivity().startActivity(intent);
                    }else if(TextUtils.equals(viewName,"messageView")){

                    }else if(TextUtils.equals(viewName,"messageListView")){
                        String wid = args.optString(1);
                        WebAidlManger.getInterface().getIModule().queryForIdentifier(wid);
                    }else if(TextUtils.equals(viewName,"main")){
                        // Requires a logged-in session. The IllegalStateException thrown otherwise
                        // is caught below and becomes the error message.
                        if(!WebAidlManger.getInterface().getIApplication().isMapLogin()){
                            throw new IllegalStateException("尚未登录");
                        }
                        Intent intent = new Intent();
                        intent.setAction(cordova.getActivity().getPackageName()+"MainActivity");
                        cordova.getActivity().startActivity(intent);
                    }
                    callbackContext.success();
                }else{
                    callbackContext.error("args can not be null");
                }
            }catch (Exception e){
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if (action.equals("statusBarColor4Android") || action.equals("statusBarColor")) {//改变状态栏颜色
            // Status bar colours are left unchanged when the host is MainActivity, and no callback
            // is answered in any case.
            if (cordova.getActivity() instanceof MainActivity) return true;
            if (args != null && args.length() == 4) {
                // Expects exactly [r, g, b, alpha], with alpha from 0 to 1 clamped and scaled to
                // 0–255. For example [255,255,255,0.5] gives alpha 127. A non-numeric alpha reads
                // as NaN, which passes through min and max and casts to 0.
                int alphaValue = (int) (255.0 * Math.max(0, Math.min(1, args.optDouble(3))));
                int color = Color.argb(alphaValue, args.optInt(0), args.optInt(1), args.optInt(2));
                if (cordova.getActivity() != null) {
                    cordova.getActivity().runOnUiThread(() -> {
                        StatusBarUtils.setColor(cordova.getActivity(), color);
                        // Light mode is chosen only when all three channels exceed 230. So
                        // [240,240,240,1] is light, while [240,100,240,1] gets dark mode.
                        if (args.optInt(0) > 230 && args.optInt(1) > 230 && args.optInt(2) > 230) {
                            StatusBarUtils.setLightMode(cordova.getActivity());
                        } else {
                            StatusBarUtils.setDarkMode(cordova.getActivity());
                        }
                    });
                }
            }
            return true;
        } else if (action.equals("toggleInput")) {
            KeyboardUtils.toggleSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("showInput")) {
            KeyboardUtils.showSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("hideInput")) {
            KeyboardUtils.hideSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("getBase64s")) {
            if (args != null) {
                JSONObject retMsg = new JSONObject();
                try {
                    // Answers {"base64":[...]} with one readFile result per path, in order. Any
                    // IOException fails the whole call with its message.
                    retMsg.put("base64", getBase64s(args));
                    callbackContext.success(retMsg);
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        } else if (action.equals("openMimeType")) {
            try {
                if (args != null) {
                    if (args.length() > 0) {
                        // Expects {"url": ...} as the first argument. On the normal path no
                        // success is sent, and the branch falls through to execute's final return
                        // false.
                        JSONObject jsonObject = args.getJSONObject(0);
                        String url = jsonObject.optString("url");
                        openMimeType(url);
                    } else {
                        callbackContext.error("args can not be empty");
                    }
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                JSONObject error = new JSONObject();
                error.put("result", false);
                // The exception object itself is put under "msg", next to "result": false.
                error.put("msg", e);
                callbackContext.error(error);
            }
        } else if (action.equals("gotoSystemSetting")) {
            String type = args.optString(0);
            if (!TextUtils.isEmpty(type)) {
                Intent intent = null;
                // Uppercasing doesn't affect the comparisons below, because each one ignores case.
                type = type.toUpperCase();
                // WIFI, CellularNetWork, GPS and Development each map to one system settings
                // screen; other values start nothing. No callback is answered. An empty type skips
                // this block and ends at execute's final return false.
                if ("WIFI".equalsIgnoreCase(type)) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else if ("CellularNetWork".equalsIgnoreCase(type)) {
                    intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                } else if ("GPS".equalsIgnoreCase(type)) {
                    intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else if ("Development".equalsIgnoreCase(type)) {
                    intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                }
                if (intent != null) {
                    cordova.getActivity().startActivity(intent);
                }
                return true;
            }
        } else if ("openServiceNo".equals(action)) {
            int sid = args.optInt(0);
            Intent intent = new Intent(cordova.getActivity(), ServiceChatActivity.class);
            intent.putExtra("sid", sid);
            // Only an error carrying the returned "msg" extra is ever sent back, through
            // mCallbackContext in onActivityResult.
            cordova.startActivityForResult(this, intent, REQUEST_SERVICE_NO);
            return true;
        } else if (action.equals("openUrl")) {
            // Only the callback id is saved. The opened page answers through openUrlResult, which
            // sets the activity result read back in onActivityResult under request 1001.
            mOpenUrlCallbackId = callbackContext.getCallbackId();
            String url = args.optString(0);
            JSONObject shareData = args.optJSONObject(1);
            if (shareData == null) {
                shareData = new JSONObject();
            }
            // "title" equal to 0 selects from(2) and any other value selects from(1), with a
            // default of 1. So {"title":0} gives from(2), and an empty object gives from(1) and
            // shareRange 2.
            int from = shareData.optInt("title", 1);
            int shareRange = shareData.optInt("shareRange", 2);
            String sharePageTitle = shareData.optString("mtitle", "");
            FragmentActivity activity = cordova.getActivity();
            if (activity instanceof ModuleWebActivity) {
                String cbf = shareData.optString("H5CallBackFunction");
                if (!TextUtils.isEmpty(cbf)) {
                    ((ModuleWebActivity) activity).setH5CallbackFunction(cbf);
                }
            }
            WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
            if (from == 0) {
                builder.from(2);
            } else {
                builder.from(1);
            }
            if (!TextUtils.isEmpty(sharePageTitle)) {
                builder.sharePageTitle(sharePageTitle);
            }
            builder.shareRange(shareRange);
            Intent intent = builder.startDirectlyIntent();
            cordova.startActivityForResult(this, intent, 1001);
            return true;
        } else if (action.equals("openUrlResult")) {
            try {
                // Runs in the page opened by openUrl. args[0] becomes the "result" extra with
                // RESULT_OK, and an empty call sets RESULT_CANCELED, which the opener receives as
                // an error.
                if (args != null && args.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", args.optString(0));
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    cordova.getActivity().setResult(Activity.RESULT_CANCELED, null);
                }
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            } finally {
                // Always runs, so the activity closes even after an error. The cast needs the host
                // to implement the listener interface, and any other host throws
                // ClassCastException here.
                MideaCommonListener commonListener = (MideaCommonListener) cordova.getActivity();
                if (commonListener != null) {
                    commonListener.exit();
                }
            }
            return true;
        } else if (action.equals("openSchemeUrl")) {
            String url = args.optString(0);
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getQueryParameter("scheme");
                if (!TextUtils.isEmpty(scheme)) {
                    Intent intent = Intent.parseUri(url.substring(url.indexOf(scheme)), Intent.URI_INTENT_SCHEME);
                    // 不允许网页指定具体组件
                    intent.setComponent(null);
                    intent.setSelector(null);
                    cordova.getActivity().startActivity(intent);
                } else if (!TextUtils.isEmpty(uri.getScheme()) && !uri.getScheme().startsWith("http")) {
                    final Intent viewAction = new Intent(Intent.ACTION_VIEW, uri);
                    cordova.getActivity().startActivity(viewAction);
                } else {
                    WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
                    cordova.getActivity().startActivity(builder.startDirectlyIntent());
                }
                callbackContext.success();
            } catch (Exception e) {
                // Failures are reported and the URL is still opened in the in-app web page, so the
                // user always lands somewhere.
                callbackContext.error(e.getMessage());
                WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
                cordova.getActivity().startActivity(builder.startDirectlyIntent());
            }
            return true;
        } else if (action.equals("showShare")) {
            try {
                showShare(args, callbackContext);
            } catch (Exception e) {
                callbackContext.error("分享出错");
                ToastUtils.showShort(cordova.getActivity(), "分享出错:" + e.getMessage());
                MLog.e(e);
            }
            return true;
        } else if (action.equals("setBounces")) {
            callbackContext.success();
            return true;
        } else if (action.equals("saveToGallery")) {
            // Runs the permission check, then downloads the image with Glide on an IO thread using
            // a blocking get. Saving to the gallery happens on the main thread. A denied
            // permission becomes Observable.error("-1"), and every failure, a missing args[0]
            // included, ends in the error callback with its message.
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .concatMap(aBoolean -> {
                        if (aBoolean) {
                            return Observable.just(args.getString(0));
                        }
                        return Observable.error(new Exception("-1"));
                    })
                    .observeOn(Schedulers.io())
                    .map(url -> Glide.with(cordova.getActivity().getApplicationContext()).download(Uri.parse(url)).submit().get())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(file -> GalleryUtil.saveImageToGallery(cordova.getActivity(), file.getAbsolutePath()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        callbackContext.success();
                    }, error -> {
                        callbackContext.error(error.getMessage());
                    });
            return true;
        } else if (action.equals("videoRecord")) {
            // A missing limit reads as 0, so the extra is set to 0 unless a negative value is
            // passed explicitly.
            int limit = args.optInt(0);
            requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (!aBoolean) {
                            callbackContext.error("-1");
                            return;
                        }
                        // Stored only after the permissions are granted. onActivityResult under
                        // REQUEST_RECORD answers it for result codes 101 and 102 and sends nothing
                        // for other codes.
                        mCallbackContext = callbackContext;
                        Intent intent = new Intent(cordova.getActivity().getPackageName() + ".VideoRecordActivity");
                        if (limit >= 0) {
                            intent.putExtra("record_time_limit", limit);
                        }
                        cordova.startActivityForResult(MideaCommonPlugin.this, intent, REQUEST_RECORD);
                    });
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                WebAidlManger.getInterface().getIMop().h5ExtraAction(args.optString(0));
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error("report h5action error");
            }
            return true;
        } else if ("launchExternalAPP".equals(action)) {
            String packageName = args.optString(0);
            if (TextUtils.isEmpty(packageName)) {
                callbackContext.error("请传递包名");
            } else {
                doStartApplicationWithPackageName(callbackContext, packageName);
            }
            return true;
        } else if ("photoBrowser".equals(action)) {
            // An out-of-range index such as 5 with three images falls back to 0, while a negative
            // index is passed through unchanged. An empty list errors and returns false.
            JSONArray     urls  = args.optJSONArray(0);
            int           index = args.optInt(1);
            String[]      urlss;
            if (urls.length() > 0) {
                if (index >= urls.length()) {
                    index = 0;
                }
            } else {
                callbackContext.error("请传入图片");
                return false;
            }
            urlss = new String[urls.length()];
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                urlss[i] = url;
            }
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".UrlImageViewer");
            intent.putExtra("urlList", urlss);
            intent.putExtra("position", index);
            cordova.getActivity().startActivity(intent);
            return true;
        }else if ("getCacheSize".equals(action)) {//获取缓存大小
            try {
                // Answers the cache directory's length as a decimal string.
                long cacheSize = FileUtils.getDirLength(URL.CACHE_PATH);
                callbackContext.success(String.valueOf(cacheSize));
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("cleanCache".equals(action)) {//清除缓存
            try {
                // Deletes only the entries the File::isFile filter accepts in the cache directory.
                // The Glide disk cache is cleared on the calling thread, while memory clearing is
                // posted to the UI thread. The reported size is measured after deletion, so it
                // shows what is left.
                FileUtils.deleteFilesInDirWithFilter(URL.CACHE_PATH, File::isFile);
                GlideApp.get(cordova.getActivity()).clearDiskCache();
                long cacheSize = FileUtils.getDirLength(URL.CACHE_PATH);
                cordova.getActivity().runOnUiThread(() -> GlideApp.get(cordova.getActivity()).clearMemory());
                callbackContext.success(cacheSize + "");
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("addWaterMark".equals(action)) {//添加水印
            JSONObject paramObject = args.getJSONObject(0);
            // waterMark is required. Defaults are "#1E010101" and 14, and textSize is read as an
            // int. Success is never sent; the watermark simply appears through addWaterMark.
            if (!paramObject.has("waterMark")) {
                callbackContext.error("no necessary parma: waterMark");
                return false;
            }

            String textColor = "#1E010101";
            float textSize = 14;
            if (paramObject.has("textColor")) {
                textColor = paramObject.getString("textColor");
            }
            if (paramObject.has("textSize")) {
                textSize = paramObject.getInt("textSize");
            }
            addWaterMark(paramObject.getString("waterMark"), textColor, textSize);
            return true;
        } else if ("getPackageRoot".equals(action)) {//获取资源包根目录
            // Registration lets the two refresh events answer the callback after iModule.update.
            // Without it, an updating module would never reply.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String identifier = args.optString(0);
            // The root is the app's external files directory plus "/www/<identifier>/", so "abc"
            // gives ".../www/abc/". The same path is sent by the events and AfterGetWidget.
            String rootPath = cordova.getActivity().getExternalFilesDir("").getAbsolutePath() + "/www/" + identifier + "/";
            mCallbackContext = callbackContext;
            IModule iModule = WebAidlManger.getInterface().getIModule();
            try {
                mModuleInfo = iModule.queryForIdentifier(identifier);
                // Unknown identifiers trigger a widget list fetch, and AfterGetWidget repeats the
                // lookup when it ends. Type 0 modules that need updating or are missing on disk
                // are updated, with the answer coming from the events. Present type 0 modules
                // answer at once, and other types are refused.
                if (mModuleInfo == null) {
                    AfterGetWidget afterGetWidgets = new AfterGetWidget(this, identifier,iModule, callbackContext);
                    iModule.getWidgets(afterGetWidgets, true);
                } else if (mModuleInfo.getWidgetType() == 0) {
                    if (mModuleInfo.isUpdatable() || !iModule.isExits(mModuleInfo)) {
                        iModule.update(mModuleInfo);
                    } else {
                        callbackContext.success(rootPath);
                    }
                }else {
                    callbackContext.error("不支持");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if(action.equals("onBackPressed")){
            // Sends the user to the home screen instead of closing the page, and answers no
            // callback.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            cordova.getActivity().startActivity(homeIntent);
            return true;
        }else if(action.equals("compress")){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<Uri> list = new ArrayList<>();
                    Object opt = args.opt(0);
                    // If the first argument is a string, every argument is taken as an image URI
                    // and fixed values 1, 200 and 2 are passed. An object instead supplies
                    // image_paths, a size (default 200) and returnBase64, where 1 passes 0 and
                    // anything else passes 1. Any other first argument leaves the callback
                    // unanswered.
                    if (opt instanceof String) {
                        for (int i = 0; i < args.length(); i++) {
                            list.add(Uri.parse(args.optString(i)));
                        }
                        ImagePluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).compress(list, new CallbackRelay(callbackContext), 1, 200, 2);
                    } else if (opt instanceof JSONObject) {
                        JSONObject jo = ((JSONObject)opt);
                        JSONArray array = jo.optJSONArray("image_paths");
                        int size = jo.optInt("size", 200);
                        int base64 = jo.optInt("returnBase64");

                        int length = array == null ? 0 : array.length();
                        for (int i = 0; i < length; i++) {
                            list.add(Uri.parse(array.optString(i)));
                        }
                        ImagePluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).compress(list, new CallbackRelay(callbackContext), base64 == 1 ? 0 : 1, size, 3);
                    }

                }
            });
            return true;
        } else if ("navigationRightButtons".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> {
                CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager())
                        .showNavigatorButtonGroup(
                                        args.optInt(0) == 1,
                                        args.optInt(1) == 1);
            });
            return true;
        } else if ("watchScreenshot".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> {
                // Arguments decide between watching and blocking. An object with disableScreenshot
                // false or missing allows screenshots and starts watching once storage permission
                // is granted. disableScreenshot true sets FLAG_SECURE and stops watching. No
                // arguments allows screenshots and stops watching. A non-object argument changes
                // nothing and just answers code 0.
                if (args.length() > 0) {
                    JSONObject options = args.optJSONObject(0);
                    if (options != null) {
                        boolean disableScreenshot = options.optBoolean("disableScreenshot", false);
                        if (!disableScreenshot) {
                            cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

                            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                // The observer is created once and reused.
                                                // Unregistering before registering keeps one
                                                // registration alive when the action is called
                                                // repeatedly with a fresh callback.
                                                if (mScreenshotObserver == null) {
                                                    mScreenshotObserver = new ScreenshotObserver(cordova.getActivity().getApplication());
                                                }

                                                mScreenshotObserver.setCallback(new ScreenshotReporter(options) {
                                                    @Override
                                                    public void onScreenshot(@NonNull Uri imgUri) {
                                                        super.onScreenshot(imgUri);
                                                        JSONObject jsonObject = new JSONObject();
                                                        try {
                                                            jsonObject.put("code", 1);
                                                        } catch (JSONException e) {
                                                        }
                                                        PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                                                        result.setKeepCallback(true);
                                                        callbackContext.sendPluginResult(result);
                                                    }
                                                });
                                                mScreenshotObserver.unregister();
                                                mScreenshotObserver.register();

                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("code", 0);
                                                } catch (JSONException e) {
                                                }
                                                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                                                result.setKeepCallback(true);
                                                callbackContext.sendPluginResult(result);
                                            } else {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("code", -1);
                                                    jsonObject.put("msg", "permission denied");

                                                } catch (JSONException e) {
                                                }
                                                callbackContext.error(jsonObject);
                                            }
                                        }
                                    });


                            // Returns early because the permission subscription sends its own code
                            // 0 or error. Without this, the generic code 0 below would be sent as
                            // well.
                            return;
                        } else {
                            cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            if (mScreenshotObserver != null) {
                                mScreenshotObserver.unregister();
                            }
                        }
                    }
                } else {
                    cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    if (mScreenshotObserver != null) {
                        mScreenshotObserver.unregister();
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                } catch (JSONException e) {
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            });
            return true;
        } else if ("queryEmployeeNamesWithUids".equals(action)) {
            JSONObject opt = (JSONObject) (args.opt(0));
            // These three IM actions forward the raw argument array to the IM helper on the UI
            // thread. The helper answers through CallbackRelay.
            MainThreadUtils.runOnUiThread( () -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryEmployeeNamesWithUids(args, new CallbackRelay(callbackContext)));
            return true;
        } else if ("queryGroupNamesWithGroupIds".equals(action)) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryGroupNamesWithGroupIds(args, new CallbackRelay(callbackContext)));
            return true;
        } else if ("getIMAuthority".equals((action))) {
            MainThreadUtils.runOnUiThread(() -> ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getImAppAccess(args, new CallbackRelay(callbackContext)));
            return true;
        } else if ("getAppFontScale".equals(action)) {
            MainThreadUtils.runOnUiThread(() -> CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getAppFontScale(new CallbackRelay(callbackContext)));
            return true;
        } else if ("isDarkTheme".equals(action)) {
            MainThreadUtils.runOnUiThread(() -> CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).isDarkTheme(new CallbackRelay(callbackContext)));
            return true;
        }

        // Reached for unknown actions and also by branches that answer without returning
        // themselves, such as screen, openMimeType, getCacheSize, cleanCache and gotoSystemSetting
        // with an empty type.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Only progress events for the awaited module with state 3 answer the getPackageRoot
        // callback with the root path; other states are ignored.
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModuleId())) {
            if (event.getState() == 3) {
                String rootPath = cordova.getActivity().getExternalFilesDir("").getAbsolutePath() + "/www/" + mModuleInfo.getIdentifier() + "/";
                mCallbackContext.success(rootPath);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        // A refresh failure for the awaited module is also answered with success and the same root
        // path, not with an error.
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            String rootPath = cordova.getActivity().getExternalFilesDir("").getAbsolutePath() + "/www/" + mModuleInfo.getIdentifier() + "/";
            mCallbackContext.success(rootPath);
        }
    }

    /**
     * Delivered off the main thread when posted from it. The first event completes the showWidget
     * callback, clears it and unregisters the whole plugin. That also drops the refresh event
     * subscriptions getPackageRoot may be relying on.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MainProgressWebViewEvent event) {
        if (mainProgressCallbackContext != null) {
            mainProgressCallbackContext.success();

            mainProgressCallbackContext = null;

            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Binder callback passed to getWidgets by getPackageRoot. It computes the module path when
     * constructed and, in doAfter, repeats getPackageRoot's decision with fresh module data.
     * Exceptions are only logged, leaving the page callback unanswered.
     */
    public class AfterGetWidget extends IAfterGetWidgets.Stub {
        public final WeakReference<MideaCommonPlugin> plugin;
        public final String identifier;
        public final String modulePath;
        public final IModule iModule;
        public CallbackContext callback;

        public AfterGetWidget(MideaCommonPlugin plugin, String identifier, IModule iModule, CallbackContext callback) {
            this.plugin = new WeakReference<>(plugin);
            this.identifier = identifier;
            this.iModule = iModule;
            this.callback = callback;
            modulePath = cordova.getActivity().getExternalFilesDir("").getAbsolutePath() + "/www/" + this.identifier + "/";
        }

        @Override
        public void doAfter() {
            try {
                if (plugin == null) {
                    return;
                }
                if (plugin.get() != null) {
                    ModuleInfo moduleInfo = iModule.queryForIdentifier(identifier);
                    // Checked again after the remote query because the plugin can be collected
                    // while it runs. Setting mModuleInfo first lets the refresh events match the
                    // module that update then refreshes.
                    if (plugin.get() != null) {
                        plugin.get().mModuleInfo = moduleInfo;
                        if (moduleInfo == null) {
                            callback.error("没权限");
                        } else if (moduleInfo.getWidgetType() == 0) {
                            if (moduleInfo.isUpdatable() || !iModule.isExits(moduleInfo)) {
                                iModule.update(moduleInfo);
                            } else {
                                callback.success(modulePath);
                            }
                        } else {
                            callback.error("不支持");
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

    }

    private void addWaterMark(String content, String hexColor, float fontSize) {
        // The host activity must implement ICommon for the cast. An empty text adds no watermark.
        ICommon c = (ICommon) cordova.getActivity();
        if (!TextUtils.isEmpty(content)) {
            c.showWaterMark(new WaterMarkDrawable(content, hexColor, fontSize, cordova.getActivity()));
        }
    }

    /**
     * 读取文件并转为Base64
     */
    private JSONArray getBase64s(JSONArray array) throws IOException {
        int size = array.length();
        JSONArray base64s = new JSONArray();
        for (int i = 0; i < size; i++) {
            String url = array.optString(i);
            // Each path is handed to readFile in order. The first IOException aborts the whole
            // array.
            base64s.put(readFile(cordova.getActivity(), url));
        }
        return base64s;
    }

    /**
     * Estimates decoded byte size from a data URL. It skips a prefix of fixed length without
     * checking its content, cuts at the first '=' and applies len - (len/8)*2, which is about
     * three quarters. For example 400 characters give 400 - 50*2 = 300. Strings shorter than the
     * prefix throw StringIndexOutOfBoundsException.
     */
    public static int base64ImageSize(String baseImg) {
        baseImg = baseImg.substring("data:image/png;base64,".length());
        int equalIndex = baseImg.indexOf('=');
        if (equalIndex > -1) {
            baseImg = baseImg.substring(0, equalIndex);
        }
        int strLength = baseImg.length();
        int fileLength = strLength - (strLength / 8) * 2;
        return fileLength;
    }

    @Nullable
    public static String readFile(Context context, String url) throws IOException {
        // Paths naming an existing file are read directly. Anything else is parsed as a URI and
        // read through the content resolver in 8 KB chunks, with open failures thrown as
        // IOException.
        File file = new File(url);
        if (!file.exists()) {
            Uri uri = Uri.parse(url);
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);) {
                if (inputStream != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int readCount;
                    while ((readCount = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, readCount);
                    }
                    // NO_WRAP leaves no line breaks in the output, so the string can be embedded
                    // in JSON as is.
                    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                }
            }
        } else {
            try (InputStream inputStream = new FileInputStream(file);) {
                // The buffer is sized to the file length and filled by a single read. An empty
                // file reads 0, not -1, so it yields an empty Base64 string rather than null.
                byte[] buffer = new byte[(int) file.length()];
                int readCount = inputStream.read(buffer);
                if (readCount > -1) {
                    return Base64.encodeToString(buffer, Base64.NO_WRAP);
                }
            }
        }

        // Reached when the resolver gives no stream or the read returns -1.
        return null;
    }

    public static String getMimeType(String fileName) {
        // Looks up the type from the file name's extension in the JDK map. An unknown extension
        // gives null, and the intent is then sent without a type.
        FileNameMap fileMap = URLConnection.getFileNameMap();
        return fileMap.getContentTypeFor(fileName);
    }

    private void openMimeType(String fileName) {
        if (fileName == null) {
            return;
        }
        fileName = fileName.trim();
        try {
            // Decoding is used only for the type lookup, so "my%20doc.pdf" is looked up as "my
            // doc.pdf". The URI itself is built from the trimmed, still encoded string.
            String fileType = getMimeType(URLDecoder.decode(fileName, "utf-8"));

            final Intent viewAction = new Intent(Intent.ACTION_VIEW);
            viewAction.addCategory(Intent.CATEGORY_DEFAULT);
            viewAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewAction.setDataAndType(Uri.parse(fileName), fileType);
            cordova.getActivity().startActivity(viewAction);
        } catch (UnsupportedEncodingException e) {
            MLog.e(e);
        }
    }

    private void sendSms(String to_number, String body) {
        try {
            // Opens the SMS app with the number and prefilled body instead of sending directly. A
            // failure to start it is reported through mCallbackContext, which the caller sets
            // first.
            Uri uri = Uri.parse("smsto:" + to_number);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", body);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(it);
        } catch (Exception e) {
            mCallbackContext.error("no support sms");
        }
    }

    private void showShare(JSONArray args, CallbackContext callbackContext) {
        try {
            // Copies the share fields into extras for the share screen, with subTitle sent as
            // "content". Missing fields become "" or 0.
            Bundle bundle = new Bundle();
            JSONObject shareData = args.getJSONObject(0);
            bundle.putString("title", shareData.optString("title"));
            bundle.putString("content", shareData.optString("subTitle"));
            bundle.putString("action", shareData.optString("action"));
            bundle.putString("widgetId", shareData.optString("widgetId"));
            bundle.putString("widgetExtra", shareData.optString("widgetExtra"));
            bundle.putString("url", shareData.optString("url"));
            String imageUrl = shareData.optString("imageUrl");
            bundle.putString("imageUrl", imageUrl);
            bundle.putInt("actionType", shareData.optInt("actionType"));
            bundle.putInt("shareRange", shareData.optInt("shareRange"));
            bundle.putString("sharePageTitle", shareData.optString("sharePageTitle"));
            bundle.putString("sid", shareData.optString("sid"));
            // 分享图片时校验图片地址与大小
            if (shareData.optInt("actionType") == 5) {
                if (TextUtils.isEmpty(imageUrl)) {
                    callbackContext.error("图片地址不对");
                    return;
                }
                if (!imageUrl.contains("http") && base64ImageSize(imageUrl) > 307200) {
                    callbackContext.error("图片大小不能超过300KB");
                    return;
                }
            }
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".share");
            intent.putExtras(bundle);
            // The share outcome comes back through onActivityResult under request code 2020.
            cordova.startActivityForResult(this, intent, 2020);
        } catch (JSONException e) {
            ToastUtils.showShort(cordova.getActivity(), "参数格式有误");
            callbackContext.error("参数格式有误");
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 执行通话
     *
     */
    @SuppressLint("MissingPermission")
    private void call(String num) {
        // Requests CALL_PHONE and, if granted, dials directly with ACTION_CALL on the main thread.
        // Success, denial and request errors are all reported on mCallbackContext, which callPhone
        // sets first.
        requestPermissions(Manifest.permission.CALL_PHONE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        cordova.getActivity().startActivity(intent);
                        mCallbackContext.success();
                    } else {
                        mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_call_phone_fail));
                    }
                }, throwable -> {
                    mCallbackContext.error(throwable.getMessage());
                });
    }

    /**
     * Captures the first callback and action, and takes the host activity as the listener when it
     * implements the interface. isInit is set in every case, so init runs only once per plugin
     * instance.
     */
    public void init(CallbackContext callbackContext, String action) {
        this.mCallbackContext = callbackContext;
        this.action = action;
        if (cordova.getActivity() instanceof MideaCommonListener) {
            this.listener = (MideaCommonListener) cordova.getActivity();
        }
        this.isInit = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for REQUEST_RECORD, REQUEST_SERVICE_NO and 1001 return early. Request 2020
        // continues into the generic block below, so a non-OK share result triggers chooseError
        // after "share failed".
        if (requestCode == REQUEST_RECORD) {
            // Result 102 returns only a picture, and 101 a picture, a video and a duration that
            // defaults to 10. File paths are turned into content URIs with FileProvider7 before
            // being sent.
            if (resultCode == 102) {//仅拍照
                if (intent != null) {
                    String data_picture = intent.getStringExtra("data_picture");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        File atFile = new File(data_picture);
                        Uri atUri = FileProvider7.getUriForFile(cordova.getActivity(), atFile);
                        jsonObject.put("picture", atUri.toString());
                        mCallbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 101) {
                if (intent != null) {
                    String data_picture = intent.getStringExtra("data_picture");
                    String data_video = intent.getStringExtra("data_video");
                    int data_duration = intent.getIntExtra("data_duration", 10);
                    JSONObject jsonObject = new JSONObject();
                    File atFile = null;
                    File atVideoFile = null;
                    try {
                        atFile = new File(data_picture);
                        atVideoFile = new File(data_video);
                        Uri atUri = FileProvider7.getUriForFile(cordova.getActivity(), atFile);
                        Uri atVideoUri = FileProvider7.getUriForFile(cordova.getActivity(), atVideoFile);
                        jsonObject.put("picture", atUri.toString());
                        jsonObject.put("video", atVideoUri.toString());
                        jsonObject.put("duration", data_duration);
                        mCallbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        if (requestCode == REQUEST_SERVICE_NO) {
            if (intent != null && intent.hasExtra("msg")) {
                mCallbackContext.error(intent.getStringExtra("msg"));
            }
            return;
        }
        if (requestCode == 1001) {
            if (!TextUtils.isEmpty(mOpenUrlCallbackId)) {
                // Rebuilds the callback from the saved id and the current webView, because the
                // original CallbackContext object is not kept.
                CallbackContext cbContext = new CallbackContext(mOpenUrlCallbackId, webView);
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String result = intent.getStringExtra("result");
                        if (TextUtils.isEmpty(result)) {
                            cbContext.error("empty agrs");
                            return;
                        }
                        JSONObject jsonObject = null;
                        // A result starting with "{" is sent as an object. A result starting with
                        // "[" sends its first element when that is an object. For example
                        // "[{"a":1},2]" sends {"a":1}, while "[1,2]" or "ok" are sent as the raw
                        // string.
                        if (result.startsWith("{")) {
                            jsonObject = new JSONObject(result);
                        } else if (result.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(result);
                            jsonObject = jsonArray.optJSONObject(0);
                        }
                        if (jsonObject != null) {
                            cbContext.success(jsonObject);
                        } else {
                            cbContext.success(result);
                        }
                    } catch (JSONException e) {
                        cbContext.error(e.getMessage());
                    }
                } else {
                    cbContext.error("empty agrs");
                }
            }
            return;
        }
        if (requestCode == 2020) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                McShareActivity.parseResult(intent, new ShareCallback() {
                    @Override
                    public void onShareResult(@NotNull Intent intent) {
                        boolean result = intent.getBooleanExtra("shareResult", false);
                        if (result) {
                            if (mCallbackContext != null) {
                                mCallbackContext.success();
                            }
                        } else {
                            if (mCallbackContext != null) {
                                mCallbackContext.error("share failed");
                            }
                        }
                    }
                });
            } else {
                if (mCallbackContext != null) {
                    mCallbackContext.error("share failed");
                }
            }
        }
        // Request 1 answers with the chosen widget as {cname, wid, wname}, and FLAG_PATTERN
        // answers "1" or "0". Any non-OK result reaching this point answers mCallbackContext with
        // an empty error, for example a cancelled lock pattern screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    if (intent.hasExtra("widgetInfo")) {
                        ModuleInfo info = (ModuleInfo) intent.getSerializableExtra("widgetInfo");
                        JSONObject obj = new JSONObject();
                        obj.put("cname", info.getCategoryName());
                        obj.put("wid", info.getIdentifier());

                        obj.put("wname", info.getName());
                        if (mCallbackContext != null) {
                            mCallbackContext.success(obj);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                    chooseError();
                }
            } else if (requestCode == FLAG_PATTERN && mCallbackContext != null) {
                boolean unlock = intent != null && intent.getBooleanExtra(EXTRA_UNLOCK, false);
                if (unlock) {
                    mCallbackContext.success("1");
                } else {
                    mCallbackContext.error("0");
                }
            }
        } else {
            chooseError();
        }
    }

    /**
     * Sends an empty error message, so the page can only tell that the call failed.
     */
    private void chooseError() {
        if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }


    @Override
    public void onDestroy() {
        // Cleanup for the page being destroyed: the screenshot observer is stopped, the stored
        // openUrl id is dropped, active shaking is stopped and every EventBus subscription is
        // released.
        super.onDestroy();
        if (mScreenshotObserver != null) {
            mScreenshotObserver.unregister();
        }
        mOpenUrlCallbackId = null;
        if (!TextUtils.isEmpty(action) && action.equals("shake")) {
            try {
                WebAidlManger.getInterface().getIPlugin().shakeStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void doStartApplicationWithPackageName(CallbackContext callbackContext, String pkg) {

        // 通过包名获取此APP信息
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        PackageInfo packageinfo = null;
        try {
            // NameNotFoundException only leaves packageinfo null, which is reported as an error
            // just below.
            packageinfo = cordova.getActivity().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            callbackContext.error("找不到程序，请确认是否已安装");
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = cordova.getActivity().getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        // When several launcher activities are found, the first one returned is started. With
        // none, the page gets an error.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        } else {
            callbackContext.error("无法启动该程序");
        }
    }

    /**
     * Created on demand by watchScreenshot and kept for reuse. onDestroy unregisters it.
     */
    public ScreenshotObserver mScreenshotObserver;

}
