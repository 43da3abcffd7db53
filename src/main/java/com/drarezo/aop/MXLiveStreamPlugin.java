/*
 * Cordova plugin that lets web pages drive the live-streaming IM features: caching the user's
 * profile, logging in and out of IM, and opening the live room screen. execute dispatches on the
 * action name and returns false for unknown actions, which Cordova reports as an invalid action.
 * enterRoom asks for microphone permission, stores the access token and starts the live activity
 * for a result; onActivityResult then answers the callback saved by that call. The IM calls hand
 * their CallbackContext to LiveCallbackAdapter, which turns IM success and error callbacks into
 * plugin results.
 */
package com.drarezo.aop;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.drarezo.log.MLog;
import com.drarezo.util.MMKVExtension;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.liteavlib.im.Callback;
import com.branoro.liteavlib.im.IMManager;
import com.branoro.mmp2.R;
import com.branoro.web.WebAidlManger;
import com.branoro.web.plugin.PermissionPlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXLiveStreamPlugin extends PermissionPlugin {
    public static final String TAG = "MXLiveStreamPlugin";

    public CallbackContext callbackContext;
    public String dept;
    public String userId;
    public String userName;
    public String userAvatar;
    /**
     * onActivityResult matches this request code to tell the live room's result apart from other
     * activities started through the plugin host.
     */
    public static final int REQUEST_CODE_LIVE = 134;


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Only enterRoom replaces the stored callback. onActivityResult answers the enterRoom call
        // that opened the live room, so other calls leave the "close" result with it.
        if (TextUtils.equals(action, "enterRoom")) this.callbackContext = callbackContext;
        if (TextUtils.equals(action, "cacheUserInfo")) {
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                // optString returns an empty string for a missing key, so absent fields become ""
                // rather than null.
                userId = jsonObject.optString("userId");
                userName = jsonObject.optString("userName");
                userAvatar = jsonObject.optString("userAvatar");
                // Example: {"userId":"u1"} with no userName caches "u1" as the name.
                if (TextUtils.isEmpty(userName)) userName = userId;
                dept = jsonObject.optString("dept");
                MLog.i("userId,username,userAvatar,dept", userId, userName, userAvatar, dept);
                IMManager.getInstance().setUserInfo(userId, userName, dept, cordova.getActivity().getString(R.string.mx_live_channels), userAvatar);
                callbackContext.success();
            } catch (Exception e) {
                MLog.e("MXLiveStreamPlugin cacheUserInfo error:" + e.getMessage());
                callbackContext.error(-1);
            }
            return true;
        } else if (TextUtils.equals(action, "loginIM")) {

            // The user id comes from IMManager, not from args.
            IMManager.getInstance().login(IMManager.getInstance().getUserId(), new LiveCallbackAdapter(callbackContext));
            return true;
        } else if (TextUtils.equals(action, "logoutIM")) {
            IMManager.getInstance().logout(new LiveCallbackAdapter(callbackContext));
            return true;
        } else if (TextUtils.equals(action, "enterRoom")) {
            // The permission answer arrives later in the subscriber, so execute returns true
            // before the room opens or an error is sent.
            requestPermissions(Manifest.permission.RECORD_AUDIO)
                    .subscribe(isGranted -> {
                        if (isGranted) {
                            String liveId = args.getString(0);
                            // A missing or empty id ends the call with an error message and does
                            // not open the room.
                            if (TextUtils.isEmpty(liveId)) {
                                callbackContext.error("liveId 不能为空");
                                return;
                            }
                            IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                            // Saves the current access token in the default MMKV store under
                            // "MucToken" before the live screen starts.
                            MMKVExtension.Companion.defaultMMKV().putString("MucToken",iApplication.getAccessToken());

                            Intent intent = new Intent();
                            // The target activity is named by a class-name string, so it is
                            // resolved only at run time.
                            intent.setComponent(new ComponentName(cordova.getActivity(),
                                    "com.branoro.liteavlib.LiveAVActivity"));
                            intent.putExtra("liveId", liveId);
                            intent.putExtra("channel", ConnectApplication.getInstance().getResources().getString(R.string.mx_live_channels));
                            // Registers this plugin for the result, so that onActivityResult is
                            // called with REQUEST_CODE_LIVE when the room closes.
                            cordova.setActivityResultCallback(this);
                            cordova.startActivityForResult(this, intent, REQUEST_CODE_LIVE);
                        } else {
                            // A denied permission answers with error code -1.
                            callbackContext.error(-1);
                        }
                    });
            return true;
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //直播结束返回
        if (REQUEST_CODE_LIVE == requestCode && resultCode == Activity.RESULT_OK) {

            JSONObject jo = new JSONObject();
            try {
                jo.put("close", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(jo);
        }
    }

    /**
     * Example: onError(7, "x") sends the error text "error code:7,error messagex".
     */
    public static class LiveCallbackAdapter implements Callback {
        public final CallbackContext callbackContext;

        public LiveCallbackAdapter(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void onError(int i, String s) {
            callbackContext.error("error code:" + i + ",error message" + s);
        }

        @Override
        public void onSuccess() {
            callbackContext.success();
        }
    }

}
