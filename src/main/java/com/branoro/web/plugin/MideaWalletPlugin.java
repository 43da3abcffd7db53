/*
 * Bridges the web page to wallet pages, in-app screens and external payment or authorisation
 * activities as a Cordova plugin. Wallet H5 actions get their answer from WalletSdk callbacks,
 * while result actions set the hosting activity's result and close it. The "wechatPay", "wxCard",
 * "alipayAuth" and "aliPay" actions start activities by package-prefixed intent actions and queue
 * the callback id on WxBroadcastReceiver. When a result broadcast arrives, the receiver answers
 * the oldest queued id by building a fresh CallbackContext on the plugin's webView. The receiver
 * is registered in pluginInitialize and unregistered in onDestroy, so results are delivered only
 * between those calls.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drarezo.log.MLog;
import com.drarezo.plugin.PluginFragment;
import com.drarezo.plugin.WalletPluginImpl;
import com.drarezo.util.MainThreadUtils;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.wallet.PayResult;
import com.branoro.wallet.WalletActionCallback;
import com.branoro.wallet.WalletSdk;

import app.web.bridge.CallbackRelay;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nonnull;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaWalletPlugin extends CordovaPlugin {

    /**
     * One receiver per plugin instance; its queue links outgoing intent requests to the broadcasts
     * that answer them.
     */
    public final WxBroadcastReceiver mWxBroadcastReceiver = new WxBroadcastReceiver(this);

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MLog.d("MideaWalletPlugin-action:" + action + ",args:" + args);
        if (action.equals("openH5Wallet")) {
            // args[0] is handed to WalletSdk as the page parameters; without any argument the call
            // fails with "Invalid arg" and no page opens.
            if (args != null && args.length() > 0) {
                JSONObject jsonObject = args.optJSONObject(0);
                WalletSdk.openH5WalletByParams(cordova.getActivity(), jsonObject, new WalletActionCallback() {
                    @Override
                    public void onError(@Nonnull Throwable error) {
                        MLog.d("MideaWalletPlugin-openH5Wallet-onSuccess,onError:" + error.getMessage());
                        callbackContext.error(error.getMessage());
                    }

                    @Override
                    public void onSuccess(@Nullable PayResult result) {
                        MLog.d("MideaWalletPlugin-openH5Wallet-onSuccess,result:" + result);
                        // A null PayResult is turned into an error, so the page always gets either
                        // a result string or an error message.
                        if (result == null) {
                            callbackContext.error("Wallet page post empty result");
                        } else {
                            callbackContext.success(result.toString());
                        }
                    }
                });
            } else {
                callbackContext.error("Invalid arg");
            }
            return true;
        } else if (action.equals("h5WalletResult")) {
            try {
                if (args != null && args.length() > 0) {
                    JSONObject obj = args.optJSONObject(0);
                    Intent intent = new Intent();
                    intent.putExtra("result", obj.toString());
                    callbackContext.success();
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    callbackContext.error("");
                    cordova.getActivity().setResult(Activity.RESULT_CANCELED);
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                MideaCommonListener listener = (MideaCommonListener) cordova.getActivity();
                if (listener != null)
                    listener.exit();
            }
            return true;
        } else if (action.equals("openAppLuckyMoney")) {
            Intent intent = new Intent();
            // Opens the screen by explicit class name, so the activity must exist in this
            // application's package for startActivity to succeed.
            ComponentName componentName = new ComponentName(cordova.getActivity(), "com.branoro.luckymoney.activity.LMRecordsActivity");
            intent.setComponent(componentName);
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
            return true;
        } else if (action.equals("openAppEcard")) {
            WebHelper.intent(cordova.getActivity())
                    .identifier("com.branoro.wallet.ecard")
                    .from(0)
                    .start();
            callbackContext.success();
            return true;
        } else if (action.equals("openAppReceipt")) {
            callbackContext.success();
            return false;
        } else if (action.equals("wechatPay")) {
            // These getters throw JSONException for any missing field. That happens before the
            // try, so the exception propagates out of execute instead of reaching
            // callbackContext.error.
            JSONObject payInfoJSONObject = args.getJSONObject(0).getJSONObject("pay_info");
            String sign = payInfoJSONObject.getString("sign");
            String timestamp = payInfoJSONObject.getString("timestamp");
            String noncestr = payInfoJSONObject.getString("noncestr");
            String partnerid = payInfoJSONObject.getString("partnerid");
            String prepayid = payInfoJSONObject.getString("prepayid");
            String packageValue = payInfoJSONObject.getString("package");
            String appid = payInfoJSONObject.getString("appid");
            try {
                // An implicit intent whose action is the app's package name plus
                // ".WXRequestActivity"; the callback id is passed along with the payment fields.
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".WXRequestActivity");
                intent.putExtra("wxAction", "wxActionPay");
                intent.putExtra("callbackId", callbackContext.getCallbackId());
                intent.putExtra("appId", appid);
                intent.putExtra("prepayId", prepayid);
                intent.putExtra("partnerId", partnerid);
                intent.putExtra("packageValue", packageValue);
                intent.putExtra("nonceStr", noncestr);
                intent.putExtra("timeStamp", timestamp);
                intent.putExtra("sign", sign);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                // The id is queued only after startActivity returns, so a failed launch reports
                // its error and leaves the queue unchanged.
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.endsWith("payEcard") || action.endsWith("payEcardUrl")) {
            // The plugin fragment is obtained from the support fragment manager inside a Runnable
            // on the UI thread, as fragment transactions require.
            MainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PluginFragment.obtain(cordova.getActivity().getSupportFragmentManager(), WalletPluginImpl.class)
                            .payEcard(args.optLong(0), new CallbackRelay(callbackContext));
                }
            });
            return true;
        } else if (action.equals("savePayEcardCallback")) {
            return true;
        } else if (action.equals("payEcardWithOrderInfo")) {
            // Wraps the single URL argument as {url, method: "get"} and opens it the same way as
            // openH5Wallet.
            if (args != null && args.length() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", args.optString(0));
                jsonObject.put("method", "get");
                WalletSdk.openH5WalletByParams(cordova.getActivity(), jsonObject, new WalletActionCallback() {
                    @Override
                    public void onError(@Nonnull Throwable error) {
                        MLog.d("MideaWalletPlugin-openH5Wallet-onSuccess,onError:" + error.getMessage());
                        callbackContext.error(error.getMessage());
                    }

                    @Override
                    public void onSuccess(@Nullable PayResult result) {
                        MLog.d("MideaWalletPlugin-openH5Wallet-onSuccess,result:" + result);
                        if (result == null) {
                            callbackContext.error("Wallet page post empty result");
                        } else {
                            callbackContext.success(result.toString());
                        }
                    }
                });
            } else {
                callbackContext.error("Invalid arg");
            }
            return true;
        } else if (action.equals("payResult")) {
            // Same flow as h5WalletResult, but it closes by posting an "exit" message through the
            // webView instead of calling the listener.
            try {
                if (args != null && args.length() > 0) {
                    JSONObject obj = args.optJSONObject(0);
                    Intent intent = new Intent();
                    intent.putExtra("result", obj.toString());
                    callbackContext.success();
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    callbackContext.error("");
                    cordova.getActivity().setResult(Activity.RESULT_CANCELED);
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                webView.postMessage("exit", null);
            }
            return true;
        } else if ("wxCard".equals(action)) {
            try {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".WXRequestActivity");
                intent.putExtra("wxAction", "wxActionCard");
                intent.putExtra("callbackId", callbackContext.getCallbackId());
                // A missing args[0] object throws inside the try and is reported as an error, so
                // no id is queued for it.
                intent.putExtra("api_ticket", args.optJSONObject(0).optString("api_ticket"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("alipayAuth".equals(action)) {
            try {
                // args[0] is forwarded as the "query" string to the activity registered for the
                // package-prefixed ".alipay.auth" action.
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".alipay.auth");
                intent.putExtra("query", args.optString(0));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("aliPay".equals(action)) {
            try {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".alipay.pay");
                // Only the "pay_info" string of args[0] is forwarded; its reply comes back on the
                // ".alipayResult" broadcast.
                intent.putExtra("payInfo", args.optJSONObject(0).optString("pay_info"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        IntentFilter filter = new IntentFilter();
        // Both result actions are prefixed with the package name, and onReceive builds the same
        // strings to tell the two kinds of result apart.
        filter.addAction(cordova.getActivity().getPackageName() + ".wxResultAction");
        filter.addAction(cordova.getActivity().getPackageName() + ".alipayResult");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this application.
        cordova.getActivity().registerReceiver(mWxBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (mWxBroadcastReceiver != null) {
            cordova.getActivity().unregisterReceiver(mWxBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Holds callback ids in request order and answers each result broadcast on the id at the head
     * of the queue, whichever action queued it. Results must therefore arrive in the same order as
     * the requests that pushed the ids.
     */
    public static class WxBroadcastReceiver extends BroadcastReceiver {

        public final CordovaPlugin mPlugin;
        /**
         * Guarded by synchronizing on itself, because push runs from execute and onReceive runs on
         * the main thread.
         */
        public final Queue<String> mCallbackIdQueue;

        public WxBroadcastReceiver(CordovaPlugin plugin) {
            mPlugin = plugin;
            mCallbackIdQueue = new LinkedList<>();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String id;
            synchronized (mCallbackIdQueue) {
                id = mCallbackIdQueue.peek();
            }
            // With nothing queued the broadcast is ignored entirely, including the task switch
            // below.
            if (!TextUtils.isEmpty(id)) {
                String action = intent.getAction();
                synchronized (mCallbackIdQueue) {
                    // The id is removed before dispatch, so each broadcast consumes exactly one
                    // pending id, whatever its type.
                    mCallbackIdQueue.poll();
                }
                if ((context.getPackageName() + ".wxResultAction").equals(action)) {
                    // Integer.MIN_VALUE is the fallback when the error-code extra is absent, so a
                    // reply without that extra never counts as code 0.
                    int retCode = intent.getIntExtra("_wxapi_baseresp_errcode", Integer.MIN_VALUE);
                    int type = intent.getIntExtra("_wxapi_command_type", 0);

                    switch (type) {
                        // payment result
                        case 5:
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("wechatPayretCode", retCode);
                            } catch (JSONException e) {
                            }
                            new CallbackContext(id, mPlugin.webView).success(jsonObject);
                            break;
                        // cards chosen from the card list
                        case 16:
                            if (retCode == 0) {
                                try {
                                    // When the card-list extra is missing or is not a JSON array,
                                    // the exception path answers success with no data instead of
                                    // failing.
                                    JSONArray jsonArray = new JSONArray(intent.getStringExtra("_wxapi_choose_card_from_wx_card_list"));
                                    new CallbackContext(id, mPlugin.webView).success(jsonArray);
                                } catch (Exception e) {
                                    new CallbackContext(id, mPlugin.webView).success();
                                }
                            } else {
                                // A non-zero code is sent as the error value itself; with a
                                // missing extra that value is Integer.MIN_VALUE.
                                new CallbackContext(id, mPlugin.webView).error(retCode);
                            }
                            break;
                    }
                } else if ((context.getPackageName() + ".alipayResult").equals(action)) {
                    // The "result" extra is read as a string map and converted to a JSONObject; a
                    // missing extra yields the error "result is null".
                    Map<String, String> result = (Map<String, String>) intent.getSerializableExtra("result");
                    if (result != null) {
                        new CallbackContext(id, mPlugin.webView).success(new JSONObject(result));
                    } else {
                        new CallbackContext(id, mPlugin.webView).error("result is null");
                    }
                }

                // Brings this activity's task back to the front after the external activity has
                // answered, with overridePendingTransition(0, 0) suppressing the transition
                // animation. It is skipped when the app has no tasks.
                ActivityManager am = (ActivityManager) mPlugin.cordova.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && !am.getAppTasks().isEmpty()) {
                    am.moveTaskToFront(mPlugin.cordova.getActivity().getTaskId(), 0);
                    mPlugin.cordova.getActivity().overridePendingTransition(0, 0);
                }
            }
        }

        /**
         * Called from execute after each successful launch; each call enqueues one id, which the
         * next matching broadcast consumes.
         */
        public void push(String callbackId) {
            synchronized (mCallbackIdQueue) {
                mCallbackIdQueue.add(callbackId);
            }
        }

    }

}
