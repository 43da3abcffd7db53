/*
 * Forwards analytics calls from the web page. One action passes the raw args string over a remote
 * interface. The other hands the args to a fragment-based implementation on the UI thread, which
 * answers through a CallbackRelay.
 */
package com.branoro.web.plugin;

import android.os.RemoteException;

import com.drarezo.plugin.PluginFragment;
import com.drarezo.plugin.UserAnalysisPluginImpl;
import com.drarezo.util.MainThreadUtils;
import com.branoro.web.IMop;
import com.branoro.web.WebAidlManger;

import app.web.bridge.CallbackRelay;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户行为分析插件
 */
public class MideaUserAnalysis extends CordovaPlugin {

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("upLoadUserAnalysisData")) {
            // If getIMop returns null, nothing is sent. The callback is never answered on this
            // path, not even when a RemoteException is printed.
            IMop iMop = WebAidlManger.getInterface().getIMop();
            if (iMop != null) {
                try {
                    iMop.h5ExtraAction(args.toString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        if ("datarangersOnEvent".equals(action)) {
            // The fragment lookup runs on the main thread. execute returns true at once, and the
            // result arrives later through the relay.
            MainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserAnalysisPluginImpl pluginFragment = PluginFragment.obtain(cordova.getActivity().getSupportFragmentManager(), UserAnalysisPluginImpl.class);
                    pluginFragment.dataRangersOnEvent(args, new CallbackRelay(callbackContext));
                }
            });
            return true;
        }
        return false;

    }

}
